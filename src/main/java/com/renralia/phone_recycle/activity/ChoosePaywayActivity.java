/*
 * Runs the payout step of a recycle order: it reads the cart from the launching intent, shows its
 * total, and collects either an alipay account or a bank card plus the seller's phone number.
 * Submitting goes through PaywayPresenter, which answers through the PaywayView callbacks in this
 * class. A user who is not logged in is logged in first (login, then loginSuccess, then
 * submitPayway). Every submission then sends the payway with setPayway and waits for
 * setPaywaySuccess. The recycle type from the intent decides what happens next: post orders are
 * submitted here and end in showSuccessResult, while visit and subway orders hand the payway,
 * phone and cart to the next activity.
 */
package com.renralia.phone_recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.adapter.RecycleCartAdapter2;
import com.renralia.phone_recycle.db.RecycleCartDataBean;
import com.renralia.phone_recycle.web.WebPageLauncher;
import com.renralia.phone_recycle.presenter.PaywayPresenter;
import com.renralia.phone_recycle.utils.SpUtils;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.utils.PhoneUtils;
import com.renralia.phone_recycle.utils.bank.BankCardInfo;
import com.renralia.phone_recycle.utils.bank.BankCardParser;
import com.renralia.phone_recycle.view.PaywayView;
import com.renralia.phone_recycle.viewcustom.TimeButton;
import com.libapi.recycle.modelreflact.Payway;
import com.libapi.recycle.modelreflact.SubmitOrderResponseModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_choose_payway)
public class ChoosePaywayActivity extends BaseActivity implements PaywayView {

    @ViewInject(R.id.et_alipay_account)
    private EditText alipayNameInput;
    @ViewInject(R.id.et_alipay_receive_account)
    private EditText alipayAccountInput;
    @ViewInject(R.id.et_receive_money_man)
    private EditText receiveMoneyNameInput;
    @ViewInject(R.id.et_bankcard_num)
    private EditText bankCardNumInput;
    @ViewInject(R.id.et_bankcard_category)
    private EditText bankCategoryInput;
    @ViewInject(R.id.btn_continue_sell)
    private Button continueSellButton;
    //手机登录
    @ViewInject(R.id.et_phone_num)
    private EditText phoneNumInput;
    @ViewInject(R.id.et_verify_code)
    private EditText verifyCodeInput;
    @ViewInject(R.id.tb_verify)
    private TimeButton verifyButton;
    @ViewInject(R.id.tv_alipay_help)
    private TextView alipayHelpText;
    //已登录
    @ViewInject(R.id.ll_phone_num_input)
    private LinearLayout phoneNumInputLayout;
    @ViewInject(R.id.ll_phone_num_login)
    private LinearLayout phoneNumLoginLayout;
    @ViewInject(R.id.et_phone_num_input)
    private EditText phoneNumInputEdit;
    @ViewInject(R.id.tips)
    private ImageView tipsIcon;
    @ViewInject(R.id.cb_clause)
    private CheckBox clauseCheckBox;
    @ViewInject(R.id.rl_clause)
    private RelativeLayout clauseLayout;
    @ViewInject(R.id.tv_recycle_all_price)
    private TextView allPriceText;
    @ViewInject(R.id.iv_recycle_all_price_arrow)
    private ImageView allPriceArrow;
    @ViewInject(R.id.lv_recycle_cart)
    private ListView cartListView;
    @ViewInject(R.id.ll_choose_bar)
    private LinearLayout chooseBarLayout;
    @ViewInject(R.id.tv_visit_alipay_recevice_price)
    private View visitPriceView;
    @ViewInject(R.id.bg)
    View backgroundView;
    @ViewInject(R.id.tv_alipay_title)
    private TextView alipayTitleText;
    @ViewInject(R.id.tv_bank_title)
    private TextView bankTitleText;
    @ViewInject(R.id.iv_alipay_title)
    private ImageView alipayTitleIcon;
    @ViewInject(R.id.iv_bank_title)
    private ImageView bankTitleIcon;
    @ViewInject(R.id.ll_alipay_payway_content)
    private LinearLayout alipayContentLayout;
    @ViewInject(R.id.ll_bank_payway_content)
    private LinearLayout bankContentLayout;
    @ViewInject(R.id.ll_bank_payway)
    private LinearLayout bankPaywayLayout;

    /**
     * Shows the same cartList that was read from the intent; it is only built after that list has
     * been read.
     */
    private RecycleCartAdapter2 cartAdapter;

