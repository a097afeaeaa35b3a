/*
 * Startup screen that configures RecycleApi, ToolsLib and Logger, then waits for ToolsLib's finish
 * callback with device info. If that info is longer than five characters, a background thread
 * loads the model into CheckState, holds the screen for at least waitTime, calls the optional
 * callback and closes the activity. If the info is null or shorter, the activity stays open and
 * the model id stays unknown.
 */
package com.renralia.recycle.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.renralia.recycle.check.CheckState;
import com.renralia.recycle.util.Logger;
import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.model.ModelInfo;
import com.utils.libtools.ToolsLib;
import com.utils.libtools.ToolsLoader;
import com.utils.libtools.ToolsResultListener;

public class StartActivity extends ToolsLoader {
	/**
	 * Minimum time in milliseconds that the loader keeps this screen up before finishing.
	 */
	private final int waitTime = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		RecycleApi.getInstance().init(this);
		ToolsLib.getInstance().init(this);
		ToolsLib.getInstance().setWaitTime(0);
		RecycleApi.getInstance().setDebug(false);
		ToolsLib.getInstance().setDebug(false);
		Logger.setDebug(false);
		ToolsLib.getInstance().setBackgroundColor(0xff, 0x00, 0xd3);
		ToolsLib.getInstance().setOnFinishListener(new ToolsResultListener() {
			
			@Override
			public void onFinish(final String deviceInfo) {
				CheckState.getInstance().init(getApplicationContext());
				// UNKNOWN_ID (-1000) stays as the model id when deviceInfo is too short or loading throws before
				// setModelId.
				CheckState.getInstance().setModelId(ModelInfo.UNKNOWN_ID);
				if (deviceInfo != null && deviceInfo.length() > 5) {
					Thread loader = new Thread() {
						@Override
						public void run() {
							try {
								long beginTime = System.currentTimeMillis();
								RecycleApi.getInstance().load(deviceInfo);
								ModelInfo info = RecycleApi.getInstance().getModelInfo();
								CheckState.getInstance().setModelId(info.getModelId());
								CheckState.getInstance().setModelName(info.getModelName());
								if (RecycleApi.getInstance().isAvailable()) {
								}
								long elapsed = System.currentTimeMillis() - beginTime;
								// Example: a load taking 300 ms sleeps another 700 ms. A load
								// measured at 0 ms, or at 1000 ms or more, adds no wait.
								if (elapsed > 0 && elapsed < waitTime) {
									sleep(waitTime - elapsed);
								}
							} catch (Exception e) {
								Logger.error(e.toString());
							}
							// Runs even after a failed load, because the catch above only logs.
							// The callback and finish() both run on the loader thread.
							if (callback != null) {
								callback.onDone();
							}
							finish();
						}
					};
					loader.start();
				}
			}
		});
	}

	public interface OnFinishCallback {         
		void onDone();
	}

	protected OnFinishCallback callback;
}
