package com.tordario.detect.tools.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.provider.Settings

/**
 * NFC hardware, adapter and settings
 */
object NFCUtil {
    /**
     * 设备是否有NFC硬件
     */
    fun isNfcExits(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_NFC)

    /**
     * NFC适配器是否可用
     */
    fun checkNfcAdapter(context: Context): Boolean = NfcAdapter.getDefaultAdapter(context) != null

    /**
     * NFC是否已打开
     */
    fun isNfcEnable(context: Context): Boolean = NfcAdapter.getDefaultAdapter(context)?.isEnabled == true

    /**
     * Opens the NFC settings screen; false when no screen could be opened.
     */
    fun intentToNfcSetting(context: Context): Boolean = try {
        val intent = Intent(Settings.ACTION_NFC_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        true
    } catch (t: Throwable) {
        false
    }
}
