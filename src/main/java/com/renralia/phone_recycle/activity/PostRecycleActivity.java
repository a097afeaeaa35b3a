/*
 * Last step of a recycle order: the user gives a phone number, a payout method and accepts the
 * terms. The presenter loads data and saved pay ways; refreshPayWay takes the first one, and the
 * user can replace it through NewPayWayActivity, whose result returns in onActivityResult under
 * request code 1. On submit, the first option group's answers become AnswerListBeans and go to
 * submitOrder. On success, the response is passed to PostResultActivity and this screen finishes.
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
import com.renralia.phone_recycle.web.WebPageLauncher;
import com.renralia.phone_recycle.presenter.SubmitPresenter;
import com.renralia.phone_recycle.view.IPostRecycleView;
import com.renralia.phone_recycle.utils.PhoneUtils;
import com.renralia.phone_recycle.utils.SpUtils;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.viewcustom.PayWayView;
import com.libapi.recycle.bean.EvaluateOption;
import com.libapi.recycle.bean.EvaluationOption;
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

@ContentView(R.layout.activity_post_recycle)
public class PostRecycleActivity extends BaseActivity implements IPostRecycleView {
	/**
	 * Read once in onCreate and only passed through to submitOrder.
	 */
	public static final String KEY_EVALUATE_TYPE = "KEY_EVALUATE_TYPE";
	/**
	 * Holds the evaluation id and the chosen options. onSubmitBtnClick reads it without a null
	 * check.
	 */
	public static final String KEY_SELECTOPEION = "KEY_SELECTOPEION";
	@ViewInject(R.id.et_phone_num)
	private EditText phoneEdit;
	@ViewInject(R.id.tips)
	private ImageView tipsIcon;
	@ViewInject(R.id.pwv)
	private PayWayView payWayView;
	@ViewInject(R.id.cb_clause)
	private CheckBox clauseCheckBox;
	@ViewInject(R.id.btn_continue_sell)
	private Button submitButton;
	@ViewInject(R.id.bg)
	View bgView;

	private SubmitPresenter submitPresenter;
	/**
	 * Null until a pay way is loaded or returned by the editor. Submitting is refused while it is
	 * null.
	 */
	private Payway selectedPayWay;
	private EvaluateOption selectOption;
	private PopupWindow tipsPopup;
	String evaluateType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.post_recycle));

		submitPresenter = new SubmitPresenter(this, this);
		evaluateType = getIntent().getStringExtra(KEY_EVALUATE_TYPE);
		selectOption = (EvaluateOption) getIntent().getSerializableExtra(
				KEY_SELECTOPEION);
		payWayView.setOnAddBtnClickListener(addPayWayListener);
		clauseCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					@Instrumented
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						VdsAgent.onCheckedChanged(this,buttonView,isChecked);
						// The submit button is enabled only while the terms box is checked, and
						// its background is swapped to match.
						if (isChecked) {
							submitButton
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.selecter_light_yellow_btn));
						} else {
							submitButton
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.gray_btn_normal));
						}
						submitButton.setEnabled(isChecked);
					}
				});

		String type = (String) SpUtils.get(this, "LOGIN_TYPE", "");

		String phone = (String) SpUtils.get(PostRecycleActivity.this,
				"MOBILE_LOGIN_NUMBER", "");
		// The stored number is prefilled only for mobile login; other users type it in.
		if ("mobile".equals(type)) {
			phoneEdit.setText(phone);
		}

		submitPresenter.loadData();
		submitPresenter.loadPayWays();
	}

	@Event(R.id.btn_continue_sell)
	private void onSubmitBtnClick(View view) {
		String phoneNum = phoneEdit.getText().toString();

		// The checks run in this order: empty, then format, then pay way. The first failure shows
		// a toast and nothing is submitted.
		if (TextUtils.isEmpty(phoneNum)) {
			ToastUtils.showToastRes(this, R.string.phone_number_not_be_null);
		} else if (!PhoneUtils.isMobileNumber(phoneNum)) {
			ToastUtils.showToastRes(this, R.string.phone_number_not_valuate);
		} else if (selectedPayWay == null) {
			ToastUtils.showToastRes(this, R.string.receive_money_type_not_be_null);
		} else {
			List<SubmitOrderRequestModel.AnswerListBean> selectList = new ArrayList<SubmitOrderRequestModel.AnswerListBean>();
			// Only group 0 of selectOption is read. Each of its options becomes one answer
			// carrying its answerId and optionId.
			for (int i = 0; i < selectOption.getGroups().get(0).getOptions().size(); i++) {
				EvaluationOption option = selectOption.getGroups().get(0).getOptions().get(i);
				SubmitOrderRequestModel.AnswerListBean answerListBean = new SubmitOrderRequestModel.AnswerListBean();
				answerListBean.setAnswerId(option.getAnswerId());

				answerListBean.setOptionId(option.getOptionId());
				selectList.add(answerListBean);
			}

			loadingDialog.setMessage(R.string.submiting);
			MobclickAgent.onEvent(this, "ORDER_SF_VISIT");
			// The pay way's real name is passed as a separate argument besides the Payway itself.
			submitPresenter.submitOrder(selectOption.getEvaluateId(), phoneNum,
					selectedPayWay.getRealName(), selectedPayWay, selectList,
					evaluateType);
		}
	}

	@Event(R.id.tv_clause)
	private void onTvClauseClick(View view) {
		WebPageLauncher.open(this, getString(R.string.term_service),
				"http://mobile.recycle-shop.example/mobile/m/www_term_of_service.html");
	}

	private PayWayView.OnAddBtnClickListener addPayWayListener = new PayWayView.OnAddBtnClickListener() {

		@Override
		public void onAddBtnClick() {
			Intent intent = new Intent(PostRecycleActivity.this,
					NewPayWayActivity.class);
			intent.putExtra(PayWayActivity.EXTRA_SELECTED, selectedPayWay);
			// Request code 1 is the one onActivityResult checks for.
			startActivityForResult(intent, 1);
		}
	};

	@Override
	public void refreshPayWay(ArrayList<Payway> payWays) {
		// With no saved pay ways, the view is told so and selectedPayWay is left as it was.
		if (payWays == null || payWays.size() == 0) {
			payWayView.setHasPayWay(false);
		} else {
			// The first entry is chosen whatever its type.
			selectedPayWay = payWays.get(0);
			showSelectedPayWay();
		}
	}

	private void showSelectedPayWay() {
		String title = "";
		String info = "";
		// Any type other than alipay or bankcard leaves the pay way view untouched.
		if ("alipay".equals(selectedPayWay.getType())) {
			title = getString(R.string.alipay_account_colon)
					+ selectedPayWay.getRealName();
			info = getString(R.string.alipay_receive_account)
					+ ":" + selectedPayWay.getAccount();
			payWayView.setPayInfo(title, info);
		} else if ("bankcard".equals(selectedPayWay.getType())) {
			String str = "";
			// Masks the card number, keeping its first 4 and last 4 characters. A 16-digit number
			// shows 4 digits, 8 stars, then 4 digits. With fewer than 9 characters no stars are
			// added; for example "123456" shows as "12343456".
			for (int i = 0; i < selectedPayWay.getAccount().length() - 8; i++) {
				str += "*";
			}

			try {
				info = selectedPayWay.getOrganization() + ":"
						+ selectedPayWay.getAccount().substring(0, 4) + str
						+ selectedPayWay.getAccount().substring(selectedPayWay.getAccount().length() - 4);
			} catch (Exception e) {
				e.printStackTrace();
				info = selectedPayWay.getOrganization() + ":"
						+ selectedPayWay.getAccount();
			}
			title = getString(R.string.name_colon)
					+ selectedPayWay.getRealName();
			payWayView.setPayInfo(title, info);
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
	public void showSuccessResult(SubmitOrderResponseModel orderResponse) {
		// The loading dialog is closed before leaving, and finish keeps Back from returning to the
		// submitted form.
		loadingDialog.dismiss();
		Intent i = new Intent(PostRecycleActivity.this,
				PostResultActivity.class);
		i.putExtra(PostResultActivity.EXTRA_RESULT_DATA, orderResponse);
		startActivity(i);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从设置收款方式的页面过来的回调成功
		if (requestCode == 1 && RESULT_OK == resultCode && data != null) {
			selectedPayWay = (Payway) data.getSerializableExtra("payway");
			showSelectedPayWay();

			ToastUtils.showToastRes(this, R.string.setting_receive_money_type_success);
		}
	}

	@Event(R.id.tips)
	private void onClickTips(View v) {
		MobclickAgent.onEvent(this, "LIGHT_BULB_OPEN");
		showTipsPopup();
	}

	private void showTipsPopup() {
		View tips = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_tips, null);
		TextView download = (TextView) tips.findViewById(R.id.download);
		// Tapping the popup's background view closes it.
		tips.findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this,v);
				if (null != tipsPopup) {
					tipsPopup.dismiss();
				}
			}
		});
		download.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this,v);
				//下载qq同步助手
				if (PhoneUtils.isAppInstalled(PostRecycleActivity.this, "com.tencent.qqpim")) {
					ToastUtils.showToastRes(PostRecycleActivity.this, R.string.has_installed);
				} else {
					PhoneUtils.downloadApp(PostRecycleActivity.this, "com.tencent.qqpim");
				}
			}
		});
		// The popup takes focus; with the background set below, a touch outside it closes it.
		tipsPopup = new PopupWindow(tips, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		// The popup is 40 px narrower than the screen.
		tipsPopup.setWidth(DensityUtil.getScreenWidth() - 40);
		tipsPopup.setBackgroundDrawable(getResources().getDrawable(R.color.translate));
		tipsPopup.setTouchable(true);
		int[] location = new int[2];
		tipsIcon.getLocationOnScreen(location);
		tips.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// The y offset is screen height minus the icon's top, its height and the status bar. For
		// example, 1920 - 1500 - 60 - 72 = 288.
		VdsAgent.showAtLocation(tipsPopup, bgView, Gravity.CENTER, 0, DensityUtil.getScreenHeight() - location[1] - tipsIcon.getHeight() - PhoneUtils.getStatusBarHeight(this));

	}
}
