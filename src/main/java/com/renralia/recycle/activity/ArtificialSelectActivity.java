/*
 * Steps the user through evaluation questions one at a time, each step being an EvaluationOption
 * whose chosen answer is its own selected index. The step list is an optional model question
 * followed by the visible options of the EvaluateOption, and the adapter's selected index marks
 * the current step. Choosing an answer or flinging left calls showNext, and flinging right calls
 * showPrevious. Both post delayed messages to SelectHandler, which plays a slide-out, then swaps
 * the step and plays a slide-in. Picking a different model rebuilds the later steps, and after the
 * last step the bottom button stores the answers on the selector, notifies the API callback and
 * opens the next screen.
 */
package com.renralia.recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.renralia.recycle.R;
import com.renralia.recycle.adapter.SelectAdapter;
import com.renralia.recycle.model.SelectModel;
import com.renralia.recycle.util.EventTracker;
import com.renralia.recycle.util.Logger;
import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.callback.SelectCallback;
import com.libapi.recycle.bean.EvaluateOption;
import com.libapi.recycle.bean.EvaluationOption;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ArtificialSelectActivity extends BaseCompatActivity {

    public static final String ACTION_MODEL = "ACTION_MODEL";
    /**
     * Steps shown by the adapter: the model question at index 0 when the selector has one, then
     * the entries of canSelectItems.
     */
    private ArrayList<EvaluationOption> selectedItems;
    /**
     * Non-hidden options for the current model, rebuilt by refreshCandidates. They are kept as
     * their own list so they can be removed from selectedItems as one block when the model
     * changes.
     */
    private ArrayList<EvaluationOption> canSelectItems;

    private SelectAdapter adapter;
    private TextView titleView;
    private Button bottomButton;
    private SelectModel model;
    private View selectLayout;
    private EvaluateOption selector;
    private TranslateAnimation enterFromRight;
    private TranslateAnimation exitToLeft;
    private TranslateAnimation enterFromLeft;
    private TranslateAnimation exitToRight;
    private GestureDetector gestureDetector;
    private SelectHandler handler = null;
    /**
     * Set by showNext and cleared by message 0 or 2 (showNext clears it at once when the current
     * item has no selection). While set, a further selection or fling forward is ignored until the
     * 250 ms step finishes.
     */
    private boolean animating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artificial_select_recycle);
        handler = new SelectHandler(this);
        try {
            model = (SelectModel) getIntent().getSerializableExtra(ACTION_MODEL);

            RecyclerView selectListView = (RecyclerView) findViewById(R.id.listView);
            titleView = (TextView) findViewById(R.id.selectTitle);
            bottomButton = (Button) findViewById(R.id.btnBottom);
            selectLayout = findViewById(R.id.layoutSelect);
            ((TextView) findViewById(R.id.textPageTitle)).setText(R.string.recycle_title_evaluate);

            selector = model.getEvaluateOption();
            selectedItems = new ArrayList<>();
            canSelectItems = new ArrayList<>();
            // With a model question present, index 0 is that question, which showNext relies on
            // when it checks for a model change.
            if (selector.hasModelOption()) {
                selectedItems.add(selector.createModelOption(getString(R.string.select_model)));
            }
            refreshCandidates();
            selectedItems.addAll(canSelectItems);
            adapter = new SelectAdapter(this, selectedItems);
            // The title shows whichever step the adapter starts on.
            EvaluationOption item = selectedItems.get(adapter.getSelectedIndex());
            titleView.setText(item.getTitle());
            adapter.setOnSelectedListener(new SelectAdapter.OnSelectedListener() {
                @Override
                public void onSelected(int idx) {
                    showNext();
                }
            });

            selectListView.setLayoutManager(new GridLayoutManager(this, 1));
            selectListView.setAdapter(adapter);
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.getInstance().track("CHECK_FIRST_EVALUATE");
                    submitSelection();
                }
            });

            // Each slide moves the layout by its own full width over 200 ms, so exitToLeft goes
            // from 0 to -1 widths and enterFromRight from +1 to 0. The exit starts at 50 ms and
            // ends at 250 ms, just when the step changes and the entering slide begins.
            enterFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            enterFromLeft.setDuration(200);

            exitToRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            exitToRight.setDuration(200);

            enterFromRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            enterFromRight.setDuration(200);

            exitToLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            exitToLeft.setDuration(200);

            gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // velocityX is in pixels per second. A fling to the right faster than 200 goes
                    // back and one to the left faster than -200 goes forward, so -350 calls
                    // showNext; slower flings do nothing.
                    if (velocityX > 200) {
                        showPrevious();
                    } else if (velocityX < -200) {
                        showNext();
                    }
                    return false;
                }
            });
            selectLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });

            View view = findViewById(R.id.action_bar_left);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitWithConfirm();
                    }
                });
            }
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }
    }


    /**
     * Refills canSelectItems from the selector's options, skipping hidden ones; which options are
     * hidden can depend on the model index set on the selector.
     */
    private void refreshCandidates() {
        canSelectItems.clear();
        ArrayList<EvaluationOption> list = selector.getOptions();
        for (EvaluationOption item : list) {
            if (!item.isHidden()) {
                canSelectItems.add(item);
            }
        }
    }

    /**
     * Every step, the model question included, is handed to the selector before the callback sees
     * it. The next activity, if any, is started from the application context, and then this screen
     * closes.
     */
    private void submitSelection() {
        selector.setSelectedOptions(selectedItems);
        SelectCallback func = RecycleApi.getInstance().getSelectCallback();
        if (func != null) {
            func.onSelectFinished(selector);
        }
        Class cls = model.getNextActivity();
        if (cls != null) {
            Intent intent = new Intent(getApplicationContext(), cls);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Moves forward only when no step change is pending and the current step has an answer. A
     * negative answer index means nothing is chosen, so animating is cleared and nothing happens.
     */
    private void showNext() {
        if (!animating) {
            animating = true;
            int index = adapter.getSelectedIndex();
            int next = selectedItems.get(index).getSelectedIndex();
            if (next >= 0) {
                if (index == 0 && selector.hasModelOption()) //选择的机型变了，重新生成选项
                {
                    // Example: the model answer was index 1 and is now 2, so the old candidates
                    // are removed, the selector switches to model 2, and the new candidates are
                    // appended after the model step.
                    if (next != selector.getModelIndex()) {
                        selectedItems.removeAll(canSelectItems);
                        selector.setModelIndex(next);
                        refreshCandidates();
                        selectedItems.addAll(canSelectItems);
                    }
                }
                // Message 1 starts the slide-out after 50 ms; message 0 advances the step after
                // 250 ms, when the slide-out has ended.
                handler.sendEmptyMessageDelayed(1, 50);
                handler.sendEmptyMessageDelayed(0, 250);
            } else {
                animating = false;
            }
        }
    }

    /**
     * Same timing as showNext but backwards: message 3 slides out to the right and message 2 steps
     * back.
     */
    private void showPrevious() {
        handler.sendEmptyMessageDelayed(3, 50);
        handler.sendEmptyMessageDelayed(2, 250);
    }

    /**
     * Holds the activity weakly so delayed messages don't keep a finished activity alive; messages
     * that arrive after it is collected are dropped.
     */
    static class SelectHandler extends Handler {

        WeakReference<ArtificialSelectActivity> activityRef;

        private SelectHandler(ArtificialSelectActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ArtificialSelectActivity activity = activityRef.get();
            if (activity != null) {
                activity.dispatchMessage(msg);
            }
        }

    }

    /**
     * Message 0 advances or, on the last step, reveals the bottom button. Messages 1 and 3 only
     * animate, and skip the animation at the last or first step. Message 2 steps back. Example
     * with 3 steps at index 2: message 1 plays nothing, and message 0 finds 3 not below size 3, so
     * the button is shown and the index stays 2.
     */
    private void dispatchMessage(Message msg) {
        if (msg.what == 0) {
            int pos = adapter.getSelectedIndex() + 1;
            if (pos < selectedItems.size()) {
                adapter.setSelectedIndex(pos);
                EvaluationOption item = selectedItems.get(pos);
                titleView.setText(item.getTitle());
                adapter.notifyDataSetChanged();
                selectLayout.startAnimation(enterFromRight);
            } else {
                bottomButton.setVisibility(View.VISIBLE);
            }
            animating = false;
        } else if (msg.what == 1) {
            if (adapter.getSelectedIndex() < selectedItems.size() - 1) {
                selectLayout.startAnimation(exitToLeft);
            }
        } else if (msg.what == 3) {
            if (adapter.getSelectedIndex() > 0) {
                selectLayout.startAnimation(exitToRight);
            }
        } else if (msg.what == 2) {
            int pos = adapter.getSelectedIndex() - 1;
            if (pos >= 0) {
                adapter.setSelectedIndex(pos);
                EvaluationOption item = selectedItems.get(pos);
                titleView.setText(item.getTitle());
                adapter.notifyDataSetChanged();
                selectLayout.startAnimation(enterFromLeft);
                // Once the user leaves the last step, the submit button is hidden until they reach
                // the end again.
                bottomButton.setVisibility(View.INVISIBLE);
            }
            animating = false;
        }
    }

    private void exitWithConfirm() {
        confirmExit();
    }

    /**
     * The back key is consumed and routed to the same exit confirmation as the action bar button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithConfirm();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
