/*
 * Runs a login screen where tapping either the image or the text calls WxLoginPresenter.login. The
 * presenter reports back through the LoginView2 callbacks, which show the shared progress dialog
 * while work is in progress and then dismiss it with a toast on success or failure.
 */
package com.renralia.phone_recycle.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.presenter.WxLoginPresenter;
import com.renralia.phone_recycle.view.LoginView2;
import com.renralia.phone_recycle.utils.ToastUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.fragment_wxlogin)
public class WxLoginFragment extends BaseFragment implements LoginView2 {
    private WxLoginPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new WxLoginPresenter(activity, this);
    }

    @Event(R.id.iv_wx_login)
    private void onWxImageClick(View view) {
        presenter.login();
    }

    @Event(R.id.tv_wx_login)
    private void onWxTextClick(View view) {
        presenter.login();
    }

    /**
     * The dialog is closed if it is still up when the screen stops, so it does not outlive the
     * visible fragment; the null check guards the dismiss.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The same guard runs on pause, so the dialog is closed as soon as the fragment leaves the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showLoginFailed(String message) {
        // Both result callbacks close the dialog before showing the presenter's message as a
        // toast.
        progressDialog.dismiss();
        ToastUtils.show(activity, message);
    }

    @Override
    public void showLoginSuccess(String message) {
        progressDialog.dismiss();
        ToastUtils.show(activity, message);
    }

    @Override
    public void showLoginProgress() {
        // Dismissed in onStop() or onPause if still showing.
        progressDialog.setMessage(R.string.logining);
        progressDialog.show();
    }
}
