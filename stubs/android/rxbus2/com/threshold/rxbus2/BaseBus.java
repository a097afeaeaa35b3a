// Stand-in for RxBus2's BaseBus (com.threshold.rxbus2, wind0ws/rxbus2, not served): an event bus on an RxJava 2
// subject that any thread may post to.
package com.threshold.rxbus2;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class BaseBus {

    private static Scheduler mainScheduler;

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    /** Sets the scheduler the bus treats as the main thread; read back with getMainScheduler. */
    public static void config(Scheduler mainScheduler) {
        BaseBus.mainScheduler = mainScheduler;
    }

    public static Scheduler getMainScheduler() {
        return mainScheduler;
    }

    /** Hands the event to every current subscriber of its type. */
    public void post(Object event) {
        bus.onNext(event);
    }

    /** The events posted from now on that are instances of eventType. */
    public <T> Observable<T> ofType(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
