/*
 * Mail-in order screen that gathers name, phone, area, address and a payout method. It uses the
 * same three-wheel province, city and county picker, fed by SubmitPresenter's area list. On create
 * it asks the presenter for both the area list and the pay ways. refreshPayWay keeps the first pay
 * way, and NewPayWayActivity can replace it through a request-code-1 result. A terms check box
 * enables or disables the continue button, and a tips icon opens a popup placed relative to it.
 * Submit validates the fields in order and builds an answer list from the first option group of
 * the EvaluateOption passed in the intent.
 */
package com.renralia.phone_recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.presenter.SubmitPresenter;
import com.renralia.phone_recycle.view.IPostRecycleView;
import com.renralia.phone_recycle.web.WebPageLauncher;
import com.renralia.phone_recycle.utils.SpUtils;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.utils.PhoneUtils;
import com.renralia.phone_recycle.viewcustom.PayWayView;
import com.renralia.phone_recycle.wheel.view.WheelView;
import com.renralia.phone_recycle.wheel.view.ArrayWheelAdapter;
import com.renralia.phone_recycle.wheel.view.OnWheelChangedListener;
import com.libapi.recycle.bean.EvaluationOption;
import com.libapi.recycle.bean.EvaluateOption;
import com.libapi.recycle.modelreflact.CityListModel;
import com.libapi.recycle.modelreflact.CountyListModel;
import com.libapi.recycle.modelreflact.Payway;
import com.libapi.recycle.modelreflact.ProvinceListModel;
import com.libapi.recycle.modelreflact.SubmitOrderRequestModel;
import com.libapi.recycle.modelreflact.SubmitOrderResponseModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 类注释:邮寄界面
 */
@ContentView(R.layout.activity_post_recycle)
public class PostSFRecycleActivity_old extends BaseActivity implements IPostRecycleView, OnWheelChangedListener {

    public static final String KEY_EVALUATE_TYPE = "KEY_EVALUATE_TYPE";
    /**
     * Intent extra carrying the serialized EvaluateOption whose first option group supplies the
     * answer list on submit.
     */
    public static final String KEY_SELECTOPEION = "KEY_SELECTOPEION";
    @ViewInject(R.id.et_name)
    private EditText nameEdit;
    @ViewInject(R.id.et_phone_num)
    private EditText phoneEdit;

    @ViewInject(R.id.et_area)
    private TextView areaText;
    @ViewInject(R.id.pwv)
    private PayWayView payWayView;
    @ViewInject(R.id.et_detail_address)
    private EditText addressEdit;
    //地区picker
    @ViewInject(R.id.id_province)
    private WheelView provinceWheel;
    @ViewInject(R.id.id_city)
    private WheelView cityWheel;
    @ViewInject(R.id.id_district)
    private WheelView districtWheel;
    @ViewInject(R.id.ll_time_select)
    private LinearLayout areaPickerLayout;
    @ViewInject(R.id.cb_clause)
    private CheckBox clauseCheck;

    @ViewInject(R.id.btn_continue_sell)
    private Button continueButton;

    /**
     * Selected payout method, null until refreshPayWay or a new pay way result sets it; submit
     * rejects a null one.
     */
    private Payway payway;
    private EvaluateOption evaluateOption;
    /**
     * Kept in a field so the popup's own background click can dismiss it.
     */
    private PopupWindow popupWindow;

    @ViewInject(R.id.tips)
    private ImageView tipsImage;

    /**
     * Parent view passed to showAtLocation for the tips popup.
     */
    @ViewInject(R.id.bg)
    View bgView;
    protected String province;//省级行政区域
    protected String city;//地级行政区域
    protected String county = "";//县级行政区域


