/*
 * Lists every evaluation question and its answers in one vertical scrolling list built by
 * SelectScrollAdapter, titled with the model name from the intent and topped by a "cur/total"
 * counter. The adapter reports progress and can ask for a position to be brought to the top of the
 * list. scrollToPosition does this at once for items at or above the view or already in view, and
 * in two stages, helped by scrollListener, for items below it. Tapping a preview loads the image
 * with xUtils and shows it in a PreviewDialog. On submit, the checked list rows are written back
 * to the first group's options before the selector goes to the selection callback and the next
 * activity opens.
 */
package com.renralia.recycle.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.recycle.R;
import com.renralia.recycle.adapter.SelectScrollAdapter;
import com.renralia.recycle.dialog.PreviewDialog;
import com.renralia.recycle.model.ScrollItem;
import com.renralia.recycle.model.SelectModel;
import com.renralia.recycle.util.EvaluateTracker;
import com.renralia.recycle.util.EventTracker;
import com.renralia.recycle.util.Logger;
import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.ApiConstants;
import com.libapi.recycle.callback.SelectCallback;
import com.libapi.recycle.bean.EvaluateOption;
import com.libapi.recycle.bean.EvaluationOption;
import com.libapi.recycle.bean.OptionItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class ArtificialSelectScrollListActivity extends BaseCompatActivity {

    public static final String ACTION_MODEL = "ACTION_MODEL";
    /**
     * Key of a String extra holding the model name shown in titleView.
     */
    public static final String ACTION_MODEL_NAME = "ACTION_MODEL_NAME";

    private SelectScrollAdapter adapter;
    private Button bottomButton;
    private SelectModel model;
    private EvaluateOption selector;
    LinearLayoutManager layoutManager;
    private TextView titleView;
    private TextView percentView;
    private ImageView helpButton;
    RecyclerView recyclerView;
    /**
     * Target of a two-stage scroll; it is read only while pendingScroll is set.
     */
    private int currentPosition = 0;

    /**
     * Set when the target lay below the visible rows, and cleared before the second stage so that
     * stage runs once.
     */
    private boolean pendingScroll = false;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When the first smooth scroll comes to rest the target is on screen, so calling
            // scrollToPosition again takes the in-view branch and aligns the target with the top.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && pendingScroll) {
                pendingScroll = false;
                scrollToPosition(currentPosition);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artificial_select_scroll_list_recycle);
        titleView = (TextView) findViewById(R.id.tv_model_select_scroll);
        percentView = (TextView) findViewById(R.id.tv_check_percent);
        helpButton = (ImageView) findViewById(R.id.action_bar_right);
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setImageResource(R.drawable.wenhao_black);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the evaluation help page, through the listener the application sets on EvaluateTracker.
                EvaluateTracker.getInstance().track("", ApiConstants.EVALUATE_HELP);
            }
        });
        try {
            Intent intent = getIntent();
            model = (SelectModel) intent.getSerializableExtra(ACTION_MODEL);
            String modelName = intent.getStringExtra(ACTION_MODEL_NAME);

            recyclerView = (RecyclerView) findViewById(R.id.listView);
            bottomButton = (Button) findViewById(R.id.btnBottom);
            ((TextView) findViewById(R.id.textPageTitle)).setText(R.string.recycle_title_evaluate);

            selector = model.getEvaluateOption();


            titleView.setText(modelName);
            adapter = new SelectScrollAdapter(this, selector);
            adapter.setOnProgressChangedListener(new SelectScrollAdapter.OnProgressChangedListener() {
                @Override
                public void onProgressChanged(int cur, int total, int checkIndex, boolean needScroll) {
                    // For example, 3 of 10 answered shows "3/10".
                    percentView.setText(cur + "/" + total);
                    if (needScroll) {
                        scrollToPosition(checkIndex);
                    }
                }
            });
            adapter.setOnPreviewListener(new SelectScrollAdapter.OnPreviewListener() {
                @Override
                public void onPreview(final ScrollItem item) {
                    // The dialog is dismissed on every outcome of the load.
                    progressDialog.show();
                    x.image().loadDrawable(item.getImageUrl(), null, new org.xutils.common.Callback.CommonCallback<Drawable>() {
                        // Set by onSuccess and onError, so onFinished can tell whether the outcome
                        // was already shown. It is reset afterwards so the next load starts false.
                        boolean loaded = false;

                        @Override
                        public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
                        }

                        @Override
                        public void onError(Throwable throwable, boolean arg1) {
                            progressDialog.dismiss();
                            Toast.makeText(ArtificialSelectScrollListActivity.this, R.string.img_load_failed, Toast.LENGTH_SHORT).show();
                            loaded = true;
                        }

                        @Override
                        public void onFinished() {
                            // If neither onSuccess nor onError ran, for example after a cancel,
                            // the failure toast is shown here instead.
                            progressDialog.dismiss();
                            if (!loaded) {
                                Toast.makeText(ArtificialSelectScrollListActivity.this, R.string.img_load_failed, Toast.LENGTH_SHORT).show();
                            }
                            loaded = false;
                        }

                        @Override
                        public void onSuccess(Drawable drawable) {
                            progressDialog.dismiss();
                            PreviewDialog dlg = new PreviewDialog(ArtificialSelectScrollListActivity.this, R.style.DialogTheme_recycle);
                            dlg.setImage(drawable);
                            dlg.setDescription(item.getDescription());
                            dlg.show();
                            loaded = true;
                        }

                    });

                }
            });
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(scrollListener);
            adapter.setOnSelectionChangedListener(new SelectScrollAdapter.OnSelectionChangedListener() {
                @Override
                public void onSelectionChanged() {
                    bottomButton.setVisibility(View.VISIBLE);
                }
            });
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitSelection();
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
            // Called after all listeners are set, so any progress callback it makes reaches the
            // counter and the scrolling.
            adapter.refreshProgress();
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }
    }

    /**
     * restoreSelections runs first so the selector already carries the list's checked answers when
     * the callback and the next screen see it.
     */
    private void submitSelection() {
        EventTracker.getInstance().track("CHECK_FIRST_EVALUATE");
        SelectCallback func = RecycleApi.getInstance().getSelectCallback();
        List<ScrollItem> items = adapter.getItems();
        restoreSelections(items);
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
     * Only the first group is synced, and an option is processed if it has no selection (-1) or is
     * not hidden. For each of its answers, in order, a checked row with the same option id and
     * answer id sets the option's selected index. The scan continues after a match, so the last
     * checked answer wins: with answers 11, 12 and 13, and rows for 11 and 13 checked, the index
     * becomes 2.
     */
    private void restoreSelections(List<ScrollItem> items) {
        if (selector.getGroups() != null && selector.getGroups().size() > 0) {
            List<ScrollItem> allItems = adapter.getItems();
            ArrayList<EvaluationOption> candidateItems = selector.getGroups().get(0).getOptions();
            for (EvaluationOption eo : candidateItems) {
                int optionId = eo.getId();
                if (eo.getSelectedIndex() == -1 || !eo.isHidden()) {
                    ArrayList<OptionItem> optionItems = eo.getItems();
                    boolean hasSelect = false;
                    for (int op = 0; op < optionItems.size(); op++) {
                        int itemId = optionItems.get(op).getId();
                        for (ScrollItem item : allItems) {
                            if (item.getItemId() == itemId && item.getOptionId() == optionId && item.isChecked()) {
                                eo.setSelectedIndex(op); //restore
                                hasSelect = true;
                                break;
                            }
                        }
                    }


                    // For type "3", an option with no checked row is cleared; for other types its
                    // earlier selection is kept.
                    String selectType = eo.getType();
                    if ("3".equals(selectType)) {
                        if (!hasSelect) {
                            eo.clearSelection();
                        }
                    }
                }
            }
        }
    }

    private void exitWithConfirm() {
        confirmExit();
    }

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


    // A target below the visible items is first brought into view; the scroll listener then finishes the move
    private void scrollToPosition(int checkIndex) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (checkIndex <= firstPosition) {
            recyclerView.smoothScrollToPosition(checkIndex);
        } else if (checkIndex <= lastPosition) {
            int top = recyclerView.getChildAt(checkIndex - firstPosition).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            recyclerView.smoothScrollToPosition(checkIndex);
            pendingScroll = true;
            currentPosition = checkIndex;
        }
    }
}
