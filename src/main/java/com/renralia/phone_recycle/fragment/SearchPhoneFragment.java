/*
 * Lets the user browse products by category tab and brand, and opens the search, cart and
 * evaluation flows from the same screen. The presenter delivers categories to showBrands, which
 * fills the tab strip and picks a tab. loadTabContent then fills the brand list for that tab, and
 * selectBrand asks for the first page of products, which comes back through showProducts.
 * typeBrands, selectedTabIndex, classId and brandId are shared state written by these steps and
 * read when a brand is tapped, a product is opened or the next page is requested on scroll.
 * Broadcasts from other screens reload the categories with a category name that decides which tab
 * is selected.
 */
package com.renralia.phone_recycle.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.activity.RecycleCartActivity;
import com.renralia.phone_recycle.activity.SearchActivity;
import com.renralia.phone_recycle.adapter.BrandMenuAdapter;
import com.renralia.phone_recycle.adapter.ProductListAdapter2;
import com.renralia.phone_recycle.listener.OnLoadMoreListener;
import com.renralia.phone_recycle.db.RecycleCartDataBean;
import com.renralia.phone_recycle.db.SearchHistoryDbBean;
import com.renralia.phone_recycle.presenter.SearchPhonePresenter;
import com.renralia.phone_recycle.view.SearchPhoneView;
import com.renralia.phone_recycle.utils.PhoneUtils;
import com.renralia.phone_recycle.viewcustom.NavigationTabStrip;
import com.renralia.phone_recycle.viewcustom.ScrollTextView;
import com.libapi.recycle.modelreflact.ProductListBean;
import com.libapi.recycle.modelreflact.TypeBrandModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 查询电话
 */
@ContentView(R.layout.fragment_search_phone)
public class SearchPhoneFragment extends BaseFragment implements SearchPhoneView {

    @ViewInject(R.id.lv_menu)
    private ListView brandListView;

    @ViewInject(R.id.rv_home)
    private RecyclerView productListView;

    @ViewInject(R.id.no_net)
    private TextView noNetView;

    @ViewInject(R.id.ll_bg)
    private LinearLayout contentLayout;

    @ViewInject(R.id.progressbar)
    private ProgressBar progressBar;

    @ViewInject(R.id.scrollTextView)
    private ScrollTextView scrollText;

    @ViewInject(R.id.rl_recycle_cart)
    private RelativeLayout recycleCartLayout;

    @ViewInject(R.id.tv_recycle_data_count)
    private TextView recycleCartCount;

    @ViewInject(R.id.nts_top)
    private NavigationTabStrip tabStrip;

    private int pendingIndex = 0;

    private BrandMenuAdapter brandAdapter;
    private ProductListAdapter2 productAdapter;

    /**
     * Replaced wholesale by showBrands; selectedTabIndex indexes into it.
     */
    private List<TypeBrandModel> typeBrands = new ArrayList<>();
    /**
     * The starting backing list for ProductListAdapter2; later pages go through the adapter's
     * setData and addData.
     */
    private List<ProductListBean> products = new ArrayList<>();

    private SearchPhonePresenter presenter;


