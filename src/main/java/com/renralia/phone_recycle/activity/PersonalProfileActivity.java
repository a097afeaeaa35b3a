/*
 * Shows the logged-in user's name and avatar, read from values stored through SpUtils under keys
 * that depend on the login type. The phone number row is shown only for mobile login.
 */
package com.renralia.phone_recycle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.utils.SpUtils;
import com.renralia.phone_recycle.viewcustom.CircleImageView;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_personal_profile)
public class PersonalProfileActivity extends BaseActivity {

    @ViewInject(R.id.tv_name)
    private TextView nameView;
    @ViewInject(R.id.tv_phone_number)
    private TextView phoneNumberView;
    @ViewInject(R.id.riv_avatar)
    private CircleImageView avatarView;
    @ViewInject(R.id.ll_phone_num)
    private LinearLayout phoneLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.person_profile));

        String name = null;
        String avatarUrl = null;
        // Defaults to "", so an unknown type leaves the name and the avatar URL null.
        String type = (String) SpUtils.get(this, "LOGIN_TYPE", "");

        if ("wechat".equals(type)) {
            name = (String) SpUtils.get(this, "WX_NICKNAME", "");
            avatarUrl = (String) SpUtils.get(this, "WX_HEADURL", "");
        } else if ("qq".equals(type)) {
            name = (String) SpUtils.get(this, "QQ_LOGIN_NICKNAME", "");
            avatarUrl = (String) SpUtils.get(this, "QQ_LOGIN_HEADIMGURL", "");
        } else if ("mobile".equals(type)) {
            // Mobile login has no avatar URL, so the name shows the phone number and the avatar
            // relies on the failure drawable set below.
            name = (String) SpUtils.get(this, "MOBILE_LOGIN_NUMBER", "");
        }

        // user_head is the image shown when loading the avatar fails.
        ImageOptions imageOptions = new ImageOptions.Builder().setFailureDrawableId(R.drawable.user_head).build();
        x.image().bind(avatarView, avatarUrl, imageOptions);
        nameView.setText(name);

        String mobile = (String) SpUtils.get(this, "MOBILE_LOGIN_NUMBER", "");

        // The number is always read, but it is only displayed when the user logged in by mobile.
        if ("mobile".equals(type)) {
            phoneLayout.setVisibility(View.VISIBLE);
            phoneNumberView.setText(mobile);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }

    }
}
