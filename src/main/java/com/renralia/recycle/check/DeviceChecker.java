/*
 * Runs a fixed list of ten device checks in sequence on one worker thread and reports progress to
 * one screen through two listeners, both called on the main thread. The constructor builds the
 * list and splits the progress ring among the items. start() walks the list, turning each item's
 * result or thrown exception into its status, and stop() ends the walk before the next item. A
 * volatile running flag is shared by the worker, the posted callbacks and stop(). Each callback
 * reads the flag when it runs on the main thread, so one that runs after stop() is dropped.
 */
package com.renralia.recycle.check;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.model.ModelInfo;
import com.renralia.recycle.R;
import com.renralia.recycle.modelreflect.BlueToothCheckItem;
import com.renralia.recycle.modelreflect.CallCheckItem;
import com.renralia.recycle.modelreflect.CameraCheckItem;
import com.renralia.recycle.modelreflect.CheckItem;
import com.renralia.recycle.modelreflect.CheckResult;
import com.renralia.recycle.modelreflect.GanyingCheckItem;
import com.renralia.recycle.modelreflect.GyroCheckItem;
import com.renralia.recycle.modelreflect.LockCheckAPI21Item;
import com.renralia.recycle.modelreflect.LockCheckItem;
import com.renralia.recycle.modelreflect.MicroCheckItem;
import com.renralia.recycle.modelreflect.ShakeCheckItem;
import com.renralia.recycle.modelreflect.SpeakerCheckItem;
import com.renralia.recycle.modelreflect.WifiCheckItem;
import com.renralia.recycle.service.KeepAliveService;
import com.renralia.recycle.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the automatic checks one after another on a worker thread (in the order of their codes in the
 * check_result table), tells the screen of each change on the main thread, and at the end gives the
 * verdict on the phone: 1 verified (a model the service knows and takes), 2 not verified (not
 * identified), 3 not recycled (known but not taken). The keep-alive service runs while it checks.
 */
public class DeviceChecker implements CheckItem.OnCheckedFinishedListener {

	public interface OnCheckFinishListener {
		void onCheckFinish(int result);
	}

	public interface OnCheckUpdateListener {
		void onCheckUpdate();
	}

	private final Context context;
	private final List<CheckItem> items = new ArrayList<>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnCheckFinishListener finishListener;
	private OnCheckUpdateListener updateListener;
	private volatile boolean running;
	private Thread thread;

	public DeviceChecker(Context context) {
		this.context = context;
		add(new WifiCheckItem(), R.string.wifi);
		add(new SpeakerCheckItem(), R.string.speaker);
		add(new MicroCheckItem(), R.string.micro);
		// Devices at API level 21 (Lollipop) or later get the API 21 lock item, older ones the
		// other; both use one name string, so the row reads the same.
		add(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new LockCheckAPI21Item() : new LockCheckItem(), R.string.locker);
		add(new GanyingCheckItem(), R.string.ganying);
		add(new CameraCheckItem(), R.string.camera);
		add(new BlueToothCheckItem(), R.string.bluetooth);
		add(new GyroCheckItem(), R.string.gyro);
		add(new ShakeCheckItem(), R.string.shake);
		add(new CallCheckItem(), R.string.call);
		// The shares add up to 100: the last item takes what the division leaves.
		int share = 100 / items.size();
		for (CheckItem item : items) {
			item.setPercent(share);
		}
		// With ten items the share is 10 and the last keeps 100 - 10 * 9 = 10; with three items
		// the share would be 33 and the last 34.
		items.get(items.size() - 1).setPercent(100 - share * (items.size() - 1));
	}

	private void add(CheckItem item, int nameRes) {
		item.setResourceId(nameRes);
		item.setOnCheckedFinishedListener(this);
		items.add(item);
	}

	public List<CheckItem> getCheckItems() {
		return items;
	}

	public void setOnCheckFinishListener(OnCheckFinishListener listener) {
		finishListener = listener;
	}

	public void setOnCheckUpdateListener(OnCheckUpdateListener listener) {
		updateListener = listener;
	}

	public void start() {
		running = true;
		keepAlive("com.renralia.recycle.KeepAliveService_START");
		thread = new Thread("DeviceChecker") {
			@Override
			public void run() {
				for (CheckItem item : items) {
					// This is tested before each item, so stop() takes effect only between items.
					// Returning here skips the STOP intent and the finish callback, so stop()
					// sends STOP itself.
					if (!running) {
						return;
					}
					item.setStatus(CheckItem.STATUS_CHECKING);
					postUpdate();
					CheckResult result;
					try {
						// Any exception becomes a failed result with the exception text, and the
						// walk goes on with the next item.
						result = item.check(context);
					} catch (Exception e) {
						Logger.error(e.toString());
						result = new CheckResult();
						result.setStatus(CheckItem.STATUS_FALSE);
						result.setCheckResult(context.getString(R.string.exception));
					}
					// The returned result is final, also for an item that did not notify.
					item.setResult(result);
					// This refresh comes on top of any refresh sent by the item's own notify call.
					onCheckedFinished(item);
				}
				keepAlive("com.renralia.recycle.KeepAliveService_STOP");
				final int verdict = verdict();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The flag is read again on the main thread, so a stop() between posting
						// and running drops the verdict.
						if (running && finishListener != null) {
							finishListener.onCheckFinish(verdict);
						}
					}
				});
			}
		};
		thread.start();
	}

	public void stop() {
		running = false;
		if (thread != null) {
			// The interrupt only shortens a check that reacts to interrupts; otherwise the current
			// check runs to its end and the loop then returns.
			thread.interrupt();
		}
		keepAlive("com.renralia.recycle.KeepAliveService_STOP");
	}

	@Override
	public void onCheckedFinished(CheckItem item) {
		postUpdate();
	}

	/**
	 * Example: a model id of ModelInfo.UNKNOWN_ID gives 2 whatever the service says, while a known
	 * id with model info and isAvailable() false gives 3.
	 */
	private int verdict() {
		if (CheckState.getInstance().getModelId() == ModelInfo.UNKNOWN_ID || RecycleApi.getInstance().getModelInfo() == null) {
			return 2;
		}
		return RecycleApi.getInstance().isAvailable() ? 1 : 3;
	}

	private void postUpdate() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (running && updateListener != null) {
					updateListener.onCheckUpdate();
				}
			}
		});
	}

	/**
	 * A failed startService is logged and never stops the check.
	 */
	private void keepAlive(String action) {
		try {
			context.startService(new Intent(context, KeepAliveService.class).setAction(action));
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
}
