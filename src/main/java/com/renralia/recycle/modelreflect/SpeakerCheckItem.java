/*
 * Tests the speaker path by setting normal audio mode, switching speakerphone on with voice-call
 * volume at maximum when it was off, and holding for TEST_TIME. The check passes whenever these
 * calls finish without throwing. Any exception, including an interrupted sleep, marks it failed.
 * Both outcomes are recorded, saved and sent to the finished listener.
 */
package com.renralia.recycle.modelreflect;

import android.content.Context;
import android.media.AudioManager;

import com.renralia.recycle.R;
import com.renralia.recycle.util.Logger;
import com.libapi.recycle.RecycleApi;

/**
 * SpeakerCheckItem class for checking speaker
 */
public class SpeakerCheckItem extends CheckItem {
    private static final long TEST_TIME = 1500;

    @Override
    public CheckResult check(Context context) {
        CheckResult result = new CheckResult();
        try {
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);

            audioManager.setMode(AudioManager.MODE_NORMAL);

            // Volume is raised only when speakerphone had to be switched on; flag 0 asks for no
            // volume UI or sound.
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                audioManager
                        .setStreamVolume(
                                AudioManager.STREAM_VOICE_CALL,
                                audioManager
                                        .getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                                0);
            }

            // If speakerphone is still off after the request, the mode is set back to normal.
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            // Blocks the calling thread for 1500 ms.
            Thread.sleep(TEST_TIME);

            result.setStatus(CheckItem.STATUS_TRUE);
            result.setCheckResult(context.getString(R.string.available));
            RecycleApi.getInstance().record("speaker", "ok");
            saveTestResultToDb(context, CheckResultTableModel.CODE_LOUD, R.string.speaker, CheckResultTableModel.STATUS_RESULT_SUCCESS);
        } catch (Exception e) {
            Logger.error(e.toString());

            result.setStatus(CheckItem.STATUS_FALSE);
            result.setCheckResult(context.getString(R.string.exception));
            RecycleApi.getInstance().record("speaker", "no");
            saveTestResultToDb(context, CheckResultTableModel.CODE_LOUD, R.string.speaker, CheckResultTableModel.STATUS_RESULT_FAIL);
        }

        notifyCheckedFinshedListener(result);
        return result;
    }
}
