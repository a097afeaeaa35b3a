package com.renralia.phone_recycle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.libapi.recycle.config.ApiConfig;
import com.renralia.phone_recycle.MainScreenRunner;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.StartRunner;
import com.renralia.phone_recycle.utils.SpUtils;
import com.renralia.phone_recycle.wxapi.WXEntryActivity;
import com.renralia.stubs.server.RecycleServer;
import com.tencent.tauth.Tencent;
import com.utils.libtools.ShadowNativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Sign-in from the personal tab: SMS code, shown on the tab once signed in; WeChat through its callback, QQ. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class, qualifiers = "w360dp-h640dp")
public class LoginActivityTest {
    /**
     * Eleven digits; the field takes no more.
     */
    private static final String PHONE = "13800138000";
    private RecycleServer server;

    @Before
    public void startServer() throws Exception {
        server = StartRunner.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
    }

    private boolean loggedIn() {
        // SpUtils.get returns Object, so the cast relies on SP_LOGIN being stored as a Boolean,
        // with false when it is absent.
        return (Boolean) SpUtils.get(RuntimeEnvironment.getApplication(), "SP_LOGIN", false);
    }

    @Test
    public void smsLoginFromThePersonalTabShowsTheUserThere() throws Exception {
        MainActivity main = MainScreenRunner.startMainActivity();
        main.findViewById(R.id.ctv_home_personal_center).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Two levels above the avatar is the tab's own view, kept to check the signed-in name
        // later.
        View tab = (View) main.findViewById(R.id.riv_avatar).getParent().getParent();
        MainScreenRunner.tap(tab.findViewById(R.id.btn_login));
        LoginActivity login = (LoginActivity) StartRunner.launch(MainScreenRunner.nextStarted());
        ((EditText) login.findViewById(R.id.mobilenum)).setText("1380013");
        // Seven digits are too few, so the send-code button stays disabled.
        assertFalse(login.findViewById(R.id.tb_verify).isEnabled());
        EditText mobile = login.findViewById(R.id.mobilenum);
        mobile.setText(PHONE);
        mobile.setSelection(PHONE.length());
        mobile.getText().append("9");  // a twelfth digit typed at the end is taken off, the cursor left at the end
        assertEquals(PHONE, mobile.getText().toString());
        assertEquals(PHONE.length(), mobile.getSelectionStart());
        login.findViewById(R.id.tb_verify).performClick();
        MainScreenRunner.idleUntil(() -> "Verification code sent".equals(ShadowToast.getTextOfLatestToast()));
        // After a code is sent, the send-code button is disabled.
        assertFalse(login.findViewById(R.id.tb_verify).isEnabled());

        String code = server.getSentCode(PHONE);
        ((EditText) login.findViewById(R.id.verifycode)).setText(code.equals("000000") ? "111111" : "000000");
        MainScreenRunner.tap(login.findViewById(R.id.bt_login));
        MainScreenRunner.idleUntil(() -> "Login failed".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login leaves the flag unset and the screen open for another try.
        assertFalse(loggedIn());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.verifycode)).setText(code);
        MainScreenRunner.tap(login.findViewById(R.id.bt_login));
        // A successful login finishes the login screen.
        MainScreenRunner.idleUntil(login::isFinishing);
        assertEquals("Logged in", ShadowToast.getTextOfLatestToast());
        assertTrue(loggedIn());
        // The login type and number are both stored in SpUtils.
        assertEquals("mobile", SpUtils.get(login, "LOGIN_TYPE", ""));
        assertEquals(PHONE, SpUtils.get(login, "MOBILE_LOGIN_NUMBER", ""));
        assertEquals(PHONE, server.getSessions().values().iterator().next());
        // The tab, still alive under the finished login screen, now shows the number as the user
        // name and hides its login button.
        assertEquals(PHONE, ((TextView) tab.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void wechatAndQqCannotSignInHere() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainScreenRunner.tap(login.findViewById(R.id.tv_other_login));
        // popupWindow is opened by the tap on the other-login entry; its content view holds the
        // WeChat and QQ entries.
        login.popupWindow.getContentView().findViewById(R.id.tv_wxlogin).performClick();
        // Without WeChat installed, the entry only shows a toast.
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        // The popup is opened again before the QQ entry.
        MainScreenRunner.tap(login.findViewById(R.id.tv_other_login));
        login.popupWindow.getContentView().findViewById(R.id.tv_qqlogin).performClick();
        assertEquals("QQ login failed", ShadowToast.getTextOfLatestToast());
        // a QQ answer that does come back is refused by the server stand-in, which cannot check it with QQ
        login.onActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_OK,
                new Intent().putExtra("key_response", "{\"openid\":\"A1B2\",\"access_token\":\"T0K3N\"}"));
        MainScreenRunner.idleUntil(() -> "Login failed".equals(ShadowToast.getTextOfLatestToast()));
        // The toast count is noted here so the WeChat step can show it adds exactly one toast.
        int toasts = ShadowToast.shownToastCount();

        // WeChat's answer arrives in the callback screen: a code the server stand-in cannot verify is refused
        WXEntryActivity callback = Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(0, "0a1b2c3d")).create().get();
        MainScreenRunner.idleUntil(callback::isFinishing);
        // Exactly one new toast: the refusal is reported once.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertFalse(loggedIn());
        // Only the callback screen finishes; the login screen stays open.
        assertFalse(login.isFinishing());

        // An answer with error code -4 and no code, which the toast below reports as a denial,
        // finishes the screen without any idling.
        callback = Robolectric.buildActivity(WXEntryActivity.class, wechatAnswer(-4, null)).create().get();
        assertTrue(callback.isFinishing());
        assertEquals("WeChat authorisation denied", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.getSessions());
        // No session was recorded, so none of the answers led to a sign-in.
        assertTrue(server.getSessions().isEmpty());
    }

    /**
     * Builds an authorisation answer of command type 1 for WXEntryActivity, with the given error
     * code and code in the extras its SDK reads.
     */
    private static Intent wechatAnswer(int errCode, String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        intent.putExtra("_wxapi_command_type", 1);
        intent.putExtra("_wxapi_baseresp_errcode", errCode);
        intent.putExtra("_wxapi_sendauth_resp_token", code);
        return intent;
    }
}
