/*
 * Runs a speaker check: each resume raises seven audio streams to their maximum, loops a bundled
 * sound and asks in a non-cancellable dialog whether it was heard. The answer is reported under
 * getKey(atmKey), as success or as a failure with a reason code, and the screen finishes. A silent
 * ringer, or an exception while setting volumes, first leads to a dialog about sound settings. The
 * single MediaPlayer is paused in onPause and released in onDestroy.
 */
package com.tordario.detect.tools.activity

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.provider.Settings
import com.tordario.detect.tools.R
import com.tordario.detect.tools.base.BaseActivity
import com.tordario.detect.tools.common.Skip
import com.tordario.detect.tools.smart.Key
import com.tordario.detect.tools.smart.getKey
import com.tordario.detect.tools.smart.updateCheckFailed
import com.tordario.detect.tools.smart.updateCheckSuccess
import com.tordario.detect.tools.view.CustomDialog
import kotlin.jvm.JvmField

class SpeakerActivity : BaseActivity() {

    /**
     * Filled from the "atmKey" intent extra by the ARouter injector; matching
     * Key.key_speaker_volume.name selects the speaker_title_1 and speaker_content_1 texts, and any
     * other value, including the empty default, selects the _2 texts.
     */
    @JvmField
    var atmKey: String = ""

    /**
     * Called from every onResume, so returning from the sound settings screen, or from anywhere
     * else, repeats the whole attempt.
     */
    private fun initAudio() {
        // Raise every stream to its maximum volume; if that fails, ask the user to adjust the settings
        try {
            // FLAG_SHOW_UI shows the system volume UI for each change. If any stream throws, the
            // streams after it keep their old volume and playback is skipped.
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), AudioManager.FLAG_SHOW_UI)
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), AudioManager.FLAG_SHOW_UI)
            audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), AudioManager.FLAG_SHOW_UI)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI)
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), AudioManager.FLAG_SHOW_UI)
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), AudioManager.FLAG_SHOW_UI)
            audioManager.setStreamVolume(AudioManager.STREAM_DTMF, audioManager.getStreamMaxVolume(AudioManager.STREAM_DTMF), AudioManager.FLAG_SHOW_UI)
            // Reached only when all seven setStreamVolume calls returned without throwing.
            playAudio()
        } catch (e: Throwable) {
            // The dialog cannot be cancelled, so its button is the way on. The button opens the
            // sound settings; coming back reruns the whole volume sequence, not just playback.
            show(CustomDialog.Builder(this@SpeakerActivity)
                    .setCancelable(false).view(R.layout.layout_horizontal_dialog)
                    .setText(R.id.dialog_right, R.string.speaker_gosetting)
                    .setText(R.id.dialog_title, R.string.speaker_tips_title)
                    .setText(R.id.dialog_content, R.string.speaker_content_tips)
                    .onClick(R.id.dialog_right) { Skip.skipSystem(this, Settings.ACTION_SOUND_SETTINGS) }.build())
        }
    }

    /**
     * Created on first access, normally in playAudio; the same instance is looped there, paused in
     * onPause and released in onDestroy, so onDestroy creates it just to release it if playback
     * never ran.
     */
    private val player by lazy { MediaPlayer.create(this@SpeakerActivity, R.raw.player) }

    private val audioManager: AudioManager by lazy { getSystemService(Context.AUDIO_SERVICE) as AudioManager }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        getWindow().setBackgroundDrawableResource(android.R.color.transparent)
        titleHelper.setTitleVisibility(false)
    }

    override fun onResume() {
        super.onResume()
        initAudio()
    }

    private fun playAudio() {
        // Only RINGER_MODE_SILENT blocks playback; vibrate and normal modes both go on to play the
        // sound.
        if (audioManager.ringerMode == AudioManager.RINGER_MODE_SILENT) {
            // The button only calls playAudio again, which rereads ringerMode; while the phone
            // stays silent the same dialog is shown once more.
            show(CustomDialog.Builder(this@SpeakerActivity)
                    .setCancelable(false).view(R.layout.layout_horizontal_dialog)
                    .setText(R.id.dialog_right, R.string.speaker_dosetting)
                    .setText(R.id.dialog_title, R.string.speaker_tips_title)
                    .setText(R.id.dialog_content, R.string.speaker_content_tips)
                    .onClick(R.id.dialog_right) { playAudio() }.build())
        } else {
            // Errors from setting looping or starting are ignored so the answer dialog still
            // appears and the user can report not hearing anything.
            try {
                player.isLooping = true
                player.start()
            }catch (e: Exception) {
            }

            // Every button reports once and finishes: btn_success_0 records success, and
            // btn_error_1 to btn_error_3 record failure with reason codes "key_1" to "key_3".
            show(CustomDialog.Builder(this@SpeakerActivity)
                    .setCancelable(false).view(R.layout.layout_vertical_dialog)
                    .setText(R.id.btn_success_0, R.string.speaker_success)
                    .setText(R.id.btn_error_1, R.string.speaker_failed_1)
                    .setText(R.id.btn_error_2, R.string.speaker_failed_2)
                    .setText(R.id.btn_error_3, R.string.speaker_failed_3)
                    .setText(R.id.dialog_title, if (atmKey == Key.key_speaker_volume.name) R.string.speaker_title_1 else R.string.speaker_title_2)
                    .setText(R.id.dialog_content, if (atmKey == Key.key_speaker_volume.name) R.string.speaker_content_1 else R.string.speaker_content_2)
                    .onClick(R.id.btn_error_1) {
                        updateCheckFailed(getKey(atmKey), "key_1")
                        finish()
                    }
                    .onClick(R.id.btn_error_2) {
                        updateCheckFailed(getKey(atmKey), "key_2")
                        finish()
                    }
                    .onClick(R.id.btn_error_3) {
                        updateCheckFailed(getKey(atmKey), "key_3")
                        finish()
                    }
                    .onClick(R.id.btn_success_0) {
                        updateCheckSuccess(getKey(atmKey))
                        finish()
                    }.build())
        }
    }

    /**
     * Pausing keeps the player prepared, so the start in the next playAudio resumes it; any
     * exception from pause is ignored.
     */
    override fun onPause() {
        super.onPause()
        try {
            player.pause()
        }catch (e: Exception){
        }
    }

    /**
     * Skips super, so back never closes the screen without a result: it is reported as failure
     * "key_2", the same code as btn_error_2, then the screen finishes.
     */
    override fun onBackPressed() {
        updateCheckFailed(getKey(atmKey), "key_2")
        finish()
    }

    override fun onDestroy() {
        player.stop()
        player.release()
        super.onDestroy()
    }

}
