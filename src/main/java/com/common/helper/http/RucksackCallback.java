/*
 * OkGo callback that carries one arbitrary object from the request site to the response handlers
 * and clears it in onFinish.
 */
package com.common.helper.http;

import com.lzy.okgo.callback.AbsCallback;

public abstract class RucksackCallback<T> extends AbsCallback<T> {
    private Object rucksack;

    @SuppressWarnings("unchecked")
    protected <VT> VT rucksack(){
        try {
            // The cast is unchecked, so a mismatched type surfaces where the caller uses the
            // result.
            return (VT) rucksack;
        } catch (Throwable e) {
        }
        return null;
    }

    public RucksackCallback<T> rucksack(Object rucksack){
        this.rucksack = rucksack;
        return this;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        rucksack = null;
    }
}
