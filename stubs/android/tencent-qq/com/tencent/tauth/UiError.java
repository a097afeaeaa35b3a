package com.tencent.tauth;

/**
 * Stand-in for Tencent QQ Connect's (com.tencent.tauth) error of a QQ sign-in, handed to {@link IUiListener#onError}.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
