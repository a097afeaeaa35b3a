package com.tencent.tauth;

/**
 * Stand-in for Tencent QQ Connect's (com.tencent.tauth) result listener of a QQ sign-in.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
