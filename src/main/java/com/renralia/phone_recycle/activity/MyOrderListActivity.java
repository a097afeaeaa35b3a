package com.renralia.phone_recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.presenter.OrderListPresenter;
import com.renralia.phone_recycle.fragment.OrderListFragment;
import com.renralia.phone_recycle.view.OrderListView;
import com.renralia.phone_recycle.viewcustom.NavigationTabStrip;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_myorder)
public class MyOrderListActivity extends BaseActivity implements OrderListView {

	public static final String TAB_KEY = "TAB_KEY";
	public static final String OPEN_TAB_HAS_DEFAULT = "OPEN_TAB_HAS_DEFAULT";// 默认暂无
	public static final String OPEN_TAB_HAS_ORDERED = "OPEN_TAB_HAS_ORDERED";// 已预约
	public static final String OPEN_TAB_HAS_RECEIVE_PACKAGE = "OPEN_TAB_HAS_RECEIVE_PACKAGE";// 已收货
	public static final String OPEN_TAB_HAS_FINISHED = "OPEN_TAB_HAS_FINISHED";// 已回收
	
	@ViewInject(R.id.nts_top)
	private NavigationTabStrip tabStrip;

	@ViewInject(R.id.vp)
	private ViewPager viewPager;

	private OrderListPresenter presenter;

	private int currentTab = 0;

	/**
	 * Five titles. orderFragments is sized from this array, and the order types set in onCreate
	 * must follow the same order.
	 */
	private int[] tabTitles = { R.string.all, R.string.has_order, R.string.has_receive_package,
			R.string.has_payed, R.string.has_cancel };

	OrderListFragment[] orderFragments = new OrderListFragment[tabTitles.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.my_order));
		setRightText(getString(R.string.online_service));
		setRightTextColor(getResources().getColor(R.color.light_orange));
		setRightClickListener(serviceClickListener);
		presenter = new OrderListPresenter(this, this);

		orderFragments[0] = new OrderListFragment();
		orderFragments[0].setOrderType("ORDER_LIST_ALL");
		orderFragments[1] = new OrderListFragment();
		orderFragments[1].setOrderType("ORDER_LIST_PLACE");
		orderFragments[2] = new OrderListFragment();
		orderFragments[2].setOrderType("ORDER_LIST_RECEIVE");
		orderFragments[3] = new OrderListFragment();
		orderFragments[3].setOrderType("ORDER_LIST_FINISH");
		orderFragments[4] = new OrderListFragment();
		orderFragments[4].setOrderType("ORDER_LIST_CANCEL");
		
		
		//检查进入这个界面是否带有tab键
		String tabKey = getIntent().getStringExtra(TAB_KEY);
		
		// Hands out the fragments built above: getItem returns the one at the given position, and getCount
		// returns the array length, 5.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return orderFragments[position];
			}

			@Override
			public int getCount() {
				return orderFragments.length;
			}
		});

		// TAB_KEY picks the opening tab: default 0, ordered 1, receive package 2, finished 3. A
		// missing or unknown key falls back to 0.
		tabStrip.setTitles(tabTitles);
		//跳转到不同界面
		if(OPEN_TAB_HAS_DEFAULT.equals(tabKey)){
			tabStrip.setViewPager(viewPager, 0);
			tabStrip.setTabIndex(0, true);
		}else if(OPEN_TAB_HAS_ORDERED.equals(tabKey)){
			tabStrip.setViewPager(viewPager, 1);
			tabStrip.setTabIndex(1, true);
		}else if (OPEN_TAB_HAS_RECEIVE_PACKAGE.equals(tabKey)) {
			tabStrip.setViewPager(viewPager, 2);
			tabStrip.setTabIndex(2, true);
		}else if (OPEN_TAB_HAS_FINISHED.equals(tabKey)) {
			tabStrip.setViewPager(viewPager, 3);
			tabStrip.setTabIndex(3, true);
		} else {
			tabStrip.setViewPager(viewPager, 0);
			tabStrip.setTabIndex(0, true);
		}

	}

	@Override
	@Instrumented
	protected void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		// TAB_KEY in a new intent is not read, so the tab chosen in onCreate stays.
		super.onNewIntent(intent);
	}

	private View.OnClickListener serviceClickListener = new View.OnClickListener() {

		@Override
		@Instrumented
		public void onClick(View view) {
			VdsAgent.onClick(this, view);
			startActivity(new Intent().setClassName(MyOrderListActivity.this,
					"com.renralia.phone_recycle.activity.CustomServiceActivity")); // .class once it compiles
		}
	};

}
