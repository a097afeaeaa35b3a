package com.renralia.phone_recycle.view;

/**
 * The login screen as the sign-in presenter drives it.
 */
public interface LoginView {
    void showLogining();

    void onLoginSuccess(String message);

    void showLoginFailed(String error);

    void showMessage(String message);

    void hideLoginProgress();
}
