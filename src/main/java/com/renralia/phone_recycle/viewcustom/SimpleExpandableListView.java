/*
 * Shows strings in a three-column grid that starts collapsed to one row and expands to all rows
 * when the arrow is tapped. The views come from an inflated layout through xUtils injection.
 * measureTask reads the height of the first item view to work out the collapsed and expanded
 * heights. toggleExpand animates the list's height between them, and finishToggle flips the
 * expanded state and the arrow icon when the animation stops.
 */
package com.renralia.phone_recycle.viewcustom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.adapter.SimpleExpandableAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SimpleExpandableListView extends LinearLayout {

    private Context context;
    /**
     * Filled by x.view().inject in init. It stays null until then.
     */
    @ViewInject(R.id.rv)
    private RecyclerView recyclerView;
    @ViewInject(R.id.iv_arrow)
    private ImageView arrowView;

    private SimpleExpandableAdapter adapter;

    private List<String> items = new ArrayList<>();

    /**
     * Height of one rendered item, set by measureTask. It is 0 until an item has been laid out.
     */
    private int itemHeight;
    /**
     * Rows needed for all items times itemHeight.
     */
    private int expandedHeight;

    /**
     * True while the height animation runs. It makes arrow taps do nothing, so two animations
     * cannot overlap.
     */
    private boolean animating = false;
    private boolean expanded = false;

    /**
     * Kept in a field so setData can post the same measurement again after the items change.
     */
    private Runnable measureTask;

    public SimpleExpandableListView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public SimpleExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public SimpleExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public SimpleExpandableListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_simple_expandable, this);
        // Must come after the inflate, because the injected views come from the inflated layout,
        // and before any use of recyclerView or arrowView.
        x.view().inject(this);
        adapter = new SimpleExpandableAdapter(this.context, items, R.layout.adapter_simple_expandable);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 3));
        // Returning true consumes every touch, so the list never handles touches itself and cannot
        // be dragged to scroll. Only the view's height shows the rows.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        recyclerView.setAdapter(adapter);

        // Runs after the first layout pass, and again after each setData, when item views have a
        // height. If there are no children yet, itemHeight and expandedHeight stay 0. The grid then collapses to one row.
        post(measureTask = new Runnable() {
            @Override
            public void run() {
                if (recyclerView.getChildCount() > 0) {
                    itemHeight = recyclerView.getChildAt(0).getHeight();
                    int count = items.size();
                    // Rows are the item count divided by 3, rounded up. For example, 7 items make
                    // 3 rows, and with itemHeight 50 expandedHeight is 150.
                    int lines = count / 3;
                    if (count % 3 != 0) lines++;
                    expandedHeight = lines * itemHeight;
                    // Keeps the current width and sets the height that matches the current state,
                    // so new data does not change whether the list looks expanded.
                    int rcvWidth = recyclerView.getLayoutParams().width;
                    LayoutParams param = new LayoutParams(rcvWidth, expanded ? expandedHeight : itemHeight);
                    recyclerView.setLayoutParams(param);
                }
            }
        });

        arrowView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (animating) return;

                toggleExpand();
            }
        });
    }

    public void setData(List<String> contents) {
        items.clear();
        // items is the list instance given to the adapter, so its contents are replaced in place.
        items.addAll(contents);
        adapter.notifyDataSetChanged();
        // Measurement is posted rather than run now, so the new item views have been laid out and
        // have a height.
        post(measureTask);
    }

    private void toggleExpand() {
        ValueAnimator animator = null;
        if (expanded) {
            // 从大到小
            animator = ValueAnimator.ofFloat(1, 0);
        } else {
            // 从小到大
            animator = ValueAnimator.ofFloat(0, 1);
        }
        animator.setDuration(180);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curValue = (float) animation.getAnimatedValue();
                // Interpolates between the collapsed and expanded heights. For example, itemHeight
                // 50, expandedHeight 150 and value 0.5 give 100.
                int range = expandedHeight - itemHeight;
                int curHeight = (int) (itemHeight + range * curValue);
                // Unlike measureTask, the animation sets the width to MATCH_PARENT.
                LayoutParams param = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, curHeight);
                recyclerView.setLayoutParams(param);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishToggle();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                finishToggle();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void finishToggle() {
        animating = false;
        // expanded is only flipped when the animation stops, so during the animation it still
        // holds the state being left.
        expanded = !expanded;
        if (expanded)
            arrowView.setImageResource(R.drawable.arraw_up);
        else
            arrowView.setImageResource(R.drawable.arraw_down);
    }
}
