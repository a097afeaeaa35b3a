/*
 * Builds the settings screen: a list of menu rows, each carrying its own click handler, shown
 * through SettingsMenuAdapter, plus a push-notification switch and a logout row. onCreate creates
 * the presenter first, then wires the switch and list, fills the menuItems list the adapter was
 * given, and shows the logout row only when the stored SP_LOGIN flag is true. It ends by asking
 * the presenter for an update check, whose answer comes back through refreshHasUpdate to mark the
 * check-update row. Logging out goes through a confirmation dialog that calls the presenter and
 * closes the screen.
 */
package com.renralia.phone_recycle.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.adapter.SettingsMenuAdapter;
import com.renralia.phone_recycle.web.WebPageLauncher;
import com.renralia.phone_recycle.bean.MenuItem;
import com.renralia.phone_recycle.presenter.SettingsPresenter;
import com.renralia.phone_recycle.view.SettingsView;
import com.renralia.phone_recycle.utils.AppUpdateUtils;
import com.renralia.phone_recycle.utils.SpUtils;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.libapi.recycle.ApiConstants;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout and the ViewInject fields come from the xUtils annotations, and onCreate uses those
 * fields without null checks, so they must already be bound when its body runs.
 */
@ContentView(R.layout.activity_setting)
public class SettingsActivity extends BaseActivity implements SettingsView {
    @ViewInject(R.id.rv_list)
    private RecyclerView recyclerView;
    @ViewInject(R.id.sc_push)
    private SwitchCompat pushSwitch;
    @ViewInject(R.id.rl_logout)
    private RelativeLayout logoutLayout;
    /**
     * Built over menuItems in onCreate; refreshHasUpdate calls notifyDataSetChanged on it after
     * the update row changes.
     */
    SettingsMenuAdapter adapter;
    /**
     * Kept apart from menuItems so refreshHasUpdate can flag that one row; it stays null until
     * initMenuItems runs, which is what the null check there guards.
     */
    private MenuItem checkUpdateItem;
    /**
     * Shared with the adapter; initMenuItems clears it first, so calling it again rebuilds the
     * rows rather than appending duplicates.
     */
    private List<MenuItem> menuItems = new ArrayList<>();
    SettingsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.setting));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Created before anything that can call back into this view, since checkUpdate at the end
        // of onCreate reports through it.
        presenter = new SettingsPresenter(this, this);
        initPushSwitch();
        // The adapter gets the list while it is still empty; initMenuItems fills that same list
        // object two steps later.
        adapter = new SettingsMenuAdapter(this, menuItems);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        initMenuItems();
        // Read from stored preferences with a default of false, so a missing key hides the logout
        // row.
        boolean isLogin = (boolean) SpUtils.get(SettingsActivity.this, "SP_LOGIN", false);
        logoutLayout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        presenter.checkUpdate();
    }

    private void initMenuItems() {
        menuItems.clear();
        // The order of the add calls is the display order: profile, cache, update, official page,
        // terms, about.
        menuItems.add(new MenuItem(getString(R.string.personal_profile), R.drawable.right_array, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Login is read again at click time instead of reusing onCreate's value, so the
                // check reflects the stored flag at the moment of the tap.
                boolean isLogin = (boolean) SpUtils.get(SettingsActivity.this, "SP_LOGIN", false);
                if (!isLogin) {
                    ToastUtils.show(SettingsActivity.this, R.string.please_login_first);
                } else {
                    startActivity(new Intent(SettingsActivity.this, PersonalProfileActivity.class));
                }
            }
        }));
        menuItems.add(new MenuItem(getString(R.string.cache_clean), R.mipmap.person_qing_li_wen_ti, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clears the xUtils image loader's cached files and confirms with a toast straight
                // away, without waiting for any result.
                x.image().clearCacheFiles();
                ToastUtils.show(SettingsActivity.this, R.string.cache_clean_success);
            }
        }));
        checkUpdateItem = new MenuItem(getString(R.string.check_update), R.drawable.right_array, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ToastUtils.show(SettingsActivity.this, R.string.checking_update);
                AppUpdateUtils.checkUpdate(SettingsActivity.this, true);
            }
        });
        menuItems.add(checkUpdateItem);
        menuItems.add(new MenuItem(getString(R.string.officinal_weibo), R.drawable.right_array, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Hands the fixed page address to whatever app handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://m.weibo.cn/u/0000000000"));
                startActivity(intent);
            }
        }));
        menuItems.add(new MenuItem(getString(R.string.term_service), R.drawable.right_array, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the terms page in the app's web page screen, titled with the same string
                // as the row.
                WebPageLauncher.open(SettingsActivity.this, getString(R.string.term_service),
                        ApiConstants.TERMS_URL);
            }
        }));
        menuItems.add(new MenuItem(getString(R.string.about_us), R.drawable.right_array, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                startActivity(new Intent(SettingsActivity.this, AboutUsActivity.class));
            }
        }));
    }

    private void initPushSwitch() {
        // Push counts as enabled when nothing has been stored yet.
        boolean isPushable = (boolean) SpUtils.get(this, "SP_PUSHABLE", true);
        // Set before the listener is attached, so restoring the stored state does not fire an
        // enable or disable call.
        pushSwitch.setChecked(isPushable);
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // The stored flag follows the push SDK's result, not the switch: a failure writes
                // the opposite value, e.g. turning the switch on and getting onFailure stores
                // false.
                if (isChecked) {
                    PushAgent.getInstance(SettingsActivity.this).enable(new IUmengCallback() {
                        @Override
                        public void onSuccess() {
                            SpUtils.put(getApplicationContext(), "SP_PUSHABLE", true);
                        }

                        @Override
                        public void onFailure(String s, String s1) {
                            SpUtils.put(getApplicationContext(), "SP_PUSHABLE", false);
                        }
                    });
                } else {
                    PushAgent.getInstance(SettingsActivity.this).disable(new IUmengCallback() {
                        @Override
                        public void onSuccess() {
                            SpUtils.put(getApplicationContext(), "SP_PUSHABLE", false);
                        }

                        @Override
                        public void onFailure(String s, String s1) {
                            SpUtils.put(getApplicationContext(), "SP_PUSHABLE", true);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void refreshHasUpdate(boolean hasNewVersion) {
        // Guards against a callback arriving before initMenuItems has built the row;
        // notifyDataSetChanged then redraws every row, not only this one.
        if (checkUpdateItem != null) {
            checkUpdateItem.setHasUpdate(hasNewVersion);
            adapter.notifyDataSetChanged();
        }
    }

    @Event(R.id.rl_logout)
    private void onLogoutClick(View view) {
        showLogoutDialog();
    }

    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.is_logout);
        // Confirm sits on the negative button and cancel on the positive one; only confirm has a
        // handler, so cancel just dismisses the dialog.
        builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Logs out through the presenter, hides the row, then closes settings.
                presenter.logout();
                logoutLayout.setVisibility(View.GONE);
                finish();
            }
        });
        builder.setPositiveButton(R.string.cancel, null);
        builder.create().show();
    }
}
