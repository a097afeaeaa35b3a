/*
 * Collects the details of a subway-station recycle order and submits them. The cart list, payment
 * method and phone number come from the launching Intent, and the screen finishes if the cart
 * bundle is missing. Five drop-down menus (area, day, time, line and station) each show a single
 * column whose inner list is a field here; those lists are refilled in place and refreshMenu is
 * called afterward. The presenter loads regions and, after an area is picked, that region's data,
 * replying through the show methods. Selection listeners record indices that onBtnContinueSell
 * later uses to pick the region, date, time slot and metro ids passed to submitOrder.
 */
package com.renralia.phone_recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.db.RecycleCartDataBean;
import com.renralia.phone_recycle.web.WebPageLauncher;
import com.renralia.phone_recycle.listener.OnMenuSelectedListener;
import com.renralia.phone_recycle.presenter.SubwayRecyclePresenter;
import com.renralia.phone_recycle.view.SubwayRecycleView;
import com.renralia.phone_recycle.utils.PhoneUtils;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.viewcustom.DropDownMenu;
import com.renralia.phone_recycle.viewcustom.PayWayView;
import com.libapi.recycle.modelreflact.Payway;
import com.libapi.recycle.modelreflact.RegionListModel;
import com.libapi.recycle.modelreflact.RegionVisitTimeDateModel;
import com.libapi.recycle.modelreflact.SubmitOrderResponseModel;
import com.libapi.recycle.modelreflact.SubwayStationModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_subway_recycle)
public class SubwayRecycleActivity extends BaseActivity implements SubwayRecycleView {
    /**
     * Intent extra holding a Bundle; inside that Bundle the cart list is stored under
     * EXTRA_BUNDLE_RECYCLE_CART_LIST.
     */
    public static final String EXTRA_DATA_RECYCLE_CART = "EXTRA_DATA_RECYCLE_CART";
    public static final String KEY_PHONE_NUM = "KEY_PHONE_NUM";
    public static final String KEY_PAYWAY = "KEY_PAYWAY";
    public static final String EXTRA_BUNDLE_RECYCLE_CART_LIST = "EXTRA_BUNDLE_RECYCLE_CART_LIST";
    @ViewInject(R.id.ddm_time)
    private DropDownMenu timeMenu;
    @ViewInject(R.id.ddm_area)
    private DropDownMenu areaMenu;
    @ViewInject(R.id.ddm_day)
    private DropDownMenu dayMenu;
    @ViewInject(R.id.cb_clause)
    private CheckBox clauseCheckBox;
    @ViewInject(R.id.btn_continue_sell)
    private Button continueButton;
    @ViewInject(R.id.tips)
    private ImageView tipsImage;
    @ViewInject(R.id.bg)
    View background;
    @ViewInject(R.id.ddm_line)
    private DropDownMenu lineMenu;
    @ViewInject(R.id.ddm_station)
    private DropDownMenu stationMenu;
    private SubwayRecyclePresenter presenter;
    /**
     * Regions in the same order as areaNames, so an area menu position indexes this list directly.
     */
    private List<RegionListModel> regionList;
    /**
     * Holds only the dates whose label could be built, which keeps it aligned position for
     * position with dayNames.
     */
    private List<RegionVisitTimeDateModel> visitTimeList;
    private List<SubwayStationModel> subwayStationList;
    /**
     * The line picked by updateStations from selectedSubway.
     */
    private SubwayStationModel.MetroListBean selectedMetro;
    private Payway payway;
    private String phoneNumber;
    private PopupWindow tipsPopup;
    /**
     * Each menu takes a list of columns; only one column is used, and the inner list added in
     * onCreate is the one refilled later.
     */
    private List<List<String>> timeMenuData = new ArrayList<>();
    private List<String> timeSlots = new ArrayList<>();
    private List<List<String>> timeSlotCache = new ArrayList<>();
    private List<List<String>> areaMenuData = new ArrayList<>();
    private List<String> areaNames = new ArrayList<>();
    private List<List<String>> lineMenuData = new ArrayList<>();
    private List<String> lineNames = new ArrayList<>();
    private List<List<String>> stationMenuData = new ArrayList<>();
    private List<String> stationNames = new ArrayList<>();
    private List<List<String>> dayMenuData = new ArrayList<>();
    private List<String> dayNames = new ArrayList<>();
    /**
     * Selection indices for the menus, read at submit time; each is set by its menu listener and
     * reset to 0 where the matching list is refilled.
     */
    private int areaIndex = 0;
    private int dayIndex = 0;
    private int timeIndex = 0;
    private int spareIndex = 0;
    private int lineIndex = 0;
    private int stationIndex = 0;
    /**
     * Subway entry whose id matches the chosen region; it stays null until showSubway finds one
     * and is left null when none matches.
     */
    private SubwayStationModel selectedSubway = null;
    private ArrayList<RecycleCartDataBean> recycleCartList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.subway_recycle));
        presenter = new SubwayRecyclePresenter(this, this);
        Bundle bundle = getIntent().getBundleExtra(EXTRA_DATA_RECYCLE_CART);
        if (bundle != null) {
            // The cart list is read here and later supplies the submitted items and, for a single
            // item, the name and price shown on the result screen.
            recycleCartList = bundle.getParcelableArrayList(EXTRA_BUNDLE_RECYCLE_CART_LIST);
        } else {
            finish();
        }
        payway = (Payway) getIntent().getSerializableExtra(SubwayRecycleActivity.KEY_PAYWAY);
        phoneNumber = getIntent().getStringExtra(SubwayRecycleActivity.KEY_PHONE_NUM);
        // Each name list is wrapped as the single column of its menu.
        timeMenuData.add(timeSlots);
        timeMenu.setmMenuItems(timeMenuData);
        areaMenuData.add(areaNames);
        areaMenu.setmMenuItems(areaMenuData);
        dayMenuData.add(dayNames);
        dayMenu.setmMenuItems(dayMenuData);
        lineMenuData.add(lineNames);
        lineMenu.setmMenuItems(lineMenuData);
        stationMenuData.add(stationNames);
        stationMenu.setmMenuItems(stationMenuData);
        areaMenu.setMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onMenuSelected(View view, int position, int id) {
                // Selections are ignored until showRegion has stored the regions; after that the
                // presenter is told which region is chosen and reloads that region's data.
                areaIndex = position;
                if (regionList != null) {
                    presenter.setRegion(regionList.get(position));
                    presenter.loadRegionInfo();
                }
            }
        });
        dayMenu.setMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onMenuSelected(View view, int position, int id) {
                // Changing the day rebuilds timeSlots from that day's configs and moves the time
                // menu back to its first entry.
                dayIndex = position;
                updateTimeSlots(position);
                timeMenu.setSelection(0, 0);
                timeMenu.refreshMenu();
            }
        });
        timeMenu.setMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onMenuSelected(View view, int position, int id) {
                timeIndex = position;
            }
        });
        lineMenu.setMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onMenuSelected(View view, int position, int id) {
                // The station list is rebuilt for the chosen line only once subway data has
                // arrived.
                lineIndex = position;
                lineMenu.refreshMenu();
                if (subwayStationList != null) {
                    updateStations();
                }
            }
        });
        stationMenu.setMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onMenuSelected(View view, int position, int id) {
                stationIndex = position;
            }
        });
        clauseCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Continue is enabled only while the terms box is checked, and its background
                // drawable is swapped to match.
                if (isChecked) {
                    continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selecter_light_yellow_btn));
                } else {
                    continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_btn_normal));
                }
                continueButton.setEnabled(isChecked);
            }
        });
        presenter.loadRegions();
    }

    /**
     * Builds one label per config of the chosen day, in config order, so a time menu position is
     * also an index into getConfigList(), which the submit step relies on. When both times are
     * longer than five characters each is cut to its first five, e.g. 09:00:00 and 12:00:00 give
     * 09:00-12:00; otherwise both are joined unchanged.
     */
    private void updateTimeSlots(int selectedDay) {
        timeSlotCache.clear();
        timeSlots.clear();
        for (RegionVisitTimeDateModel.ConfigListBean configListBean : visitTimeList.get(selectedDay).getConfigList()) {
            if (configListBean.getStartTime().length() > 5 && configListBean.getEndTime().length() > 5) {
                timeSlots.add(configListBean.getStartTime().substring(0, 5) + "-" + configListBean.getEndTime().substring(0, 5));
            } else {
                timeSlots.add(configListBean.getStartTime() + "-" + configListBean.getEndTime());
            }
        }
    }

    /**
     * Replaces the station names with those of the line at lineIndex in selectedSubway, keeps that
     * line in selectedMetro and points the station menu at its first entry.
     */
    private void updateStations() {
        stationNames.clear();
        selectedMetro = selectedSubway.getMetroList().get(lineIndex);
        stationNames.addAll(selectedMetro.getStationNameList());
        stationMenu.refreshMenu();
        stationMenu.setSelection(0, 0);
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    /**
     * Stores the regions and lists their names in the same order, so after this call area position
     * 0 is the first region.
     */
    @Override
    public void showRegion(List<RegionListModel> regionList) {
        this.regionList = regionList;
        areaNames.clear();
        for (RegionListModel regionListModel : regionList) {
            areaNames.add(regionListModel.getName());
        }
        areaMenu.refreshMenu();
        areaMenu.setSelection(0, 0);
        areaIndex = 0;
    }

    @Override
    public void hideProgress() {
        loadingDialog.dismiss();
    }

    @Override
    public void showSubway(List<SubwayStationModel> subwayList) {
        this.subwayStationList = subwayList;
        stationNames.clear();
        lineNames.clear();
        // Uses areaIndex, so this depends on the area selection made before the data arrived.
        String selectedRegionId = regionList.get(areaIndex).getId() + "";
        selectedSubway = null;
        for (SubwayStationModel subwayStationModel : subwayList) {
            if (subwayStationModel.getId() != null && subwayStationModel.getId().equals(selectedRegionId)) {
                selectedSubway = subwayStationModel;
                break;
            }
        }
        if (selectedSubway == null) {
            ToastUtils.show(this, R.string.get_subway_error);
        } else {
            for (SubwayStationModel.MetroListBean metroListBean : selectedSubway.getMetroList()) {
                lineNames.add(metroListBean.getName());
            }
            lineMenu.setSelection(0, 0);
            lineMenu.refreshMenu();
            lineIndex = 0;
        }
    }

    /**
     * Hands the order response to the result screen and finishes this one. The model name and
     * estimated price are added only when the cart holds exactly one item, and
     * EXTRA_SHOW_MODELNAME tells the result screen which case applies.
     */
    @Override
    public void showSuccessResult(SubmitOrderResponseModel submitOrderResponseModel) {
        loadingDialog.dismiss();
        Intent intent = new Intent(SubwayRecycleActivity.this, VisitRecycleResultActivity.class);
        intent.putExtra("EXTRA_ORDER_ID", submitOrderResponseModel);
        intent.putExtra("EXTRA_RECYCLE_TYPE", "TYPE_SUBWAY_RECYCLE");
        if (recycleCartList.size() == 1) {
            intent.putExtra("EXTRA_MODEL_NAME", recycleCartList.get(0).getModelName());
            intent.putExtra("EXTRA_EVALUATE_PRICE", recycleCartList.get(0).getPrice());
            intent.putExtra("EXTRA_SHOW_MODELNAME", true);
        } else {
            intent.putExtra("EXTRA_SHOW_MODELNAME", false);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void showErrorAndFinished() {
        finish();
    }

    @Override
    public void showRegionVisitTime(List<RegionVisitTimeDateModel> dateList) {
        // A new list replaces the old one, and together with the clears below this drops the
        // previous region's dates and slots.
        this.visitTimeList = new ArrayList<RegionVisitTimeDateModel>();
        dayNames.clear();
        timeSlots.clear();
        timeSlotCache.clear();
        for (RegionVisitTimeDateModel dateModel : dateList) {
            try {
                // The first five characters of the date are dropped. An entry that throws is left
                // out of both lists.
                dayNames.add(dateModel.getDate().substring(5) + "(" + dateModel.getWeekString(this) + ")");
                visitTimeList.add(dateModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Lists the slots of the first day, if there is one.
        if (!visitTimeList.isEmpty())
            updateTimeSlots(0);
        // The day menu is reset to its first entry even when no dates were kept.
        dayMenu.setSelection(0, 0);
        dayMenu.refreshMenu();
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showText(this, msg);
    }

    /**
     * Opens the payment-method screen with the current choice, using request code 1.
     */
    private PayWayView.OnAddBtnClickListener payWayListener = new PayWayView.OnAddBtnClickListener() {
        @Override
        public void onAddBtnClick() {
            Intent intent = new Intent(SubwayRecycleActivity.this, NewPayWayActivity.class);
            intent.putExtra("EXTRA_SELECTED", payway);
            startActivityForResult(intent, 1);
        }
    };

    /**
     * Checks the inputs in a fixed order and shows only the first problem: area, day, time, phone
     * present, phone format, line, station, then payment method. For example, an empty area
     * together with a bad phone number only reports the area. The menu texts are what get checked,
     * but the submitted ids come from the stored indices applied to regionList, selectedSubway and
     * visitTimeList.
     */
    @Event(R.id.btn_continue_sell)
    private void onBtnContinueSell(View view) {
        String area = areaMenu.getSelectedText(0);
        String day = dayMenu.getSelectedText(0);
        String time = timeMenu.getSelectedText(0);
        String line = lineMenu.getSelectedText(0);
        String station = stationMenu.getSelectedText(0);
        String phone = phoneNumber;
        if (TextUtils.isEmpty(area)) {
            ToastUtils.show(this, R.string.area_not_be_null);
        } else if (TextUtils.isEmpty(day)) {
            ToastUtils.show(this, R.string.day_not_be_null);
        } else if (TextUtils.isEmpty(time)) {
            ToastUtils.show(this, R.string.time_not_be_null);
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, R.string.phone_number_not_be_null);
        } else if (!PhoneUtils.isMobileNumber(phone)) {
            ToastUtils.show(this, R.string.phone_number_not_valuate);
        } else if (TextUtils.isEmpty(line)) {
            ToastUtils.show(this, R.string.line_not_be_null);
        } else if (TextUtils.isEmpty(station)) {
            ToastUtils.show(this, R.string.station_not_be_null);
        } else if (payway == null) {
            ToastUtils.show(this, R.string.receive_money_type_not_be_null);
        } else {
            // Metro id of the chosen line, looked up by lineIndex.
            String metroId = selectedSubway.getMetroList().get(lineIndex).getId();
            loadingDialog.setMessage(R.string.submiting);
            loadingDialog.show();
            // The address is the area, line and station names joined without separators. The slot
            // is visitTimeList[dayIndex].configList[timeIndex], and its end time is passed before
            // its start time.
            presenter.submitOrder(recycleCartList, phone, payway, payway.getRealName(), area + line + station,
                    regionList.get(areaIndex).getId() + "", metroId, visitTimeList.get(dayIndex).getDate(),
                    visitTimeList.get(dayIndex).getConfigList().get(timeIndex).getEndTime(),
                    visitTimeList.get(dayIndex).getConfigList().get(timeIndex).getStartTime(),
                    visitTimeList.get(dayIndex).getConfigList().get(timeIndex).getId());
        }
    }

    @Event(R.id.tips)
    private void onClickTips(View view) {
        // Logs an analytics event before showing the popup.
        MobclickAgent.onEvent(this, "LIGHT_BULB_OPEN");
        showTipsPopup();
    }

    @Event(R.id.tv_clause)
    private void onTvClauseClick(View view) {
        // Opens the terms page in the in-app web screen, titled with the terms string.
        WebPageLauncher.open(this, getString(R.string.term_service),
                "http://terms.example/mobile/m/www_term_of_service.html");
    }

    private void showTipsPopup() {
        // Each call builds a new popup and stores it in tipsPopup, so the background tap handler
        // dismisses the latest one.
        View root = LayoutInflater.from(this).inflate(R.layout.popupwindow_tips, null);
        TextView download = (TextView) root.findViewById(R.id.download);
        View bg = root.findViewById(R.id.bg);
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (tipsPopup != null) {
                    tipsPopup.dismiss();
                }
            }
        });
        TextView tvTitle = (TextView) root.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.please_recycle_prompt_color);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Checks whether a fixed package is installed and either says so in a toast or
                // starts its download.
                if (PhoneUtils.isAppInstalled(SubwayRecycleActivity.this, "com.tencent.qqpim")) {
                    ToastUtils.show(SubwayRecycleActivity.this, R.string.has_installed);
                } else {
                    PhoneUtils.downloadApp(SubwayRecycleActivity.this, "com.tencent.qqpim");
                }
            }
        });
        // A focusable popup whose width is then narrowed to the screen width minus 40 pixels, as
        // DensityUtil reports it.
        tipsPopup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        tipsPopup.setWidth(DensityUtil.getScreenWidth() - 40);
        tipsPopup.setBackgroundDrawable(getResources().getDrawable(R.color.translate));
        tipsPopup.setTouchable(true);
        int[] imgPosition = new int[2];
        // Gets the tips icon's screen position for the offset below; for example, a screen height
        // of 1920, icon top at 1500, icon height 60 and a status bar of 60 give 1920 − 1500 − 60 +
        // 200 − 60 = 500 pixels below the centre.
        tipsImage.getLocationOnScreen(imgPosition);
        root.measure(0, 0);
        // vertical offset from the screen centre, derived from the tips icon position
        int offsetY = DensityUtil.getScreenHeight() - imgPosition[1] - tipsImage.getHeight() + 200 - PhoneUtils.getStatusBarHeight(this);
        // tipsPopup is a non-null PopupWindow, so the instanceof test is true and the VdsAgent branch
        // is the one that runs.
        if (!(tipsPopup instanceof PopupWindow)) {
            tipsPopup.showAtLocation(background, Gravity.CENTER, 0, offsetY);
        } else {
            VdsAgent.showAtLocation(tipsPopup, background, Gravity.CENTER, 0, offsetY);
        }
    }
}
