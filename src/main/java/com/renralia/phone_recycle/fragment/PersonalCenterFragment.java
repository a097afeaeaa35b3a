/*
 * Shows a user's profile header and a fixed menu of shortcuts, with the header driven by login
 * data stored through SpUtils. Menu items are built into menuItems during onCreateView, and
 * onViewCreated hands that same list to PersonalCenterAdapter, so the list must be filled before
 * the adapter is created. refreshLoginState reads the SP_LOGIN flag and picks the logged-in or
 * logged-out header; it runs once when the view is created and again whenever the refresh-login
 * broadcast arrives. Order shortcuts pass through checkLoggedIn, which shows a toast instead of
 * navigating when the flag is false, and open MyOrderListActivity with a tab constant.
 */
package com.renralia.phone_recycle.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.activity.ContactCustomerActivity;
import com.renralia.phone_recycle.activity.CustomServiceActivity;
import com.renralia.phone_recycle.activity.LoginActivity;
import com.renralia.phone_recycle.activity.MainActivity;
import com.renralia.phone_recycle.activity.MyOrderListActivity;
import com.renralia.phone_recycle.activity.RecycleCartActivity;
import com.renralia.phone_recycle.activity.SendAddressActivity;
import com.renralia.phone_recycle.activity.SettingsActivity;
import com.renralia.phone_recycle.adapter.PersonalCenterAdapter;
import com.renralia.phone_recycle.bean.PersonalMenuItem;
import com.renralia.phone_recycle.dialog.ServiceNumberDialog;
import com.renralia.phone_recycle.presenter.PersonalCenterPresenter;
import com.renralia.phone_recycle.view.PersonalCenterView;
import com.renralia.phone_recycle.utils.SpUtils;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.viewcustom.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_personal_center)
public class PersonalCenterFragment extends BaseFragment implements PersonalCenterView {

    @ViewInject(R.id.riv_avatar)
    private CircleImageView avatarView;

    @ViewInject(R.id.tv_username)
    private TextView usernameView;

    @ViewInject(R.id.rv_list)
    private RecyclerView menuList;

    @ViewInject(R.id.btn_login)
    private Button loginButton;

    private PersonalCenterAdapter menuAdapter;
    /**
     * Filled by initMenuItems; the order of the list is the on-screen order, and this same
     * instance is passed to the adapter.
     */
    private List<PersonalMenuItem> menuItems = new ArrayList<>();

    private PersonalCenterPresenter presenter;

