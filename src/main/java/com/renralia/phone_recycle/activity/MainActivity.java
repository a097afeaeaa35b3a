/*
 * Runs the app's four-page main screen: a ViewPager of four fragments with four CheckedTextView
 * tabs, where updateTabs marks the checked tab and logs tab analytics. Tab clicks, swipes and
 * changePage all go through updateTabs and setCurrentItem, and an isChecked guard makes each
 * switch run once. A BroadcastReceiver registered in onCreate and unregistered in onDestroy lets
 * other code switch pages, open the order or device screens, or ask MainPresenter to reload the
 * message red dot, which comes back through showMessageRedDot. Push payloads in the launching
 * intent or a new intent go to PushMessageHandler.
 */
package com.renralia.phone_recycle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.PhoneRecycleApplication;
import com.renralia.phone_recycle.PushMessageHandler;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.web.WebPageLauncher;
import com.renralia.phone_recycle.adapter.MainPagerAdapter;
import com.renralia.phone_recycle.presenter.MainPresenter;
import com.renralia.phone_recycle.fragment.HomeFragment;
import com.renralia.phone_recycle.fragment.PersonalCenterFragment;
import com.renralia.phone_recycle.fragment.SearchPhoneFragment;
import com.renralia.phone_recycle.view.MainView;
import com.renralia.phone_recycle.utils.AppState;
import com.renralia.phone_recycle.utils.AppUpdateUtils;
import com.renralia.phone_recycle.utils.SpUtils;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends FragmentActivity implements View.OnClickListener, MainView {

	
	/**
	 * Boolean intent extra; when true, handlePushIntent reads the ACTION_PUSH_UMESSAGE extra as
	 * the push message's JSON text.
	 */
	public static final String ACTION_HAS_PUSH = "ACTION_HAS_PUSH";
	
	public static final String ACTION_PUSH_UMESSAGE = "ACTION_PUSH_UMESSAGE";
	
	/**
	 * Broadcast actions handled by gotoReceiver: the info and order-detail actions open
	 * DeviceInfoActivity and MyOrderListActivity, the home, search, message and personal actions
	 * select pages 0, 1, 2 and 3, and the red-dot action reloads the message badge.
	 */
	public static String BROADCAST_ACTION_GOTO_INFO_PAGE = "BROADCAST_ACTION_GOTO_INFO_PAGE";

	public static String BROADCAST_ACTION_GOTO_PERSONAL_PAGE = "BROADCAST_ACTION_GOTO_PERSONAL_PAGE";

	public static String BROADCAST_ACTION_GOTO_SEARCH_PHONE_PAGE = "BROADCAST_ACTION_GOTO_SEARCH_PHONE_PAGE";

	public static String BROADCAST_ACTION_GOTO_ORDER_DETAIL = "BROADCAST_ACTION_GOTO_ORDER_DETAIL";

	public static String BROADCAST_ACTION_GOTO_HOME_PAGE = "BROADCAST_ACTION_GOTO_HOME_PAGE";
	
	public static String BROADCAST_ACTION_GOTO_MSG_PAGE = "BROADCAST_ACTION_GOTO_MSG_PAGE";
	/**刷新消息界面的红色提醒条目*/
	public static String BROADCAST_ACTION_REFRESH_MESSAGE_RED_DOT = "BROADCAST_ACTION_REFRESH_MESSAGE_RED_DOT";
	
	/**
	 * Static, so it is shared by all instances; the first back press sets it and a runnable posted
	 * 2000 ms later clears it.
	 */
	private static boolean exitPending = false;

	private MainPresenter presenter;

	@ViewInject(R.id.layout_container)
	private ViewPager viewPager;

	@ViewInject(R.id.ctv_home)
	private CheckedTextView homeTab;

	@ViewInject(R.id.ctv_home_search_phone)
	private CheckedTextView searchPhoneTab;

	@ViewInject(R.id.ctv_home_personal_center)
	private CheckedTextView personalCenterTab;

	@ViewInject(R.id.ctv_home_message)
	private CheckedTextView messageTab;

	private List<Fragment> fragments;

	private HomeFragment homeFragment;

	private SearchPhoneFragment searchPhoneFragment;

	private DiscoveryFragment discoveryFragment;

	private PersonalCenterFragment personalCenterFragment;

	private MainPagerAdapter pagerAdapter;

	/**
	 * Indexed by ViewPager position and filled in initFragments from the injected views, so
	 * position 2 pairs the message tab with discoveryFragment.
	 */
	CheckedTextView[] tabs = new CheckedTextView[4];

	private BroadcastReceiver gotoReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BROADCAST_ACTION_GOTO_INFO_PAGE.equals(action)) {
				startActivity(new Intent(MainActivity.this,
						DeviceInfoActivity.class));
			} else if (BROADCAST_ACTION_GOTO_PERSONAL_PAGE.equals(action)) {
				changePage(3);
			} else if (BROADCAST_ACTION_GOTO_ORDER_DETAIL.equals(action)) {
				startActivity(new Intent(MainActivity.this,
						MyOrderListActivity.class));
			} else if (BROADCAST_ACTION_GOTO_SEARCH_PHONE_PAGE.equals(action)) {
				changePage(1);
			} else if (BROADCAST_ACTION_GOTO_HOME_PAGE.equals(action)) {
				changePage(0);
			} else if(BROADCAST_ACTION_GOTO_MSG_PAGE.equals(action)){
				changePage(2);
			} else if(BROADCAST_ACTION_REFRESH_MESSAGE_RED_DOT.equals(action)){
				refreshMessageRedDot();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Injection fills viewPager and the tab views, so it must come before initFragments, which
		// copies the tabs into the array, and before the listeners are attached.
		x.view().inject(this);
		PushAgent.getInstance(this).onAppStart();
		initFragments();
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(pagerAdapter);
		initListeners();
		updateTabs(0);
		
		// Created before the receiver is registered, so a red-dot broadcast cannot reach
		// refreshMessageRedDot before presenter is set.
		presenter = new MainPresenter(this,this);
		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_ACTION_GOTO_INFO_PAGE);
		filter.addAction(BROADCAST_ACTION_GOTO_PERSONAL_PAGE);
		filter.addAction(BROADCAST_ACTION_GOTO_ORDER_DETAIL);
		filter.addAction(BROADCAST_ACTION_GOTO_SEARCH_PHONE_PAGE);
		filter.addAction(BROADCAST_ACTION_GOTO_HOME_PAGE);
		filter.addAction(BROADCAST_ACTION_GOTO_MSG_PAGE);
		filter.addAction(BROADCAST_ACTION_REFRESH_MESSAGE_RED_DOT);
		registerReceiver(gotoReceiver, filter);
		// Handles a push carried by the launching intent; later pushes to a running instance
		// arrive through onNewIntent.
		handlePushIntent(getIntent());

		// 检查软件更新
		int dialogVer = (int) SpUtils.get(MainActivity.this,
				"SP_UPDATE_DIALOG_VERSION", -1);
		boolean updateStatus = (boolean) SpUtils.get(MainActivity.this,
				"SP_UPDATE_DIALOG", false);
		AppUpdateUtils.checkUpdate(MainActivity.this, false);

		// Written only after checkUpdate has run with the values read above still stored: the flag
		// becomes true and the version becomes the installed versionCode.
		SpUtils.put(MainActivity.this, "SP_UPDATE_DIALOG", true);
		SpUtils.put(MainActivity.this, "SP_UPDATE_DIALOG_VERSION",
				AppUpdateUtils.getPackageInfo(MainActivity.this).versionCode);
	}

	/**
	 * 更新消息红点状态
	 */
	private void refreshMessageRedDot() {
		presenter.loadMessageRedDot();
	}

	@Override
	public void showMessageRedDot(boolean show) {
		// The red dot goes in the right-hand compound drawable slot; a resource id of 0 clears it.
		messageTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, show ? R.drawable.red_dot : 0, 0);
	}

	@Override
	@Instrumented
	protected void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
		handlePushIntent(intent);
	}
	
	/**
	 * Acts only when the ACTION_HAS_PUSH extra is true; a null intent or a missing flag does
	 * nothing.
	 */
	private void handlePushIntent(Intent intent){
		if(intent != null){
			if(intent.getBooleanExtra(ACTION_HAS_PUSH, false)){
				String umengMessage = intent.getStringExtra(ACTION_PUSH_UMESSAGE);
				UMessage ummsg = null;
				try {
					// If the text is not valid JSON, the exception is printed and ummsg stays
					// null, so PushMessageHandler receives null.
					ummsg = new UMessage(new JSONObject(umengMessage));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				PushMessageHandler.handlePushMessage(getApplicationContext(), ummsg);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Any exception from unregistering is printed and not rethrown, so destruction carries
			// on.
			unregisterReceiver(gotoReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Indices outside 0 to 3 are ignored, and so is a tab that is already checked, which avoids a
	 * repeat analytics event.
	 */
	public void changePage(int index) {
		if (index >= 0 && index <= tabs.length - 1) {
			if (!(tabs[index].isChecked())) {
				updateTabs(index);
				viewPager.setCurrentItem(index);
			}
		}

	}

	/**
	 * List order is the page order, and tabs is filled in the same order so that index i names
	 * page i.
	 */
	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		homeFragment = new HomeFragment();
		searchPhoneFragment = new SearchPhoneFragment();
		personalCenterFragment = new PersonalCenterFragment();
		discoveryFragment = new DiscoveryFragment();
		fragments.add(homeFragment);
		fragments.add(searchPhoneFragment);
		fragments.add(discoveryFragment);
		fragments.add(personalCenterFragment);

		tabs[0] = homeTab;
		tabs[1] = searchPhoneTab;
		tabs[2] = messageTab;
		tabs[3] = personalCenterTab;
	}

	private void initListeners() {
		homeTab.setOnClickListener(this);
		searchPhoneTab.setOnClickListener(this);
		messageTab.setOnClickListener(this);
		personalCenterTab.setOnClickListener(this);

		// Keeps the checked tab in step with the position passed to onPageSelected.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// onClick and changePage check the tab before they call setCurrentItem, so this
				// test stops updateTabs from running a second time for the same switch; a swipe
				// reaches updateTabs only through here.
				if (!(tabs[position].isChecked())) {
					updateTabs(position);
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	protected void onStart() {
		// The application-wide flag is true only between onStart and onStop of this activity.
		PhoneRecycleApplication.isLiveMainActivity = true;
		super.onStart();
	}

	@Override
	protected void onStop() {
		PhoneRecycleApplication.isLiveMainActivity = false;
		super.onStop();
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		// Example: tapping the search tab while home is checked runs updateTabs(1) and then
		// setCurrentItem(1); onPageSelected(1) then finds tabs[1] already checked and does
		// nothing.
		switch (view.getId()) {
		case R.id.ctv_home:
			if (!(homeTab.isChecked())) {
				updateTabs(0);
				viewPager.setCurrentItem(0);
			}
			break;
		case R.id.ctv_home_search_phone:
			if (!(searchPhoneTab.isChecked())) {
				updateTabs(1);
				viewPager.setCurrentItem(1);
			}
			break;
		case R.id.ctv_home_message:
			if (!(messageTab.isChecked())) {
				updateTabs(2);
				viewPager.setCurrentItem(2);
			}
			break;
		case R.id.ctv_home_personal_center:
			if (!(personalCenterTab.isChecked())) {
				updateTabs(3);
				viewPager.setCurrentItem(3);
			}
			break;
		}
	}

	/**
	 * Position 1 logs PHONE_MODELS and position 3 logs PERSONAL_BTN; other positions log nothing.
	 */
	private void updateTabs(int position) {
		if (position == 1) {
			MobclickAgent.onEvent(MainActivity.this, "PHONE_MODELS");
			// The card is requested only while AppState.searchCardShown is false, and the flag is
			// set right after, so it is asked for at most once until the flag is reset; closing
			// the card opens a web page.
			if (!(AppState.searchCardShown)) {
				InAppMessageManager.getInstance(MainActivity.this)
						.showCardMessage(MainActivity.this, "SCREEN_POS_SEARCH",
								new IUmengInAppMsgCloseCallback() {

									@Override
									public void onColse() {
										WebPageLauncher
												.open(MainActivity.this,
														"",
														"http://api.recycle-service.example/_api/content.php?r=content/skip/modelPage");
									}
								});
				AppState.searchCardShown = true;
			}
		} else if (position == 3) {
			MobclickAgent.onEvent(MainActivity.this, "PERSONAL_BTN");
		}

		// Afterward only the tab at position is checked and all others are unchecked.
		for (int i = 0; i < tabs.length; i++) {
			if (i == position) {
				tabs[i].setChecked(true);
			} else {
				tabs[i].setChecked(false);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back must be pressed twice within 2000 ms to reach the default handling; the first press
		// only shows a toast and starts the timer.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!exitPending) {
				ToastUtils.show(MainActivity.this, R.string.click_to_exit);
				exitPending = true;
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						exitPending = false;
					}
				}, 2000);
				// Returning false without calling super keeps the first press from closing the
				// screen.
				return false;
			}
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