    /**
     * Takes this activity both as its context and as the PaywayView that receives its results.
     */
    private PaywayPresenter presenter;

    /**
     * Each click on the help link creates a new popup, and the image's click listener dismisses
     * whichever popup is held here.
     */
    private PopupWindow alipayHelpPopup;
    private PopupWindow tipsPopup;

    /**
     * Read once in onCreate from SpUtils and never updated here, so a login made during this visit
     * does not change which branch onSubmitBtnClick takes.
     */
    private boolean loggedIn = false;
    /**
     * Holds the number that is sent with the order. In onCreate it is set from preferences, and it
     * is overwritten with the typed number just before login or submitPayway, so setPaywaySuccess
     * sends what the user entered.
     */
    private String phoneNumber;

    //支付方式--alipay/bankcard
    private String paywayType = "alipay";

    /**
     * Starts false, so the first tap on the total-price row shows the list and flips the arrow to
     * arraw_down.
     */
    private boolean cartListExpanded = false;

    /**
     * Stays null only if the intent has no cart bundle, and in that case onCreate finishes before
     * anything reads it.
     */
    private ArrayList<RecycleCartDataBean> cartList = null;

    /**
     * Set only in setPaywaySuccess, from the payway the presenter reports back, and used for the
     * order submission.
     */
    private Payway payway;
    /**
     * Intent key for the recycle type. Missing or empty means post; any other value gets the
     * visit/subway layout in onCreate.
     */
    public final static String KEY_RECYCLE_TYPE = "KEY_RECYCLE_TYPE";
    public final static String RECYCLE_TYPE_POST = "RECYCLE_TYPE_POST";
    public final static String RECYCLE_TYPE_VISIT = "RECYCLE_TYPE_VISIT";
    public final static String RECYCLE_TYPE_SUBWAY = "RECYCLE_TYPE_SUBWAY";
    private String recycleType;

    /**
     * The cart list travels inside a nested Bundle under this key, and setPaywaySuccess forwards
     * it to the next activity the same way.
     */
    public static final String EXTRA_DATA_RECYCLE_CART = "EXTRA_DATA_RECYCLE_CART";
    public static final String EXTRA_BUNDLE_RECYCLE_CART_LIST = "EXTRA_BUNDLE_RECYCLE_CART_LIST";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new PaywayPresenter(this, this);

        // Read before the cart check so the type is known when the layout is configured below.
        recycleType = getIntent().getStringExtra(KEY_RECYCLE_TYPE);

        // Without the cart bundle there is nothing to pay out, so the activity closes at once and
        // skips all view setup.
        Bundle bundle = getIntent().getBundleExtra(EXTRA_DATA_RECYCLE_CART);
        if (bundle != null) {
            cartList = bundle.getParcelableArrayList(EXTRA_BUNDLE_RECYCLE_CART_LIST);
        } else {
            finish();
            return;
        }

        cartAdapter = new RecycleCartAdapter2(this, cartList, R.layout.adapter_recycle_cart_order);

        // Sums the item prices as ints, so items priced 300 and 450 show "750", and a cart with no
        // items shows "0".
        int allPrice = 0;
        for (RecycleCartDataBean d : cartList) {
            allPrice += d.getPrice();
        }
        allPriceText.setText("" + allPrice);

        // A post order shows the terms checkbox and a submit button; visit and subway orders hide
        // the terms and the chooser bar, and the button reads next step.
        if (TextUtils.isEmpty(recycleType)) {
            recycleType = RECYCLE_TYPE_POST;
        }
        if (RECYCLE_TYPE_POST.equals(recycleType)) {//寄往邮政
            clauseLayout.setVisibility(View.VISIBLE);
            continueSellButton.setText(R.string.submit_order);
            bankPaywayLayout.setVisibility(View.VISIBLE);
            bankContentLayout.setVisibility(View.GONE);
            chooseBarLayout.setVisibility(View.VISIBLE);
            visitPriceView.setVisibility(View.GONE);
        } else {//上门/地铁回收
            clauseLayout.setVisibility(View.GONE);
            continueSellButton.setText(R.string.next_step);
            bankPaywayLayout.setVisibility(View.INVISIBLE);
            chooseBarLayout.setVisibility(View.GONE);
            visitPriceView.setVisibility(View.VISIBLE);
        }

        // Alipay is always the preselected payway, whatever the recycle type.
        selectAlipayPayway();
        bindListeners();

