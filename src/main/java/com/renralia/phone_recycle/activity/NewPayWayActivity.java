/*
 * Collects an alipay or bank-card payout method and hands it back to the caller as the "payway"
 * extra with RESULT_OK. payType decides which input panel shows: it starts from the EXTRA_SELECTED
 * payway, changes when a group view is tapped, and updateChoiceView applies it.
 * presenter.loadPayWays feeds refreshPayWay, which fills the inputs from saved methods.
 * onConfirmClick validates the inputs for payType and then either finishes at once or passes the
 * new payway to presenter.savePayWay. successFinish logs the type and closes the screen with the
 * result.
 */
package com.renralia.phone_recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.presenter.PayWayEditPresenter;
import com.renralia.phone_recycle.view.IPayWayView;
import com.renralia.phone_recycle.utils.PayWayCache;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.utils.bank.BankCardInfo;
import com.renralia.phone_recycle.utils.bank.BankCardParser;
import com.renralia.phone_recycle.viewcustom.PayWayGroupView;
import com.libapi.recycle.bean.EvaluateOption;
import com.libapi.recycle.modelreflact.Payway;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_new_payway)
public class NewPayWayActivity extends BaseActivity implements IPayWayView {
	
	/**
	 * Serializable Payway being edited; when it is absent, payType stays alipay and the
	 * unchanged-payway shortcut on confirm cannot apply.
	 */
	public static final String EXTRA_SELECTED = "EXTRA_SELECTED";
	public static final String KEY_SELECTOPEION = "KEY_SELECTOPEION";

	private PayWayEditPresenter presenter;
	
	private Payway editingPayway;
	
	private EvaluateOption selectedOption;
	
	//支付宝输入框内容
	@ViewInject(R.id.ll_bg_alipay_child)
	private LinearLayout alipayChildLayout;
	
	@ViewInject(R.id.et_alipay_account)
	private EditText alipayNameEdit;
	@ViewInject(R.id.et_alipay_receive_account)
	private EditText alipayAccountEdit;
	
	//银行卡输入框内容
	@ViewInject(R.id.ll_bg_bankcard_child)
	private LinearLayout bankCardChildLayout;
	
	@ViewInject(R.id.et_receive_money_man)
	private EditText receiveNameEdit;
	@ViewInject(R.id.et_bankcard_num)
	private EditText bankCardNumEdit;
	@ViewInject(R.id.et_bankcard_category)
	private EditText bankCategoryEdit;
	
	private ArrayList<Payway> paywayList = new ArrayList<>();
	
	/**
	 * Holds "alipay" or "bankcard"; any other type taken from EXTRA_SELECTED makes
	 * updateChoiceView change nothing.
	 */
	private String payType =  "alipay";
	
	//已有银行卡付款方式的账号
	private String savedAccount = "";
	
