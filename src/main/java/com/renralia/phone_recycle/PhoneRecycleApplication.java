/*
 * Sets up the app's shared services once at process start. It reads an optional debug switch from
 * external storage and sets the recycle API's product and channel IDs. It sends tracker events to
 * MobclickAgent analytics and opens web pages for evaluate events. It also starts GrowingIO
 * tracking and registers the WeChat API and the push service. Several later steps read the
 * LibApiConfig debug flag, so the properties file is loaded before them. The IWXAPI is kept in a
 * static field reachable through getWxApi, and initStart marks that setup has finished.
 */
package com.renralia.phone_recycle;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.renralia.phone_recycle.presenter.EvaluateSelectCallback;
import com.renralia.phone_recycle.web.WebPageLauncher;
import com.renralia.phone_recycle.utils.PhoneUtils;
import com.renralia.recycle.util.EvaluateTracker;
import com.renralia.recycle.util.EventTracker;
import com.renralia.recycle.util.Logger;
import com.libapi.LibApiConfig;
import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.config.ApiConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.inapp.InAppMessageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import org.xutils.x;

public class PhoneRecycleApplication extends Application {
    /**
     * Stays null until onCreate runs, so getWxApi returns null before then.
     */
    private static IWXAPI wxApi;
    public static boolean isLiveMainActivity = false;
    /**
     * Set to true only as the last step of onCreate, after every service above has been
     * configured.
     */
    public static boolean initStart = false;

    public static IWXAPI getWxApi() {

        return wxApi;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        x.Ext.setDebug(LibApiConfig.isDebug);
        // Runs before initLibApi, the crash setting and initPush, which read LibApiConfig.isDebug,
        // so a debug switch in the file reaches them.
        loadEnvProperties();
        initLibApi();
        // Uncaught exceptions are captured by the analytics SDK only when not in debug mode.
        MobclickAgent.setCatchUncaughtExceptions(!LibApiConfig.isDebug);
        EventTracker.getInstance().setMapEventListener(new EventTracker.MapEventListener() {
            @Override
            public void onEvent(String eventName, Map<String, String> attributes) {
                // A null attribute map selects the overload that records just the event name.
                if (attributes == null) {
                    MobclickAgent.onEvent(PhoneRecycleApplication.this.getApplicationContext(), eventName);
                } else {
                    MobclickAgent.onEvent(PhoneRecycleApplication.this.getApplicationContext(), eventName, attributes);
                }
            }
        });

        EvaluateTracker.getInstance().setPairEventListener(new EvaluateTracker.PairEventListener() {
            @Override
            public void onEvent(String eventName, String attributeName) {
                // Each pair event opens a web page chosen by that event name and attribute name.
                WebPageLauncher.open(PhoneRecycleApplication.this.getApplicationContext(), eventName, attributeName);
            }
        });

        //GIO 打包信息
        String channel = PhoneUtils.getChannel(this);
        // Tags GrowingIO data with the channel read by PhoneUtils.
        GrowingIO.startWithConfiguration(this, new Configuration()
                .useID()
                .trackAllFragments()
                .setChannel(channel)
        );
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        initPush();
        initStart = true;
    }

    // Turns on debug mode when env.properties on external storage contains a "debug" key
    private void loadEnvProperties() {
        String envConfigFile = Environment.getExternalStorageDirectory()+"/.hsb/env.properties";
        File file = new File(envConfigFile);
        // A missing file leaves isDebug at its compiled-in value.
        if (file.exists()) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(envConfigFile));
                Properties properties = new Properties();
                properties.load(bufferedReader);
                // Only the key's presence counts, so a line such as debug=false still turns debug
                // mode on, and nothing here sets it back to false.
                if (properties.containsKey("debug")) {
                    LibApiConfig.isDebug = true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The reader is still null when opening the file threw, so only an opened reader
                // is closed.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void initLibApi() {
        String productId = "1341";
        ApiConfig.setProductId(productId);
        // With productId "1341" this yields the channel ID "oem06_ext_1341".
        String channelId = "oem06_ext_" + productId;
        ApiConfig.setChannelId(channelId);
        // a finished selection of the option pages is priced and shown on the price page
        RecycleApi.getInstance().setSelectCallback(new EvaluateSelectCallback(this));
    }

    private void initPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // 注册推送服务
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                Logger.log("PushLog", "device_token:" + deviceToken);
                Log.i("test", "device_token:" + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Logger.log("PushLog", "device_token failure:" + s + ":" + s1);
            }
        });
        mPushAgent.setMessageChannel("channelid");
        // Push and in-app message debug output follow the same isDebug flag that loadEnvProperties
        // may have set.
        mPushAgent.setDebugMode(LibApiConfig.isDebug);

		// Notification taps are passed to PushMessageHandler.
		mPushAgent.setNotificationClickHandler(new PushMessageHandler());
        // 初始化应用内消息
        InAppMessageManager.getInstance(this).setInAppMsgDebugMode(LibApiConfig.isDebug);

    }
}