        // The stored number is used only for a mobile login. For other login types the number
        // stays empty, and a logged-in user has to type it.
        String loginType = (String) SpUtils.get(this, "LOGIN_TYPE", "");
        String mobileNum = (String) SpUtils.get(this, "MOBILE_LOGIN_NUMBER", "");
        if ("mobile".equals(loginType)) {
            phoneNumber = mobileNum;
        } else {
            phoneNumber = "";
        }

        // Logged-out users get the ll_phone_num_login layout, with its number field, verify code
        // and timer button. Logged-in users get ll_phone_num_input, filled with the stored number.
        loggedIn = (boolean) SpUtils.get(this, "SP_LOGIN", false);

        if (!loggedIn) {
            phoneNumInputLayout.setVisibility(View.GONE);
            phoneNumLoginLayout.setVisibility(View.VISIBLE);
        } else {
            phoneNumInputLayout.setVisibility(View.VISIBLE);
            phoneNumLoginLayout.setVisibility(View.GONE);
            phoneNumInputEdit.setText(phoneNumber);

            // Saved payout details are requested only for a logged-in user, presumably to fill the
            // fields through refreshAlipay or refreshBankcard.
            presenter.loadPayway();
        }

        cartListView.setAdapter(cartAdapter);
        // Resizes the list to its items after the adapter is attached, because it depends on the
        // adapter's rows.
        PhoneUtils.adjustListViewHeight(cartListView);
    }

    private void bindListeners() {
        // The submit button is enabled, and styled as active, only while the terms box is ticked.
        clauseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    continueSellButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selecter_light_yellow_btn));
                } else {
                    continueSellButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_btn_normal));
                }
                continueSellButton.setEnabled(isChecked);
            }
        });
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = phoneNumInput.getText().toString();
                if (number == null || number.equals("")) {
                    ToastUtils.show(ChoosePaywayActivity.this, R.string.mobilenum_no_be_null);
                    return;
                }
                // Focus moves to the code field before the request so the user can type the code
                // as soon as it arrives.
                verifyCodeInput.setFocusable(true);
                verifyCodeInput.setFocusableInTouchMode(true);
                verifyCodeInput.requestFocus();
                presenter.sendVerifyCode(number);
            }
        });
        phoneNumInput.addTextChangedListener(phoneNumberWatcher);

        // When the bank-type field gains focus and a card number has been entered, the bank name
        // parsed from that number is filled in. This only happens while the field is still empty,
        // so a typed or loaded name is never overwritten.
        bankCategoryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String bankCardNumber = bankCardNumInput.getText().toString();
                    if (!TextUtils.isEmpty(bankCardNumber)) {
                        BankCardInfo bankCardInfo = BankCardParser.parse(bankCardNumber);
                        String category = bankCategoryInput.getText().toString();
                        if (TextUtils.isEmpty(category)) {
                            bankCategoryInput.setText(bankCardInfo.getBankName());
                        }
                    }
                }
            }
        });
    }

    /**
     * Checks the phone input. A logged-out user must also give a verify code and is logged in
     * first; the payout fields are validated later, in submitPayway.
     */
    @Event(R.id.btn_continue_sell)
    private void onSubmitBtnClick(View v) {
        String code = verifyCodeInput.getText().toString();
        String alipayName = alipayNameInput.getText().toString();
        String alipayAccount = alipayAccountInput.getText().toString();
        String moneyManName = receiveMoneyNameInput.getText().toString();
        String bankCardNum = bankCardNumInput.getText().toString();
        String bankCategory = bankCategoryInput.getText().toString();

        if (!loggedIn) {//未登录时需录入手机号码和验证码
            String phoneNum = phoneNumInput.getText().toString();
            if (phoneNum == null || phoneNum.equals("")) {
                ToastUtils.show(this, R.string.mobilenum_no_be_null);
                return;
            }
            // Only one toast is shown per tap: a bad number is reported before a missing code, and
            // login starts only when both pass.
            if (!PhoneUtils.isMobileNumber(phoneNum)) {
                ToastUtils.show(this, R.string.phone_number_not_valuate);
            } else if (code == null || code.equals("")) {
                ToastUtils.show(this, R.string.verify_code_not_be_null);
            } else {
                // Stored before login because loginSuccess ignores its phone argument, and
                // setPaywaySuccess later reads this field.
                this.phoneNumber = phoneNum;
                loadingDialog.show();
                presenter.login(phoneNum, code);
            }
        } else {
            // A logged-in user skips the code step and goes straight to payout validation with the
            // number in the field.
            String phone = phoneNumInputEdit.getText().toString();
            if (phone == null || phone.equals("")) {
                ToastUtils.show(this, R.string.mobilenum_no_be_null);
                return;
            }
            if (!PhoneUtils.isMobileNumber(phone)) {
                ToastUtils.show(this, R.string.phone_number_not_valuate);
            } else {
                this.phoneNumber = phone;
                submitPayway(alipayName, alipayAccount, moneyManName, bankCardNum, bankCategory);
            }
        }
    }

    /**
     * Builds a Payway from the fields of the selected type and sends it to the presenter. Each
     * check that fails shows one toast and returns before anything is sent. paywayType is only
     * ever set to "alipay" or "bankcard" in this class.
     */
    private void submitPayway(String alipayName, String alipayAccount, String moneyManName,
                              String bankCardNum, String bankCategoryName) {
        // The login path has a loading dialog open when this runs from loginSuccess. Dismissing it
        // first keeps a failed check from leaving it on screen, and it is shown again only when
        // the request actually goes out.
        dismessLoading();
        Payway payway = null;
        if ("alipay".equals(paywayType)) {
            if (TextUtils.isEmpty(alipayName)) {
                ToastUtils.show(ChoosePaywayActivity.this, R.string.alipay_name_not_be_null);
                return;
            }
            if (TextUtils.isEmpty(alipayAccount)) {
                ToastUtils.show(ChoosePaywayActivity.this, R.string.alipay_not_be_null);
                return;
            }
            payway = new Payway();
            payway.setRealName(alipayName);
            payway.setAccount(alipayAccount);
            payway.setType("alipay");
        } else if ("bankcard".equals(paywayType)) {
            if (TextUtils.isEmpty(moneyManName)) {
                ToastUtils.show(ChoosePaywayActivity.this, R.string.username_not_be_null);
                return;
            }
            if (TextUtils.isEmpty(bankCardNum)) {
                ToastUtils.show(ChoosePaywayActivity.this, R.string.bank_number_not_be_null);
                return;
            }
            if (TextUtils.isEmpty(bankCategoryName)) {
                ToastUtils.show(ChoosePaywayActivity.this, R.string.bank_type_not_be_null);
                return;
            }
            // Accepts only 13 to 19 characters inclusive: a 16-digit card passes, while 12 or 20
            // characters are rejected. The check comes after the empty checks, so an empty number
            // gets its own message.
            if (bankCardNum.length() < 13 || bankCardNum.length() > 19) {
                ToastUtils.show(ChoosePaywayActivity.this, R.string.card_type_not_valuate);
                return;
            }
            payway = new Payway();
            payway.setRealName(moneyManName);
            payway.setAccount(bankCardNum);
            payway.setOrganization(bankCategoryName);
            payway.setType("bankcard");
        }
        loadingDialog.show();
        presenter.setPayway(payway);
    }

    @Event(R.id.ll_alipay_payway)
    private void onAlipayPaywayClick(View v) {
        selectAlipayPayway();
    }

    @Event(R.id.ll_bank_payway)
    private void onBankPaywayClick(View v) {
        selectBankPayway();
    }

    /**
     * Toggles the cart list under the total price. The arrow shows arraw_up while collapsed and
     * arraw_down while expanded.
     */
    @Event(R.id.rl_recycle_all_price)
    private void onRecycleAllPriceClick(View v) {
        if (cartListExpanded) {
            cartListView.setVisibility(View.GONE);
            cartListExpanded = false;
            allPriceArrow.setImageResource(R.drawable.arraw_up);
        } else {
            cartListView.setVisibility(View.VISIBLE);
            cartListExpanded = true;
            allPriceArrow.setImageResource(R.drawable.arraw_down);
        }
    }

    /**
     * Highlights the alipay tab and hides the bank content. Setting paywayType here decides which
     * fields submitPayway validates and which Payway type it builds.
     */
    private void selectAlipayPayway() {
        alipayTitleText.setTextColor(getResources().getColor(R.color.deep_gray_text));
        bankTitleText.setTextColor(getResources().getColor(R.color.gray_text));
        alipayTitleIcon.setVisibility(View.VISIBLE);
        bankTitleIcon.setVisibility(View.INVISIBLE);

        alipayContentLayout.setVisibility(View.VISIBLE);
        bankContentLayout.setVisibility(View.INVISIBLE);

        paywayType = "alipay";
    }

    private void selectBankPayway() {
        alipayTitleText.setTextColor(getResources().getColor(R.color.gray_text));
        bankTitleText.setTextColor(getResources().getColor(R.color.deep_gray_text));
        alipayTitleIcon.setVisibility(View.INVISIBLE);
        bankTitleIcon.setVisibility(View.VISIBLE);

        alipayContentLayout.setVisibility(View.INVISIBLE);
        bankContentLayout.setVisibility(View.VISIBLE);

        paywayType = "bankcard";
    }

    @Event(R.id.tv_clause)
    private void onTvClauseClick(View v) {
        WebPageLauncher.open(this, getString(R.string.term_service)
                , "http://mobile.phonerecycle.example/mobile/m/www_term_of_service.html");
    }

    /**
     * Called by the presenter to fill the alipay fields, which submitPayway then reads like values
     * the user typed.
     */
    @Override
    public void refreshAlipay(String realName, String account) {
        alipayNameInput.setText(realName);
        alipayAccountInput.setText(account);
    }

    @Override
    public void refreshBankcard(String bankMan, String bankNum, String bankType) {
        receiveMoneyNameInput.setText(bankMan);
        bankCardNumInput.setText(bankNum);
        bankCategoryInput.setText(bankType);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.show(this, msg);
    }

    /**
     * Reads all the payout fields again at this point, because login completes asynchronously and
     * the user may have edited them meanwhile.
     */
    @Override
    public void loginSuccess(String phone) {
        submitPayway(alipayNameInput.getText().toString(), alipayAccountInput.getText().toString(),
                receiveMoneyNameInput.getText().toString(), bankCardNumInput.getText().toString(),
                bankCategoryInput.getText().toString());
    }

    /**
     * Keeps the confirmed payway. A post order is submitted at once, and its result comes back
     * through showSuccessResult. Visit and subway orders close the dialog and pass the payway,
     * phone number and the same cart bundle on. A recycle type matching none of the three
     * constants takes no branch here.
     */
    @Override
    public void setPaywaySuccess(Payway payway) {
        this.payway = payway;
        if (RECYCLE_TYPE_POST.equals(recycleType)) {//邮寄到付差旅算的提交跳转
            loadingDialog.setMessage(R.string.submiting);
            // Records an analytics event before the order is submitted.
            MobclickAgent.onEvent(this, "ORDER_SF_VISIT");
            presenter.submitOrder(cartList, phoneNumber, this.payway.getRealName(), this.payway);
        } else if (RECYCLE_TYPE_VISIT.equals(recycleType)) {
            loadingDialog.dismiss();
            Intent intent = new Intent(this, VisitRecycleActivity.class);
            intent.putExtra("KEY_PAYWAY", payway);
            intent.putExtra("KEY_PHONE_NUM", phoneNumber);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(EXTRA_BUNDLE_RECYCLE_CART_LIST, cartList);
            intent.putExtra(EXTRA_DATA_RECYCLE_CART, bundle);
            startActivity(intent);

        } else if (RECYCLE_TYPE_SUBWAY.equals(recycleType)) {
            loadingDialog.dismiss();
            Intent intent = new Intent(this, SubwayRecycleActivity.class);
            intent.putExtra("KEY_PAYWAY", payway);
            intent.putExtra("KEY_PHONE_NUM", phoneNumber);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(EXTRA_BUNDLE_RECYCLE_CART_LIST, cartList);
            intent.putExtra(EXTRA_DATA_RECYCLE_CART, bundle);
            startActivity(intent);
        }
    }

    /**
     * A post order closes this screen before the result screen opens, so back does not return to
     * the payway form. The whole response object is passed under EXTRA_ORDER_ID.
     */
    @Override
    public void showSuccessResult(SubmitOrderResponseModel response) {//邮寄到付
        loadingDialog.dismiss();
        if (RECYCLE_TYPE_POST.equals(recycleType)) {
            finish();
        }

        Intent intent = new Intent(this, PostResultActivity.class);
        intent.putExtra("EXTRA_ORDER_ID", response);
        startActivity(intent);
    }

    /**
     * Null-checked because the presenter may call it whether or not the dialog was created.
     */
    @Override
    public void dismessLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    //手机号和当前验证码按钮状态监听
    TextWatcher phoneNumberWatcher = new TextWatcher() {
        // Holds the text reported to onTextChanged, so afterTextChanged can check its length.
        CharSequence temp;
        int editStart;
        int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        // Limits the number to 11 characters by deleting the character just before the cursor.
        // Typing a 12th digit at the end, with the cursor at 12, removes the range 11 to 12,
        // leaving 11 digits. It then enables the verify button only for a valid number while no
        // countdown is running.
        @Override
        public void afterTextChanged(Editable s) {
            editStart = phoneNumInput.getSelectionStart();
            editEnd = phoneNumInput.getSelectionEnd();

            if (temp != null) {
                if (temp.length() > 11) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    phoneNumInput.setText(s);
                    phoneNumInput.setSelection(tempSelection);
                }

                // Re-evaluated on every edit, so changing the number while a countdown runs keeps
                // the button disabled until the timer ends.
                if (canSendVerifyCode(s.toString())) {
                    verifyButton.setEnabled(true);
                } else {
                    verifyButton.setEnabled(false);
                }
            }
        }
    };

    /**
     * Both conditions are needed: a valid mobile number, and no countdown left on the timer button
     * from the last send.
     */
    private boolean canSendVerifyCode(String number) {
        return PhoneUtils.isMobileNumber(number) && !verifyButton.isCounting();
    }

    /**
     * Shows a help image under the help link, at least 40 px narrower than the screen and at least
     * 200 dp tall. Tapping the image closes it.
     */
    @Event(R.id.tv_alipay_help)
    private void onAlipayHelpClick(View v) {
        alipayHelpPopup = new PopupWindow(this);

        ImageView img = new ImageView(this);
        img.setMinimumWidth(DensityUtil.getScreenWidth() - 40);
        img.setMinimumHeight(DensityUtil.dip2px(200));
        img.setImageResource(R.drawable.zfb);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alipayHelpPopup != null) {
                    alipayHelpPopup.dismiss();
                }
            }
        });

        // true makes the popup focusable, so back and outside taps reach it.
        alipayHelpPopup = new PopupWindow(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        alipayHelpPopup.setBackgroundDrawable(getResources().getDrawable(R.color.translate));
        alipayHelpPopup.setTouchable(true);
        alipayHelpPopup.showAsDropDown(alipayHelpText);
    }

    /**
     * Records an analytics event for the tip icon, then opens the tips popup.
     */
    @Event(R.id.tips)
    private void onClickTips(View v) {
        MobclickAgent.onEvent(this, "LIGHT_BULB_OPEN");
        showTipsPopup();
    }

    /**
     * Inflates a fresh tips layout on each call and keeps the popup in tipsPopup so its background
     * tap can dismiss it. The link button shows a toast if the named package is installed, and
     * otherwise starts its download.
     */
    private void showTipsPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_tips, null);
        TextView textView = (TextView) view.findViewById(R.id.download);
        view.findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipsPopup != null) {
                    tipsPopup.dismiss();
                }
            }
        });
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(R.string.please_recycle_prompt_color);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查QQ同步助手是否已安装，未安装则下载
                if (PhoneUtils.isAppInstalled(ChoosePaywayActivity.this, "com.tencent.qqpim")) {
                    ToastUtils.show(ChoosePaywayActivity.this, R.string.has_installed);
                } else {
                    PhoneUtils.downloadApp(ChoosePaywayActivity.this, "com.tencent.qqpim");
                }
            }
        });
        // Built at full width, then narrowed to 40 px less than the screen width. Passing true
        // makes it focusable like the help popup.
        tipsPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        tipsPopup.setWidth(DensityUtil.getScreenWidth() - 40);
        tipsPopup.setBackgroundDrawable(getResources().getDrawable(R.color.translate));
        tipsPopup.setTouchable(true);

        // The icon's on-screen position is needed because the vertical offset below is worked out
        // from where the icon sits.
        int[] viewXY = new int[2];
        tipsIcon.getLocationOnScreen(viewXY);

        view.measure(0, 0);
        // With Gravity.CENTER the offset is measured from the screen center. It subtracts the
        // icon's top, the icon's height, a fixed 550 and the status bar height from the screen
        // height, so the popup moves with the icon's position.
        tipsPopup.showAtLocation(backgroundView, Gravity.CENTER, 0,
                DensityUtil.getScreenHeight() - viewXY[1] - tipsIcon.getHeight() - 550 - PhoneUtils.getStatusBarHeight(this));
    }
}
