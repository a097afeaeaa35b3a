package com.renralia.phone_recycle;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renralia.phone_recycle.activity.AppStartActivity;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * Opens what a tapped push notification points to. While MainActivity is alive the message is handled at once;
 * otherwise the app is started through its start screen with the message, which MainActivity hands back here.
 * A message's custom field names the MainActivity broadcast (page) to go to; every message also has the message
 * page and the main screen's red dot refreshed.
 */
public class PushMessageHandler extends UmengNotificationClickHandler {

    @Override
    public void launchApp(Context context, UMessage msg) {
        open(context, msg);
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        open(context, msg);
    }

    private void open(Context context, UMessage msg) {
        if (PhoneRecycleApplication.isLiveMainActivity) {
            handlePushMessage(context, msg);
        } else {
            Intent intent = new Intent(context, AppStartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(AppStartActivity.ACTION_HAS_PUSH, true);
            intent.putExtra(AppStartActivity.ACTION_PUSH_UMESSAGE, msg.getRaw().toString());
            context.startActivity(intent);
        }
    }

    public static void handlePushMessage(Context context, UMessage msg) {
        if (msg == null) {
            return;
        }
        // A push brings a new message: the message page reloads and the main screen asks again for its red dot.
        context.sendBroadcast(new Intent("com.renralia.phone_recycle.ACTION_MESSAGE_PAGE_REFRESH").setPackage(context.getPackageName()));
        context.sendBroadcast(new Intent("BROADCAST_ACTION_REFRESH_MESSAGE_RED_DOT").setPackage(context.getPackageName()));
        if (TextUtils.isEmpty(msg.custom)) {
            return;
        }
        Intent intent = new Intent(msg.custom);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
