/*
 * Shows news images as a looping carousel, with a title and one indicator dot per item, and can
 * advance on its own. setNews pads the item list with a copy of the last image in front and a copy
 * of the first at the end, so the pager can swipe past either end. onPageSelected maps those
 * padding pages to the matching real items, and onPageScrollStateChanged jumps there without
 * animation once scrolling stops. Auto-advance is a loop between autoScrollTask and the Handler,
 * which reposts the task after each message. The pager callbacks and the Handler share
 * currentPosition, lastScrollTime and dragging.
 */
package com.renralia.phone_recycle.viewcustom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.bean.BannerItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 热点资讯View
 */
public class HotNewsView extends LinearLayout implements ViewPager.OnPageChangeListener {

    private Context context;
    private OnHotNewsClickListener listener;

    private LinearLayout bgLayout;
    private TextView titleView;
    private BaseViewPager parentViewPager;
    private BaseViewPager viewPager;
    private HotNewsPagerAdapter adapter;
    /**
     * Holds n+2 pages for n news items: index 0 repeats the last image, indices 1..n are the
     * items, and index n+1 repeats the first.
     */
    private List<ImageView> pageViews = new ArrayList<>();
    private LinearLayout indicatorLayout;
    /**
     * One dot per real item, so its length is pageViews.size() - 2.
     */
    private ImageView[] indicators;
    private Handler handler;
    private List<BannerItem> newsList; //热点资讯数据列表
    /**
     * Milliseconds between automatic advances; a settled manual swipe also pushes the next advance
     * back by about this much.
     */
    private int interval = 4000; // 轮显时间
    /**
     * Index into pageViews of the shown page; onPageSelected maps the padding indices 0 and n+1 to
     * real items, so it stays in 1..n after a selection.
     */
    private int currentPosition = 0;
    private boolean dragging = false;
    private boolean wheelEnabled = false; // 轮显状态
    /**
     * Time of the last automatic advance or settled swipe, read by autoScrollTask.
     */
    private long lastScrollTime = 0;
    private int scrollMessage = 100;
    private int checkMessage = 101;

