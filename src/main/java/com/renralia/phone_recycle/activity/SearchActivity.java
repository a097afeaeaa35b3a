/*
 * Searches phone models by keyword, showing a two-column history grid and hot-search grid before
 * any results. The search text button, search icon and keyboard search action share one click
 * listener, and taps on history or hot words share another; both end in doSearch. Results appear
 * in a paged product list that pull-down refreshes and scrolling extends, both keyed on the
 * keyword field, which is the state these paths share. The presenter answers through the
 * SearchView methods, which switch visibility among the history, hot-search, result and no-result
 * areas and dismiss the loading dialog or refresh spinner.
 */
package com.renralia.phone_recycle.activity;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.adapter.ProductListAdapter;
import com.renralia.phone_recycle.adapter.SearchHistoryAdapter;
import com.renralia.phone_recycle.listener.OnLoadMoreListener;
import com.renralia.phone_recycle.db.ProductListDataBean;
import com.renralia.phone_recycle.db.SearchHistoryDbBean;
import com.renralia.phone_recycle.presenter.SearchPresenter;
import com.renralia.phone_recycle.view.SearchView;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.viewcustom.CustomSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 介绍:根据关键字搜索机型的界面，主要有搜索历史，首页热搜和搜索结果
 **/
@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity implements SearchView {
    @ViewInject(R.id.csr)
    private CustomSwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.rv)
    private RecyclerView productRecyclerView;
    @ViewInject(R.id.ll_no_search_result)
    private LinearLayout noResultLayout;
    private SearchHistoryAdapter historyAdapter;
    private SearchHistoryAdapter hotSearchAdapter;
    private SearchHistoryAdapter recentAdapter;
    private SearchPresenter searchPresenter;
    /**
     * Last searched keyword, reused by pull-to-refresh and load more; it stays null until doSearch
     * or an auto search sets it.
     */
    private String keyword;
    /**
     * Search word from the launching intent, shown in the field and used for auto search.
     */
    private String initialWord;
    private boolean autoSearch;
    @ViewInject(R.id.et_search)
    private EditText searchEdit;
    @ViewInject(R.id.tv_search)
    private TextView searchButton;
    @ViewInject(R.id.iv_search)
    private ImageView searchIcon;
    @ViewInject(R.id.ll_history)
    private LinearLayout historyLayout;
    @ViewInject(R.id.rv_history)
    private RecyclerView historyRecyclerView;
    @ViewInject(R.id.ll_hot_search)
    private LinearLayout hotSearchLayout;
    @ViewInject(R.id.rv_hot_search)
    private RecyclerView hotSearchRecyclerView;

    private ProductListAdapter productAdapter;
    private List<ProductListDataBean> productList = new ArrayList<>();
    private List<SearchHistoryDbBean> historyList = new ArrayList<>();
    private List<SearchHistoryDbBean> hotSearchList = new ArrayList<>();
    private List<SearchHistoryDbBean> recentList = new ArrayList<>();
    public static final String EXTRA_WORD = "EXTRA_WORD";
    public static final String EXTRA_WORD_AUTO_SEARCH = "EXTRA_WORD_AUTO_SEARCH";
    /**
     * Set on both the history and hot-search adapters, so a tap in either grid runs a full search
     * with that word.
     */
    private SearchHistoryAdapter.OnHistoryItemClickListener historyClickListener = new SearchHistoryAdapter.OnHistoryItemClickListener() {
        @Override
        public void onHistoryItemClick(int position, String content) {
            doSearch(content);
        }
    };
    /**
     * Shared by the text button, the icon and the keyboard search action; empty text shows a toast
     * and no search runs.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The text is not trimmed, so spaces alone count as a keyword.
            String keyword = searchEdit.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.show(SearchActivity.this, R.string.please_input_search_key);
            } else {
                doSearch(keyword);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchPresenter = new SearchPresenter(this, this);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        // toggleSoftInput flips the keyboard's visibility, so with it hidden on entry it opens for
        // the focused search field.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        historyAdapter = new SearchHistoryAdapter(this, historyList);
        hotSearchAdapter = new SearchHistoryAdapter(this, hotSearchList);
        recentAdapter = new SearchHistoryAdapter(this, recentList);
        searchButton.setOnClickListener(searchClickListener);
        searchIcon.setOnClickListener(searchClickListener);
        initialWord = getIntent().getStringExtra(EXTRA_WORD);
        if (!TextUtils.isEmpty(initialWord)) {
            searchEdit.setText(initialWord);
            searchEdit.setSelection(initialWord.length());
            // The auto-search flag is only read when a non-empty word came with the intent.
            autoSearch = getIntent().getBooleanExtra(EXTRA_WORD_AUTO_SEARCH, false);
        }

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Searches when there is no key event, as with the soft keyboard action, or on
                    // the key-up of a hardware key, so a down-and-up pair runs only one search;
                    // returning false leaves default editor handling in place.
                    if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
                        searchClickListener.onClick(v);
                    }
                }
                return false;
            }
        });
        historyRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        historyRecyclerView.setItemAnimator(new DefaultItemAnimator());
        historyRecyclerView.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(historyClickListener);
        hotSearchAdapter.setOnItemClickListener(historyClickListener);
        hotSearchRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        hotSearchRecyclerView.setItemAnimator(new DefaultItemAnimator());
        hotSearchRecyclerView.setAdapter(hotSearchAdapter);

        productAdapter = new ProductListAdapter(this, productList, true);
        productRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        productRecyclerView.setItemAnimator(new DefaultItemAnimator());
        productRecyclerView.setAdapter(productAdapter);
        // Load more shows the spinner and asks for the next page of the current keyword;
        // addProductList later appends it and stops the spinner.
        productRecyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                swipeRefreshLayout.setRefreshing(true);
                searchPresenter.loadMore(keyword);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchPresenter.refresh(keyword);
            }
        });

        // Paging starts at 1 before any search is made.
        searchPresenter.setPageIndex(1);
        productAdapter.setOnProductClickListener(new ProductListAdapter.OnProductClickListener() {
            @Override
            public void onProductClick(ProductListDataBean productListDataBean) {
                // Tapping a product asks for its evaluation options; the loading dialog stays up
                // until a presenter callback dismisses it.
                loadingDialog.setMessage(R.string.geting_evaluate_option);
                loadingDialog.show();
                searchPresenter.getEvaluateOption(productListDataBean);
            }
        });
        // Both sections start hidden; showHistory and showHotSearch make each one visible only
        // when the presenter delivers data for it.
        hideHistory();
        hideSearchHot();
        searchPresenter.loadHistory();
        searchPresenter.loadHotSearch();
        // The result and no-result areas also start hidden, leaving only what the presenter later
        // fills.
        swipeRefreshLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
        // Auto search calls refresh directly, not doSearch. So there is no loading dialog and no
        // history entry; the keyword is kept for refresh and load more.
        if (initialWord != null && initialWord.length() > 0 && autoSearch) {
            keyword = initialWord;
            searchPresenter.refresh(initialWord);
        }
    }

    @Event(R.id.tv_back)
    private void onBackClick(View v) {
        finish();
    }

    /**
     * The box text is replaced so a tapped history word appears in it, and keyword is stored
     * before the search so a later refresh or load more uses the same word; the word is saved to
     * history before searching.
     */
    private void doSearch(String key) {
        loadingDialog.setMessage(R.string.searching);
        loadingDialog.show();
        searchEdit.setText(key);
        keyword = key;
        searchPresenter.saveHistory(key);
        searchPresenter.search(key);
    }

    @Event(R.id.btn_community_recycle)
    private void onBtnCommunityRecycleClick(View v) {
        // Same dialog and message as a product tap, but the presenter fetches the community
        // recycle options instead.
        loadingDialog.setMessage(R.string.geting_evaluate_option);
        loadingDialog.show();
        searchPresenter.getCommunityEvaluateOption();
    }

    /**
     * 显示搜索提示列表
     **/
    public void showPromptList() {
        // Leaves the history area's visibility as it is while showing results and hiding the hot
        // and no-result areas.
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        hotSearchLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
    }

    public void showHistoryAndHot() {
        swipeRefreshLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.VISIBLE);
        hotSearchLayout.setVisibility(View.VISIBLE);
        noResultLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNoSearchResult() {
        // Closes both the dialog and the spinner, since no result can follow either a search or a
        // refresh.
        loadingDialog.dismiss();
        swipeRefreshLayout.setRefreshing(false);
        historyLayout.setVisibility(View.GONE);
        hotSearchLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHistory(List<SearchHistoryDbBean> historyList) {
        historyLayout.setVisibility(View.VISIBLE);
        historyAdapter.setData(historyList);
        historyAdapter.notifyDataSetChanged();
        noResultLayout.setVisibility(View.GONE);
    }

    @Override
    public void addProductList(List<ProductListDataBean> list) {
        // Appends the next page to what the adapter already holds, unlike setProductList, which
        // replaces it.
        swipeRefreshLayout.setRefreshing(false);
        productAdapter.addData(list);
        productAdapter.notifyDataSetChanged();
    }

    @Override
    public void setProductList(List<ProductListDataBean> list) {
        // A new result list replaces the old one and switches the screen from history and hot
        // words to results.
        loadingDialog.dismiss();
        historyLayout.setVisibility(View.GONE);
        hotSearchLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        noResultLayout.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        productAdapter.setData(list);
        productAdapter.notifyDataSetChanged();
    }

    @Override
    public void hideProgress() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void hideLoadingProgress() {
        loadingDialog.dismiss();
    }

    /**
     * 隐藏搜索热词
     **/
    @Override
    public void hideSearchHot() {
        hotSearchLayout.setVisibility(View.GONE);
    }

    /**
     * 显示搜索热词
     **/
    @Override
    public void showHotSearch(List<SearchHistoryDbBean> hotWordList) {
        hotSearchLayout.setVisibility(View.VISIBLE);
        hotSearchAdapter.setData(hotWordList);
        hotSearchAdapter.notifyDataSetChanged();
    }

    /**
     * 隐藏搜索历史
     **/
    @Override
    public void hideHistory() {
        historyLayout.setVisibility(View.GONE);
    }
}