    /**
     * Each action reloads the categories with a category name from string resources; showBrands
     * then selects the tab whose classname equals that name.
     */
    private BroadcastReceiver tabSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.renralia.phone_recycle.BROADCAST_ACTION_SWTICH_TAB_PAD".equals(intent.getAction())) {
                presenter.loadTypeBrands(getString(R.string.pad));
            } else if ("com.renralia.phone_recycle.BROADCAST_ACTION_SWTICH_TAB_PHONE".equals(intent.getAction())) {
                presenter.loadTypeBrands(getString(R.string.phone));
            } else if ("com.renralia.phone_recycle.BROADCAST_ACTION_SWTICH_TAB_LAPTOP".equals(intent.getAction())) {
                presenter.loadTypeBrands(getString(R.string.laptop));
            }
        }
    };

    /**
     * Holds only the text of each history entry and is rebuilt on every showSearchHistory call.
     */
    private List<String> searchHistory = new ArrayList<>();

    // 保存当前所选品牌分类
    private int selectedTabIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The presenter is created here, before the receiver is registered, so a broadcast cannot
        // reach a null presenter.
        presenter = new SearchPhonePresenter(activity, this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renralia.phone_recycle.BROADCAST_ACTION_SWTICH_TAB_PAD");
        filter.addAction("com.renralia.phone_recycle.BROADCAST_ACTION_SWTICH_TAB_PHONE");
        filter.addAction("com.renralia.phone_recycle.BROADCAST_ACTION_SWTICH_TAB_LAPTOP");
        // Registered on the activity, so it must be unregistered in onDestroy(). Here that happens before
        // super.onDestroy() is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the receiver is registered as not exported, so other apps cannot deliver
            // these actions to it; older versions use the plain overload.
            activity.registerReceiver(tabSwitchReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(tabSwitchReceiver, filter);
        }

        return v;
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws if the receiver is not registered; the exception is printed so
        // that super.onDestroy() still runs.
        try {
            activity.unregisterReceiver(tabSwitchReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Drawable drawable = getResources().getDrawable(R.drawable.wang_luo_jia_zai_shi_bai);
        // setCompoundDrawables draws a drawable at its current bounds, so a fixed 309 by 255 pixel
        // box is set before the image is attached above the no-network text.
        drawable.setBounds(0, 0, 309, 255);
        noNetView.setCompoundDrawables(null, drawable, null, null);

        // Must run before the listeners below, which are attached to productAdapter.
        initAdapters();

        // Only the starting visibility depends on connectivity, and the loading bar is hidden
        // either way; later calls to showBrands or showNetworkError replace this state.
        if (!PhoneUtils.isNetworkAvailable(activity)) {
            noNetView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            noNetView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        // Tapping a scrolling history word opens SearchActivity with that word as EXTRA_WORD.
        scrollText.setOnClickListener(new ScrollTextView.OnTextClickListener() {
            @Override
            public void onTextClick(View view, String text) {
                Intent intent = new Intent(activity, SearchActivity.class);
                intent.putExtra("EXTRA_WORD", text);
                startActivity(intent);
            }
        });

        productAdapter.setOnProductClickListener(new ProductListAdapter2.OnProductClickListener() {
            @Override
            public void onProductClick(ProductListBean recycleItem) {
                // The dialog is closed only through hideProgressDialog. isLaptopSelected tells the
                // evaluation request whether the current tab's classname matches the fixed literal
                // in that method.
                progressDialog.setMessage(R.string.geting_evaluate_option);
                progressDialog.show();
                presenter.loadEvaluateOptions(recycleItem, isLaptopSelected());
            }
        });

        productListView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging uses the classId and brandId fields, which loadTabContent and selectBrand
                // keep in step with the brand on screen.
                presenter.loadMoreProducts(classId, brandId);
            }
        });

        presenter.loadSearchHistory();
        // A null name matches no classname in showBrands, so the first tab is selected.
        presenter.loadTypeBrands(null);
    }

    /**
     * Returns false when selectedTabIndex is past the end of typeBrands. With 3 categories, index
     * 3 gives 2 < 3, and an empty list gives -1 < 0 for index 0. Otherwise it compares the
     * selected tab's classname with a fixed literal.
     */
    private boolean isLaptopSelected() {
        if (typeBrands == null || (typeBrands.size() - 1 < selectedTabIndex)) {
            return false;
        }
        return "\u7b14\u8bb0\u672c".equals(typeBrands.get(selectedTabIndex).getClassname());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the cart on every resume, so a count changed on another screen is shown on
        // return.
        presenter.loadRecycleCart();
    }

    private void initAdapters() {
        // Starts with an empty brand list; loadTabContent supplies each tab's brands.
        brandAdapter = new BrandMenuAdapter(activity, new ArrayList<TypeBrandModel.BrandlistBean>());
        productAdapter = new ProductListAdapter2(activity, products, false);

        brandListView.setAdapter(brandAdapter);

        productListView.setLayoutManager(new LinearLayoutManager(activity));
        productListView.setItemAnimator(new DefaultItemAnimator());
        productListView.setAdapter(productAdapter);

        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The highlight is moved and the list redrawn before products are requested for
                // the tapped brand in the current tab.
                brandAdapter.setSelectedPosition(position);
                brandAdapter.notifyDataSetInvalidated();
                selectBrand(selectedTabIndex, position);
            }
        });
    }


    /**
     * Retry from the no-network view: shows the loading bar and reloads the categories, landing on
     * the first tab.
     */
    @Event(R.id.tv_data3)
    private void onNoNetClick(View view) {
        showLoading();
        presenter.loadTypeBrands(null);
    }

    @Event(R.id.iv_recycle_cart)
    private void onRecycleCartClick(View view) {
        startActivity(new Intent(activity, RecycleCartActivity.class));
    }

    @Override
    public void showBrands(List<TypeBrandModel> brands, String customName) {
        // A null or empty category list is treated as a network failure.
        if (brands != null && brands.size() > 0) {
            showContent();
            List<String> tabTitles = new ArrayList<>();
            int customNameIndex = 0;
            // Builds one tab title per category and finds the tab to select. With classnames A, B,
            // C and customName B, customNameIndex is 1. With no match it stays 0, and if several
            // match, the last one wins.
            for (int i = 0; i < brands.size(); i++) {
                TypeBrandModel model = brands.get(i);
                tabTitles.add(model.getClassname());
                if (model.getClassname() != null && model.getClassname().equals(customName)) {
                    customNameIndex = i;
                }
            }
            String[] tab = new String[tabTitles.size()];
            tabTitles.toArray(tab);
            tabStrip.setViewPager(null);
            tabStrip.setTitles(tab);
            // typeBrands must be replaced before loadTabContent, which reads the new list at
            // selectedTabIndex.
            typeBrands = brands;
            selectTab(customNameIndex);
            selectedTabIndex = customNameIndex;
            loadTabContent(selectedTabIndex);
            brandAdapter.setSelectedPosition(0);

            // The listener is installed again on every showBrands call; starting a tab change
            // immediately loads that tab's brands and products.
            tabStrip.setOnTabStripSelectedIndexListener(new NavigationTabStrip.OnTabStripSelectedIndexListener() {
                @Override
                public void onStartTabSelected(String title, int index) {
                    selectedTabIndex = index;
                    loadTabContent(selectedTabIndex);
                }

                @Override
                public void onEndTabSelected(String title, int index) {

                }
            });
        } else {
            showNetworkError();
        }
    }

    private void selectTab(int index) {
        tabStrip.setTabIndex(index);
    }

    /**
     * Points classId at the tab, swaps in its brands, highlights the first brand and loads its
     * products; the tab's brand list needs at least one entry for selectBrand to read position 0.
     */
    private void loadTabContent(int selectedTabIndex) {
        classId = typeBrands.get(selectedTabIndex).getClassid();
        brandAdapter.setData(typeBrands.get(selectedTabIndex).getBrandlist());
        brandAdapter.notifyDataSetChanged();
        brandAdapter.setSelectedPosition(0);
        selectBrand(selectedTabIndex, 0);
    }

    @Override
    public void setLoading(boolean b) {
        // Toggles only the progress bar, leaving the content and no-network views unchanged.
        progressBar.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the list for a new category or brand and scrolls back to the top.
     */
    @Override
    public void showProducts(List<ProductListBean> datas) {
        productListView.scrollToPosition(0);
        productAdapter.setData(datas);
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a further page at the end without moving the scroll position.
     */
    @Override
    public void appendProducts(List<ProductListBean> datas) {
        productAdapter.addData(datas);
        productAdapter.notifyDataSetChanged();
    }

    /**
     * showLoading, showNetworkError and showContent each make exactly one of the progress bar, the
     * no-network view and the content layout visible.
     */
    private void showLoading() {
        noNetView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void showNetworkError() {
        noNetView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void hideProgressDialog() {
        progressDialog.dismiss();
    }

    @Override
    public void showSearchHistory(List<SearchHistoryDbBean> history) {
        // Clears before refilling, so each call shows only the entries just passed; history must
        // not be null.
        searchHistory.clear();
        for (SearchHistoryDbBean bean : history) {
            searchHistory.add(bean.getText());
        }
        scrollText.setTextContent(searchHistory);
    }

    @Override
    public void updateRecycleCartCount(List<RecycleCartDataBean> recycleCartBeanList) {
        // The badge is hidden for a null or empty cart; otherwise it shows the item count, so 3
        // entries display "3".
        if (recycleCartBeanList != null && recycleCartBeanList.size() > 0) {
            recycleCartLayout.setVisibility(View.VISIBLE);
            recycleCartCount.setText("" + recycleCartBeanList.size());

        } else {
            recycleCartLayout.setVisibility(View.GONE);
        }
    }

    private void showContent() {
        noNetView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }


    /**
     * Both start at "0" until a brand is selected, and they are the values onLoadMore passes for
     * the next page.
     */
    private String classId = "0";
    private String brandId = "0";

    /**
     * brandId is taken from the tab's brand at the given position, while the product request uses
     * the tab's own class id.
     */
    private void selectBrand(int tabPosition, int position) {
        brandId = typeBrands.get(tabPosition).getBrandlist().get(position).getBrandid();
        productListView.scrollToPosition(position);
        presenter.loadProducts(typeBrands.get(tabPosition).getClassid(), brandId);
    }

}