    String evaluateType;
    private SubmitPresenter presenter;
    /**
     * Same lookup structures as the SF screen: province names by index, then province to cities
     * and city to counties, keyed by name.
     */
    protected String[] provinceNames = new String[]{};
    protected Map<String, String[]> cityMap = new HashMap<String, String[]>();
    protected Map<String, String[]> countyMap = new HashMap<String, String[]>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.post_recycle));
        presenter = new SubmitPresenter(this, this);
        evaluateType = getIntent().getStringExtra(KEY_EVALUATE_TYPE);
        // Cast from a serializable extra; submit reads its first option group, so the caller must
        // supply it.
        evaluateOption = (EvaluateOption) getIntent().getSerializableExtra(KEY_SELECTOPEION);
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);
        payWayView.setOnAddBtnClickListener(addPayWayListener);
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, provinceNames));
        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        districtWheel.setVisibleItems(7);
        // Checking the terms box enables the continue button with the yellow selector, and
        // unchecking disables it with the gray drawable.
        clauseCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selecter_light_yellow_btn));
                } else {
                    continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_btn_normal));
                }
                continueButton.setEnabled(isChecked);
            }
        });
        //填充手机号
        String type = (String) SpUtils.get(this, "LOGIN_TYPE", "");
        String mobile = (String) SpUtils.get(this, "MOBILE_LOGIN_NUMBER", "");
        // The phone is prefilled only for a "mobile" login type.
        if ("mobile".equals(type)) {
            phoneEdit.setText(mobile);
        }
        presenter.loadAreaList();
        // Pay ways are loaded alongside areas; the result arrives in refreshPayWay.
        presenter.loadPayWays();
    }


    @Event(R.id.btn_submit)
    private void onSubmitBtnClick(View view) {
        String name = nameEdit.getText().toString();
        String phoneNum = phoneEdit.getText().toString();
        String area = areaText.getText().toString();
        String detailAddress = addressEdit.getText().toString();
        // Same order of checks as the SF screen, plus a payout method at the end; the first
        // failure shows a toast and stops.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, R.string.name_not_be_null);
        } else if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.show(this, R.string.phone_number_not_be_null);
        } else if (!PhoneUtils.isMobileNumber(phoneNum)) {
            ToastUtils.show(this, R.string.phone_number_not_valuate);
        } else if (TextUtils.isEmpty(area)) {
            ToastUtils.show(this, R.string.city_area_not_be_null);
        } else if (TextUtils.isEmpty(detailAddress)) {
            ToastUtils.show(this, R.string.address_not_be_null);
        } else if (payway == null) {
            ToastUtils.show(this, R.string.receive_money_type_not_be_null);
        } else {
            //问答列表
            List<SubmitOrderRequestModel.AnswerListBean> answerList = new ArrayList<SubmitOrderRequestModel.AnswerListBean>();
            // One AnswerListBean per option of the first group, copying its answer id and option
            // id, e.g. three options give three beans in the same order.
            for (int j = 0; j < evaluateOption.getOptionGroups().get(0).getOptions().size(); j++) {
                EvaluationOption option = evaluateOption.getOptionGroups().get(0).getOptions().get(j);
                SubmitOrderRequestModel.AnswerListBean answerListBean = new SubmitOrderRequestModel.AnswerListBean();
                answerListBean.setAnswerId(option.getAnswerId());
                answerListBean.setOptionId(option.getOptionId());
                answerList.add(answerListBean);
            }

            loadingDialog.setMessage(R.string.submiting);
            MobclickAgent.onEvent(this, "ORDER_SF_VISIT");
        }
    }

    @Event(R.id.btn_confirm_time)
    private void onConfirmAreaClick(View view) {
        areaPickerLayout.setVisibility(View.GONE);
        // Joins province, city and county with no separator into the area field that submit
        // checks.
        areaText.setText(province + city + county);
    }

    @Event(R.id.et_area)
    private void onEtAreaClick(View view) {
        // An empty province array means no usable list yet, so it is requested again before the
        // picker is shown.
        if ((provinceNames.length == 0)) {
            presenter.loadAreaList();
        }
        areaPickerLayout.setVisibility(View.VISIBLE);
        PhoneUtils.hideSoftInput(this);
    }

    @Event(R.id.tv_post_clause)
    private void onTvClauseClick(View view) {
        // Opens the terms of service page through WebPageLauncher with the localized title.
        WebPageLauncher.open(this, this.getString(R.string.term_service), "http://mobile.recycle.example/mobile/m/www_term_of_service.html");
    }

    /**
     * Opens NewPayWayActivity with the current pay way, possibly null, as EXTRA_SELECTED; request
     * code 1 is the one onActivityResult accepts.
     */
    private PayWayView.OnAddBtnClickListener addPayWayListener = new PayWayView.OnAddBtnClickListener() {
        @Override
        public void onAddBtnClick() {
            Intent intent = new Intent(PostSFRecycleActivity_old.this, NewPayWayActivity.class);
            intent.putExtra("EXTRA_SELECTED", payway);
            startActivityForResult(intent, 1);
        }
    };

    @Override
    public void refreshPayWay(ArrayList<Payway> payWays) {

        // No pay ways marks the view as empty and leaves payway unchanged.
        if (payWays == null || payWays.size() == 0) {
            payWayView.setHasPayWay(false);
        } else {
            payway = payWays.get(0);//只取一条，
            updatePayWayView();
        }
    }


    private void updatePayWayView() {
        // Only the alipay and bankcard types update the view; any other type leaves it as it was.
        if ("alipay".equals(payway.getType())) {
            payWayView.setPayInfo(getString(R.string.alipay_account_colon) + payway.getRealName(), getString(R.string.alipay_receive_account) + ":" + payway.getAccount());
        } else if ("bankcard".equals(payway.getType())) {
            // Bank accounts show the first and last four characters with one star per character in
            // between, e.g. a 16-character account gives 4 characters, 8 stars, 4 characters.
            String mask = "";
            for (int i = 0; i < payway.getAccount().length() - 8; i++) {
                mask += "*";
            }
            String account;
            // substring throws for accounts shorter than four characters, and the catch then shows
            // the organization with the full account.
            try {
                account = payway.getOrganization() + ":" + payway.getAccount().substring(0, 4) + mask + payway.getAccount().substring(payway.getAccount().length() - 4);

            } catch (Exception e) {
                e.printStackTrace();
                account = payway.getOrganization() + ":" + payway.getAccount();
            }
            payWayView.setPayInfo(getString(R.string.name_colon) + payway.getRealName(), account);
        }
    }


    public void refreshAreaView(List<ProvinceListModel> provinceList) {
        // Builds provinceNames, cityMap and countyMap from the nested list in one pass; a null or
        // empty list changes nothing.
        if (provinceList != null && provinceList.size() != 0) {
            try {

                provinceNames = new String[provinceList.size()];
                for (int i = 0; i < provinceList.size(); i++) {
                    ProvinceListModel model = provinceList.get(i);
                    List<CityListModel> cityList = model.getCityList();
                    if (cityList != null) {
                        String[] cityNames = new String[cityList.size()];
                        for (int j = 0; j < cityList.size(); j++) {
                            CityListModel cityListModel = cityList.get(j);
                            if (cityListModel != null) {
                                cityNames[j] = cityListModel.getName();
                                List<CountyListModel> countyList = cityListModel.getCountyList();
                                if (countyList != null) {
                                    String[] countyNames = new String[countyList.size()];
                                    for (int k = 0; k < countyList.size(); k++) {
                                        countyNames[k] = countyList.get(k).getName();
                                    }
                                    countyMap.put(cityListModel.getName(), countyNames);
                                }
                            }
                        }
                        cityMap.put(model.getName(), cityNames);
                        provinceNames[i] = model.getName();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even if building threw, using whatever was filled so far, then selects the
            // first city and reads the county from the district wheel.
            provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, provinceNames));
            updateCityWheel();
            updateDistrictWheel();
            int currentItem = districtWheel.getCurrentItem();
            county = countyAt(currentItem);
        }
    }

    @Override
    public void showLoadingMessage() {
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingMessage() {
        loadingDialog.dismiss();
    }

    @Override
    public void showSuccessResult(SubmitOrderResponseModel response) {
        // Dismisses the dialog itself before leaving, passes the whole response object under
        // EXTRA_ORDER_ID to PostResultActivity, and finishes this screen.
        loadingDialog.dismiss();
        Intent intent = new Intent(this, PostResultActivity.class);
        intent.putExtra("EXTRA_ORDER_ID", response);
        startActivity(intent);
        finish();
    }

    @Event(R.id.tips)
    private void onClickTips(View view) {
        // Logs the analytics event before showing the popup.
        MobclickAgent.onEvent(this, "LIGHT_BULB_OPEN");
        showTipsPopup();
    }

    private void showTipsPopup() {
        // Inflated without a parent, so the sizes given to the PopupWindow decide its layout.
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_tips, null);
        TextView textView = (TextView) view.findViewById(R.id.download);
        // Tapping the popup's own background dismisses it.
        view.findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the app with this package is already installed, only a toast is shown;
                // otherwise PhoneUtils starts its download.
                if (PhoneUtils.isAppInstalled(PostSFRecycleActivity_old.this, "com.tencent.qqpim")) {
                    ToastUtils.show(PostSFRecycleActivity_old.this, R.string.has_installed);
                } else {
                    PhoneUtils.downloadApp(PostSFRecycleActivity_old.this, "com.tencent.qqpim");
                }
            }
        });
        //设置宽高
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Width is the screen width less 40, replacing the MATCH_PARENT given to the constructor.
        popupWindow.setWidth(DensityUtil.getScreenWidth() - 40);
        //空背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.translate));
        popupWindow.setTouchable(true);
        //更改偏移量
        int xy[] = new int[2];
        tipsImage.getLocationOnScreen(xy);
        view.measure(0, 0);
        // Vertical offset is the space below the tips icon minus the status bar, e.g. screen
        // height 1920, icon top 1500, icon height 60 and status bar 72 give 288, used as the y
        // offset of a centered popup.
        int ph = DensityUtil.getScreenHeight() - xy[1] - tipsImage.getHeight() - PhoneUtils.getStatusBarHeight(this);
        popupWindow.showAtLocation(bgView, Gravity.CENTER, 0, ph);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        //如果是第一个
        if (wheel == provinceWheel) {
            //刷新第二个
            updateCityWheel();
        } else if (wheel == cityWheel) {
            updateDistrictWheel();
        } else if (wheel == districtWheel) {
            county = countyAt(newValue);
        }
        // county is re-read from the district wheel after every change, so it matches the wheel a
        // province or city change just reset.
        int currentItem = districtWheel.getCurrentItem();
        county = countyAt(currentItem);
    }

    /**
     * Unlike PostSFRecycleActivity.updateDistrictWheel, an empty county array here installs an empty district wheel.
     */
    private void updateDistrictWheel() {
        int currentItem = cityWheel.getCurrentItem();
        String[] cityNames = cityMap.get(province);
        // A province with no city array gives city "", which has no counties, so the district
        // wheel shows one blank row.
        city = cityNames == null ? "" : cityNames[currentItem];
        String[] counties = countyMap.get(city);
        if (counties == null) {
            counties = new String[]{""};
        }
        districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, counties));
        districtWheel.setCurrentItem(0);
    }

    private String countyAt(int index) {
        String[] counties = countyMap.get(city);
        // Indexes the county array directly, so the index must lie within it; a city without
        // counties yields "".
        return counties == null ? "" : counties[index];
    }

    private void updateCityWheel() {
        int currentItem = provinceWheel.getCurrentItem();
        // Province comes from the province wheel's position in provinceNames; the city wheel
        // resets to its first item and the district wheel is rebuilt from it.
        province = provinceNames[currentItem];
        String[] cities = cityMap.get(province);
        if (cities == null) {
            cities = new String[]{""};
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        cityWheel.setCurrentItem(0);
        updateDistrictWheel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, started by the add-pay-way listener, with RESULT_OK is handled; a
        // null intent is ignored.
        if (requestCode == 1 && RESULT_OK == resultCode) {//新建支付方式
            if (data == null) {
                return;
            }
            // Replaces the current pay way with the one returned under "payway", then redraws the
            // view and confirms with a toast.
            payway = (Payway) data.getSerializableExtra("payway");
            updatePayWayView();
            ToastUtils.show(this, R.string.setting_receive_money_type_success);
        }
    }
}
