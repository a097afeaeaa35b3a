/*
 * Turns a list of Android permission strings into a short text of the group names the user sees.
 * Each permission is looked up in a static table that maps it to a string resource, and several
 * permissions can share one group name. The names are joined in first-seen order without repeats.
 * A permission not in the table appears as the part after its last dot.
 */
package com.common.helper.permission;

import android.Manifest;
import android.content.Context;

import com.common.helper.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Names of permissions as the user knows them (the permission group), for dialogs.
 */
public class PermissionNameConvert {

    /**
     * Filled once in the static block and only read afterwards; each value is a string resource
     * id, not the text itself.
     */
    private static final Map<String, Integer> NAMES = new HashMap<>();

    static {
        NAMES.put(Manifest.permission.READ_CALENDAR, R.string.common_permission_calendar);
        NAMES.put(Manifest.permission.WRITE_CALENDAR, R.string.common_permission_calendar);
        NAMES.put(Manifest.permission.CAMERA, R.string.common_permission_camera);
        NAMES.put(Manifest.permission.READ_CONTACTS, R.string.common_permission_contacts);
        NAMES.put(Manifest.permission.WRITE_CONTACTS, R.string.common_permission_contacts);
        NAMES.put(Manifest.permission.GET_ACCOUNTS, R.string.common_permission_contacts);
        NAMES.put(Manifest.permission.ACCESS_FINE_LOCATION, R.string.common_permission_location);
        NAMES.put(Manifest.permission.ACCESS_COARSE_LOCATION, R.string.common_permission_location);
        NAMES.put(Manifest.permission.RECORD_AUDIO, R.string.common_permission_microphone);
        NAMES.put(Manifest.permission.READ_PHONE_STATE, R.string.common_permission_phone);
        NAMES.put(Manifest.permission.CALL_PHONE, R.string.common_permission_phone);
        NAMES.put(Manifest.permission.READ_CALL_LOG, R.string.common_permission_call_log);
        NAMES.put(Manifest.permission.WRITE_CALL_LOG, R.string.common_permission_call_log);
        // USE_SIP and PROCESS_OUTGOING_CALLS share the phone name with READ_PHONE_STATE and
        // CALL_PHONE, so in the text they merge with them into one name.
        NAMES.put(Manifest.permission.USE_SIP, R.string.common_permission_phone);
        NAMES.put(Manifest.permission.PROCESS_OUTGOING_CALLS, R.string.common_permission_phone);
        NAMES.put(Manifest.permission.BODY_SENSORS, R.string.common_permission_sensors);
        NAMES.put(Manifest.permission.SEND_SMS, R.string.common_permission_sms);
        NAMES.put(Manifest.permission.RECEIVE_SMS, R.string.common_permission_sms);
        NAMES.put(Manifest.permission.READ_SMS, R.string.common_permission_sms);
        NAMES.put(Manifest.permission.RECEIVE_WAP_PUSH, R.string.common_permission_sms);
        NAMES.put(Manifest.permission.RECEIVE_MMS, R.string.common_permission_sms);
        NAMES.put(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.common_permission_storage);
        NAMES.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.common_permission_storage);
        NAMES.put(Manifest.permission.BLUETOOTH_SCAN, R.string.common_permission_nearby_devices);
        NAMES.put(Manifest.permission.BLUETOOTH_CONNECT, R.string.common_permission_nearby_devices);
        NAMES.put(Manifest.permission.MODIFY_AUDIO_SETTINGS, R.string.common_permission_audio_settings);
    }

    /**
     * The distinct names of the permissions, joined with "、"; a permission with no known name is shown by its own
     * short name.
     */
    public static String getPermissionNames(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            Integer nameId = NAMES.get(permission);
            // For example, android.permission.ACCESS_WIFI_STATE, which is not in the table, gives
            // ACCESS_WIFI_STATE. A string with no dot is kept whole, because lastIndexOf gives -1
            // and substring then starts at 0.
            String name = nameId != null ? context.getString(nameId) : permission.substring(permission.lastIndexOf('.') + 1);
            // contains keeps first-seen order and drops repeats, so READ_SMS followed by SEND_SMS
            // gives the SMS name only once.
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            // The separator goes before every name except the first, so camera and location give
            // camera、location, and a single name gets no separator.
            text.append(text.length() == 0 ? "" : "、").append(name);
        }
        return text.toString();
    }
}
