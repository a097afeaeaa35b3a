// Stand-in for RxBus2's RxBus (com.threshold.rxbus2, wind0ws/rxbus2, not served): the default bus, which also keeps
// the last sticky event of each type and hands it to every later subscriber of that type.
package com.threshold.rxbus2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;

public class RxBus extends BaseBus {

    private static volatile RxBus defaultBus;

    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();

    public static RxBus getDefault() {
        if (defaultBus == null) {
            synchronized (RxBus.class) {
                if (defaultBus == null) {
                    defaultBus = new RxBus();
                }
            }
        }
        return defaultBus;
    }

    /** Keeps the event as the sticky one of its type and posts it. */
    public void postSticky(Object event) {
        synchronized (stickyEvents) {
            stickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    /** Like ofType, starting with the kept sticky event of that type when there is one. */
    public <T> Observable<T> ofStickyType(Class<T> eventType) {
        synchronized (stickyEvents) {
            Observable<T> events = ofType(eventType);
            Object sticky = stickyEvents.get(eventType);
            return sticky == null ? events : events.startWith(eventType.cast(sticky));
        }
    }

    public void removeStickyEventType(Class<?> eventType) {
        stickyEvents.remove(eventType);
    }

    /** Drops the event if it is the kept sticky one of its type. */
    public void removeStickyEvent(Object event) {
        stickyEvents.remove(event.getClass(), event);
    }

    public void clearSticky() {
        stickyEvents.clear();
    }
}
