/*
 * Turns Bluetooth on and reports whether it is on. If the adapter is already enabled, the check
 * succeeds at once. Otherwise start registers a state-change receiver and then requests enable(),
 * and the receiver records the outcome. Meanwhile Check.check() waits up to its default ten-second
 * timeout, and finish then unregisters the receiver.
 */
package com.tordario.detect.tools.smart

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.tordario.detect.tools.common.ProDetTplEntity.DetTplDataBean

/**
 * 蓝牙检测类
 */
class BlueToothCheck(context: Context, detect: DetTplDataBean) : Check(context, detect) {
    private val stateChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {
                // A missing EXTRA_STATE yields 0, which matches none of the adapter state
                // constants and is treated as a failure below.
                val blueState: Int = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)
                when (blueState) {
                    0 -> onFailed()
                    BluetoothAdapter.STATE_TURNING_ON -> {}
                    BluetoothAdapter.STATE_ON -> onSuccess()
                    BluetoothAdapter.STATE_TURNING_OFF -> {}
                    BluetoothAdapter.STATE_OFF -> onFailed()
                    else -> {}
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun start() {

        // Without a default adapter there is no Bluetooth to enable, so the item fails at once.
        val bluetoothAdapter =
            BluetoothAdapter.getDefaultAdapter() ?: run {
                onFailed()
                return
            }

        if (!bluetoothAdapter.isEnabled) {
            val stateChangeFilter =
                IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
            // The receiver is registered before enable() so that the STATE_ON or STATE_OFF
            // broadcast it triggers is not missed.
            context.registerReceiver(stateChangeReceiver, stateChangeFilter)
            bluetoothAdapter.enable()
        } else {
            onSuccess()
        }
    }

    override fun finish() {
        // This throws when start never registered the receiver, because the adapter was missing or
        // already enabled, and that exception is swallowed.
        try {
                context.unregisterReceiver(stateChangeReceiver)
        } catch (throwable: Throwable) {
        }
    }
    override fun result(): String {
        return "key_1"
    }
}
