package com.renralia.recycle.util;

/**
 * Hands an evaluation event with its attribute (a title and the help page address) to the listener the
 * application sets, which opens the page.
 */
public class EvaluateTracker {

	public interface PairEventListener {
		void onEvent(String eventName, String attributeName);
	}

	private static final EvaluateTracker instance = new EvaluateTracker();
	private PairEventListener pairEventListener;

	public static EvaluateTracker getInstance() {
		return instance;
	}

	public void setPairEventListener(PairEventListener listener) {
		pairEventListener = listener;
	}

	public void track(String eventName, String attributeName) {
		PairEventListener listener = pairEventListener;
		if (listener != null) {
			listener.onEvent(eventName, attributeName);
		}
	}
}
