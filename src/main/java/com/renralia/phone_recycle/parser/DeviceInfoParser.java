/*
 * Turns a JSON object string into DeviceInfo lines, one per KEYS entry the object has, in KEYS
 * order. Each line is labelled with the matching string resource. ram and storage are read as byte
 * counts and shown in GB with one decimal; other keys show their string value. Any JSON error
 * gives an empty list instead of a partial one.
 */
package com.renralia.phone_recycle.parser;

import android.content.Context;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.model.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Turns the device JSON the start screen built (com.utils.libs.JsonBuilder) into labelled lines, in a fixed
 * order; memory and storage in GB. Keys the JSON lacks are left out; no JSON gives no lines.
 */
public class DeviceInfoParser {
    /**
     * KEYS and LABELS are parallel arrays: entry i of one goes with entry i of the other. Both
     * must keep the same length and order, or labels shift or the loop overruns LABELS.
     */
    private static final String[] KEYS = {"brand", "manufacturer", "model", "device", "hardware", "release", "sdk_int",
            "ram", "storage", "screen_size", "density", "gpu_vendor", "gpu_renderer", "gl_version"};
    private static final int[] LABELS = {R.string.device_info_brand, R.string.device_info_manufacturer,
            R.string.device_info_model, R.string.device_info_device, R.string.device_info_hardware,
            R.string.device_info_release, R.string.device_info_sdk_int, R.string.device_info_ram,
            R.string.device_info_storage, R.string.device_info_screen_size, R.string.device_info_density,
            R.string.device_info_gpu_vendor, R.string.device_info_gpu_renderer, R.string.device_info_gl_version};

    public static ArrayList<DeviceInfo> parse(Context context, String json) {
        ArrayList<DeviceInfo> list = new ArrayList<>();
        if (json == null) {
            return list;
        }
        try {
            JSONObject info = new JSONObject(json);
            for (int i = 0; i < KEYS.length; i++) {
                if (!info.has(KEYS[i])) {
                    continue;
                }
                // Bytes are divided by 1024³. For example, 4294967296 gives "4.0 GB" and
                // 1610612736 gives "1.5 GB". Locale.US keeps the decimal point a dot whatever the
                // device language.
                String value = KEYS[i].equals("ram") || KEYS[i].equals("storage")
                        ? String.format(Locale.US, "%.1f GB", info.getLong(KEYS[i]) / (1024.0 * 1024 * 1024))
                        : info.getString(KEYS[i]);
                list.add(new DeviceInfo(context.getString(LABELS[i]), value));
            }
        } catch (JSONException e) {
            // Clearing drops the lines already added, so one bad value, such as a non-numeric ram,
            // yields no lines at all.
            list.clear();
        }
        return list;
    }
}
