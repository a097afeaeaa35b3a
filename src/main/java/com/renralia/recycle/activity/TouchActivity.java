/*
 * Runs a full-screen touch check with two exits. Wiping the drawing view until it reports
 * completion records touch as "ok". Confirming the skip dialog records touch as "no". Either exit
 * then routes on with the device model name and finishes the activity. The resultHandled flag is
 * shared by both callbacks, so only the first one to fire records a result and routes.
 */
package com.renralia.recycle.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.recycle.R;
import com.renralia.recycle.router.ActionRouter;
import com.renralia.recycle.util.Logger;
import com.renralia.recycle.view.WipeView;
import com.libapi.recycle.RecycleApi;

public class TouchActivity extends BaseCompatActivity {
    /**
     * Both the skip confirmation and the wipe completion check this flag and set it before acting.
     * A wipe finishing while the dialog is open, or a second tap on the positive button, therefore
     * records and routes only once.
     */
    private boolean resultHandled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_touch_test_recycle);
        Button btn = (Button) findViewById(R.id.btn_skip);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AlertDialog dialog = new AlertDialog.Builder(TouchActivity.this)
                        .setTitle(R.string.skip_check_title)
                        .setMessage(R.string.skip_touch_check_info)
                        .setNegativeButton(R.string.continue_check, null)
                        .setPositiveButton(R.string.always_skip, new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                if (!resultHandled) {
                                    resultHandled = true;
                                    RecycleApi.getInstance().putResult("touch", "no");
                                    ActionRouter.route(getApplicationContext(), android.os.Build.MODEL);
                                    finish();
                                }

                            }
                        }).create();
                VdsAgent.showDialog(dialog);
            }
        });

        WipeView wipeView = (WipeView)findViewById(R.id.draw_view);
        wipeView.setWipeTrigger(new WipeView.WipeTriggerListener() {
            @Override
            public void onWipeReset() {
            }

            @Override
            public void onWipeComplete() {
                Logger.debug("onWipeFinish");
                if (!resultHandled) {
                    resultHandled = true;
                    // Result code 0 is set only on the wipe path. finish() only schedules the end
                    // of the activity, so the putResult and route calls after it still run.
                    setResult(0);
                    finish();
                    RecycleApi.getInstance().putResult("touch", "ok");
                    ActionRouter.route(getApplicationContext(), android.os.Build.MODEL);
                }
            }
        });
		
	}

}
