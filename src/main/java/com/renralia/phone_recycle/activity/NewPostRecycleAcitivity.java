/*
 * Order submission screen. It reads the evaluation type, the chosen evaluation answers and the
 * payout method from the launching Intent. The submit button stays usable only while the terms
 * checkbox is ticked. On submit it validates the phone number, turns the options of the first
 * option group into answer beans and passes everything to SubmitOrderPresenter, whose success
 * callback showSuccessResult opens PostResultActivity with the response. A bulb icon opens a popup
 * placed relative to the icon that offers a helper app download, or says the app is already
 * installed.
 */
package com.renralia.phone_recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.renralia.phone_recycle.web.WebPageLauncher;
import com.renralia.phone_recycle.presenter.SubmitOrderPresenter;
import com.renralia.phone_recycle.view.SubmitOrderView;
import com.renralia.phone_recycle.utils.PhoneUtils;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.libapi.recycle.bean.EvaluateOption;
import com.libapi.recycle.bean.EvaluationOption;
import com.libapi.recycle.bean.OptionGroup;
import com.libapi.recycle.modelreflact.Payway;
import com.libapi.recycle.modelreflact.SubmitOrderRequestModel;
import com.libapi.recycle.modelreflact.SubmitOrderResponseModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * des: 提交订单页
 */
@ContentView(R.layout.activiy_new_postrecycle)
public class NewPostRecycleAcitivity extends BaseActivity implements SubmitOrderView {

    /**
     * Intent extra keys that the launching screen must use; onCreate reads all three.
     */
    public static final String KEY_EVALUATE_TYPE = "KEY_EVALUATE_TYPE";
    public static final String KEY_SELECTOPEION = "KEY_SELECTOPEION";
    public static final String KEY_PAYWAY = "KEY_PAYWAY";

    @ViewInject(R.id.tips)
    private ImageView tipsButton;

    @ViewInject(R.id.cb_clause)
    private CheckBox clauseCheckBox;
    @ViewInject(R.id.btn_continue_sell)
    private Button continueButton;
    @ViewInject(R.id.et_phone_num)
    private EditText phoneInput;
    @ViewInject(R.id.bg)
    View backgroundView;//背景布局

    /**
     * Rebuilt on every bulb tap and kept in a field so the popup's own background click can
     * dismiss it.
     */
    private PopupWindow tipsPopupWindow;

    /**
     * Both payway and selectedOption come from Intent extras and must be non-null before
     * submitting, because onOrderClick uses them without checks.
     */
    private Payway payway;
    private EvaluateOption selectedOption;

    String evaluateType;

    SubmitOrderPresenter orderPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this activity both as its context and as the SubmitOrderView that
        // receives results.
        orderPresenter = new SubmitOrderPresenter(this, this);

        evaluateType = getIntent().getStringExtra(KEY_EVALUATE_TYPE);
        selectedOption = (EvaluateOption) getIntent().getSerializableExtra(KEY_SELECTOPEION);
        payway = (Payway) getIntent().getSerializableExtra(KEY_PAYWAY);


