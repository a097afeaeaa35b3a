/*
 * Helpers that build Observables which emit once, either on the Android main thread or on the IO
 * scheduler, optionally after a delay in milliseconds. As with any Observable, nothing happens
 * until a subscriber subscribes.
 */
package com.common.helper.util;

import com.trello.rxlifecycle3.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * @Description: RxJava工具类
 */
public class RxUtils {


    /**
     * The private constructor prevents instantiation; only the static helpers are meant to be
     * used.
     */
    private RxUtils() {

    }

    public static Observable<Integer> runInUIThread() {
        return Observable.just(0)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits t after delay milliseconds, and the delay runs on the main-thread scheduler.
     */
    public static <T> Observable<T> runInUIThreadDelay(T t, long delay) {
        return Observable.just(t)
                .delay(delay, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());
    }

    public static Observable<Long> runInUIThreadDelay(long delay) {
        // Passes delay both as the item and as the delay, so runInUIThreadDelay(500) emits 500L
        // after 500 ms.
        return runInUIThreadDelay(delay, delay);
    }


    /**
     * bindToLifecycle ends the stream at the lifecycle event the provider chooses. A pending
     * delayed emission is then dropped.
     */
    public static <T> Observable<T> runInUIThreadDelay(T t, long delay, LifecycleProvider lifecycleProvider) {
        return Observable.just(t)
                .delay(delay, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .compose(lifecycleProvider.bindToLifecycle());
    }

    public static Observable<Long> runInUIThreadDelay(long delay, LifecycleProvider lifecycleProvider) {
        return runInUIThreadDelay(delay, delay, lifecycleProvider);
    }


    public static Observable<Integer> runInIoThread() {
        return Observable.just(0)
                .observeOn(Schedulers.io());
    }

    public static <T> Observable<T> runInIoThreadDelay(T t, long delay) {
        return Observable.just(t)
                .delay(delay, TimeUnit.MILLISECONDS, Schedulers.io());
    }

    public static Observable<Long> runInIoThreadDelay(long delay) {
        return runInIoThreadDelay(delay, delay);
    }
}
