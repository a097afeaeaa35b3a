package com.renralia.recycle.util;

import java.util.Map;

/**
 * Hands the check library's analytics events to the listener the application sets (which sends them on to its
 * analytics service). Events tracked while no listener is set are dropped.
 */
public class EventTracker {

	public interface MapEventListener {
		void onEvent(String eventName, Map<String, String> attributes);
	}

	private static final EventTracker instance = new EventTracker();
	private MapEventListener mapEventListener;

	public static EventTracker getInstance() {
		return instance;
	}

	public void setMapEventListener(MapEventListener listener) {
		mapEventListener = listener;
	}

	public void track(String eventName) {
		MapEventListener listener = mapEventListener;
		if (listener != null) {
			listener.onEvent(eventName, null);
		}
	}
}