        // Ties the submit button to the terms box: unticking swaps in the gray drawable and
        // disables the button, so onOrderClick cannot run until the box is ticked again.
        clauseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // 是勾选上订单条款，改变按钮颜色
                if (isChecked) {
                    continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selecter_light_yellow_btn));
                } else {
                    continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_btn_normal));
                }
                continueButton.setEnabled(isChecked);
            }
        });
    }


    /**
     * 提交订单
     */
    @Event(R.id.btn_continue_sell)
    private void onOrderClick(View view) {

        // 校验输入的手机号是否合规
        String phoneNum = phoneInput.getText().toString();
        // Empty input gets its own message; non-empty input must then pass
        // PhoneUtils.isMobileNumber before anything is sent.
        if (phoneNum == null || phoneNum.equals("")) {
            ToastUtils.showToast(this, R.string.mobilenum_no_be_null);
        } else if (!PhoneUtils.isMobileNumber(phoneNum)) {
            ToastUtils.showToast(NewPostRecycleAcitivity.this, R.string.phone_number_not_valuate);
        } else {
            // Only group 0 is read, so the selected option needs at least one group. Each of that
            // group's options becomes one bean carrying its answerId and optionId, in list order;
            // three options give three beans.
            List<SubmitOrderRequestModel.AnswerListBean> answerLists = new ArrayList<>();

            for (int index = 0; index < selectedOption.getGroups().get(0).getOptions().size(); index++) {
                EvaluationOption oneOption = selectedOption.getGroups().get(0).getOptions().get(index);
                SubmitOrderRequestModel.AnswerListBean answerBean = new SubmitOrderRequestModel.AnswerListBean();
                answerBean.setAnswerId(oneOption.getAnswerId());
                answerBean.setOptionId(oneOption.getOptionId());
                answerLists.add(answerBean);
            }

            loadingDialog.setMessage(R.string.submiting);

            // Logs an analytics event through MobclickAgent before the request is started.
            MobclickAgent.onEvent(this, "ORDER_SF_VISIT");

            // The payout method's real name is passed separately as well as inside payway itself.
            orderPresenter.submitOrder(selectedOption.getProductId(), phoneNum, payway.getRealName(), payway, answerLists, evaluateType);
        }
    }


    /**
     * 服务协议
     */
    @Event(R.id.tv_clause)
    private void onTvClauseClick(View view) {

        // Opens the terms of service page in the in-app web launcher, titled with the localized
        // string.
        WebPageLauncher.open(this, getString(R.string.term_service), "http://mobile.tradein.example/mobile/m/www_term_of_service.html");

    }


    /**
     * 灯泡图标
     */
    @Event(R.id.tips)
    private void onClickTips(View view) {
        // Logs the bulb tap as an analytics event, then builds and shows a fresh popup.
        MobclickAgent.onEvent(this, "LIGHT_BULB_OPEN");
        showTipsPopup();
    }


    /**
     * 显示第三方恢复助手APP下载弹出框
     */
    private void showTipsPopup() {
        // Inflated without a parent; the PopupWindow created below supplies its size.
        View rootView = LayoutInflater.from(this).inflate(R.layout.popupwindow_tips, null);
        TextView downloadView = (TextView) rootView.findViewById(R.id.download);

        //点击事件
        rootView.findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (tipsPopupWindow != null)
                    tipsPopupWindow.dismiss();
            }
        });

        //点击事件
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // If the helper app's package is already installed only a toast is shown;
                // otherwise PhoneUtils starts its download.
                if (PhoneUtils.isAppInstalled(NewPostRecycleAcitivity.this, "com.tencent.qqpim")) {
                    ToastUtils.showToast(NewPostRecycleAcitivity.this, R.string.has_installed);
                } else {
                    PhoneUtils.downloadApp(NewPostRecycleAcitivity.this, "com.tencent.qqpim");
                }
            }
        });
        // Focusable popup (last argument true); its width is then narrowed to the screen width
        // minus 40.
        tipsPopupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        tipsPopupWindow.setWidth(DensityUtil.getScreenWidth() - 40);
        tipsPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.translate));

        tipsPopupWindow.setTouchable(true);
        //获取tips的位置
        int tipsIconLocation[] = new int[2];

        // Fills the icon's screen coordinates; index 1 is its top edge. For example, screen height
        // 1920, icon top 1500, icon height 60 and navigation bar 120 give popupY = 240.
        tipsButton.getLocationOnScreen(tipsIconLocation);
        rootView.measure(0, 0);


        //popup的Y偏移是屏幕高度减去tips图片Y坐标、tips图片高度、底部导航栏高度
        final int popupY = DensityUtil.getScreenHeight() - tipsIconLocation[1] - tipsButton.getHeight() - PhoneUtils.getNavigationBarHeight(this);

        if (!(tipsPopupWindow instanceof PopupWindow)) {
            tipsPopupWindow.showAtLocation(backgroundView, Gravity.CENTER, 0, popupY);
        } else {
            // The popup is centered over the window of backgroundView and then shifted down by
            // popupY pixels.
            VdsAgent.showAtLocation(tipsPopupWindow, backgroundView, Gravity.CENTER, 0, popupY);
        }


    }


    @Override
    public void showSuccessResult(SubmitOrderResponseModel orderResultModel) {
        // Dismisses the loading dialog, then opens PostResultActivity with the whole response
        // model under the EXTRA_ORDER_ID key; this screen is not finished, so it stays on the back
        // stack.
        loadingDialog.dismiss();

        Intent postOrderResultIntent = new Intent(NewPostRecycleAcitivity.this, PostResultActivity.class);

        postOrderResultIntent.putExtra("EXTRA_ORDER_ID", orderResultModel);

        startActivity(postOrderResultIntent);

    }
}
