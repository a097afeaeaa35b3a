/*
 * Runs the automatic device check screen. A DeviceChecker supplies the check items shown in a
 * RecyclerView and reports progress updates and a final result. Broadcasts, call-state callbacks
 * and camera-test callbacks drive extra UI: network toasts, the camera preview panels and a
 * floating call-instruction window. Camera-test callbacks and the CAMERA_TEST broadcast reach the
 * UI as MainHandler messages, which dispatchMessage turns into view changes. Call-state changes
 * are written to the shared CheckState singleton. onDestroy undoes what onCreate registered: it
 * stops the checker and unregisters the receiver and the phone listener.
 */
package com.renralia.recycle.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.recycle.R;
import com.renralia.recycle.adapter.CheckListAdapter;
import com.renralia.recycle.router.ActionRouter;
import com.renralia.recycle.check.CheckState;
import com.renralia.recycle.check.DeviceChecker;
import com.renralia.recycle.util.Logger;
import com.renralia.recycle.modelreflect.CallCheckItem;
import com.renralia.recycle.modelreflect.CheckItem;
import com.renralia.recycle.view.CameraFrontTestView;
import com.renralia.recycle.view.CameraTestView;
import com.renralia.recycle.view.PercentageRing;
import com.libapi.recycle.RecycleApi;
import com.utils.info.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class SmartCheckActivity extends BaseCompatActivity {
	PercentageRing percentRing;
	private RecyclerView recyclerView;
	private TextView modelText;
	private TextView memoryText;
	private TextView resultText;
	private CameraTestView cameraTestView;
	private CameraFrontTestView frontCameraTestView;
	private LinearLayout bottomLayout;
	private DeviceChecker checker;
	private CheckListAdapter adapter;
	private List<CheckItem> checkItems = null;
	private MainHandler handler = null;
	private ActionReceiver receiver = null;
	private TelephonyManager telephonyManager = null;
	/**
	 * Created when the field is initialized and registered for call-state changes at the end of
	 * onCreate. onDestroy unregisters this same instance with LISTEN_NONE.
	 */
	CallStateListener phoneListener = new CallStateListener();
	/**
	 * Stays true until updateProgress first sees more than 30 percent, so the list scrolls itself
	 * to the end only once per check.
	 */
	private boolean scrollPending = true;
	/**
	 * Non-null only while the floating window is attached to the WindowManager. showEndCallText
	 * creates it on first use, and hideFloatView removes and clears it.
	 */
	private View floatView = null;
	/**
	 * Points at the text view of whichever layout was inflated last, the floating window or the
	 * fallback toast.
	 */
	private TextView floatText = null;
	private Toast endCallToast = null;
	private Toast netToast = null;
	/**
	 * Kept as a field because the drag listener changes its y and reapplies it to the same window.
	 */
	WindowManager.LayoutParams floatLayoutParams = null;
	/**
	 * Loop condition for toastThread. The fallback path sets it to true and hideFloatView sets it
	 * to false, which ends the loop after the current 500 ms sleep.
	 */
	private boolean running = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_check_recycle);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		percentRing = (PercentageRing) findViewById(R.id.percent_ring);
		recyclerView = (RecyclerView) findViewById(R.id.rv_check_list);
		modelText = (TextView) findViewById(R.id.tv_model);
		memoryText = (TextView) findViewById(R.id.tv_memory);
		resultText = (TextView) findViewById(R.id.tv_check_result);
		cameraTestView = (CameraTestView) findViewById(R.id.camera_test_view);
		frontCameraTestView = (CameraFrontTestView) findViewById(R.id.camera_front_test_view);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		modelText.setText(CheckState.getInstance().getModel());
		memoryText.setText(CheckState.getInstance().getMemory());
		resultText.setText(R.string.checking);
		handler = new MainHandler(this);
		checker = new DeviceChecker(this);
		// Result 1 hands off to ActionRouter and closes the screen. Results 2 and 3 keep the
		// screen open, show the verdict and the bottom buttons, and upload the model. Any other
		// value changes nothing.
		checker.setOnCheckFinishListener(new DeviceChecker.OnCheckFinishListener() {
			@Override
			public void onCheckFinish(int result) {
				// result: 1=Verified, 2=NotVerify, 3=NotRecycle
				Logger.info("Finish Check ID: " + result);
				if (result == 1) {
					ActionRouter.onCheckVerified(getApplicationContext());
					finish();
					hideFloatView();
				} else if (result == 2) {
					resultText.setText(R.string.auto_check_not_verify);
					bottomLayout.setVisibility(View.VISIBLE);
					uploadModel();
				} else if (result == 3) {
					resultText.setText(R.string.auto_check_not_recycle);
					bottomLayout.setVisibility(View.VISIBLE);
					uploadModel();
				}
			}
		});
		// Kept as a field so updateProgress can total the items. The adapter is built on the same
		// list reference.
		checkItems = checker.getCheckItems();
		checker.setOnCheckUpdateListener(new DeviceChecker.OnCheckUpdateListener() {
			@Override
			public void onCheckUpdate() {
				// adapter is assigned further down, so checker.start() must stay after that
				// assignment or an early update would dereference a null adapter.
				adapter.refresh();
				updateProgress();
			}
		});
		adapter = new CheckListAdapter(this, checkItems);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(manager);
		recyclerView.setAdapter(adapter);
		checker.start();
		scrollPending = true;

		// Each action added here needs a matching branch in ActionReceiver. onDestroy unregisters
		// the receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction(CallCheckItem.ACTION_CALL);
		filter.addAction(CallCheckItem.ACTION_END_CALL);
		filter.addAction(CallCheckItem.ACTION_CANCEL);
		filter.addAction("com.renralia.recycle.WAIT_NET");
		filter.addAction("com.renralia.recycle.END_NET");
		filter.addAction("com.renralia.recycle.INFO");
		filter.addAction("com.renralia.recycle.CAMERA_TEST");
		receiver = new ActionReceiver();
		this.registerReceiver(receiver, filter);
		// The back camera result posts message 6, which hides this preview and shows the front
		// one. The front result posts message 5, which hides both. With message 4 from the
		// CAMERA_TEST broadcast, this gives the order: back camera, then front camera, then none.
		cameraTestView.setOnCamaeraTestListener(new CameraTestView.OnCameraTestListener() {
			@Override
			public void onTestResult(boolean ok) {
				CheckState.getInstance().setCameraResult(ok);
				Logger.debug("Camera OK");
				handler.sendEmptyMessage(6);
			}
		});
		frontCameraTestView.setOnCamaeraTestListener(new CameraFrontTestView.OnCameraTestListener() {
			@Override
			public void onTestResult(boolean success) {
				CheckState.getInstance().setFrontCameraResult(success);
				Logger.debug("Camera Front OK");
				handler.sendEmptyMessage(5);
			}
		});
		findViewById(R.id.btn_upload_model).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Toast toast = Toast.makeText(SmartCheckActivity.this, R.string.report_success, Toast.LENGTH_SHORT);
				if (toast instanceof Toast) {
					VdsAgent.showToast(toast);
				} else {
					toast.show();
				}
				finish();
			}
		});
		findViewById(R.id.btn_recycle_other_model).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				// This activity does not open the search page itself. It only sends the broadcast,
				// then closes and removes any floating window.
				intent.setAction("BROADCAST_ACTION_GOTO_SEARCH_PHONE_PAGE");
				sendBroadcast(intent);
				finish();
				hideFloatView();
			}
		});
		findViewById(R.id.action_bar_left).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				confirmExit();
			}
		});
		// The service is kept in a field so onDestroy can unregister phoneListener from it.
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Each call starts a new thread that reports the brand, model and device name, keeping the
	 * call off the UI thread. Its result is not used.
	 */
	private void uploadModel() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				RecycleApi.getInstance().uploadModel(Build.BRAND, Build.MODEL, Build.DEVICE);
			}
		};
		thread.start();
	}

	@Override
	protected void onDestroy() {
		// All cleanup steps share one try block, so they run in this order and an exception stops
		// the remaining ones. super.onDestroy runs in every case.
		try {
			if (checker != null) {
				checker.stop();
			}
			cancelNetToast();
			hideFloatView();
			if (receiver != null) {
				unregisterReceiver(receiver);
			}
			if (telephonyManager != null) {
				telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
				telephonyManager = null;
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * Sums getPercent() of items that are neither STATUS_INIT nor STATUS_CHECKING. DeviceChecker's
	 * ten items are worth 10 each, so the fourth finished item brings the total to 40, which passes
	 * 30 and triggers the one-time scroll.
	 */
	private void updateProgress() {
		int percent = 0;
		for (CheckItem item : checkItems) {
			if (item.getStatus() != CheckItem.STATUS_INIT && item.getStatus() != CheckItem.STATUS_CHECKING) {
				percent += item.getPercent();
			}
		}

		// scrollPending is cleared before scrolling, so later updates never scroll again even
		// while percent stays above 30.
		if (scrollPending && percent > 30) {
			scrollPending = false;
			recyclerView.scrollToPosition(checkItems.size() - 1);
		}
		percentRing.setProgress(percent);
	}

	/**
	 * Holds the activity only weakly, so a message still queued after the activity has been
	 * collected is dropped instead of keeping the activity alive.
	 */
	static class MainHandler extends Handler {
		WeakReference<SmartCheckActivity> activityRef;

		public MainHandler(SmartCheckActivity activity) {
			activityRef = new WeakReference<SmartCheckActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SmartCheckActivity activity = activityRef.get();
			if (activity != null) {
				activity.dispatchMessage(msg);
			}
		}
	}

	/**
	 * In this class, message 4 comes from the CAMERA_TEST broadcast, 6 from the back camera result
	 * and 5 from the front camera result. Any unlisted code is ignored.
	 */
	private void dispatchMessage(Message msg) {
		if (msg.what == 0) {
			adapter.refresh();
			updateProgress();
		} else if (msg.what == 3) {
			showNoNetDialog();
		} else if (msg.what == 4) { // camera test
			cameraTestView.setVisibility(View.VISIBLE);
			frontCameraTestView.setVisibility(View.GONE);
		} else if (msg.what == 6) { // Front test
			cameraTestView.setVisibility(View.GONE);
			frontCameraTestView.setVisibility(View.VISIBLE);
		} else if (msg.what == 5) { // no test
			cameraTestView.setVisibility(View.GONE);
			frontCameraTestView.setVisibility(View.GONE);
		}
	}

	private void showNoNetDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.alert).setMessage(R.string.no_net_please_connect)
				 .setPositiveButton(R.string.confirm, null);
		AlertDialog dlg = builder.create();
		if (dlg instanceof AlertDialog) {
			VdsAgent.showDialog(dlg);
		} else {
			dlg.show();
		}
	}

	/**
	 * The text comes from the "info" extra of the INFO broadcast. Any failure while building or
	 * showing the toast is swallowed.
	 */
	void showInfoToast(Intent intent) {
		try {
			Toast toast = Toast.makeText(this, intent.getStringExtra("info"), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			if (toast instanceof Toast) {
				VdsAgent.showToast(toast);
			} else {
				toast.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Clearing the field makes the next showNetToast build a new toast instead of reshowing the
	 * cancelled one.
	 */
	private void cancelNetToast() {
		try {
			if (netToast != null) {
				netToast.cancel();
				netToast = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Repeated WAIT_NET broadcasts reshow the same stored toast. When there is none, it inflates
	 * the network layout and keeps the new toast so cancelNetToast can reach it. Because the reuse
	 * path has its own try, a failure while reshowing falls through to building a fresh toast.
	 */
	private void showNetToast() {
		try {
			try {
				if (netToast != null) {
					if (netToast instanceof Toast) {
						VdsAgent.showToast(netToast);
					} else {
						netToast.show();
					}
					return;
				}
			} catch (Exception e) {
			}
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_network_recycle, (ViewGroup) findViewById(R.id.layout_toast));
			netToast = new Toast(this);
			netToast.setDuration(Toast.LENGTH_SHORT);
			netToast.setView(layout);
			if (netToast instanceof Toast) {
				VdsAgent.showToast(netToast);
			} else {
				netToast.show();
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	/**
	 * Updates the text and colour of the call instruction, creating the floating window on first
	 * use. When the window cannot be added, floatText already points at the fallback toast's text,
	 * so the update lands there. Because that fallback leaves floatView null, every later call
	 * tries the floating window again first.
	 */
	private void showEndCallText(String text, int color) {
		try {
			if (floatView == null) {
				showFloatView();
			}
			floatText.setText(text);
			floatText.setTextColor(color);
		} catch (Exception e) {
		}
	}

	/**
	 * Cancels any previous end-call toast, then builds a new centred long toast from the same
	 * layout. floatText is pointed at this toast's text view so showEndCallText can update it.
	 */
	private void showEndCallToast() {
		try {
			if (endCallToast != null) {
				endCallToast.cancel();
			}
		} catch (Exception e) {
		}
		try {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_endcall_recycle, (ViewGroup) findViewById(R.id.layout_toast));
			floatText = (TextView) layout.findViewById(R.id.text_info);
			endCallToast = new Toast(this);
			endCallToast.setGravity(Gravity.CENTER, 0, 0);
			endCallToast.setDuration(Toast.LENGTH_LONG);
			endCallToast.setView(layout);
			if (endCallToast instanceof Toast) {
				VdsAgent.showToast(endCallToast);
			} else {
				endCallToast.show();
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	/**
	 * Adds the end-call layout as its own unfocusable window near the top of the screen, with a
	 * close button and drag-to-move. The window type is TYPE_TOAST from KitKat (API 19) on and
	 * TYPE_PHONE before it.
	 */
	private void showFloatView() {
		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			floatView = inflater.inflate(R.layout.toast_endcall_recycle, null);
			floatText = (TextView) floatView.findViewById(R.id.text_info);
			View move = floatView.findViewById(R.id.text_move);
			move.setVisibility(View.VISIBLE);
			floatView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					hideFloatView();
				}
			});
			final WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			floatLayoutParams = new WindowManager.LayoutParams();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				floatLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			} else {
				floatLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			}
			floatLayoutParams.format = PixelFormat.RGBA_8888;
			floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			floatLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			floatLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			floatLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			// Combined with TOP gravity, the window starts a quarter of the screen height below
			// the top. On a 1920-pixel-tall screen that is 480 pixels.
			floatLayoutParams.y = DisplayUtils.getScreenHeight() / 4;
			windowManager.addView(floatView, floatLayoutParams);
			floatView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Centres the window vertically on the finger. With raw y 900 and a measured
					// height of 200, y becomes 900 - 100 = 800. x is never changed, so dragging
					// moves the window only up and down.
					int ry = (int) event.getRawY(); // 触控点y
					int mh = floatView.getMeasuredHeight() / 2;
					floatLayoutParams.y = ry - mh;
					Logger.debug("RY : " + ry + ", mh : " + mh + ", xy : " + floatLayoutParams.y);
					windowManager.updateViewLayout(floatView, floatLayoutParams);
					return false;
				}
			});
		} catch (Exception e) {
			// When the window cannot be added, a toast stands in, and toastThread reshows it while
			// running is true. A thread that has finished cannot be started again, so a new Thread
			// is built around the old one as its Runnable and runs the same loop.
			floatView = null;
			showEndCallToast();
			running = true;
			if (!toastThread.isAlive()) {
				if (toastThread.getState() == Thread.State.TERMINATED) {
					toastThread = new Thread(toastThread);
				}
				toastThread.start();
			}
			Logger.error(e.toString());
		}
	}

	/**
	 * Sets running to false first so toastThread stops reshowing, then removes the floating window
	 * and cancels the toast. A repeated call does nothing further, because each step checks for
	 * null.
	 */
	private void hideFloatView() {
		try {
			running = false;
			if (floatView != null) {
				WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				windowManager.removeView(floatView);
				floatView = null;
			}
			if (endCallToast != null) {
				endCallToast.cancel();
				endCallToast = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Counts 500 ms sleeps and reshows the fallback toast on every fifth one, which is about every
	 * 2.5 seconds while running is true. An interrupt or any other exception ends the loop.
	 */
	Thread toastThread = new Thread() {
		@Override
		public void run() {
			super.run();
			int tick = 0;
			try {
				while (running) {
					sleep(500);
					if (++tick >= 5) {
						tick = 0;
						if (running && endCallToast != null) {
							if (endCallToast instanceof Toast) {
								VdsAgent.showToast(endCallToast);
							} else {
								endCallToast.show();
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Registered without a handler, so onReceive runs on the main thread and can touch views
	 * directly. The catch swallows any failure, including an intent with no action.
	 */
	private class ActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if (action.equals(CallCheckItem.ACTION_END_CALL)) {
					showEndCallText(context.getString(R.string.end_call), 0xff8cc63f);
				} else if (action.equals(CallCheckItem.ACTION_CALL)) {
					showEndCallText(context.getString(R.string.start_call), 0xffffffff);
				} else if (action.equals("com.renralia.recycle.WAIT_NET")) {
					showNetToast();
				} else if (action.equals("com.renralia.recycle.END_NET")) {
					cancelNetToast();
				} else if (action.equals("com.renralia.recycle.INFO")) {
					showInfoToast(intent);
				} else if (action.equals("com.renralia.recycle.CAMERA_TEST")) {
					handler.sendEmptyMessage(4);
				} else if (action.equals(CallCheckItem.ACTION_CANCEL)) {
					hideFloatView();
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Records an off-hook state in CheckState as a started call. An idle state marks the call
	 * ended only if a start was recorded before, so an idle report that comes with no call is
	 * ignored.
	 */
	public class CallStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			Logger.debug("onCallStateChanged : " + state);
			if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				CheckState.getInstance().setCallStarted(true);
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				if (CheckState.getInstance().isCallStarted()) {
					CheckState.getInstance().setCallEnded(true);
				}
			}
		}
	}
}