    /**
     * Lets a login or logout completed on another screen update this header without recreating the
     * fragment.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.renralia.phone_recycle.BROADCAST_ACTION_REFRESH_LOGIN_MSG".equals(intent.getAction())) {
                refreshLoginState();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Built here, before onViewCreated creates the adapter, so the adapter starts with all
        // five items.
        initMenuItems();

        IntentFilter filter = new IntentFilter("com.renralia.phone_recycle.BROADCAST_ACTION_REFRESH_LOGIN_MSG");
        // Registered on the activity, not the fragment, so it stays registered until the matching
        // unregister in onDestroy(). The action must match the one checked in loginReceiver.
        activity.registerReceiver(loginReceiver, filter);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not currently registered; that exception is
        // printed and otherwise ignored so destruction is not interrupted.
        try {
            activity.unregisterReceiver(loginReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter = new PersonalCenterPresenter(activity, this);

        menuList.setLayoutManager(new LinearLayoutManager(activity));
        menuList.setItemAnimator(new DefaultItemAnimator());
        // 使用自定义适配器
        menuAdapter = new PersonalCenterAdapter(activity, menuItems);
        menuList.setAdapter(menuAdapter);
        menuList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // Sets the initial header; later changes arrive through loginReceiver.
        refreshLoginState();
    }

    /**
     * Reads the nickname and avatar URL saved for the stored LOGIN_TYPE. "wechat" uses the WX_
     * keys and "qq" the QQ_LOGIN_ keys. "mobile" shows the stored number and leaves url null. Any
     * other value, including the empty default, leaves both null.
     */
    private void showLoggedInUser() {
        String username = null, url = null;
        String loginType = (String) SpUtils.get(activity, "LOGIN_TYPE", "");
        if ("wechat".equals(loginType)) {
            username = (String) SpUtils.get(activity, "WX_NICKNAME", "");
            url = (String) SpUtils.get(activity, "WX_HEADURL", "");
        } else if ("qq".equals(loginType)) {
            username = (String) SpUtils.get(activity, "QQ_LOGIN_NICKNAME", "");
            url = (String) SpUtils.get(activity, "QQ_LOGIN_HEADIMGURL", "");
        } else if ("mobile".equals(loginType)) {
            username = (String) SpUtils.get(activity, "MOBILE_LOGIN_NUMBER", "");
        }
        usernameView.setText(username);
        // If the avatar cannot be loaded, the default user_head image is shown instead.
        ImageOptions options = new ImageOptions.Builder()
                .setFailureDrawableId(R.drawable.user_head)
                .build();
        x.image().bind(avatarView, url, options);
        // In the logged-in state the login button is hidden and the name is shown in its place;
        // showLoggedOutUser does the reverse.
        loginButton.setVisibility(View.GONE);
        usernameView.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the avatar to the default image; the old username text is hidden rather than cleared.
     */
    private void showLoggedOutUser() {
        avatarView.setImageResource(R.drawable.user_head);
        loginButton.setVisibility(View.VISIBLE);
        usernameView.setVisibility(View.GONE);
    }

    private void refreshLoginState() {
        // SP_LOGIN defaults to false, so a user who never logged in gets the logged-out header;
        // the cast expects a Boolean to be stored under that key.
        boolean isLogin = (Boolean) SpUtils.get(activity, "SP_LOGIN", false);
        if (isLogin) {
            showLoggedInUser();
        } else {
            showLoggedOutUser();
        }
    }

    /**
     * Clearing first means a second onCreateView call, for example when the view is recreated,
     * rebuilds the five items instead of appending duplicates. Each listener reports the click
     * through VdsAgent.onClick before opening its screen.
     */
    private void initMenuItems() {
        menuItems.clear();

        menuItems.add(new PersonalMenuItem(
                R.mipmap.my_page_group_8,
                getString(R.string.email_address_title),
                false,
                "",
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        startActivity(new Intent(activity, SendAddressActivity.class));
                    }
                }));
        menuItems.add(new PersonalMenuItem(
                R.mipmap.my_page_group_7,
                getString(R.string.my_recycle_cart),
                false,
                "",
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        startActivity(new Intent(activity, RecycleCartActivity.class));
                    }
                }));
        // Unlike the other items, this one opens a dialog instead of starting an activity.
        menuItems.add(new PersonalMenuItem(
                R.mipmap.my_page_group_12,
                activity.getString(R.string.service_number),
                false,
                "",
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        showServiceNumberDialog();
                    }
                }));
        // Current item: help feedback
        menuItems.add(new PersonalMenuItem(
                R.mipmap.my_page_group_13,
                activity.getString(R.string.help_and_feedback),
                false,
                "",
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        startActivity(new Intent(activity, ContactCustomerActivity.class));
                    }
                }));

        menuItems.add(new PersonalMenuItem(
                R.mipmap.my_page_group_5,
                activity.getString(R.string.setting),
                false,
                "",
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        startActivity(new Intent(activity, SettingsActivity.class));
                    }
                }));
    }

    /**
     * A new dialog is built on each tap, styled with DialogTheme_recycle.
     */
    private void showServiceNumberDialog() {
        ServiceNumberDialog dialog = new ServiceNumberDialog(activity, R.style.DialogTheme_recycle);
        dialog.show();
    }

    /**
     * Navigation to the message page is left to whatever handles this broadcast action, which is
     * defined on MainActivity; this fragment only sends it.
     */
    @Event(R.id.iv_message)
    private void onMessageCenterClick(View view) {
        activity.sendBroadcast(new Intent(MainActivity.BROADCAST_ACTION_GOTO_MSG_PAGE));
    }

    /**
     * Tapping the avatar opens LoginActivity only while logged out; when logged in, the tap does
     * nothing.
     */
    @Event(R.id.riv_avatar)
    private void onLoginClick(View view) {
        boolean isLogin = (Boolean) SpUtils.get(activity, "SP_LOGIN", false);
        if (!isLogin) startActivity(new Intent(activity, LoginActivity.class));
    }

    @Event(R.id.tv_username)
    private void onLoginTextClick(View view) {

    }

    /**
     * No login check is made here, since this button is visible only in the logged-out header.
     */
    @Event(R.id.btn_login)
    private void onLoginBtnClick(View view) {
        startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * The tab constant travels as the TAB_KEY extra, so each shortcut below lands on a different
     * tab of the order list.
     */
    private void openOrderTab(String tab) {
        Intent intent = new Intent(activity, MyOrderListActivity.class);
        intent.putExtra("TAB_KEY", tab);
        startActivity(intent);
    }

    /**
     * The MY_ORDER analytics event is recorded only for logged-in users, before the default tab is
     * opened.
     */
    @Event(R.id.ll_header_my_order)
    private void onMyOrderClick(View view) {
        if (checkLoggedIn()) {
            MobclickAgent.onEvent(activity, "MY_ORDER");
            openOrderTab("OPEN_TAB_HAS_DEFAULT");
        }
    }

    /**
     * Uses the same gate as onMyOrderClick, without the analytics event; this handler and the next
     * two differ only in the tab constant.
     */
    @Event(R.id.ll_has_ordered)
    private void onHasOrdered(View view) {
        if (checkLoggedIn()) {
            openOrderTab("OPEN_TAB_HAS_ORDERED");
        }
    }

    @Event(R.id.ll_has_receive_package)
    private void onHasReceivedPackage(View view) {
        if (checkLoggedIn()) {
            openOrderTab("OPEN_TAB_HAS_RECEIVE_PACKAGE");
        }
    }

    @Event(R.id.ll_has_finished)
    private void onHasFinished(View view) {
        if (checkLoggedIn()) {
            openOrderTab("OPEN_TAB_HAS_FINISHED");
        }
    }

    /**
     * Returns true when SP_LOGIN is set; otherwise it shows the please-login toast and returns
     * false, so callers need no message of their own.
     */
    private boolean checkLoggedIn() {
        boolean isOK = false;
        boolean isLogin = (Boolean) SpUtils.get(activity, "SP_LOGIN", false);
        if (isLogin) {
            isOK = true;
        } else {
            ToastUtils.show(activity, R.string.please_login_first);
        }
        return isOK;
    }

    /**
     * Customer service needs no login; the CUSTOM_SERVICE event is recorded before the screen
     * opens.
     */
    @Event(R.id.ll_custom_service)
    private void onCustomServiceClick(View v) {
        MobclickAgent.onEvent(activity, "CUSTOM_SERVICE");
        startActivity(new Intent(activity, CustomServiceActivity.class));
    }
}
