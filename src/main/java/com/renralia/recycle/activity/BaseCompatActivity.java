/*
 * Base activity that injects annotated views through xUtils, builds a loading dialog that
 * subclasses can use through progressDialog, and turns the Back key into an exit confirmation.
 * Subclasses must call super.onCreate first so that the injection has run and progressDialog
 * exists before their own setup.
 */
package com.renralia.recycle.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.KeyEvent;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.recycle.R;
import com.renralia.recycle.view.LoadingDialog;

import org.xutils.x;

public class BaseCompatActivity extends AppCompatActivity {
	protected LoadingDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		// Built once per activity. The cancel listener is empty, so cancelling the dialog starts
		// no further action here.
		progressDialog = LoadingDialog.create(this, getString(R.string.progress_loading_recycle), true, false, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
	}

	public void confirmExit() {
		new AlertDialog.Builder(BaseCompatActivity.this).setTitle(R.string.exit_check_title)
				  .setMessage(R.string.exit_check_info)
				  .setNegativeButton(R.string.cancel, null)
				  .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					  @Override
					  @Instrumented
					  public void onClick(DialogInterface dialog, int which) {
						  VdsAgent.onClick(this, dialog, which);
						  finish();
					  }
				  }).create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so the activity closes only through the dialog's
		// confirm button. Any other key falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
