/*
 * Shows the quoted price for one evaluated device, built from Intent extras that onCreate reads:
 * the result model, the option selections, the evaluation type and the model name. From these it
 * fills the price text, a five-month falling-price chart, the list of chosen condition texts and a
 * tip that scales in after a delay. A presenter owns the recycle cart: the activity asks it to
 * load the cart on create and on every resume, and it calls back through the RecycleCartView
 * methods to update the cart badge and the add button. Adding to the cart and continuing to sell
 * both pass through isAllRecyclable first. Continuing to sell then goes either to the recycle-type
 * choice or straight to payway, carrying a one-item cart list.
 */
package com.renralia.phone_recycle.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.adapter.ServiceGridAdapter;
import com.renralia.phone_recycle.bean.ServiceItem;
import com.renralia.phone_recycle.db.RecycleCartDataBean;
import com.renralia.phone_recycle.presenter.EvaluatePricePresenter;
import com.renralia.phone_recycle.utils.PriceTextFormatter;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.utils.PhoneUtils;
import com.renralia.phone_recycle.viewcustom.PriceFallChartView;
import com.renralia.phone_recycle.viewcustom.SimpleExpandableListView;
import com.renralia.phone_recycle.view.RecycleCartView;
import com.renralia.phone_recycle.web.WebPageLauncher;
import com.renralia.recycle.router.ActionRouter;
import com.libapi.recycle.ApiConstants;
import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.bean.OptionItem;
import com.libapi.recycle.bean.EvaluateOption;
import com.libapi.recycle.bean.EvaluationOption;
import com.libapi.recycle.bean.OptionGroup;
import com.libapi.recycle.model.TouchCheckItem;
import com.libapi.recycle.modelreflact.EvaluateResultModel;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_evaluate_price)
public class EvaluatePriceActivity extends BaseActivity implements RecycleCartView {

    /**
     * Intent extra keys read in onCreate; the result and option extras are dereferenced without a
     * null check, so callers must always supply both.
     */
    public static final String KEY_EVALUATE_RESULT = "KEY_EVALUATE_RESULT";
    public static final String KEY_EVALUATE_TYPE = "KEY_EVALUATE_TYPE";
    public static final String KEY_PRICE = "KEY_PRICE";
    public static final String KEY_OPTION = "KEY_OPTION";
    public static final String KEY_CAN_CONTINUE = "KEY_CAN_CONTINUE";
    public static final String KEY_MODEL_NAME = "KEY_MODEL_NAME";

    /**
     * Four service tiles added in onCreate; a grid position 0..3 also indexes the icon and
     * description arrays in the click listener.
     */
    private List<ServiceItem> descriptionItems = new ArrayList<>();
    private ServiceGridAdapter gridAdapter;
    @ViewInject(R.id.gv)
    private GridView gridView;
    @ViewInject(R.id.sv)
    private ScrollView scrollView;
    @ViewInject(R.id.tv_desc_evaluate)
    private TextView descriptionText;
    @ViewInject(R.id.tv_evaluate_price)
    private TextView priceText;// 报价
    @ViewInject(R.id.btn_continue_sell)
    private Button continueSellButton; // 继续出售
    @ViewInject(R.id.fl_tips)
    private FrameLayout tipsLayout;
    @ViewInject(R.id.tv_text_tip)
    private TextView tipText;
    @ViewInject(R.id.tv_re_evaluate)
    private TextView reEvaluateView;
    @ViewInject(R.id.tv_model)
    private TextView modelNameView;
    @ViewInject(R.id.btn_add_recycle_cart)
    private Button addRecycleCartButton;


    @ViewInject(R.id.rl_recycle_cart)
    private RelativeLayout recycleCartLayout;
    @ViewInject(R.id.tv_recycle_data_count)
    private TextView recycleCountText;

    /**
     * When true, continue-sell opens the recycle-type choice; setShowVisit can turn it off so the
     * flow goes straight to payway by post.
     */
    private boolean canShowVisit = true;

