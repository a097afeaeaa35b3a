/*
 * Static wrapper around RxBus2 that serves as an app-wide event bus; init sets its scheduler to
 * the main thread. Each send is logged and may be sticky, in which case only the newest event of
 * that class is kept. Every observable reads the sticky stream, so a subscriber also gets any
 * stored sticky event of its type, receives events on the main thread, and can be tied to an
 * Activity or Fragment lifecycle that ends the subscription.
 */
package com.common.helper.bus;

import com.common.helper.logger.LogHelper;
import com.threshold.rxbus2.BaseBus;
import com.threshold.rxbus2.RxBus;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RBus {

    public static void init() {
        BaseBus.config(AndroidSchedulers.mainThread());
    }


    public static synchronized void send(Object event) {
        send(false, event);
    }

    public static synchronized void send(boolean sticky, Object event) {
        LogHelper.v("RBus.send=====%s..sticky=%s", event.toString(), sticky);
        if (sticky) {
            // Removing the old event first keeps a single sticky event per class, so late
            // subscribers see only the newest one.
            RxBus.getDefault().removeStickyEventType(event.getClass());//删除老数据
            RxBus.getDefault().postSticky(event);
        } else {
            RxBus.getDefault().post(event);
        }
    }


    public static synchronized void removeSticky(Class<?> eventType) {
        RxBus.getDefault().removeStickyEventType(eventType);
    }


    public static synchronized void removeSticky(Object event){
        RxBus.getDefault().removeStickyEvent(event);
    }

    /**
     * 清除所有的粘性事件
     **/
    public static synchronized void clearAllSticky(){
        RxBus.getDefault().clearSticky();
    }

    public static <T> Observable<T> observable(Class<T> cls) {
        return RxBus.getDefault().ofStickyType(cls).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Observable<T> observable(Class<T> cls, LifecycleProvider owner) {
        // bindToLifecycle ends the stream at the lifecycle event that pairs with the one current
        // at subscribe time.
        return RxBus.getDefault().ofStickyType(cls).observeOn(AndroidSchedulers.mainThread()).compose(owner.bindToLifecycle());
    }

    public static <T> Observable<T> observable(Class<T> cls, LifecycleProvider<ActivityEvent> owner, ActivityEvent event) {
        return RxBus.getDefault().ofStickyType(cls).observeOn(AndroidSchedulers.mainThread()).compose(owner.bindUntilEvent(event));
    }

    public static <T> Observable<T> observable(Class<T> cls, LifecycleProvider<FragmentEvent> owner, FragmentEvent event) {
        return RxBus.getDefault().ofStickyType(cls).observeOn(AndroidSchedulers.mainThread()).compose(owner.bindUntilEvent(event));
    }
}
