/*
 * Logs the user in with a phone number and an SMS verification code, and also offers WeChat and QQ
 * login from a popup. Text watchers cap the phone at 11 characters and the code at 6, and they
 * enable the send-code button only while the number is a valid mobile number and no countdown is
 * running. The presenter does the network work and reports back through the LoginView callbacks,
 * which show and hide the loading dialog, show toasts, or close the screen. A registered broadcast
 * receiver also closes the screen, and activity results are handed to the Tencent SDK listener for
 * QQ login.
 */
package com.renralia.phone_recycle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.presenter.LoginPresenter;
import com.renralia.phone_recycle.view.LoginView;
import com.renralia.phone_recycle.utils.PhoneUtils;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.viewcustom.TimeButton;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录
 */
@ContentView(R.layout.fragment_login)
public class LoginActivity extends BaseActivity implements LoginView {

    /**
     * Action of the broadcast that finishReceiver listens for; onCreate registers the receiver and
     * onDestroy unregisters it.
     */
    public static final String BROADCAST_FINISHED_THIS_PAGE = "com.renralia.phone_recycle.BROADCAST_FINISHED_THIS_PAGE";

    @ViewInject(R.id.mobilenum)
    private EditText phoneEdit;
    @ViewInject(R.id.verifycode)
    private EditText codeEdit;
    @ViewInject(R.id.tb_verify)
    private TimeButton timeButton;
    @ViewInject(R.id.bg)
    private LinearLayout bgLayout;
    private LoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.quick_login));
        loginPresenter = new LoginPresenter(this,this);
        phoneEdit.addTextChangedListener(phoneWatcher);
        codeEdit.addTextChangedListener(codeWatcher);
        // Starts disabled; phoneWatcher enables the button only once the number passes
        // isPhoneValid.
        timeButton.setEnabled(false);
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                String phone = phoneEdit.getText().toString();
                // Only an empty field is rejected here; the enabled state already depends on the
                // format check.
                if(phone == null || phone.equals("")) {
                    ToastUtils.show(LoginActivity.this, R.string.mobilenum_no_be_null);
                    return;
                }
                loginPresenter.sendVerifyCode(phone);

                // Moves focus to the code field so the user can type the SMS code next.
                codeEdit.setFocusable(true);
                codeEdit.setFocusableInTouchMode(true);
                codeEdit.requestFocus();
            }
        });

        registerReceiver(finishReceiver, new IntentFilter(BROADCAST_FINISHED_THIS_PAGE));
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws when the receiver is not registered, so the exception is
        // caught and destruction still completes.
        try {
            unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    private boolean isPhoneValid(String phone) {
        // Also requires that the countdown is not running, so typing during a countdown cannot
        // re-enable the button early.
        return PhoneUtils.isMobileNumber(phone) && !timeButton.isCounting();
    }

    TextWatcher phoneWatcher = new TextWatcher() {
        int start;
        int end;
        CharSequence text;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            text = charSequence;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            start = phoneEdit.getSelectionStart();
            end = phoneEdit.getSelectionEnd();

            // Before the first edit is reported, text is null and the button state is left as it
            // is.
            if(text != null){
                if (text.length() > 11) {
                    // Example: a 12th digit typed at the end with the cursor at 12 runs delete(11,
                    // 12), leaving 11 digits; setText then runs this watcher again on the shorter
                    // text.
                    editable.delete(start - 1, end);
                    int tempSlection = start;
                    phoneEdit.setText(editable);

                    phoneEdit.setSelection(tempSlection);
                }

                // Re-evaluated after every edit, so deleting a digit disables the button again.
                if (isPhoneValid(editable.toString())) {
                    timeButton.setEnabled(true);
                } else {
                    timeButton.setEnabled(false);
                }
            }
        }
    };

    /**
     * Same truncation as the phone watcher, applied to the verification code with a limit of 6
     * characters and with no button state to update.
     */
    TextWatcher codeWatcher = new TextWatcher() {
        int start;
        int end;
        CharSequence text;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            text = charSequence;
        }

        @Override
        public void afterTextChanged(Editable edt) {
            start = codeEdit.getSelectionStart();
            end = codeEdit.getSelectionEnd();

            if (text != null && text.length() > 6) {
                edt.delete(start - 1, end);
                int tempSlection = start;
                codeEdit.setText(edt);

                codeEdit.setSelection(tempSlection);
            }
        }
    };


    @Override
    public void showLogining() {
        // Uses the loading dialog shared through the base activity; hideLoginProgress dismisses
        // it.
        loadingDialog.setMessage(R.string.logining);
        loadingDialog.show();
    }

    @Override
    public void onLoginSuccess(String message) {
        ToastUtils.show(this,message);
        finish();
    }

    @Override
    public void showLoginFailed(String error) {
        ToastUtils.show(this,error);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(this,message);
    }

    @Override
    public void hideLoginProgress() {
        loadingDialog.dismiss();
    }

    /**
     * Finishes this activity when any sender broadcasts BROADCAST_FINISHED_THIS_PAGE; other
     * actions are ignored.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BROADCAST_FINISHED_THIS_PAGE.equals(intent.getAction())) {
                LoginActivity.this.finish();
            }
        }
    };

    /**
     * Has no click annotation and is called only from the popup's WeChat entry after an analytics
     * event is recorded.
     */
    private void onWechatLoginClick(View view) {
        MobclickAgent.onEvent(this,"WECHAT_LOGIN");
        loginPresenter.loginWithWechat();
    }

    private void onQqLoginClick(View view) {
        MobclickAgent.onEvent(this,"QQ_LOGIN");
        loginPresenter.loginWithQq();
    }

    /**
     * Rejects an empty phone number or code with a toast; the format is not rechecked here, and
     * the analytics event is logged only when both fields are filled.
     */
    @Event(R.id.bt_login)
    private void onClickLogin(View view) {

        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        if(phone == null || phone.equals("")) {
            ToastUtils.show(this, R.string.mobilenum_no_be_null);
            return;
        }
        if(code == null || code.equals("")) {
            ToastUtils.show(LoginActivity.this, R.string.verify_code_not_be_null);
            return;
        }

        MobclickAgent.onEvent(this,"NORMAL_LOGIN");
        loginPresenter.login(phone,code);
    }


    /**
     * Kept in a field so the popup's click listeners can dismiss the window they belong to.
     */
    PopupWindow popupWindow;
    @Event(R.id.tv_other_login)
    private void onClickOtherLogin(View view) {
        View contentView = View.inflate(this, R.layout.popup_other_login, null);
        // Full-screen popup, so tapping its background layout (R.id.bg) dismisses it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
            }
        });
        contentView.findViewById(R.id.tv_wxlogin).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                onWechatLoginClick(view);
                // Dismisses the popup after starting WeChat login; the QQ entry below does the
                // same.
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
            }
        });
        contentView.findViewById(R.id.tv_qqlogin).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                onQqLoginClick(view);
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.translate));
        popupWindow.setTouchable(true);
        // A focusable popup takes key events, so the back key dismisses it as well.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // popupWindow was just assigned, so the instanceof test holds and the popup is shown
        // through the analytics wrapper at the top-left of bgLayout.
        if (!(popupWindow instanceof PopupWindow)) {
            popupWindow.showAtLocation(bgLayout, Gravity.NO_GRAVITY, 0, 0);
        } else {
            VdsAgent.showAtLocation(popupWindow, bgLayout, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the QQ login listener from the presenter, which
        // completes the QQ authorization flow.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginPresenter.getTencentListener());
    }
}