    private EvaluateResultModel evaluateResult;
    private EvaluateOption evaluateOption;
    /**
     * Quoted price taken from the result model; -1 is displayed as "--", and it is also fed to the
     * chart, the tip and every cart bean built here.
     */
    int price = 0;// 报价
    /**
     * Falls back to "other" when the extra is missing or empty; only "local" adds touch-check rows
     * to the condition list.
     */
    private String evaluateType = "other";
    private String modelName;

    @ViewInject(R.id.pricefall)
    private PriceFallChartView priceFallChart;// 降价趋势图
    @ViewInject(R.id.tv_forecast)
    private TextView forecastText;
    @ViewInject(R.id.ll_fall_chart)
    private LinearLayout fallChartLayout;
    @ViewInject(R.id.simple_expandable_list)
    private SimpleExpandableListView expandableList;
    private EvaluatePricePresenter presenter;

    /**
     * Holds the items sent onward; continue-sell clears it and adds exactly one bean before
     * routing.
     */
    private ArrayList<RecycleCartDataBean> recycleCartList = new ArrayList<>();

    /**
     * 判断是否是笔记本回收
     */
    private boolean isLaptop = false;
    /**
     * Read into isLaptop in onCreate and forwarded unchanged to the recycle-type screen.
     */
    public static final String EXTRA_DATA_IS_LAPTOP = "EXTRA_DATA_IS_LAPTOP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new EvaluatePricePresenter(this, this);
        isLaptop = getIntent().getBooleanExtra(EXTRA_DATA_IS_LAPTOP, false);
        setTitleText(getString(R.string.evaluate_price));

