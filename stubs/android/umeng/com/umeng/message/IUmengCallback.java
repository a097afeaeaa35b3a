package com.umeng.message;

/** Stand-in for Umeng push: the result of PushAgent.enable and disable. */
public interface IUmengCallback {
    void onSuccess();

    void onFailure(String code, String message);
}
