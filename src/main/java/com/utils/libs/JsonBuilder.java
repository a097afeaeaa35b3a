package com.utils.libs;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import com.utils.info.DisplayUtils;
import com.utils.libtools.ToolsLib;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the device-info JSON sent to identify the phone: the build values of the device, its memory and storage,
 * and the display and GPU values collected in DisplayUtils.
 */
public class JsonBuilder {

	public static String build(Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("api_version", ToolsLib.apiVersion);
			json.put("api_source", ToolsLib.apiSource);
			json.put("brand", Build.BRAND);
			json.put("manufacturer", Build.MANUFACTURER);
			json.put("model", Build.MODEL);
			json.put("device", Build.DEVICE);
			json.put("product", Build.PRODUCT);
			json.put("board", Build.BOARD);
			json.put("hardware", Build.HARDWARE);
			json.put("fingerprint", Build.FINGERPRINT);
			json.put("release", Build.VERSION.RELEASE);
			json.put("sdk_int", Build.VERSION.SDK_INT);

			ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
			((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
			json.put("ram", memory.totalMem);
			StatFs stat = new StatFs(context.getFilesDir().getAbsolutePath());
			json.put("storage", stat.getTotalBytes());

			json.put("screen_size", DisplayUtils.getScreenSize());
			json.put("density", DisplayUtils.getDensity());
			json.put("gpu_vendor", DisplayUtils.getVendor());
			json.put("gpu_renderer", DisplayUtils.getRenderer());
			// the GL renderer's version string where it ran, else the GL ES major and minor the start measured
			json.put("gl_version", DisplayUtils.getVersion() != null ? DisplayUtils.getVersion()
					: DisplayUtils.getGlMajorVersion() + "." + DisplayUtils.getGlMinorVersion());
			json.put("vendor_code", DisplayUtils.getGlMajorVersion());
			json.put("renderer_code", DisplayUtils.getGlMinorVersion());
		} catch (JSONException e) {
		}
		return json.toString();
	}
}
