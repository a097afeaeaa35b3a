package com.renralia.phone_recycle.view;

/**
 * The WeChat sign-in callback screen as its presenter drives it.
 */
public interface LoginView2 {
    void showLoginFailed(String message);

    void showLoginSuccess(String message);

    /** The sign-in asked of WeChat is under way (the older WeChat login fragment shows it). */
    default void showLoginProgress() {
    }
}