	@ViewInject(R.id.pwg_alipay)
	PayWayGroupView alipayGroup;
	@ViewInject(R.id.pwg_bankcard)
	PayWayGroupView bankCardGroup;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.pay_way));
		presenter = new PayWayEditPresenter(this,this);
		
		editingPayway = (Payway) getIntent().getSerializableExtra(EXTRA_SELECTED);
		
		//设置要跳转的付款方式
		if(editingPayway != null){
			payType = editingPayway.getType();
		}
		// Runs before the saved list loads, so the panel already matches the edited payway's type.
		updateChoiceView();
		
		bindClickListeners();
		
		presenter.loadPayWays();
		
		selectedOption = (EvaluateOption) getIntent().getSerializableExtra(KEY_SELECTOPEION);
		//每次进入这个界面时都将原先的缓存付款方式去掉
		PayWayCache.setPaywayText(null);
		PayWayCache.setSelectedOption(null);
		PayWayCache.setPaywayCached(false);
		
		//设置PayWayGroupView的显示内容
		String alipay = getString(R.string.alipay_payway);
		alipayGroup.setContent(alipay);
		
		String bank = getString(R.string.bank_payway);
		bankCardGroup.setContent(bank);
	}
	
	private void bindClickListeners(){
		alipayGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				alipayGroup.setChoosed(true);
				bankCardGroup.setChoosed(false);
				payType = "alipay";
				alipayChildLayout.setVisibility(View.VISIBLE);
				bankCardChildLayout.setVisibility(View.GONE);
			}
		});
		
		bankCardGroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				alipayGroup.setChoosed(false);
				bankCardGroup.setChoosed(true);
				payType = "bankcard";
				alipayChildLayout.setVisibility(View.GONE);
				bankCardChildLayout.setVisibility(View.VISIBLE);
			}
		});
		bankCategoryEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Fills in the bank name parsed from the card number only when the field gains
				// focus and the number is not empty.
				if(hasFocus){
					String bankCardNum = bankCardNumEdit.getText().toString();
					if(!TextUtils.isEmpty(bankCardNum)){
						BankCardInfo info = BankCardParser.parse(bankCardNum);
						String typeInEdit = bankCategoryEdit.getText().toString();
						// With no saved account, text the user already typed is kept and only an
						// empty field is filled; with a saved account the field is always
						// refilled. Example: no saved account, empty category and a card number
						// entered, so the parsed bank name is written.
						if(!TextUtils.isEmpty(savedAccount) || TextUtils.isEmpty(typeInEdit)){
							bankCategoryEdit.setText(info.getBankName());
						}
					}
				}
			}
		});
	}

	@Override
	public void refreshPayWay(ArrayList<Payway> list) {
		// The list is stored first and then replaced by the sorted copy, so later code sees alipay
		// entries first; a null or empty list leaves the inputs and the panel as they are.
		this.paywayList = list;
		if(list != null && list.size() > 0){
			//支付宝排第一个,银行卡排第二个
			sortPaywayList();
			if(paywayList.size() >= 1){
				// The first entry fills the panel that matches its type.
				Payway payway = paywayList.get(0);
				if("bankcard".equals(payway.getType())){ //是银行卡类型
					receiveNameEdit.setText(payway.getRealName());
					bankCardNumEdit.setText(payway.getAccount());
					bankCategoryEdit.setText(payway.getOrganization());
				}else{//是支付宝类型
					alipayNameEdit.setText(payway.getRealName());
					alipayAccountEdit.setText(payway.getAccount());
				}
			}
			// The second entry always goes into the bank-card inputs and overwrites any bank
			// values from the first entry.
			if(paywayList.size() >= 2){
				Payway payway = paywayList.get(1);
				if(payway.getAccount() != null){
					savedAccount = payway.getAccount();
				}
				receiveNameEdit.setText(payway.getRealName());
				bankCardNumEdit.setText(payway.getAccount());
				bankCategoryEdit.setText(payway.getOrganization());
			}
			// Loading does not change payType; this only applies it again.
			updateChoiceView();
		}
		
	}
	
	private void updateChoiceView(){
		if("alipay".equals(payType)){
			alipayGroup.setChoosed(true);
			bankCardGroup.setChoosed(false);
			alipayChildLayout.setVisibility(View.VISIBLE);
			bankCardChildLayout.setVisibility(View.GONE);
		}else if("bankcard".equals(payType)){
			alipayGroup.setChoosed(false);
			bankCardGroup.setChoosed(true);
			alipayChildLayout.setVisibility(View.GONE);
			bankCardChildLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showMessage(String msg) {
		ToastUtils.show(this, msg);
	}

	@Override
	public void successFinish(Payway payway) {
		//统计哪个付款方式
		if(payway != null){
			Map<String, String> paraMap = new HashMap<String, String>();
			paraMap.put("添加付款方式", payway.getType());
			MobclickAgent.onEvent(this, "PAYWAY_ADD_TYPE", paraMap);
		}
		
		Intent intent = new Intent();
		intent.putExtra("payway", payway);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Bound by the xUtils Event annotation; the checks run in order, and the first empty field
	 * shows its toast and stops the method.
	 */
	@Event(R.id.btn_confirm)
	private void onConfirmClick(View v){
		Payway payway = null;
		
		if("alipay".equals(payType)){
			String alipayname = alipayNameEdit.getText().toString();
			String alipayAccount = alipayAccountEdit.getText().toString();
			if(TextUtils.isEmpty(alipayname)){
				ToastUtils.show(this, R.string.alipay_name_not_be_null);
				return;
			}
			if(TextUtils.isEmpty(alipayAccount)){
				ToastUtils.show(this, R.string.alipay_not_be_null);
				return;
			}
			
			payway = new Payway();
			payway.setRealName(alipayname);
			payway.setAccount(alipayAccount);
			payway.setType("alipay");

		}else if("bankcard".equals(payType)){
			String username = receiveNameEdit.getText().toString();
			String bankCardNumber = bankCardNumEdit.getText().toString();
			String type = bankCategoryEdit.getText().toString();
			
			if(TextUtils.isEmpty(username)){
				ToastUtils.show(this, R.string.username_not_be_null);
				return;
			}
			if(TextUtils.isEmpty(bankCardNumber)){
				ToastUtils.show(this, R.string.bank_number_not_be_null);
				return;
			}
			if(TextUtils.isEmpty(type)){
				ToastUtils.show(this, R.string.bank_type_not_be_null);
				return;
			}
			
			// Card numbers must be 13 to 19 characters inclusive: 16 digits pass, while 12 or 20
			// are rejected. Only the length is checked here.
			if(bankCardNumber.length() < 13 || bankCardNumber.length() > 19){
				ToastUtils.show(this, R.string.card_type_not_valuate);
				return;
			}
			payway = new Payway();
			payway.setRealName(username);
			payway.setAccount(bankCardNumber);
			payway.setOrganization(type);
			payway.setType("bankcard");
		}
		
		MobclickAgent.onEvent(this, "RECEIVE_MONEY_CONFIRM_BTN");
		// If the input equals the edited payway apart from its id, and that payway is already
		// saved (id above 0), the edited object is returned with its id and nothing is saved.
		if(payway != null && editingPayway != null && payway.equalsWithoutId(editingPayway) && editingPayway.getId() > 0){
			//与已保存的付款方式一致时直接返回
			successFinish(editingPayway);
		}else{
			//提交信息
			presenter.savePayWay(payway);
		}
	}
	
	/**
	 * Builds a new list: each alipay entry goes to the front, each bankcard entry goes to index 1
	 * (or to the end while the list is empty), and other types are dropped. Example: [bankcard B,
	 * alipay A] becomes [B] and then [A, B]; [alipay A1, alipay A2, bankcard B] becomes [A2, B,
	 * A1].
	 */
	private void sortPaywayList(){
		if(paywayList != null){
			ArrayList<Payway> copyList = new ArrayList<>();
			for (Payway payway : paywayList) {
				if(payway.getType().equals("alipay")){
					copyList.add(0, payway);
				}else if(payway.getType().equals("bankcard")){
					if(copyList.size() < 1){
						copyList.add(payway);
					}else{
						copyList.add(1, payway);
					}
				}
			}
			paywayList = copyList;
		}
	}
}
