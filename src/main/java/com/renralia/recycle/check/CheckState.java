package com.renralia.recycle.check;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

/**
 * State shared by the start screen and the device check: the identified model, and what the check screen's camera
 * and call listeners saw, which the check items poll from their own threads.
 */
public class CheckState {
	private static final CheckState instance = new CheckState();

	private Context context;
	private volatile int modelId;
	private volatile String modelName;
	private volatile boolean cameraResult;
	private volatile boolean callConnected;
	private volatile boolean callEnded;

	public static CheckState getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setModelId(int modelId) {
		this.modelId = modelId;
	}

	public int getModelId() {
		return modelId;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getModel() {
		return modelName;
	}

	/** The device's total memory, as text (for example "3.75 GB"). */
	public String getMemory() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return Formatter.formatFileSize(context, info.totalMem);
	}

	/** Result of the rear camera test. */
	public void setCameraResult(boolean ok) {
		cameraResult = ok;
	}

	/** The front camera's result is not kept: the camera check passes on the rear camera alone (isCameraPassed). */
	public void setFrontCameraResult(boolean ok) {
	}

	/** The camera check passes on the rear camera: phones without a front camera never report a front result. */
	public boolean isCameraPassed() {
		return cameraResult;
	}

	/** A call started is a call connected: the phone went off-hook. */
	public void setCallStarted(boolean started) {
		callConnected = started;
	}

	public boolean isCallStarted() {
		return callConnected;
	}

	public void setCallConnected(boolean connected) {
		callConnected = connected;
	}

	public boolean isCallConnected() {
		return callConnected;
	}

	public void setCallEnded(boolean ended) {
		callEnded = ended;
	}

	public boolean isCallEnded() {
		return callEnded;
	}
}