    final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // Posts nothing when the wheel is off, so after setWheel(false) the loop ends at its
            // next run.
            if (context != null && wheelEnabled) {
                // Advances only if the last movement is nearly a full interval old, which with
                // 4000 ms means over 3500 ms; after a recent swipe it sends the check message,
                // which only reschedules.
                if (System.currentTimeMillis() - lastScrollTime > interval - 500) {
                    handler.sendEmptyMessage(scrollMessage);
                } else {
                    handler.sendEmptyMessage(checkMessage);
                }
            }
        }
    };

    public HotNewsView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public HotNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public HotNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public HotNewsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
        inflate(context, R.layout.item_hot_news, this);

        viewPager = (BaseViewPager) findViewById(R.id.viewPager);
        indicatorLayout = (LinearLayout) findViewById(R.id.layout_viewpager_indicator);
        titleView = (TextView) findViewById(R.id.tv_title);
        bgLayout = (LinearLayout) findViewById(R.id.ll_bg);

        // Built with the no-argument constructor, so it runs on the looper of the thread that
        // creates this view.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // With no pages neither branch reposts the task, so a wheel started before setNews
                // stops after one run.
                if (msg.what == scrollMessage && pageViews.size() != 0) {
                    if (!dragging) {
                        int size = pageViews.size() + 1;
                        // Wrapping by pageViews.size() can land on the trailing padding page,
                        // which onPageSelected reports as item 1 and the idle state then jumps to.
                        // With three items, currentPosition 3 gives 4, shown as item 1.
                        int currentItem = (currentPosition + 1) % pageViews.size();
                        viewPager.setCurrentItem(currentItem, true);
                        if (currentItem == size) {
                            viewPager.setCurrentItem(1, false);
                        }
                    }
                    // Removing any pending task before posting keeps a single task scheduled.
                    lastScrollTime = System.currentTimeMillis();
                    handler.removeCallbacks(autoScrollTask);
                    handler.postDelayed(autoScrollTask, interval);
                } else if (msg.what == checkMessage && pageViews.size() != 0) {
                    handler.removeCallbacks(autoScrollTask);
                    handler.postDelayed(autoScrollTask, interval);
                }
            }
        };

        // Background clicks only go to VdsAgent.onClick and trigger nothing else here.
        bgLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
    }

    public void setNews(List<BannerItem> newsList, OnHotNewsClickListener listener) {
        setNews(newsList, listener, 0);
    }

    /**
     * currentIndex is a 0-based newsList index and falls back to 0 when out of range; with three
     * items, index 2 selects pager item 3.
     */
    public void setNews(List<BannerItem> newsList, OnHotNewsClickListener listener, int currentIndex) {
        this.listener = listener;
        this.newsList = newsList;

        // Clears the old pages, listeners and dots first so repeated calls do not stack onto the
        // previous set.
        pageViews.clear();
        viewPager.clearOnPageChangeListeners();
        indicatorLayout.removeAllViews();

        buildPages();

        adapter = new HotNewsPagerAdapter();

        // Must follow buildPages, which creates the indicators array.
        setSelectedIndicator(0);

        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(adapter);

        // newsList must not be null here or in buildPages.
        currentIndex = currentIndex < 0 || currentIndex >= newsList.size() ? 0 : currentIndex;
        currentIndex++; // skip the leading wrap-around page
        viewPager.setCurrentItem(currentIndex);
    }

    private void buildPages() {
        ImageOptions options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .build();

        // 左偏移一页
        ImageView pre = new ImageView(context);
        // With an empty list both padding pages stay blank, pageViews holds two views and no dots
        // are made.
        if (newsList.size() > 0) {
            x.image().bind(pre, newsList.get(newsList.size() - 1).getImageUrl(), options);
        }
        pageViews.add(pre);

        for (int i = 0; i < newsList.size(); i++) {
            ImageView itemView = new ImageView(context);
            itemView.setAdjustViewBounds(true);
            x.image().bind(itemView, newsList.get(i).getImageUrl(), options);
            pageViews.add(itemView);
        }

        // 右偏移一页
        ImageView pos = new ImageView(context);
        if (newsList.size() > 0) {
            x.image().bind(pos, newsList.get(0).getImageUrl(), options);
        }
        pageViews.add(pos);

        indicators = new ImageView[pageViews.size() - 2];
        for (int i = 0; i < indicators.length; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_cycle_viewpager_indicator, null);
            indicators[i] = (ImageView) view.findViewById(R.id.image_indicator);
            indicatorLayout.addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setWheel(boolean wheel) {
        wheelEnabled = wheel;
        if (wheel) {
            handler.postDelayed(autoScrollTask, interval);
        }
    }

    public void setTime(int time) {
        interval = time;
    }

    public BaseViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // While dragging, handleMessage skips the automatic move but still reschedules.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            dragging = true;
        } else {
            // On settling, jumps without animation to currentPosition, which onPageSelected has
            // already mapped from a padding page to its real item, and restarts the interval
            // timing.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // A parent pager, when one is set, is made scrollable again here.
                if (parentViewPager != null)
                    parentViewPager.setScrollable(true);
                lastScrollTime = System.currentTimeMillis();
                viewPager.setCurrentItem(currentPosition, false);
            }
            dragging = false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // size is the index of the trailing padding page, n+1. Position 0 maps to item n and
        // position n+1 to item 1; with three items, positions 0 and 4 become 3 and 1.
        int size = pageViews.size() - 1;
        currentPosition = position;
        if (position == 0) {
            currentPosition = size - 1;
        } else if (position == size) {
            currentPosition = 1;
        }

        int ind = currentPosition - 1;

        // currentPosition - 1 turns the 1-based pager index into the newsList index, matching the
        // dot index computed above.
        if (newsList.size() > 0) {
            titleView.setText(newsList.get(currentPosition - 1).getTitle());
        }

        setSelectedIndicator(ind);
    }

    public void setScrollable(boolean scrollable) {
        viewPager.setScrollable(scrollable);
    }

    /**
     * Returns the 1-based pager index of the current item, not its newsList index.
     */
    public int getCurrentPostion() {
        return currentPosition;
    }

    /**
     * Resets every dot to the inactive image, then marks the chosen one.
     */
    private void setSelectedIndicator(int index) {
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setImageResource(R.drawable.huandeng_dian);
        }
        // A negative index or one past the end leaves every dot inactive.
        if (index >= 0 && indicators.length > index) {
            indicators[index].setImageResource(R.drawable.huandeng_dian_active);
        }
    }

    private class HotNewsPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createItemView(container, position);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Reuses the view built for this position. The click reports the item shown now and its
         * 1-based currentPosition, not the position this view was made for.
         */
        public View createItemView(ViewGroup container, int position) {
            ImageView imageView = pageViews.get(position);
            if (listener != null) {
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        listener.onHotNewsClick(newsList.get(currentPosition - 1), currentPosition, view);
                    }
                });
            }

            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page whenever the adapter
            // reports a change.
            return POSITION_NONE;
        }

    }

    /**
     * Receives the clicked item, its 1-based pager index and the clicked view.
     */
    public interface OnHotNewsClickListener {
        void onHotNewsClick(BannerItem item, int index, View view);
    }
}
