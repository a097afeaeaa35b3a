/*
 * Collects a home-visit appointment for the phones in the recycle cart and submits it as an order.
 * onCreate reads the pay method, phone number and cart list from the intent, hands each of four
 * drop-down menus a list it owns, and asks the presenter for regions, which come back through
 * showRegion. Picking an area asks the presenter for that region's visit dates, which come back
 * through showRegionVisitTime; picking a day rebuilds the time slots. The menu listeners store
 * selected indices, and the continue button uses them to read regionList and visitTimeList when it
 * submits. On success, showSuccessResult opens the result screen and closes this one.
 */
package com.renralia.phone_recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.listener.OnMenuSelectedListener;
import com.renralia.phone_recycle.db.RecycleCartDataBean;
import com.renralia.phone_recycle.presenter.VisitRecyclePresenter;
import com.renralia.phone_recycle.view.VisitRecycleView;
import com.renralia.phone_recycle.utils.PhoneUtils;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.viewcustom.DropDownMenu;
import com.renralia.phone_recycle.viewcustom.PayWayView;
import com.libapi.recycle.modelreflact.Payway;
import com.libapi.recycle.modelreflact.RegionListModel;
import com.libapi.recycle.modelreflact.RegionVisitTimeDateModel;
import com.libapi.recycle.modelreflact.SubmitOrderResponseModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_visit_recycle)
public class VisitRecycleActivity extends BaseActivity implements VisitRecycleView {

    /**
     * Created in onCreate with this activity as its view; it loads regions and visit times and
     * submits the order, answering through the VisitRecycleView callbacks below.
     */
    private VisitRecyclePresenter presenter;

    /**
     * Null until showRegion runs; its order matches areaNames and countyNamesByArea, so
     * selectedAreaIndex picks the region whose id is submitted.
     */
    private List<RegionListModel> regionList;

    /**
     * Holds only the dates whose label could be built, so its indices line up with dayNames and
     * selectedDayIndex.
     */
    private List<RegionVisitTimeDateModel> visitTimeList;

    @ViewInject(R.id.tips)
    private ImageView tipsIcon;
    @ViewInject(R.id.btn_continue_sell)
    private Button continueButton;

    /**
     * Read from the intent and may be null, in which case submit stops with a toast; the pay-way
     * button passes it on as the current choice.
     */
    private Payway payway;

    public static final String KEY_PAYWAY = "KEY_PAYWAY";
    public static final String KEY_PHONE_NUM = "KEY_PHONE_NUM";
    // 选择收货方式回传值
    public static final int REQUEST_CODE_PAYWAY = 1;

    /**
     * Replaced on every showTipsPopup call; the background tap handler dismisses whichever popup
     * is current.
     */
    private PopupWindow tipsPopup;

    private String phoneNum;
    @ViewInject(R.id.bg)
    View background;

    @ViewInject(R.id.ddm_time)
    private DropDownMenu timeMenu;
    @ViewInject(R.id.ddm_area)
    private DropDownMenu areaMenu;
    @ViewInject(R.id.ddm_district)
    private DropDownMenu districtMenu;
    @ViewInject(R.id.ddm_day)
    private DropDownMenu dayMenu;

    @ViewInject(R.id.editText)
    private EditText addressEdit;

    @ViewInject(R.id.cb_clause)
    private CheckBox clauseCheckBox;

    /**
     * Each menu is given its outer list once in onCreate, so later updates clear and refill the
     * single inner list in place and then call refreshMenu instead of replacing the list.
     */
    private List<List<String>> timeMenuItems = new ArrayList<List<String>>();
    private List<String> timeSlots = new ArrayList<String>();
    private List<List<String>> timeSlotCache = new ArrayList<List<String>>();

    private List<List<String>> areaMenuItems = new ArrayList<List<String>>();
    private List<String> areaNames = new ArrayList<String>();

    private List<List<String>> districtMenuItems = new ArrayList<List<String>>();
    private List<String> districtNames = new ArrayList<String>();
    /**
     * One county-name list per region, in the same order as areaNames; an area selection copies
     * the chosen entry into districtNames.
     */
    private List<List<String>> countyNamesByArea = new ArrayList<List<String>>();

    private List<List<String>> dayMenuItems = new ArrayList<List<String>>();
    private List<String> dayNames = new ArrayList<String>();

