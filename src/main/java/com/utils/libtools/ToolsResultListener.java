package com.utils.libtools;

/**
 * Told once the device-info JSON is built (on the thread that built it).
 */
public interface ToolsResultListener {
	void onFinish(String json);
}
