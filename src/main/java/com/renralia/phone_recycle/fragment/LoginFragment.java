/*
 * Runs the quick-login screen: it gathers a mobile number and a verification code, or starts
 * WeChat or QQ login, logs an analytics event for each choice and hands the work to
 * LoginPresenter. The presenter reports back through the LoginView methods, which show toasts and
 * the inherited progress dialog. onCreateView must build the presenter before any click, watcher
 * or activity result uses it. Two text watchers cap input length, and the mobile watcher also
 * decides when the send-code button is enabled.
 */
package com.renralia.phone_recycle.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.presenter.LoginPresenter;
import com.renralia.phone_recycle.view.LoginView;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.utils.PhoneUtils;
import com.renralia.phone_recycle.viewcustom.TimeButton;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_login)
public class LoginFragment extends BaseFragment implements LoginView
{

    /**
     * Created in onCreateView; every login action and the Tencent result callback go through it.
     */
    private LoginPresenter loginPresenter;

    @ViewInject(R.id.verifycode)
    private EditText verifyCodeEdit;
    @ViewInject(R.id.tb_verify)
    private TimeButton verifyButton;

    @ViewInject(R.id.mobilenum)
    private EditText mobileEdit;

    @Event(R.id.btn_wxlogin)
    private void onClickWxLogin(View view){
        // The analytics event is logged before delegating, so it counts attempts, not successful
        // logins.
        MobclickAgent.onEvent(activity, "WECHAT_LOGIN");
        loginPresenter.loginWithWechat();
    }

    @Event(R.id.btn_qqlogin)
    private void onClickQqLogin(View view){
        MobclickAgent.onEvent(activity, "QQ_LOGIN");
        loginPresenter.loginWithQq();
    }

    // Limits the mobile number to 11 characters and enables the verify button for a valid number
    TextWatcher mobileWatcher = new TextWatcher() {
        // Holds the text reported by onTextChanged, so afterTextChanged can check its length after
        // the edit is applied.
        CharSequence lastText;
        int selectionStart;
        int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            lastText = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cursor positions are read after the edit, so they point just past the newly typed
            // character.
            selectionStart = mobileEdit.getSelectionStart();
            selectionEnd = mobileEdit.getSelectionEnd();

            if(lastText!=null) {
                if (lastText.length() > 11) {
                    // Removes the one character before the cursor, e.g. typing a 12th digit at the
                    // end puts the cursor at 12 and deletes range 11 to 12, leaving 11 digits.
                    s.delete(selectionStart - 1, selectionEnd);
                    int index = selectionStart;
                    // Setting the text re-runs this watcher with the shorter text, which no longer
                    // exceeds 11 and so only reaches the validity check.
                    mobileEdit.setText(s);
                    mobileEdit.setSelection(index);
                }
                String mobile = s.toString();

                // Re-checked on every edit, so deleting a digit disables the button again.
                if (isValidMobile(mobile)) {
                    verifyButton.setEnabled(true);
                } else {
                    verifyButton.setEnabled(false);
                }
            }
        }
    };

    private boolean isValidMobile(String mobile){
        // Also requires that no countdown is running, so editing the number during a countdown
        // cannot re-enable the button early.
        return PhoneUtils.isMobileNumber(mobile) && !verifyButton.isCounting();
    }

    @Event(R.id.btn_login)
    private void onClickLogin(View view){
        String mobile = mobileEdit.getText().toString();
        String verifyCode = verifyCodeEdit.getText().toString();
        // The mobile number is checked before the code, so only one toast appears even when both
        // fields are blank.
        if(mobile == null || mobile.equals("")){
            ToastUtils.show(activity, R.string.mobilenum_no_be_null);
            return;
        }else if(verifyCode == null || verifyCode.equals("")){
            ToastUtils.show(activity, R.string.verify_code_not_be_null);
            return;
        }
        // Reached only when both fields are non-empty.
        MobclickAgent.onEvent(activity, "NORMAL_LOGIN");
        loginPresenter.login(mobile, verifyCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        setTitle(R.string.quick_login);

        // Built before the listeners below are attached, since they call it.
        loginPresenter = new LoginPresenter(activity, this);
        mobileEdit.addTextChangedListener(mobileWatcher);
        // Limits the verify code to 6 characters
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            int selectionStart;
            int selectionEnd;
            CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = verifyCodeEdit.getSelectionStart();
                selectionEnd = verifyCodeEdit.getSelectionEnd();
                if(lastText!=null) {
                    if (lastText.length() > 6) {
                        // Same trim as the mobile watcher with a limit of 6, e.g. a 7th digit at
                        // position 7 deletes range 6 to 7.
                        s.delete(selectionStart - 1, selectionEnd);
                        int index = selectionStart;
                        verifyCodeEdit.setText(s);
                        verifyCodeEdit.setSelection(index);
                    }

                }
            }
        });

        // Starts disabled until the mobile watcher sees a valid number.
        verifyButton.setEnabled(false);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO agent before the normal handling.
                VdsAgent.onClick(this, v);
                String mobile = mobileEdit.getText().toString();
                // Only emptiness is checked here; the format was already checked by the watcher
                // that enabled the button.
                if(mobile == null || mobile.equals("")){
                    ToastUtils.show(activity, R.string.mobilenum_no_be_null);
                    return;
                }
                loginPresenter.sendVerifyCode(mobile);
            }
        });

        return view;
    }

    @Override
    public void hideLoginProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(activity, message);
    }

    @Override
    public void showLoginFailed(String msg) {
        ToastUtils.show(activity, msg);
    }

    @Override
    public void onLoginSuccess(String message) {
        ToastUtils.show(activity, message);
    }

    @Override
    public void showLogining() {
        progressDialog.setMessage(R.string.logining);
        progressDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Passes the result to the Tencent SDK along with the presenter's listener, so a QQ login
        // result returned to this fragment reaches the presenter.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginPresenter.getTencentListener());
    }
}
