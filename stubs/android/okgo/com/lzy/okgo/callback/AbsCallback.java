// Stand-in for OkGo's AbsCallback (com.lzy.okgo.callback, not served): the base of request callbacks; onFinish is
// the last call a request makes on it.
package com.lzy.okgo.callback;

public abstract class AbsCallback<T> {

    public void onFinish() {
    }
}
