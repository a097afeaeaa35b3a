/*
 * Watches volume-change broadcasts and tells up, down and mute listeners when a stream's level
 * moves. checkVolumeListener sets seven streams to half their maximum and records each level in
 * lastVolume. The receiver compares each broadcast's current level with that record, then stores
 * the new one. Only recorded streams produce callbacks, so checkVolumeListener must run first and
 * registerReceiver must be called, later paired with unregisterReceiver on the same context.
 */
package com.tordario.detect.tools.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import java.util.LinkedHashMap

class VolumeChangeHelper(context: Context) {
    companion object {
        /**
         * Matched literally against the incoming intent's action and extra names.
         */
        const val VOLUME_CHANGE_ACTION: String = "android.media.VOLUME_CHANGED_ACTION"
        const val EXTRA_VOLUME_STREAM_TYPE: String = "android.media.EXTRA_VOLUME_STREAM_TYPE"
    }

    var context: Context = context
    private var mVolumeBroadCastReceiver: VolumeBroadCastReceiver? = null
    private var mVolumeUpListener: VolumeUpListener? = null
    private var mVolumeDownListener: VolumeDownListener? = null
    private var mVolumeMuteListener: VolumeMuteListener? = null
    /**
     * Last known level per AudioManager stream type; a stream with no entry never triggers
     * callbacks.
     */
    private var lastVolume: MutableMap<Int, Int> = LinkedHashMap()
    private var audioManager: AudioManager? = null

    init {
        // If the service is missing this stays null: checkVolumeListener then changes nothing yet
        // still returns true, and the receiver ignores every broadcast.
        this.audioManager =
            this.context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    inner class VolumeBroadCastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            if (intent.action == VOLUME_CHANGE_ACTION) {
                // A missing extra gives -1, which has no map entry, so the broadcast is dropped.
                val streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1)
                // This local shadows the field, which is why the write below needs the qualified
                // this@VolumeChangeHelper.
                val lastVolume: Int? = lastVolume[streamType]
                if (lastVolume != null) {
                    val am = audioManager
                    if (am != null) {
                        val currentVolume = am.getStreamVolume(streamType) //获取当前值
                        // Example: recorded 5 and current 3 fires down; current 0 fires down and
                        // then mute; an unchanged level fires neither up nor down, though mute
                        // still fires at 0.
                        if (currentVolume < lastVolume) {
                            mVolumeDownListener?.onVolumeChange()
                        } else if (currentVolume > lastVolume) {
                            mVolumeUpListener?.onVolumeChange()
                        }
                        if (currentVolume == 0) {
                            mVolumeMuteListener?.onVolumeChange()
                        }
                        // Storing the new level makes the next broadcast compare against it rather
                        // than against the level first recorded.
                        this@VolumeChangeHelper.lastVolume[streamType] = currentVolume
                    }
                }
            }
        }
    }

    fun registerReceiver() {
        // Each call makes a fresh receiver and overwrites the stored one, and only the stored one
        // is unregistered later.
        mVolumeBroadCastReceiver = VolumeBroadCastReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(VOLUME_CHANGE_ACTION)
        mVolumeBroadCastReceiver?.let {
            context.registerReceiver(it, intentFilter)
        }
    }

    fun unregisterReceiver() {
        mVolumeBroadCastReceiver?.let {
            context.unregisterReceiver(it)
        }
        // Clearing the reference makes a repeated unregister a no-op instead of an
        // IllegalArgumentException for an unregistered receiver.
        mVolumeBroadCastReceiver = null
    }

    /**
     * 将各音量流设为最大值的一半并记录当前音量
     */
    fun checkVolumeListener() = try {
        // Each target is max divided by two with integer division, so a max of 15 gives 7. The
        // recorded value is read back from getStreamVolume rather than assumed, and FLAG_SHOW_UI
        // shows the volume panel for each change.
        audioManager?.apply {
            this.setStreamVolume(
                AudioManager.STREAM_VOICE_CALL,
                this.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) / 2,
                AudioManager.FLAG_SHOW_UI
            )
            lastVolume[AudioManager.STREAM_VOICE_CALL] =
                this.getStreamVolume(AudioManager.STREAM_VOICE_CALL)

            this.setStreamVolume(
                AudioManager.STREAM_SYSTEM,
                this.getStreamMaxVolume(AudioManager.STREAM_SYSTEM) / 2,
                AudioManager.FLAG_SHOW_UI
            )
            lastVolume[AudioManager.STREAM_SYSTEM] =
                this.getStreamVolume(AudioManager.STREAM_SYSTEM)

            this.setStreamVolume(
                AudioManager.STREAM_RING,
                this.getStreamMaxVolume(AudioManager.STREAM_RING) / 2,
                AudioManager.FLAG_SHOW_UI
            )
            lastVolume[AudioManager.STREAM_RING] =
                this.getStreamVolume(AudioManager.STREAM_RING)

            this.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                this.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2,
                AudioManager.FLAG_SHOW_UI
            )
            lastVolume[AudioManager.STREAM_MUSIC] =
                this.getStreamVolume(AudioManager.STREAM_MUSIC)

            this.setStreamVolume(
                AudioManager.STREAM_ALARM,
                this.getStreamMaxVolume(AudioManager.STREAM_ALARM) / 2,
                AudioManager.FLAG_SHOW_UI
            )
            lastVolume[AudioManager.STREAM_ALARM] =
                this.getStreamVolume(AudioManager.STREAM_ALARM)

            this.setStreamVolume(
                AudioManager.STREAM_NOTIFICATION,
                this.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION) / 2,
                AudioManager.FLAG_SHOW_UI
            )
            lastVolume[AudioManager.STREAM_NOTIFICATION] =
                this.getStreamVolume(AudioManager.STREAM_NOTIFICATION)

            this.setStreamVolume(
                AudioManager.STREAM_DTMF,
                this.getStreamMaxVolume(AudioManager.STREAM_DTMF) / 2,
                AudioManager.FLAG_SHOW_UI
            )
            lastVolume[AudioManager.STREAM_DTMF] =
                this.getStreamVolume(AudioManager.STREAM_DTMF)
        }
        true
    } catch (e: Exception) {
        false
    }

    fun setVolumeListener(
        volumeUpListener: VolumeUpListener? = null,
        volumeDownListener: VolumeDownListener? = null,
        volumeMuteListener: VolumeMuteListener? = null
    ) {
        // Every call replaces all three listeners, so an omitted argument clears that callback.
        mVolumeUpListener = volumeUpListener
        mVolumeDownListener = volumeDownListener
        mVolumeMuteListener = volumeMuteListener
    }

    /**
     * Each listener has one no-argument callback, so the event kind is known only from the slot
     * the object was passed in.
     */
    interface VolumeUpListener {
        fun onVolumeChange()
    }

    interface VolumeDownListener {
        fun onVolumeChange()
    }

    interface VolumeMuteListener {
        fun onVolumeChange()
    }
}