        descriptionItems.add(new ServiceItem(R.drawable.fuwuchengnuo1, R.string.evaluate_price_title_0));
        descriptionItems.add(new ServiceItem(R.drawable.fuwuchengnuo2, R.string.evaluate_price_title_1));
        descriptionItems.add(new ServiceItem(R.drawable.fuwuchengnuo3, R.string.evaluate_price_title_2));
        descriptionItems.add(new ServiceItem(R.drawable.fuwuchengnuo4, R.string.evaluate_price_title_3));
        this.gridAdapter = new ServiceGridAdapter(this, descriptionItems);
        gridView.setAdapter(this.gridAdapter);
        gridView.setFocusable(false);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // These arrays line up with the four tiles above: clicking tile n shows icon n and
            // description n, so a new tile needs an entry in both arrays or the index goes out of
            // range.
            private int[] iconIds = new int[]{R.drawable.spliter1, R.drawable.spliter2, R.drawable.spliter3, R.drawable.spliter4};
            private int[] descIds = new int[]{R.string.evaluate_price_desc_0, R.string.evaluate_price_desc_1, R.string.evaluate_price_desc_2, R.string.evaluate_price_desc_3};

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                descriptionText.setBackgroundResource(iconIds[position]);
                descriptionText.setText(descIds[position]);
            }
        });
        scrollView.scrollTo(0, 0);

        // The serialized result must be present; getPrice is called on it right away.
        evaluateResult = (EvaluateResultModel) getIntent().getSerializableExtra(KEY_EVALUATE_RESULT);
        price = evaluateResult.getPrice();
        evaluateType = getIntent().getStringExtra(KEY_EVALUATE_TYPE);
        if (evaluateType == null || evaluateType.length() <= 0) {
            evaluateType = "other";
        }
        priceText.setText("" + price);
        // A price of -1 replaces the number just set with "--".
        if (price == -1) {
            priceText.setText("--");
        }

        // The continue-sell button is hidden only when the caller explicitly passes false; a
        // missing extra keeps it.
        if (!getIntent().getBooleanExtra(KEY_CAN_CONTINUE, true)) {
            continueSellButton.setVisibility(View.GONE);
        }


        try {
            modelName = getIntent().getStringExtra(KEY_MODEL_NAME);
            modelNameView.setText(modelName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        evaluateOption = (EvaluateOption) getIntent().getSerializableExtra(KEY_OPTION);
        Random random = new Random(System.currentTimeMillis());
        // For category id 7004 the re-evaluate link is made INVISIBLE, so it still keeps its space
        // in the layout.
        if (evaluateOption.getCategoryId() == 7004) {
            reEvaluateView.setVisibility(View.INVISIBLE);
        }

        // The back arrow behaves like the back key and asks for confirmation before leaving.
        actionBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showExitDialog();
            }
        });
        actionBarRight.setVisibility(View.VISIBLE);
        actionBarRight.setImageResource(R.drawable.wenhao_black);
        actionBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                WebPageLauncher.open(EvaluatePriceActivity.this, "", ApiConstants.HELP_URL);
            }
        });

        // Must run after price, evaluateResult, evaluateOption and evaluateType are set above,
        // since the chart and list read them.
        setupPriceChart(price);
        fillExpandableList();

        // Also called in onResume, so the cart badge reflects changes made on other pages.
        presenter.loadCart();
        setupTipView();
    }

    /**
     * 配置顶部提示框控件
     */
    private void setupTipView() {
        // The tip text depends on the price; the tip stays hidden until the delayed animation
        // below reveals it.
        tipText.setText(PriceTextFormatter.formatTip(this, price));

        tipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                tipsLayout.setVisibility(View.GONE);
            }
        });
        // The Handler is created on the main thread, so the runnable runs there one second after
        // setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(1000);
                // The current scale is captured once, so each frame sets the scale to start times
                // fraction; with a start of 1.0 the tip is at 0.5 halfway through the 1000 ms
                // animation.
                final float startScaleX = tipsLayout.getScaleX();
                final float startScaleY = tipsLayout.getScaleY();
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        tipsLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        tipsLayout.setScaleX(startScaleX * value);
                        tipsLayout.setScaleY(startScaleY * value);
                    }
                });
                animator.start();
            }
        }, 1000);
    }

    /**
     * 扩展列表 回收设备的信息
     */
    private void fillExpandableList() {
        List<String> evaluateDatas = new ArrayList<>();
        // Only the first group is listed. Each option contributes the text of its selected choice;
        // an optional one left open (selected index -1) contributes none.
        ArrayList<OptionGroup> groups = evaluateOption.getGroups();
        // With no groups, or a first group without options, the list is hidden instead of shown
        // empty.
        if (groups != null && groups.size() > 0) {
            ArrayList<EvaluationOption> options = groups.get(0).getOptions();
            if (options == null || options.size() <= 0) {
                expandableList.setVisibility(View.GONE);
            } else {
                for (EvaluationOption option : options) {
                    if (option.getSelectedIndex() < 0) continue;
                    // The selected index points straight into the choices list of that option.
                    String text = option.getChoices().get(option.getSelectedIndex()).getText();
                    evaluateDatas.add(text);
                }
                if ("local".equals(evaluateType)) {
                    // For local evaluations the touch check's stored result is listed.
                    for (TouchCheckItem item : RecycleApi.getInstance().getCheckResults().getItems()) {
                        if ("touch".equals(item.getType())) {
                            if ("ok".equals(item.getResult())) {
                                evaluateDatas.add(getString(R.string.touch_check_normal));
                            } else {
                                evaluateDatas.add(getString(R.string.touch_check_error));
                            }
                        }
                    }
                }
                expandableList.setData(evaluateDatas);
            }
        } else {
            expandableList.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadCart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the page does not close until the dialog's leave
        // button is pressed; other keys keep default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showExitDialog();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Event(value = {R.id.btn_add_recycle_cart})
    private void onAddRecycleCartClick(View view) {
        // The button label picks the action: with the add label the device is added after the
        // recyclable check, and addRecycleCartSuccess then changes the label to continue_add. With
        // that label a tap broadcasts to MainActivity to open the search page, starts MainActivity
        // and closes this page. Any other label does nothing.
        if (getString(R.string.add_recycle_cart).equals(addRecycleCartButton.getText().toString())) {
            if (isAllRecyclable()) {
                presenter.addToCart(new RecycleCartDataBean(evaluateOption, evaluateType, modelName, price));
            }
        } else if (getString(R.string.continue_add).equals(addRecycleCartButton.getText().toString())) {
            sendBroadcast(new Intent(MainActivity.BROADCAST_ACTION_GOTO_SEARCH_PHONE_PAGE));
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * 在线客服入口
     */
    @Event(value = {R.id.ll_customer_service_online})
    private void onCustomServiceClick(View v) {
        startActivity(new Intent(this, CustomServiceActivity.class));
    }

    @Event(R.id.rl_recycle_cart)
    private void onRecycleCartClick(View v) {
        startActivity(new Intent(this, RecycleCartActivity.class));
    }

    private void showExitDialog() {
        // 询问是否退出
        AlertDialog.Builder builder = new AlertDialog.Builder(this);// 获取AlertDialog的构造类
        builder.setTitle(R.string.end_send_title);
        // Only the leave button closes the page; the stay button has no listener, so it just
        // dismisses the dialog.
        builder.setNegativeButton(R.string.goodbye, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                EvaluatePriceActivity.this.finish();
            }
        });
        builder.setPositiveButton(R.string.let_me_see, null);
        AlertDialog dialog = builder.create();
        // builder.create returns an android.app.AlertDialog, so the VdsAgent.showDialog branch is
        // the one taken.
        if (dialog instanceof android.app.AlertDialog) {
            VdsAgent.showDialog(dialog);
        } else {
            dialog.show();
        }
    }

    /**
     * 生成趋势图
     */
    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    private void setupPriceChart(int price) {
        // -3 means all five points carry prices; a recent data month raises it so earlier months
        // are drawn empty.
        int startPosition = -3;
        // A price of 20 or less, including -1, hides the whole chart block.
        if (price <= 20) { // 20元以内就不标出该部分
            hideFallChart();
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // 算出当前月份
            int currentMonth = calendar.get(Calendar.MONTH);

            List<PriceFallChartView.PricePoint> fallPoint = new ArrayList<>(); // 降价曲线的点

            // 判断数据时间点是否在同一年的近三个月内
            String data = evaluateResult.getData();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            // Empty or "0" data skips parsing; a parse failure is caught and leaves startPosition
            // at -3.
            if (!TextUtils.isEmpty(data) && !"0".equals(data)) {
                try {
                    Date inDate = sdf.parse(data);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(inDate);
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);

                    int nowYear = calendar.get(Calendar.YEAR);
                    int nowMonth = calendar.get(Calendar.MONTH);
                    // Example with month indexes: data month 3 and current month 5 gives 5 - 3 = 2
                    // < 3, so startPosition = -2 and the N-3 point is drawn with price 0 and flag
                    // false.
                    if (year == nowYear && nowMonth - month < 3) {
                        startPosition = month - nowMonth;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 计算出 设备 报价
            calendar.add(Calendar.MONTH, -3);
            // Earlier prices are worked backwards from the quote, truncating at each step: a price
            // of 1000 gives N-1 = 1041, N-2 = 1131, N-3 = 1203 and N+1 = 930.
            int lastMonthPrice1 = (int) (price / 0.96F); // N-1
            int lastMonthPrice2 = (int) (lastMonthPrice1 / 0.92F); // N-2
            // N-3, N-2, N-1, N, N+1
            int[] monthPrices = new int[]{(int) (lastMonthPrice2 / 0.94F), lastMonthPrice2, lastMonthPrice1, price, (int) (price * 0.93F)};

            // Index -3..1 maps onto monthPrices[0..4].
            for (int index = -3; index <= 1; index++) {
                if (index >= startPosition) {
                    // Calendar.MONTH is 0-based, so 1 is added for the label text.
                    fallPoint.add(new PriceFallChartView.PricePoint(
                            (calendar.get(Calendar.MONTH) + 1) + getString(R.string.month),
                            monthPrices[index + 3],
                            true));
                } else {
                    fallPoint.add(new PriceFallChartView.PricePoint(
                            (calendar.get(Calendar.MONTH) + 1) + getString(R.string.month),
                            0,
                            false));
                }
                calendar.add(Calendar.MONTH, 1);
            }
            priceFallChart.setPoints(fallPoint);
            // Integer math gives the drop to 95% of the price: 1000 gives 1000 - 950 = 50, and 999
            // gives 999 - 949 = 50.
            int df = price - (price * 95 / 100);
            forecastText.setText(getString(R.string.forecast_text, df));
        }
    }

    private void hideFallChart() {
        fallChartLayout.setVisibility(View.GONE);
    }

    /**
     * 跳转到支付方式出
     */
    private void gotoPayway() {
        // Sends whatever recycleCartList holds with the post recycle type; only the continue-sell
        // path calls it, after filling the list.
        Intent intent = new Intent(this, ChoosePaywayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("EXTRA_BUNDLE_RECYCLE_CART_LIST", recycleCartList);
        intent.putExtra("EXTRA_DATA_RECYCLE_CART", bundle);
        intent.putExtra("KEY_RECYCLE_TYPE", "RECYCLE_TYPE_POST");
        startActivity(intent);
    }

    @Event(R.id.btn_continue_sell)
    private void onContinueSellClick(View v) {
        // A failed check has already shown a toast, so nothing else happens on that path.
        if (isAllRecyclable()) {
            Map<String, String> map = new HashMap<>();
            map.put("login", "true");
            // Analytics event sent before routing, on both branches.
            MobclickAgent.onEvent(this, "TO_RECEIVE_MONEY", map);
            recycleCartList.clear();
            recycleCartList.add(new RecycleCartDataBean(evaluateOption, evaluateType, modelName, price));
            // Both targets get the one-item list in a bundle under the same extra keys.
            if (canShowVisit) {  // 优先上门  再考虑寄送
                Intent intent = new Intent(this, ChooseRecycleTypeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("EXTRA_BUNDLE_RECYCLE_CART_LIST", recycleCartList);
                intent.putExtra("EXTRA_DATA_RECYCLE_CART", bundle);
                intent.putExtra(EXTRA_DATA_IS_LAPTOP, isLaptop);
                startActivity(intent);
            } else {
                //数据上传友盟：邮寄
                PhoneUtils.saveVisitEnabled(this,false);
                Map<String, String> recycleType = new HashMap<>();
                recycleType.put("回收方式", "邮寄");
                MobclickAgent.onEvent(this, "RECYCLE_TYPE", recycleType);
                gotoPayway();
            }
        }
    }

    /**
     * 判断是不是所有的项都可以回收
     */
    private boolean isAllRecyclable() {
        // Assumes at least one group whose options list is non-null; like the displayed list, only
        // the first group is checked.
        ArrayList<OptionGroup> groups = evaluateOption.getGroups();
        OptionGroup group = groups.get(0);
        ArrayList<EvaluationOption> list = group.getOptions();
        for (EvaluationOption option : list) {
            // Options left open (index -1) are skipped; the first selected text containing either
            // not-recyclable string shows a toast and returns false.
            if (option.getSelectedIndex() < 0) continue;
            OptionItem item = option.getChoices().get(option.getSelectedIndex());
            String text = item.getText();
            if (text.contains(getString(R.string.not_recycle))
                    || text.contains(getString(R.string.not_recycle_2_0))) {
                ToastUtils.showResToast(this, R.string.not_recycle_lockd_phone);
                return false;
            }
        }
        return true;
    }

    @Event(R.id.tv_re_evaluate)
    private void onReEvaluate(View view) {
        // Uses the application context and closes this page, so the re-evaluation does not return
        // to an outdated quote.
        ActionRouter.startReEvaluate(getApplicationContext(), evaluateOption, modelName);
        finish();
    }

    /**
     * Switches continue-sell between the recycle-type screen and direct payway.
     */
    public void setShowVisit(boolean canShowVisit) {
        this.canShowVisit = canShowVisit;
    }

    @Override
    public void refreshCartView(List<RecycleCartDataBean> list) {
        // A null or empty cart hides the badge; otherwise it shows the item count.
        if (list == null || list.size() == 0) {
            recycleCartLayout.setVisibility(View.GONE);
        } else {
            recycleCartLayout.setVisibility(View.VISIBLE);
            recycleCountText.setText("" + list.size());
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showTextToast(this, msg);
    }

    @Override
    public void addRecycleCartSuccess() {
        // Changing the label switches the next tap of this button from adding to going back to
        // search.
        addRecycleCartButton.setText(R.string.continue_add);
    }

    @Override
    public void removeCartDataSuccess(RecycleCartDataBean bean) {
        // Nothing is removed from the cart on this page.
    }
}
