/*
 * Runs three sign-in routes that end the same way. Each stores a signed-in flag, a login type and
 * the user's identity in the app's settings, broadcasts to the personal tab, and calls the view
 * with success or failure. Mobile and QQ sign-in call the service on a new thread and post results
 * through a main-looper handler. The WeChat route is delegated to a WxLoginPresenter, whose two
 * callbacks are adapted onto this view. The QQ route only does its work when the SDK delivers its
 * answer to tencentListener.
 */
package com.renralia.phone_recycle.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.model.UserInfo;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.utils.SpUtils;
import com.renralia.phone_recycle.view.LoginView;
import com.renralia.phone_recycle.view.LoginView2;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Signs the user in: by a code sent by SMS to the mobile number, by WeChat (the answer arrives in WXEntryActivity)
 * or by QQ. A sign-in is stored in the app's settings (SP_LOGIN, LOGIN_TYPE and the user's name keys) and the
 * personal tab is told to refresh. The server calls run off the main thread; the view is called on it.
 */
public class LoginPresenter {
    /** Tells the personal tab that the signed-in user changed. */
    public static final String BROADCAST_ACTION_REFRESH_LOGIN_MSG = "com.renralia.phone_recycle.BROADCAST_ACTION_REFRESH_LOGIN_MSG";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private final Activity activity;
    private final LoginView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WxLoginPresenter wxLoginPresenter;

    public LoginPresenter(Activity activity, final LoginView view) {
        this.activity = activity;
        this.view = view;
        // Adapts the WeChat flow's callbacks onto this view. A WeChat failure is shown as a plain
        // message rather than through showLoginFailed, and success goes to the same onLoginSuccess
        // as the other routes.
        wxLoginPresenter = new WxLoginPresenter(activity, new LoginView2() {
            @Override
            public void showLoginFailed(String message) {
                view.showMessage(message);
            }

            @Override
            public void showLoginSuccess(String message) {
                view.onLoginSuccess(message);
            }
        });
    }

    public void sendVerifyCode(final String phone) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // No progress is shown while sending a code. Both outcomes only show a
                    // message, and the exception's cause is discarded.
                    RecycleApi.getInstance().sendVerifyCode(phone);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            view.showMessage(activity.getString(R.string.verify_code_sent));
                        }
                    });
                } catch (Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            view.showMessage(activity.getString(R.string.verify_code_send_failed));
                        }
                    });
                }
            }
        }.start();
    }

    public void login(final String phone, final String code) {
        // Shown before the thread starts and hidden in both the success and the failure branch, so
        // the progress never stays up after a reply.
        view.showLogining();
        new Thread() {
            @Override
            public void run() {
                try {
                    RecycleApi.getInstance().login(phone, code);
                    // The sign-in is stored and broadcast on the worker thread before success is
                    // posted, so the settings already hold it when the view reacts.
                    saveMobileLogin(phone);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            view.hideLoginProgress();
                            view.onLoginSuccess(activity.getString(R.string.login_success));
                        }
                    });
                } catch (Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            view.hideLoginProgress();
                            view.showLoginFailed(activity.getString(R.string.login_failed));
                        }
                    });
                }
            }
        }.start();
    }

    /** Stores a sign-in by mobile number and tells the personal tab. */
    private void saveMobileLogin(String phone) {
        SpUtils.put(activity, "SP_LOGIN", true);
        SpUtils.put(activity, "LOGIN_TYPE", "mobile");
        SpUtils.put(activity, "MOBILE_LOGIN_NUMBER", phone);
        activity.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_LOGIN_MSG));
    }

    public void loginWithWechat() {
        wxLoginPresenter.login();
    }

    public void loginWithQq() {
        // A new SDK instance is made on each call with the application context, requesting the
        // scope "all". The answer arrives later at tencentListener, not here.
        Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext()).login(activity, "all", tencentListener);
    }

    /** The listener of a QQ sign-in: QQ's openid and access token are exchanged for a session of the service. */
    public IUiListener getTencentListener() {
        return tencentListener;
    }

    /**
     * Field initializers run before the constructor body, so this listener exists before any
     * method can hand it out or use it.
     */
    private final IUiListener tencentListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // The SDK's response is cast to a JSONObject. A missing openid or access_token is read
            // as an empty string by optString.
            final JSONObject answer = (JSONObject) response;
            view.showLogining();
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The exchange and the storing run off the main thread. Any exception,
                        // including one from reading the returned user, posts login failed with
                        // the progress hidden.
                        UserInfo user = RecycleApi.getInstance().loginWithQq(answer.optString("openid"), answer.optString("access_token"));
                        SpUtils.put(activity, "SP_LOGIN", true);
                        SpUtils.put(activity, "LOGIN_TYPE", "qq");
                        SpUtils.put(activity, "QQ_LOGIN_NICKNAME", user.getNickname());
                        SpUtils.put(activity, "QQ_LOGIN_HEADIMGURL", user.getHeadUrl());
                        activity.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_LOGIN_MSG));
                        post(new Runnable() {
                            @Override
                            public void run() {
                                view.hideLoginProgress();
                                view.onLoginSuccess(activity.getString(R.string.login_success));
                            }
                        });
                    } catch (Exception e) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                view.hideLoginProgress();
                                view.showLoginFailed(activity.getString(R.string.login_failed));
                            }
                        });
                    }
                }
            }.start();
        }

        @Override
        public void onError(UiError error) {
            // Errors and cancels do not touch the progress indicator. An error goes through
            // showLoginFailed, while a cancel is only a message.
            view.showLoginFailed(activity.getString(R.string.qq_login_failed));
        }

        @Override
        public void onCancel() {
            view.showMessage(activity.getString(R.string.access_cancel));
        }
    };

    /**
     * Every view update made from a worker thread goes through this main-looper handler.
     */
    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
