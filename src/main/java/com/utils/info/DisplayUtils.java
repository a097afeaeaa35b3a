package com.utils.info;

import android.content.res.Resources;

/**
 * Collects the display and GPU values reported while the info activity runs (screen metrics from ToolsLib, GPU
 * vendor, renderer and version codes from the native side or the GL renderer), for JsonBuilder.
 */
public class DisplayUtils {
	private static volatile String screenSize;
	private static volatile String density;
	private static volatile String vendor;
	private static volatile String renderer;
	private static volatile String version;
	private static volatile int glMajorVersion;
	private static volatile int glMinorVersion;

	public static void logScreenSize(String size) {
		screenSize = size;
	}

	public static void logDensity(String dpi) {
		density = dpi;
	}

	public static void logVendor(String value) {
		vendor = value;
	}

	public static void logRenderer(String value) {
		renderer = value;
	}

	public static void logVersion(String value) {
		version = value;
	}

	public static void logGlMajorVersion(int code) {
		glMajorVersion = code;
	}

	public static void logGlMinorVersion(int code) {
		glMinorVersion = code;
	}

	public static String getScreenSize() {
		return screenSize;
	}

	public static String getDensity() {
		return density;
	}

	public static String getVendor() {
		return vendor;
	}

	public static String getRenderer() {
		return renderer;
	}

	public static String getVersion() {
		return version;
	}

	public static int getGlMajorVersion() {
		return glMajorVersion;
	}

	public static int getGlMinorVersion() {
		return glMinorVersion;
	}

	/** Height of the screen in pixels. */
	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}
}
