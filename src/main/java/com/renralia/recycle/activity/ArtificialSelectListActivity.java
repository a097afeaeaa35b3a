/*
 * Shows all answers of one EvaluateOption at once in a two-column grid, with SelectListAdapter
 * working directly on the selector. The bottom button appears after the adapter reports a
 * selection. Pressing it records an event, passes the selector to the API's selection callback if
 * one is set, opens the configured next activity and closes this screen. Leaving by the back key
 * or by the action bar's left view goes through confirmExit.
 */
package com.renralia.recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renralia.recycle.R;
import com.renralia.recycle.adapter.SelectListAdapter;
import com.renralia.recycle.model.SelectModel;
import com.renralia.recycle.util.EventTracker;
import com.renralia.recycle.util.Logger;
import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.callback.SelectCallback;
import com.libapi.recycle.bean.EvaluateOption;

import java.lang.ref.WeakReference;

public class ArtificialSelectListActivity extends BaseCompatActivity {

    public static final String ACTION_MODEL = "ACTION_MODEL";

    private SelectListAdapter adapter;
    private Button bottomButton;
    private SelectModel model;
    private EvaluateOption selector;
    private SelectListHandler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artificial_select_list_recycle);
        handler = new SelectListHandler(this);
        try {
            model = (SelectModel) getIntent().getSerializableExtra(ACTION_MODEL);

            RecyclerView selectListView = (RecyclerView) findViewById(R.id.listView);
            bottomButton = (Button) findViewById(R.id.btnBottom);
            ((TextView) findViewById(R.id.textPageTitle)).setText(R.string.recycle_title_evaluate);

            selector = model.getEvaluateOption();
            // The adapter gets the selector itself, and submitSelection passes that same object on
            // without copying anything back.
            adapter = new SelectListAdapter(this, selector);

            selectListView.setLayoutManager(new GridLayoutManager(this, 2));
            selectListView.setAdapter(adapter);
            adapter.setOnSelectedListener(new SelectListAdapter.OnSelectedListener() {
                @Override
                public void onSelected() {
                    // Once shown, the button stays visible; nothing in this class hides it again.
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
        } catch (Exception ex) {
            Logger.error(ex.toString());
        }
    }

    /**
     * The callback runs before the next activity starts, and both happen before finish; a null
     * callback or a null next class is skipped.
     */
    private void submitSelection() {
        EventTracker.getInstance().track("CHECK_FIRST_EVALUATE");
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
     * Weak reference so pending messages never keep a finished activity alive; messages that
     * arrive after collection are dropped.
     */
    static class SelectListHandler extends Handler {

        WeakReference<ArtificialSelectListActivity> activityRef;

        private SelectListHandler(ArtificialSelectListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ArtificialSelectListActivity activity = activityRef.get();
            if (activity != null) {
                activity.dispatchMessage(msg);
            }
        }

    }

    private void dispatchMessage(Message msg) {
        if (msg.what == 0) {
            //do nothing
        }
    }

    private void exitWithConfirm() {
        confirmExit();
    }

    /**
     * Returning true consumes the back key, so the screen closes only through confirmExit and
     * never directly.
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
