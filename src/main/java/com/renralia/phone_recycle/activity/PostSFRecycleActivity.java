/*
 * Collects a sender's name, phone number, area and street address for an existing order, and
 * passes them to SfPresenter for submission. On create the presenter is asked for the area list.
 * Its reply arrives in refreshAreaView, which fills three name-keyed lookup maps. The three linked
 * wheels read from those maps: each change cascades from province to city to county, and the
 * province, city and county fields track the current picks. Submit validates the form in order and
 * builds a PostSFRequestModel from those fields. The ISfRecycleView callbacks below show loading,
 * messages and the success page.
 */
package com.renralia.phone_recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.presenter.SfPresenter;
import com.renralia.phone_recycle.iview.ISfRecycleView;
import com.renralia.phone_recycle.utils.SpUtils;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.utils.PhoneUtils;
import com.renralia.phone_recycle.wheel.view.WheelView;
import com.renralia.phone_recycle.wheel.view.ArrayWheelAdapter;
import com.renralia.phone_recycle.wheel.view.OnWheelChangedListener;
import com.libapi.recycle.modelreflact.CityListModel;
import com.libapi.recycle.modelreflact.CountyListModel;
import com.libapi.recycle.modelreflact.PostSFRequestModel;
import com.libapi.recycle.modelreflact.ProvinceListModel;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 类注释:顺丰邮寄界面
 */
@ContentView(R.layout.activity_post_sf_recycle)
public class PostSFRecycleActivity extends BaseActivity implements ISfRecycleView, OnWheelChangedListener {

    public static final String KEY_EVALUATE_TYPE = "KEY_EVALUATE_TYPE";
    /**
     * Intent extra holding the order id; onCreate closes the screen at once when it is absent or
     * empty.
     */
    public static final String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";

    @ViewInject(R.id.et_name)
    private EditText nameEdit;
    @ViewInject(R.id.et_phone_num)
    private EditText phoneEdit;
    @ViewInject(R.id.et_area)
    private TextView areaText;
    @ViewInject(R.id.et_detail_address)
    private EditText addressEdit;
    @ViewInject(R.id.id_province)
    private WheelView provinceWheel;
    @ViewInject(R.id.id_city)
    private WheelView cityWheel;
    @ViewInject(R.id.id_district)
    private WheelView districtWheel;
    @ViewInject(R.id.ll_time_select)
    private LinearLayout areaPickerLayout;
    @ViewInject(R.id.tv_post_clause)
    private TextView clauseText;

    /**
     * Province names in wheel order, empty until refreshAreaView runs; an empty array is what
     * makes a tap on the area field request the list again.
     */
    protected String[] provinceNames = new String[]{};
    /**
     * Province name to its city names, while countyMap maps city name to county names; both are
     * keyed by name, so a later entry with the same name replaces an earlier one.
     */
    protected Map<String, String[]> cityMap = new HashMap<String, String[]>();
    protected Map<String, String[]> countyMap = new HashMap<String, String[]>();
    /**
     * City name to its id, filled in the same pass as countyMap.
     */
    protected Map<String, String> cityIdMap = new HashMap<String, String>();

    protected String province;//省级行政区域
    protected String city;//地级行政区域
    /**
     * Starts as "" rather than null, so joining it into the area or address before any county is
     * picked adds nothing; province and city start null instead.
     */
    protected String county = "";//县级行政区域

    String evaluateType;
    private String orderId;

