/*
 * login() only starts the exchange. It shows progress and, when sendReq returns false, reports at
 * once that WeChat is not installed. loginWithCode runs the code exchange on a new thread, writes
 * the login keys and sends both broadcasts from that thread, then posts the result message to the
 * main thread. Any exception in that sequence, including one while storing the user, ends in the
 * failure message.
 */
package com.renralia.phone_recycle.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.model.UserInfo;
import com.renralia.phone_recycle.PhoneRecycleApplication;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.activity.LoginActivity;
import com.renralia.phone_recycle.utils.SpUtils;
import com.renralia.phone_recycle.view.LoginView2;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * WeChat sign-in: login() asks the WeChat app for an authorisation code; WeChat hands it to WXEntryActivity, whose
 * loginWithCode() exchanges it with the service for a session. A sign-in is stored (SP_LOGIN, LOGIN_TYPE "wechat",
 * WX_NICKNAME, WX_HEADURL), the personal tab refreshes and the login screen closes.
 */
public class WxLoginPresenter {
    private final Activity activity;
    private final LoginView2 view;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WxLoginPresenter(Activity activity, LoginView2 view) {
        this.activity = activity;
        this.view = view;
    }

    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks WeChat for the user's profile. The state is a fixed value sent with
        // the request.
        req.scope = "snsapi_userinfo";
        req.state = "phone_recycle_login";
        view.showLoginProgress();
        // A false return from sendReq is reported as WeChat not being installed. The progress
        // shown just before ends with showLoginFailed.
        if (!PhoneRecycleApplication.getWxApi().sendReq(req)) {
            view.showLoginFailed(activity.getString(R.string.wechat_not_installed));
        }
    }

    public void loginWithCode(final String code) {
        new Thread() {
            @Override
            public void run() {
                try {
                    UserInfo user = RecycleApi.getInstance().loginWithWechat(code);
                    // The keys are written before the broadcasts, so the receivers that refresh
                    // the personal tab read the new sign-in.
                    SpUtils.put(activity, "SP_LOGIN", true);
                    SpUtils.put(activity, "LOGIN_TYPE", "wechat");
                    SpUtils.put(activity, "WX_NICKNAME", user.getNickname());
                    SpUtils.put(activity, "WX_HEADURL", user.getHeadUrl());
                    activity.sendBroadcast(new Intent(LoginPresenter.BROADCAST_ACTION_REFRESH_LOGIN_MSG));
                    // This second broadcast closes the login screen. The success message is only
                    // posted afterwards.
                    activity.sendBroadcast(new Intent(LoginActivity.BROADCAST_FINISHED_THIS_PAGE));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.showLoginSuccess(activity.getString(R.string.login_success));
                        }
                    });
                } catch (Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.showLoginFailed(activity.getString(R.string.login_failed));
                        }
                    });
                }
            }
        }.start();
    }
}