    /**
     * Set from groupPosition by the menu listeners; at submit, the area, day and time indices are
     * used to read regionList, visitTimeList and the chosen day's config list.
     */
    private int selectedAreaIndex = 0;
    private int selectedDayIndex = 0;
    private int selectedTimeIndex = 0;
    private int selectedDistrictIndex = 0;

    //回收购物车的手机列表
    private ArrayList<RecycleCartDataBean> recycleCartList = null;

    // 打开收款方式选择页
    private PayWayView.OnAddBtnClickListener payWayClickListener = new PayWayView.OnAddBtnClickListener() {
        @Override
        public void onAddBtnClick() {
            // Opens the pay-way picker with the current payway preselected and tags the request
            // with REQUEST_CODE_PAYWAY.
            Intent intent = new Intent(VisitRecycleActivity.this, NewPayWayActivity.class);
            intent.putExtra("EXTRA_SELECTED", payway);
            startActivityForResult(intent, REQUEST_CODE_PAYWAY);
        }
    };


    /**
     * The cart list is expected inside a Bundle stored under EXTRA_DATA_RECYCLE_CART, with the
     * parcelable list itself under EXTRA_BUNDLE_RECYCLE_CART_LIST.
     */
    public static final String EXTRA_DATA_RECYCLE_CART = "EXTRA_DATA_RECYCLE_CART";
    public static final String EXTRA_BUNDLE_RECYCLE_CART_LIST = "EXTRA_BUNDLE_RECYCLE_CART_LIST";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.visit_recycle));
        presenter = new VisitRecyclePresenter(this, this);

        payway  = (Payway) getIntent().getSerializableExtra(KEY_PAYWAY);
        phoneNum = getIntent().getStringExtra(KEY_PHONE_NUM);
        Bundle b = getIntent().getBundleExtra(EXTRA_DATA_RECYCLE_CART);
        // Without that bundle the activity is finished; finish only schedules the close, so the
        // rest of onCreate still runs.
        if (b != null)
            recycleCartList = b.getParcelableArrayList(EXTRA_BUNDLE_RECYCLE_CART_LIST);
        else
            finish();

        // Each menu shows one group: its single inner list.
        timeMenuItems.add(timeSlots);
        timeMenu.setmMenuItems(timeMenuItems);

        areaMenuItems.add(areaNames);
        areaMenu.setmMenuItems(areaMenuItems);

        districtMenuItems.add(districtNames);
        districtMenu.setmMenuItems(districtMenuItems);

        dayMenuItems.add(dayNames);
        dayMenu.setmMenuItems(dayMenuItems);

        // An area choice refills the district list from countyNamesByArea, resets the district
        // menu to its first entry and then loads that region's visit times. For example, choosing
        // the third area copies countyNamesByArea.get(2) into districtNames.
        areaMenu.setMenuSelectedListener(new OnMenuSelectedListener() {

            @Override
            public void onMenuSelected(View view, int groupPosition, int childPosition) {

                selectedAreaIndex = groupPosition;

                districtNames.clear();
                districtNames.addAll(countyNamesByArea.get(groupPosition));

                districtMenu.setSelection(0,0);
                districtMenu.refreshMenu();


                    // regionList stays null until showRegion has run, so no visit-time request is
                    // made before then.
                    if (regionList != null)
                    {
                        // 加载所选地区的上门时间
                        presenter.loadVisitTime(regionList.get(groupPosition));
                    }

            }
        });

        districtMenu.setMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onMenuSelected(View view, int groupPosition, int childPosition) {
                selectedDistrictIndex = groupPosition;
            }
        });

        dayMenu.setMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onMenuSelected(View view, int groupPosition, int childPosition) {
                // The slots are rebuilt for the new day before the time menu is reset to its first
                // entry and redrawn, so the menu never shows the previous day's slots.
                selectedDayIndex = groupPosition;
                loadTimeSlots(groupPosition);
                timeMenu.setSelection(0, 0);
                timeMenu.refreshMenu();
            }
        });

        timeMenu.setMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onMenuSelected(View view, int groupPosition, int childPosition) {
                selectedTimeIndex = groupPosition;
            }
        });

        // The continue button is enabled, and given the highlighted background, only while the
        // clause box is checked.
        clauseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Passes the event to the VdsAgent instrumentation before this handler does its
                // own work.
                VdsAgent.onCheckedChanged(this, compoundButton, b);

                if (b){

                    continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selecter_light_yellow_btn));
                } else {
                    continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_btn_normal));
                }

                continueButton.setEnabled(b);

            }
        });

        // Starts the load chain; showRegion is the callback that fills the area menu.
        presenter.loadRegionList();

    }

    @Override
    public void showRegion(List<RegionListModel> regionListModels) {
        // Rebuilds the area names and per-area county lists together in region order. The district
        // list is left empty until an area is chosen, and selectedAreaIndex is reset to match the
        // first-entry selection.
        regionList = regionListModels;
        areaNames.clear();
        districtNames.clear();
        countyNamesByArea.clear();
        for (RegionListModel regionlistmodel : regionListModels) {
            areaNames.add(regionlistmodel.getName());
            countyNamesByArea.add(regionlistmodel.getCountyNameList());
        }

        areaMenu.refreshMenu();
        areaMenu.setSelection(0, 0);

        selectedAreaIndex = 0;


    }

    @Override
    public void showRegionVisitTime(List<RegionVisitTimeDateModel> regionVisitTimes) {
        // A fresh list on each call keeps its indices aligned with the dayNames rebuilt in this
        // pass. For a date shaped YYYY-MM-DD, the label keeps MM-DD and then adds the weekday in
        // brackets.
        visitTimeList = new ArrayList<RegionVisitTimeDateModel>();

        dayNames.clear();
        timeSlots.clear();
        timeSlotCache.clear();

        for (RegionVisitTimeDateModel dateModel : regionVisitTimes){
            try {
                // Each day label drops the first five characters of the date and appends the
                // weekday in brackets. An entry that throws is left out of both lists.
                dayNames.add(dateModel.getDate().substring(5) + "(" + dateModel.getWeekString(this) + ")");
                visitTimeList.add(dateModel);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Lists the slots of the first day, if there is one.
        if (!visitTimeList.isEmpty())
            loadTimeSlots(0);




        // The day menu is reset to its first entry; if no date survived, the day and time lists
        // stay empty and submit stops at the empty-day check.
        dayMenu.setSelection(0,0);
        dayMenu.refreshMenu();
    }

    @Override
    public void showLoading() {
        // loadingDialog comes from BaseActivity; finishLoading and hideProgress both dismiss it.
        loadingDialog.show();
    }

    @Override
    public void finishLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void hideProgress() {
        loadingDialog.dismiss();
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void showSuccessResult(SubmitOrderResponseModel response) {
        // Closes the submitting dialog opened in onContinueRecycleClick.
        loadingDialog.dismiss();
        Intent intent = new Intent(this, VisitRecycleResultActivity.class);
        intent.putExtra(VisitRecycleResultActivity.EXTRA_RESULT_DATA,response);
        intent.putExtra(VisitRecycleResultActivity.EXTRA_RECYCLE_TYPE,VisitRecycleResultActivity.TYPE_VISIT_RECYCLE);

        // With exactly one phone in the cart, its model name and price go to the result screen and
        // are shown; with any other count, the result screen hides them.
        if (recycleCartList.size() == 1) {
            intent.putExtra(VisitRecycleResultActivity.EXTRA_MODEL_NAME, recycleCartList.get(0).getModelName());
            intent.putExtra(VisitRecycleResultActivity.EXTRA_EVALUATE_PRICE, recycleCartList.get(0).getPrice());
            intent.putExtra(VisitRecycleResultActivity.EXTRA_SHOW_MODELNAME, true);
        }
        else {
            intent.putExtra(VisitRecycleResultActivity.EXTRA_SHOW_MODELNAME, false);
        }
        startActivity(intent);
        finish();

    }


    @Override
    public void showErrorAndFinished() {
        // Closes the screen without opening the result page.
        finish();
    }

    /**
     * Rebuilds timeSlots for one day in its config-list order, so a slot's index also indexes
     * getConfigList at submit. groupPosition must be a valid index into visitTimeList.
     */
    private void loadTimeSlots(int groupPosition)
    {
        timeSlotCache.clear();
        timeSlots.clear();

        for (RegionVisitTimeDateModel.ConfigListBean time : visitTimeList.get(groupPosition).getConfigList())
        {
            // Both times are cut to five characters only when both are longer than five; otherwise
            // both are kept whole. For example, 09:00:00 and 12:00:00 give 09:00-12:00.
            if (time.getStartTime().length() > 5 && time.getEndTime().length() > 5)
                timeSlots.add(time.getStartTime().substring(0,5) + "-" + time.getEndTime().substring(0,5));
            else
                timeSlots.add(time.getStartTime() + "-" + time.getEndTime());
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and stops: area,
     * district, day, time, address, then pay way.
     */
    @Event(R.id.btn_continue_sell)
    private void onContinueRecycleClick(View view)
    {
        final String areaName = areaMenu.getSelectedText(0);
        final String districtName = districtMenu.getSelectedText(0);
        final String dayName = dayMenu.getSelectedText(0);
        final String timeName = timeMenu.getSelectedText(0);
        final String address = addressEdit.getText().toString();

        if (TextUtils.isEmpty(areaName)){
            ToastUtils.show(this,R.string.area_not_be_null);
            return;
        }

        if (TextUtils.isEmpty(districtName)){
            ToastUtils.show(this,R.string.district_not_be_null);
            return;
        }

        if (TextUtils.isEmpty(dayName)){
            ToastUtils.show(this,R.string.day_not_be_null);
            return;
        }

        if (TextUtils.isEmpty(timeName)){
            ToastUtils.show(this,R.string.time_not_be_null);
            return;
        }

        if (TextUtils.isEmpty(address)){
            ToastUtils.show(this,R.string.address_not_be_null);
            return;
        }
        if(payway == null){
            ToastUtils.show(this,R.string.receive_money_type_not_be_null);
            return;
        }


        loadingDialog.setMessage(R.string.submiting);
        loadingDialog.show();

        // The region id is turned into a string by concatenation. The district is sent as its
        // text, and the address sent is area, district and typed address joined with no separator.
        // The date, start time, end time and slot id all come from the selected day and time
        // indices.
        presenter.submitOrder(recycleCartList, "" + regionList.get(selectedAreaIndex).getId(), districtName,
                visitTimeList.get(selectedDayIndex).getDate(),
                visitTimeList.get(selectedDayIndex).getConfigList().get(selectedTimeIndex).getStartTime(),
                visitTimeList.get(selectedDayIndex).getConfigList().get(selectedTimeIndex).getEndTime(),
                areaName + districtName + address,
                visitTimeList.get(selectedDayIndex).getConfigList().get(selectedTimeIndex).getId(),null,
                phoneNum,
                payway);

    }


    @Event(R.id.tips)
    private void onClickTips(View view) {
        // Records the tips-open event with MobclickAgent before showing the popup.
        MobclickAgent.onEvent(this, "LIGHT_BULB_OPEN");
        showTipsPopup();
    }

    @Event(R.id.tv_clause)
    private void onTvClauseClick(View view) {
        // Opens the terms-of-service page, titled with the term_service string, through
        // WebPageLauncher.
        com.renralia.phone_recycle.web.WebPageLauncher.open(this,getString(R.string.term_service),
                "http://mobile.shop.example/mobile/m/www_term_of_service.html");
    }

    /**
     * Builds a new tips popup on each call. Tapping its background dismisses it. Its download
     * button shows a toast if the package is already installed and otherwise starts its download
     * through PhoneUtils.
     */
    private void showTipsPopup(){
        View v = LayoutInflater.from(this).inflate(R.layout.popupwindow_tips, null);
        TextView downloadTv = (TextView) v.findViewById(R.id.download);
        v.findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (tipsPopup != null)
                    tipsPopup.dismiss();
            }
        });
        ((TextView)v.findViewById(R.id.tv_title)).setText(R.string.please_recycle_prompt_color);
        downloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (PhoneUtils.isAppInstalled(VisitRecycleActivity.this,
                        "com.tencent.qqpim")) {
                    ToastUtils.show(VisitRecycleActivity.this, R.string.has_installed);
                } else {
                    PhoneUtils.downloadApp(VisitRecycleActivity.this,
                            "com.tencent.qqpim");
                }
            }
        });
        tipsPopup = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        // Overrides the MATCH_PARENT width given above, making the popup 40 pixels narrower than
        // the screen.
        tipsPopup.setWidth(DensityUtil.getScreenWidth() - 40);
        tipsPopup.setBackgroundDrawable(getResources().getDrawable(R.color.translate));
        tipsPopup.setTouchable(true);
        int[] location = new int[2];
        tipsIcon.getLocationOnScreen(location);
        v.measure(0, 0);

        // The y offset is the screen height minus the icon's top, minus the icon's height, plus
        // 150, minus the status bar height. For example, a 1920 screen, icon top 1500, icon height
        // 60 and status bar 60 give 450.
        VdsAgent.showAtLocation(tipsPopup, background, Gravity.CENTER, 0,
                DensityUtil.getScreenHeight() - location[1] - tipsIcon.getHeight() + 150 - PhoneUtils.getStatusBarHeight(this));
    }

}
