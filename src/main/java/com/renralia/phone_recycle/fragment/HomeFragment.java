/*
 * Drives the home screen: a rotating banner carousel or a static fallback image, a horizontal
 * high-price product list with a day/hour/minute/second countdown, and a scrolling line of past
 * search terms, with taps routed to search, web pages, the order list or other tabs. The
 * HomePresenter created in onViewCreated starts the banner, high-price and search-history loads,
 * and the HomeView methods here render the results into shared lists and views. A TimerHandler
 * posts message 1 every second from onCreateView until onDestroy. onTimerTick decrements the
 * countdown only after showHighPriceData has seeded it and set countdownRunning. The loading
 * dialog built in onCreateView is shown before an evaluate request and closed by hideLoading.
 */
package com.renralia.phone_recycle.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.activity.CustomServiceActivity;
import com.renralia.phone_recycle.activity.MainActivity;
import com.renralia.phone_recycle.activity.MyOrderListActivity;
import com.renralia.phone_recycle.activity.SearchActivity;
import com.renralia.phone_recycle.adapter.HighPriceAdapter;
import com.renralia.phone_recycle.bean.BannerItem;
import com.renralia.phone_recycle.bean.EvaluateBanner;
import com.renralia.phone_recycle.bean.GotoTabBanner;
import com.renralia.phone_recycle.bean.HighPriceItem;
import com.renralia.phone_recycle.bean.SearchBanner;
import com.renralia.phone_recycle.db.SearchHistoryDbBean;
import com.renralia.phone_recycle.web.WebPageLauncher;
import com.renralia.phone_recycle.presenter.HomePresenter;
import com.renralia.phone_recycle.utils.AppState;
import com.renralia.phone_recycle.utils.PhoneUtils;
import com.renralia.phone_recycle.view.HomeView;
import com.renralia.phone_recycle.viewcustom.HotNewsView;
import com.renralia.phone_recycle.viewcustom.ScrollTextView;
import com.renralia.recycle.view.LoadingDialog;
import com.libapi.recycle.RecycleApi;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseFragment implements HomeView {

    @ViewInject(R.id.scrollTextView)
    private ScrollTextView scrollTextView;

    @ViewInject(R.id.iv_right_zuji_icon)
    private ImageView zujiIcon;

    @ViewInject(R.id.hnv)
    private HotNewsView hotNewsView;
    @ViewInject(R.id.old_banner)
    private ImageView oldBanner;

    @ViewInject(R.id.rv_high_price)
    private RecyclerView highPriceList;
    @ViewInject(R.id.ll_high_price)
    private LinearLayout highPriceLayout;
    @ViewInject(R.id.pb_highprice_recycle)
    private ProgressBar highPriceProgress;

    @ViewInject(R.id.tv_day)
    private TextView dayText;
    @ViewInject(R.id.tv_hour)
    private TextView hourText;
    @ViewInject(R.id.tv_min)
    private TextView minuteText;
    @ViewInject(R.id.tv_sec)
    private TextView secondText;

    @ViewInject(R.id.iv_search_icon)
    private ImageView searchIcon;

    /**
     * Looked up by hand in onCreateView rather than injected.
     */
    private TextView titleText;

    private List<String> brandNames = new ArrayList<>();
    private HighPriceAdapter highPriceAdapter;
    /**
     * The same list instance is handed to HighPriceAdapter, so showHighPriceData edits it in place
     * and then notifies the adapter.
     */
    private List<HighPriceItem> highPriceItems;
    private List<BannerItem> banners = new ArrayList<>();
    private HomePresenter presenter;

    private List<String> searchHistory = new ArrayList<>();

    protected LoadingDialog loadingDialog;
    /**
     * Holds the one handler that ticks the countdown; it is replaced each time the view is
     * created.
     */
    TimerHandler timerHandler;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // When the view is created again, pending ticks of the previous handler are dropped so
        // only the new handler's chain keeps ticking.
        if (timerHandler != null) {
            timerHandler.removeMessages(1);
        }
        timerHandler = new TimerHandler(new WeakReference<>(this));
        // First tick comes one second after creation; each tick re-posts the next one in
        // onTimerTick.
        timerHandler.sendEmptyMessageDelayed(1, 1000);

        titleText = (TextView) view.findViewById(R.id.action_bar_title);

        loadingDialog = LoadingDialog.create(activity, getString(R.string.progress_loading), true, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        // Precondition: this ImageView's drawable must be an AnimationDrawable, or the cast throws
        // ClassCastException; start() begins its frame animation.
        AnimationDrawable animationDrawable = (AnimationDrawable) zujiIcon.getDrawable();
        animationDrawable.start();
        return view;
    }

    /**
     * Forwards each message to the fragment through a weak reference, and drops it once the
     * fragment is no longer reachable.
     */
    class TimerHandler extends Handler{
        WeakReference<HomeFragment> fragment;
        public TimerHandler(WeakReference<HomeFragment> fragmentWeakReference) {
            this.fragment = fragmentWeakReference;
        }
        @Override
        public void handleMessage(Message message) {
            if (fragment.get() != null) {
                fragment.get().onTimerTick(message);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the one-second chain; without this, onTimerTick would keep re-posting itself after
        // the fragment is gone.
        timerHandler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before the listeners below and the load calls at the end of
        // this method use it.
        presenter = new HomePresenter(activity, this);
        highPriceItems = new ArrayList<>();
        highPriceAdapter = new HighPriceAdapter(activity, highPriceItems, R.layout.adapter_home_high_price);

        // 品牌名称
        brandNames.clear();
        // The list was just cleared, so creating the view again yields the same twelve entries
        // rather than duplicates.
        brandNames.add(getString(R.string.pingguo));
        brandNames.add(getString(R.string.htc));
        brandNames.add(getString(R.string.oppo));
        brandNames.add(getString(R.string.vivo));
        brandNames.add(getString(R.string.huawei));
        brandNames.add(getString(R.string.kupai));
        brandNames.add(getString(R.string.lianxiang));
        brandNames.add(getString(R.string.meizu));
        brandNames.add(getString(R.string.motuoluola));
        brandNames.add(getString(R.string.nuojiya));
        brandNames.add(getString(R.string.sanxing));
        brandNames.add(getString(R.string.plus));


        // Turns on automatic rotation of the carousel, with 4000 as its interval value.
        hotNewsView.setWheel(true);
        hotNewsView.setTime(4000);

        // Horizontal, non-reversed layout, so high-price items scroll sideways.
        highPriceList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        highPriceList.setItemAnimator(new DefaultItemAnimator());
        highPriceList.setAdapter(highPriceAdapter);

        highPriceAdapter.setOnEvaluateClickListener(new HighPriceAdapter.OnEvaluateClickListener() {
            @Override
            public void onEvaluateClick(HighPriceItem highPriceItem) {
                // 获取回收报价
                loadingDialog.setMessage(R.string.geting_evaluate_option);
                // The dialog stays up until hideLoading is called.
                loadingDialog.show();
                presenter.loadEvaluateOptions(highPriceItem.getProductId(), highPriceItem.getProductName());
            }
        });


        // Tapping a scrolling history term opens search prefilled with that term.
        scrollTextView.setOnClickListener(new ScrollTextView.OnTextClickListener() {
            @Override
            public void onTextClick(View view, String text) {
                Intent intent = new Intent(activity, SearchActivity.class);
                intent.putExtra("EXTRA_WORD", text);
                startActivity(intent);
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SearchActivity.class);
                // The icon searches for whichever term the scroller shows at the moment of the
                // tap.
                intent.putExtra("EXTRA_WORD", scrollTextView.getCurrentText());
                startActivity(intent);
            }
        });

        // Starts the three loads whose results are rendered by the HomeView methods below.
        presenter.loadBanners();
        presenter.loadHighPriceList();
        presenter.loadSearchHistory();

        if (PhoneUtils.isNetworkAvailable(activity)) {
            if (RecycleApi.getInstance().getUserInfo().isLogin()) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // AppState.cardShown is static shared state, so the in-app card is requested at most once
        // while the flag stays true, not on every resume.
        if (!AppState.cardShown) {
            InAppMessageManager.getInstance(activity).showCardMessage(activity, "SCREEN_POS_HOME", new IUmengInAppMsgCloseCallback() {
                @Override
                public void onColse(){
                    // Closing the card opens the home-page web link with an empty title.
                    WebPageLauncher.open(activity,
                            "",
                            "http://api.company.example/_api/content.php?r=content/skip/homePage");
                }
            });

            // The flag is set as soon as the card is requested, not when it closes, so later
            // resumes skip the request even if the card never appeared.
            AppState.cardShown = true;
        }

    }

    @Event(R.id.tv_looking_for_estimated_price)
    private void onEvaluateThisMode(View view) {
        // Same presenter call as an EvaluateBanner tap in showBanners.
        presenter.evaluateThisPhone();

    }


    private void onEvaluatePhon(View view) {

    }

        @Event(R.id.rl_credit_rent_phone)
        private void onCreditRentPhoneClick(View view) {
            // Opens the credit-rent page in the in-app web launcher, titled with the
            // credit_rent_phone string.
            WebPageLauncher.open(activity, activity.getString(R.string.credit_rent_phone), "https://h5-zuji.company.example/index?appid=7");
        }


    /**
     * 订单列表
     */
    @Event(R.id.th_order)
    private void onOrderClick(View view) {
        Intent intent = new Intent(activity, MyOrderListActivity.class);
        // Passes the default-tab marker under TAB_KEY.
        intent.putExtra("TAB_KEY", "OPEN_TAB_HAS_DEFAULT");
        startActivity(intent);
    }

    /**
     * 检测标准
     */
    @Event(R.id.he_standard)
    private void onStandardClick(View view) {
        WebPageLauncher.open(activity, activity.getString(R.string.help_standard), "http://mobile.company.example/mobile/m/www_detection_instructions.html");
    }
    /**
     * 服务条款
     */
    @Event(R.id.hs_service)
    private void onServiceClick(View view) {
        WebPageLauncher.open(activity, activity.getString(R.string.help_service), "http://mobile.company.example/mobile/m/www_term_of_service.html");
    }

    /**
     * 客服
     */
    @Event(R.id.hc_custom_service)
    private void onCustomServiceClick(View view) {
        startActivity(new Intent(activity, CustomServiceActivity.class));
    }


    /**
     * pad
     */
    @Event(R.id.ll_pad_recycle)
    private void onPadRecycleClick(View view) {
        // Two broadcasts in order: first the go-to-search-page action, then the pad tab switch;
        // the laptop and phone handlers below differ only in the tab action.
        Intent searchIntent = new Intent(MainActivity.BROADCAST_ACTION_GOTO_SEARCH_PHONE_PAGE);
        Intent switchTabIntent = new Intent("com.renralia.phone_recycle.BROADCAST_ACTION_SWTICH_TAB_PAD");
        activity.sendBroadcast(searchIntent);
        activity.sendBroadcast(switchTabIntent);
    }

    /**
     * laptop
     */
    @Event(R.id.ll_laptop_recycle)
    private void onLaptopClick(View view) {
        Intent searchIntent = new Intent(MainActivity.BROADCAST_ACTION_GOTO_SEARCH_PHONE_PAGE);
        Intent switchTabIntent = new Intent("com.renralia.phone_recycle.BROADCAST_ACTION_SWTICH_TAB_LAPTOP");
        activity.sendBroadcast(searchIntent);
        activity.sendBroadcast(switchTabIntent);
    }

    @Event(R.id.ll_evaluate_other_phone)
    private void onPhoneRecycleClick(View view) {
        Intent searchIntent = new Intent(MainActivity.BROADCAST_ACTION_GOTO_SEARCH_PHONE_PAGE);
        Intent switchTabIntent = new Intent("com.renralia.phone_recycle.BROADCAST_ACTION_SWTICH_TAB_PHONE");
        activity.sendBroadcast(searchIntent);
        activity.sendBroadcast(switchTabIntent);
    }

    /**
     * 显示旧的Banner
     */
    @Override
    public void showOldBanner() {
        hotNewsView.setVisibility(View.GONE);
        oldBanner.setVisibility(View.VISIBLE);
    }

    /**
     * 显示新Banner
     */
    @Override
    public void showBanners(final List<BannerItem> newBanners) {
        hotNewsView.setVisibility(View.VISIBLE);
        oldBanner.setVisibility(View.GONE);

        // The carousel is given this field, so each later call replaces its contents in place.
        banners.clear();
        banners.addAll(newBanners);
        hotNewsView.setNews(banners, new HotNewsView.OnHotNewsClickListener() {
            @Override
            public void onHotNewsClick(BannerItem item, int i, View view) {
                // The code treats i as one-based: i = 1 reads newBanners.get(0); an out-of-range
                // index ends in the catch below.
                int index = i - 1;
                try {
                    // The action picks the branch: null means a plain web link taken from the
                    // banner list, SearchBanner an auto-run search, GotoTabBanner a tab switch,
                    // EvaluateBanner the evaluate flow; any other action type does nothing.
                    if (item.getAction() == null) {
                        // title，跳转url
                        String title = newBanners.get(index).getTitle();
                        String link = newBanners.get(index).getUrl();

                        Map<String, String> data = new HashMap<>();
                        data.put("type", "h5");
                        data.put("title", title);
                        data.put("url", link);
                        // Each branch logs a BANNER_CLICK analytics event whose type field names
                        // the branch.
                        MobclickAgent.onEvent(activity, "BANNER_CLICK", data);

                        WebPageLauncher.open(activity, title, link);
                    } else if (item.getAction() instanceof SearchBanner) {
                        SearchBanner searchBanner = (SearchBanner) item.getAction();

                        Intent intent = new Intent(activity, SearchActivity.class);
                        intent.putExtra("EXTRA_WORD", searchBanner.getKeyword());
                        // Asks SearchActivity to run the search at once instead of only prefilling
                        // the word.
                        intent.putExtra("EXTRA_WORD_AUTO_SEARCH", true);

                        Map<String, String> data = new HashMap<>();
                        data.put("type", "search");
                        data.put("title", searchBanner.getKeyword());
                        MobclickAgent.onEvent(activity, "BANNER_CLICK", data);

                        startActivity(intent);
                    } else if (item.getAction() instanceof GotoTabBanner) {
                        GotoTabBanner gotoTabBanner = (GotoTabBanner) item.getAction();

                        Map<String, String> data = new HashMap<>();
                        data.put("type", "gototab");
                        data.put("title", gotoTabBanner.getTitle());
                        MobclickAgent.onEvent(activity, "BANNER_CLICK", data);

                        Intent searchIntent = new Intent(MainActivity.BROADCAST_ACTION_GOTO_SEARCH_PHONE_PAGE);
                        Intent switchTabIntent = new Intent("com.renralia.phone_recycle.BROADCAST_ACTION_SWTICH_TAB_PHONE");
                        activity.sendBroadcast(searchIntent);
                        // The whole GotoTabBanner rides on the tab-switch broadcast, which goes
                        // out after the search-page broadcast.
                        switchTabIntent.putExtra("EXTRA_SWTICH_TAB", gotoTabBanner);
                        activity.sendBroadcast(switchTabIntent);

                    } else if (item.getAction() instanceof EvaluateBanner) {
                        // 回收估价
                        Map<String, String> data = new HashMap<>();
                        data.put("type", "evaluate_this_phone");
                        data.put("title", "evaluate_this_phone");
                        MobclickAgent.onEvent(activity, "BANNER_CLICK", data);

                        presenter.evaluateThisPhone();
                    }
                }
                catch (Exception e) {
                    // Any failure in a branch, such as an index out of range, is printed and the
                    // tap has no further effect.
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void showHighPriceLoading() {
        highPriceProgress.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the list's space while the progress bar shows, so the section height
        // does not jump.
        highPriceList.setVisibility(View.INVISIBLE);
        highPriceLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHighPriceList() {
        // Hides the entire high-price section, progress bar included.
        highPriceLayout.setVisibility(View.GONE);
    }


    /**
     * Countdown state, seeded by showHighPriceData and decremented once a second by onTimerTick.
     */
    private long days;
    private long hours;
    private long minutes;
    private long seconds;
    /**
     * Stays false until the first data arrives, so earlier ticks only re-post themselves.
     */
    private boolean countdownRunning = false;
    @Override
    public void showHighPriceData(long day, long hour, long minute, long second, List<HighPriceItem> models) {
        highPriceProgress.setVisibility(View.GONE);
        highPriceList.setVisibility(View.VISIBLE);
        highPriceLayout.setVisibility(View.VISIBLE);

        highPriceItems.clear();
        highPriceItems.addAll(models);

        days = day;
        hours = hour;
        minutes = minute;
        seconds = second;

        // Concatenation gives the plain decimal text with no padding: 5 shows as "5".
        dayText.setText("" + days);
        hourText.setText("" + hours);
        minuteText.setText("" + minutes);
        secondText.setText("" + seconds);

        highPriceAdapter.notifyDataSetChanged();

        // From the next tick on, the countdown starts decrementing.
        countdownRunning = true;
    }

    @Override
    public void hideLoading() {
        // Closes the dialog shown by the evaluate click.
        loadingDialog.dismiss();
    }

    @Override
    public void showSearchHistory(List<SearchHistoryDbBean> items) {
        // Rebuilds the terms from scratch, keeping only each record's text, in the order given.
        searchHistory.clear();
        for (SearchHistoryDbBean model : items) {
            searchHistory.add(model.getText());
        }
        scrollTextView.setTextContent(searchHistory);
    }



    /**
     * Borrow-style countdown: seconds drop by one, and wrapping below 0 resets a unit to its
     * maximum and takes one from the next. E.g. 1d 0h 0m 0s becomes 0d 23h 59m 59s. From 0d 0h 0m
     * 0s, days would reach -1, so every field is pinned at zero and countdownRunning cleared.
     */
    private void onTimerTick(Message message) {
        switch (message.what) {
            case 1:
                if (countdownRunning) {
                    seconds--;
                    if (seconds == -1) {
                        seconds = 59;
                        minutes--;
                        if (minutes == -1) {
                            minutes = 59;
                            hours--;
                            if (hours == -1) {
                                hours = 23;
                                days--;
                                if (days == -1) {
                                    days = 0;
                                    hours = 0;
                                    minutes = 0;
                                    seconds = 0;
                                    countdownRunning = false;
                                }
                            }
                        }
                    }
                    dayText.setText("" + days);
                    hourText.setText("" + hours);
                    minuteText.setText("" + minutes);
                    secondText.setText("" + seconds);
                }
                // Re-posted on every tick whether or not the countdown runs, so the chain lasts
                // until onDestroy removes it.
                timerHandler.sendEmptyMessageDelayed(1, 1000);
                break;
        }
    }
}
