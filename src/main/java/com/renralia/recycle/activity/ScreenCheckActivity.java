/*
 * Runs a full-screen display check. Each touch on the background paints the next entry of colors
 * and shows the tip image that matches it. The first touch after the last colour reports
 * completion through ActionRouter and closes the screen. index is the only progress state, and
 * only the touch listener reads and advances it. Leaving through Back and the exit dialog ends the
 * check without reporting it.
 */
package com.renralia.recycle.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.recycle.R;
import com.renralia.recycle.router.ActionRouter;
import com.renralia.recycle.util.ScreenKeeper;

public class ScreenCheckActivity extends Activity {
	private View background = null;
	/**
	 * Position in colors to paint next. Once all entries have been shown it equals colors.length,
	 * and the next touch then finishes the check.
	 */
	private int index = 0;
	private int greenColor = 0xff009245;

	private ImageView blueTip;
	private ImageView greenTip;
	private ImageView redTip;
	private ImageView whiteTip;
	/**
	 * Field initializers run in declaration order, so greenColor must stay declared above this line
	 * or the first entry would read 0.
	 */
	private int[] colors = new int[] {greenColor, 0xffff0000, 0xffffffff};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_screen_check_recycle);
		ScreenKeeper.apply(this);
		super.onCreate(savedInstanceState);
		blueTip = (ImageView) findViewById(R.id.iv_tip_blue);
		greenTip = (ImageView) findViewById(R.id.iv_tip_green);
		redTip = (ImageView) findViewById(R.id.iv_tip_red);
		whiteTip = (ImageView) findViewById(R.id.iv_tip_white);
		background = findViewById(R.id.bg);
		background.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Example with the three colours: touches one to three paint entries 0, 1 and 2,
				// and the fourth touch finds index 3 and finishes the check.
				if (index >= colors.length) {
					ActionRouter.onScreenCheckFinished(getApplicationContext());
					finish();
				} else {
					// The tip is chosen by comparing colour values. A colour added to colors
					// without a matching branch here still changes the background, but the
					// previous tip stays visible.
					if (colors[index] == greenColor) {
						blueTip.setVisibility(View.GONE);
						greenTip.setVisibility(View.VISIBLE);
						redTip.setVisibility(View.GONE);
						whiteTip.setVisibility(View.GONE);
					} else if (colors[index] == 0xffff0000) {
						blueTip.setVisibility(View.GONE);
						greenTip.setVisibility(View.GONE);
						redTip.setVisibility(View.VISIBLE);
						whiteTip.setVisibility(View.GONE);
					} else if (colors[index] == 0xffffffff) {
						blueTip.setVisibility(View.GONE);
						greenTip.setVisibility(View.GONE);
						redTip.setVisibility(View.GONE);
						whiteTip.setVisibility(View.VISIBLE);
					}
					// The post-increment paints the current entry and moves index on in the same
					// step, so the next touch reads the following colour.
					background.setBackgroundColor(colors[index++]);
				}
				return false;
			}
		});
	}

	/**
	 * Shows a cancel/confirm dialog. Only the confirm button closes the activity, and it does so
	 * without reporting the check as finished.
	 */
	public void confirmExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ScreenCheckActivity.this).setTitle(R.string.exit_check_title).setMessage(R.string.exit_check_info)
				.setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						finish();
					}
				});
		AlertDialog dlg = builder.create();
		if (dlg instanceof AlertDialog) {
			VdsAgent.showDialog(dlg);
		} else {
			dlg.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and opens the exit dialog instead of closing the screen at once. Any
		// other key keeps its default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
