/*
 * Tests the microphone by recording 16-bit PCM at 8000 Hz and turning each buffer into a power
 * level in decibels. It passes as soon as one of up to CHECK_COUNT readings exceeds 10. A short
 * timed wait on mLock separates the readings. On pass, fail or any exception, the outcome goes
 * into the returned CheckResult, is reported to RecycleApi, saved to the database and sent to the
 * finished listener. The recorder is stopped and released in finally.
 */
package com.renralia.recycle.modelreflect;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.renralia.recycle.R;
import com.renralia.recycle.util.Logger;
import com.libapi.recycle.RecycleApi;

/**
 * Micro Check Item
 */

public class MicroCheckItem extends CheckItem {

	/**
	 * Upper bound on the buffers read; the loop exits early on the first reading above the
	 * threshold.
	 */
	private static final int CHECK_COUNT = 20;

	/**
	 * Used only as a monitor for the timed wait between readings; nothing in this class notifies
	 * it.
	 */
	private Object mLock = new Object();

	public MicroCheckItem() {
		super();
	}

	public MicroCheckItem(final String itemNum, final String itemName,
			final int resourceId) {
		super(itemNum, itemName, resourceId);
	}

    static final int SAMPLE_RATE_IN_HZ = 8000;
	@Override
	public CheckResult check(final Context context) {
		CheckResult result = new CheckResult();
		AudioRecord recorder = null;
		try {
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
					AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
			recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
					AudioFormat.CHANNEL_IN_DEFAULT,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			recorder.startRecording();

            short[] buffer = new short[bufferSize];
			boolean micOk = false;
			for (int i = 0; i < CHECK_COUNT; i++) {
				int bufferReadResult = recorder.read(buffer, 0, buffer.length);
				long v = 0;
				for (int j = 0; j < buffer.length; j++) {
					// Each square is at most 32768 squared, which fits in an int; the running
					// total is kept in a long.
					v += buffer[j] * buffer[j];
				}
				// Sum of squares over the buffer divided by the read count, in dB: samples all of
				// amplitude 3 give 10*log10(9) ≈ 9.54 and fail, while amplitude 4 gives
				// 10*log10(16) ≈ 12.04 and passes.
				double decibel = 10 * Math.log10(v / (double) bufferReadResult);
				Logger.log("分贝值:" + decibel);
				synchronized (mLock) {
					try {
						// Pauses up to 50 ms after each read, so a run that never passes spends
						// about one second in these waits.
						mLock.wait(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (decibel > 10) {
					micOk = true;
					break;
				}
			}
			if (micOk) {
				result.setStatus(CheckItem.STATUS_TRUE);
				result.setCheckResult(context.getString(R.string.available));
                RecycleApi.getInstance().record("microphone", "ok");
                saveTestResultToDb(context, CheckResultTableModel.CODE_MICRO, R.string.micro, CheckResultTableModel.STATUS_RESULT_SUCCESS);
				notifyCheckedFinshedListener(result);
			} else {
				result.setStatus(CheckItem.STATUS_FALSE);
				result.setCheckResult(context.getString(R.string.exception));
                RecycleApi.getInstance().record("microphone", "no");
                saveTestResultToDb(context, CheckResultTableModel.CODE_MICRO, R.string.micro, CheckResultTableModel.STATUS_RESULT_FAIL);
				notifyCheckedFinshedListener(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(CheckItem.STATUS_FALSE);
			result.setCheckResult(context.getString(R.string.exception));
            RecycleApi.getInstance().record("microphone", "no");
            saveTestResultToDb(context, CheckResultTableModel.CODE_MICRO, R.string.micro, CheckResultTableModel.STATUS_RESULT_FAIL);
			notifyCheckedFinshedListener(result);
		} finally {
			if (recorder != null) {
				try {
					// The nested try lets release run even when stop throws, for example if
					// recording never started; the outer catch keeps cleanup errors from replacing
					// the result already built.
					try {
						recorder.stop();
					} finally {
						recorder.release();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}
}
