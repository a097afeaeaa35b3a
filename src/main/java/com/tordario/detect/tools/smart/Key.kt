/*
 * Detection item identifiers. Each constant's name is used verbatim as a preference-key suffix and
 * compared with template item keys, so renaming one loses its stored values and template match.
 * getKey returns default_ for null or unknown names.
 */
package com.tordario.detect.tools.smart

/**
 * 检测key，待检测列表对应值
 */
enum class Key{

    default_,
    key_gps,
    key_nfc,
    key_root,
    key_home,
    key_back,
    key_call,
    key_wifi,
    key_mute,
    key_menu,
    key_flash,
    key_touch,
    key_power,
    key_faceid,
    key_vibrate,
    key_compass,
    key_receiver,
    key_back_open,
    key_gyroscope,
    key_bluetooth,
    key_volume_up,
    key_account_id,
    key_front_open,
    key_touch_main,
    key_volume_down,
    key_screen_lock,
    key_fingerprint,
    key_light_sensor,
    key_charge_wired,
    key_sim_function,
    key_touch_extends,
    key_sim1_function,
    key_sim2_function,
    key_gravity_sensor,
    key_speaker_volume,
    key_proximity_sensor,
    key_back_mirco_volume,
    key_front_mirco_volume

}