    private SfPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.sf_free_post_package));
        presenter = new SfPresenter(this, this);
        evaluateType = getIntent().getStringExtra(KEY_EVALUATE_TYPE);
        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        // The order id is required by the request built on submit; with none, the activity
        // finishes and returns before wiring any view.
        if (orderId == null || orderId.length() <= 0) {
            finish();
            return;
        }
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);

        // Empty adapter until the area list arrives and refreshAreaView replaces it.
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, provinceNames));
        provinceWheel.setVisibleItems(7);
        cityWheel.setVisibleItems(7);
        districtWheel.setVisibleItems(7);

        clauseText.setText(Html.fromHtml("您寄送的手机如采用顺丰快递，我们将承担<font color='#F5711F' >22元</font>封顶的邮费补贴，如您所在地区无法使用顺丰，我们将在收到机器后根据实际情况最高补贴<font color='#F5711F' >22元</font>的邮费。"));

        //填充手机号
        String type = (String) SpUtils.get(this, "LOGIN_TYPE", "");
        // The phone field is prefilled only when the stored login type is "mobile"; otherwise it
        // stays blank.
        String mobile = (String) SpUtils.get(this, "MOBILE_LOGIN_NUMBER", "");
        if ("mobile".equals(type)) {
            phoneEdit.setText(mobile);
        }
        // The reply is delivered to refreshAreaView, which fills the picker.
        presenter.loadAreaList();
    }

    @Event(R.id.btn_submit)
    private void onSubmitBtnClick(View view) {
        String name = nameEdit.getText().toString();
        String phoneNum = phoneEdit.getText().toString();
        String area = areaText.getText().toString();
        String detailAddress = addressEdit.getText().toString();
        // Checks run in this order and only the first failing one shows a toast; nothing is sent
        // until all pass, and an empty area means the picker was never confirmed with loaded data.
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
        } else {
            loadingDialog.setMessage(R.string.submiting);
            MobclickAgent.onEvent(this, "ORDER_SF_VISIT");
            PostSFRequestModel requestModel = new PostSFRequestModel();
            PostSFRequestModel.PostInfoBean postInfo = new PostSFRequestModel.PostInfoBean();
            // Looked up by city name in cityIdMap, which is filled for every city in the list.
            postInfo.setCityId(cityIdMap.get(city));
            postInfo.setName(name);
            postInfo.setTel(phoneNum);
            postInfo.setProvince(province);
            postInfo.setCity(city);
            postInfo.setCounty(county);
            // Full address is the pieces joined without separators, e.g. province P, city C,
            // county "" and detail D give PCD.
            postInfo.setAddress(province+city+county+detailAddress);
            requestModel.setOrderId(orderId);
            requestModel.setPostInfo(postInfo);
            presenter.submitOrder(requestModel);
        }
    }

    @Event(R.id.btn_confirm_time)
    private void onConfirmAreaClick(View view) {
        areaPickerLayout.setVisibility(View.GONE);
        // Before the area list loads, province and city are still null, so the field stays empty
        // and submit then rejects it with the area toast.
        if (province != null && city != null) {
            areaText.setText(province + city + county);
        }
    }

    @Event(R.id.et_area)
    private void onEtAreaClick(View view) {
        // An empty array means no usable list has arrived yet, so it is requested again before the
        // picker opens.
        if ((provinceNames.length == 0)) {
            presenter.loadAreaList();
        }
        areaPickerLayout.setVisibility(View.VISIBLE);
        PhoneUtils.hideSoftInput(this);
    }

    @Override
    public void refreshAreaView(List<ProvinceListModel> provinceList) {
        // A null or empty list leaves all maps and wheels untouched.
        if (provinceList != null && provinceList.size() != 0) {
            try {
                // Walks the province, city and county nesting once, filling provinceNames by index
                // and the maps by name; a province whose city list is null gets no cityMap entry
                // and its slot in provinceNames stays null.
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
                                cityIdMap.put(cityListModel.getName(), cityListModel.getId());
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
            // Runs even after an exception, so the wheels show whatever part of the data was built
            // before it.
            provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, provinceNames));
            // Selects the first city of the current province and rebuilds the district wheel;
            // county is then read from the district wheel's position.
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
    public void showMessage(String errMsg) {
        ToastUtils.show(this, errMsg);
    }

    @Override
    public void jumpToResultPage() {
        // Finishing removes this form, so Back from the success page does not come back to it.
        startActivity(new Intent(this, OrderSFSuccessActivity.class));
        finish();
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Each wheel refreshes only the ones below it: a province change rebuilds city and
        // district, and a city change rebuilds district.
        if (wheel == provinceWheel) {
            updateCityWheel();
        } else if (wheel == cityWheel) {
            updateDistrictWheel();
        } else if (wheel == districtWheel) {
            county = countyAt(newValue);
        }
        // county is re-read after every change, so after a province or city change it matches the
        // district wheel that was just reset to item 0.
        int currentItem = districtWheel.getCurrentItem();
        county = countyAt(currentItem);
    }

    private void updateDistrictWheel() {
        int currentItem = cityWheel.getCurrentItem();
        // A province without a city array yields city "", which then finds no counties.
        String[] cities = cityMap.get(province);
        city = cities != null ? cities[currentItem] : "";
        String[] counties = countyMap.get(city);
        // Missing counties show one blank row; an empty array returns early, leaving the previous
        // district adapter and position in place.
        if (counties == null) {
            counties = new String[]{""};
        }
        if (counties.length == 0) {
            return;
        }
        districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, counties));
        districtWheel.setCurrentItem(0);
    }

    private void updateCityWheel() {
        int currentItem = provinceWheel.getCurrentItem();
        // Example: with provinceNames {A, B} and the wheel on item 1, province becomes B; its
        // cities go into the city wheel, which resets to the first, and the district wheel
        // follows.
        province = provinceNames[currentItem];
        String[] cities = cityMap.get(province);
        if (cities == null) {
            cities = new String[]{""};
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        cityWheel.setCurrentItem(0);
        updateDistrictWheel();
    }

    private String countyAt(int index) {
        String[] counties = countyMap.get(city);
        // Returns "" when the current city has no counties or the index falls outside the array.
        return counties != null && index >= 0 && index < counties.length ? counties[index] : "";
    }
}
