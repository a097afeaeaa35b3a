/*
 * Receives the outcome of a WeChat authorization request. onCreate and onNewIntent hand the intent
 * to the application's shared WeChat API object, and that object calls onResp with the response.
 * Denied, cancelled or unrecognised results show a toast and finish. A successful result passes
 * the authorization code to WxLoginPresenter, whose callbacks showLoginFailed and showLoginSuccess
 * show the message and finish.
 */
package com.renralia.phone_recycle.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.renralia.phone_recycle.PhoneRecycleApplication;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.activity.BaseActivity;
import com.renralia.phone_recycle.presenter.WxLoginPresenter;
import com.renralia.phone_recycle.view.LoginView2;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.xutils.view.annotation.ContentView;

/** 接收微信授权登录的结果
 */
@ContentView(R.layout.activity_login_app)
public class WXEntryActivity extends BaseActivity
        implements LoginView2,IWXAPIEventHandler{
    private WxLoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before handleIntent because onResp can run from inside that
        // call and needs it.
        loginPresenter=new WxLoginPresenter(this,this);
        PhoneRecycleApplication.getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //页面不显示内容，结果由onResp处理
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // Stored so that later getIntent calls return this newest intent rather than the one the
        // activity started with.
        setIntent(intent);
        PhoneRecycleApplication.getWxApi().handleIntent(intent, this);
    }

    /**
     * Requests coming from WeChat are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // The code is read before the error check but used only in the ERR_OK branch; the cast
        // treats every response as an authorization response.
        String code = ((SendAuth.Resp) resp).code;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(WXEntryActivity.this, getString(R.string.access_failed), Toast.LENGTH_SHORT).show();
                finish();

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(WXEntryActivity.this, getString(R.string.access_cancel), Toast.LENGTH_SHORT).show();
                finish();

                break;
            case BaseResp.ErrCode.ERR_OK:
                // The login runs on a background thread; onResume() finishes this activity without
                // waiting for it, and showLoginFailed or showLoginSuccess later shows the result.
                loginPresenter.loginWithCode(code);
                break;
            // Any error code other than the three above ends up here, with a generic error
            // message.
            default:
                Toast.makeText(WXEntryActivity.this, getString(R.string.access_error), Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    @Override
    public void showLoginFailed(String message) {
        ToastUtils.show(this, message);
        finish();

    }

    @Override
    public void showLoginSuccess(String message) {
        ToastUtils.show(this,message);
        finish();

    }
}
