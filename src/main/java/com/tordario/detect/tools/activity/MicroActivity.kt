/*
 * Runs a microphone check that reports its result under the key named by atmKey. Each resume
 * raises every listed audio stream to its maximum volume, loops a bundled sound through
 * MediaPlayer and shows a recording dialog. A background thread then reads AudioRecord and
 * measures the loudness of each buffer. Enough loud buffers after three seconds record success,
 * ten seconds without that record failure, and either way the thread finishes the activity. If the
 * volume calls throw, a dialog points the user to the system sound settings instead.
 */
package com.tordario.detect.tools.activity

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.bumptech.glide.Glide
import com.tordario.detect.tools.R
import com.tordario.detect.tools.base.BaseActivity
import com.tordario.detect.tools.common.Skip
import com.tordario.detect.tools.smart.Key
import com.tordario.detect.tools.smart.getKey
import com.tordario.detect.tools.smart.updateCheckFailed
import com.tordario.detect.tools.smart.updateCheckSuccess
import com.tordario.detect.tools.view.CustomDialog.Builder

import kotlin.math.log10

class MicroActivity : BaseActivity() {

    @JvmField
    @Autowired
    var atmKey: String? = ""

    private val sampleRateHz = 16000
    /**
     * Minimum buffer size in bytes for 16 kHz stereo 16-bit capture; startRecord reuses the same
     * number as the ShortArray length and as the read size.
     */
    private val bufferSize =
        AudioRecord.getMinBufferSize(sampleRateHz, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT)

    private val player: MediaPlayer by lazy {
        MediaPlayer.create(this, R.raw.player)
    }

    private val audioManager: AudioManager by lazy {
        getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        titleHelper.setTitleVisibility(false)
    }

    override fun onResume() {
        super.onResume()
        initAudio()
    }

    private fun initAudio() {

        try {
            // 音量先设置最大
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), AudioManager.FLAG_SHOW_UI)
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), AudioManager.FLAG_SHOW_UI)
            audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), AudioManager.FLAG_SHOW_UI)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI)
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), AudioManager.FLAG_SHOW_UI)
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), AudioManager.FLAG_SHOW_UI)
            audioManager.setStreamVolume(AudioManager.STREAM_DTMF, audioManager.getStreamMaxVolume(AudioManager.STREAM_DTMF), AudioManager.FLAG_SHOW_UI)

            playAudio()
        } catch (t: Throwable) {
            // playAudio catches its own errors, so only the setStreamVolume calls reach this
            // handler; the dialog cannot be cancelled and its one button leaves for the sound
            // settings.
            show(
                Builder(this).setCancelable(false)
                    .view(R.layout.layout_horizontal_dialog)
                    .setText(R.id.dialog_right, R.string.speaker_gosetting)
                    .setText(R.id.dialog_title, R.string.speaker_tips_title)
                    .setText(R.id.dialog_content, R.string.speaker_content_tips)
                    .onClick(R.id.dialog_right) {
                        // coming back from the sound settings reruns initAudio
                        Skip.skipSystem(this, Settings.ACTION_SOUND_SETTINGS)
                    }.build()
            )

        }
    }

    private fun playAudio() {
        try {
            // In silent ringer mode nothing is played or recorded. The dialog button calls
            // playAudio again, which re-reads the mode and shows the same dialog if it is still
            // silent.
            if (audioManager.ringerMode == AudioManager.RINGER_MODE_SILENT) {
                show(
                    Builder(this).setCancelable(false)
                        .view(R.layout.layout_horizontal_dialog)
                        .setText(R.id.dialog_right, R.string.speaker_dosetting)
                        .setText(R.id.dialog_title, R.string.speaker_tips_title)
                        .setText(R.id.dialog_content, R.string.speaker_content_tips)
                        .onClick(R.id.dialog_right) {
                            playAudio()
                        }.build()
                )
            } else {
                // 播放音乐
                try {
                    player.isLooping = true
                    // Looping keeps the sound going for the whole measurement; onPause only pauses
                    // it, and the next onResume reaches this start again.
                    player.start()
                } catch (e: Exception) {
                }

                show(
                    Builder(this)
                        .setCancelable(false)
                        .view(R.layout.layout_vertical_dialog)
                        .addView(R.id.dialog_root, buildView(), 3)
                        .setText(R.id.dialog_title, "麦克风正在录音")
                        .build()
                )

                // Recording blocks in a loop, so it runs off the main thread while the dialog
                // stays up.
                Thread(Runnable {
                    startRecord()
                }).start()
            }
        } catch (t: Throwable) {
        }
    }

    override fun onBackPressed() {
        // Records a failure without calling super, so the activity stays open until the recording
        // thread finishes it.
        updateCheckFailed(getKey(atmKey))
    }

    override fun onPause() {
        super.onPause()
        try {
            player.pause()
        } catch (e: Exception) {

        }
    }

    override fun onDestroy() {
        player.stop()
        player.release()
        super.onDestroy()
    }

    private fun buildView(): View {
        val view = LayoutInflater.from(getActivity())
            .inflate(R.layout.view_small_layout, null)
        val imageView = view.findViewById<ImageView>(R.id.view_image)
        imageView?.let {
            Glide.with(it).load(R.drawable.tk_micro).into(it)
        }
        return view
    }

    /**
     * Captures audio until the check is decided: each pass reads one buffer, converts its energy
     * to decibels and counts passes above the threshold. Any exception records failure, the
     * finally block stops and releases the recorder, and finish follows on every path.
     */
    @SuppressLint("MissingPermission")
    private fun startRecord() {
        var onSuccessTimes = 0
        var mAudioRecord: AudioRecord? = null
        val startTimestamp = System.currentTimeMillis()
        try {
            // The front-mic key records from the plain MIC source; every other key uses
            // VOICE_COMMUNICATION.
            mAudioRecord = AudioRecord(
                if (atmKey == Key.key_front_mirco_volume.name) MediaRecorder.AudioSource.MIC else MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                sampleRateHz,
                AudioFormat.CHANNEL_IN_STEREO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize
            )
            mAudioRecord.startRecording()
            val audioBuffer = ShortArray(bufferSize)
            while (true) {
                val bufferRead = mAudioRecord.read(audioBuffer, 0, bufferSize)
                var sum = 0L
                audioBuffer.forEach {
                    // Short times Short yields an Int, so even 32767 * 32767 = 1,073,676,289 fits,
                    // and the running total is kept in a Long.
                    sum += it * it
                }
                // mean square of the samples, expressed in decibels
                val dbValue = 10 * log10(sum.toDouble() / bufferRead)
                // The threshold is 40 dB for the front-mic key and 20 dB otherwise, and it must be
                // exceeded: a mean square of 100 gives exactly 20 dB and does not count, while
                // 10,000 gives 40 dB and counts only for other keys.
                if (dbValue > (if (atmKey == Key.key_front_mirco_volume.name) 40 else 20)) {
                    onSuccessTimes++
                }
                // Success needs at least four counted passes, not necessarily in a row, and more
                // than 3000 ms since start. It is tested before the timeout, so a pass that meets
                // both after 10 s still succeeds.
                if (onSuccessTimes > 3 && System.currentTimeMillis() - startTimestamp > 3000) {
                    updateCheckSuccess(getKey(atmKey))
                    break
                }
                if (System.currentTimeMillis() - startTimestamp > 10 * 1000) {
                    updateCheckFailed(getKey(atmKey))
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            updateCheckFailed(getKey(atmKey))
        } finally {
            try {
                mAudioRecord?.stop()
                mAudioRecord?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        finish()
    }
}
