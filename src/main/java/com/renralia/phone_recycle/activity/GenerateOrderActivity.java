/*
 * Collects a contact phone number and a payout method, then submits an order for the evaluated
 * option passed in the launching Intent. Two fixed payout groups, alipay at index 0 and bankcard
 * at index 1, are built first and shared with the adapter. The presenter's loaded Payway list
 * comes back through refreshPayWay, which fills the groups' field values and picks selectedPayWay
 * for the highlighted group. Header clicks switch the selection and keep at most one group open.
 * Submission validates the selection and phone before handing all three to the presenter, and
 * onFinishedCommitOrder opens the result page.
 */
package com.renralia.phone_recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.adapter.PayWayAdapter;
import com.renralia.phone_recycle.bean.PayWayField;
import com.renralia.phone_recycle.bean.PayWayGroup;
import com.renralia.phone_recycle.presenter.OrderPresenter;
import com.renralia.phone_recycle.view.GenerateOrderView;
import com.renralia.phone_recycle.utils.PayWayCache;
import com.renralia.phone_recycle.utils.PhoneUtils;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.viewcustom.AnimatedExpandableListView;
import com.libapi.recycle.bean.EvaluateOption;
import com.libapi.recycle.bean.ShippingInfo;
import com.libapi.recycle.modelreflact.Payway;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 生成订单
 */
@ContentView(R.layout.activity_generate_order)
public class GenerateOrderActivity extends BaseActivity implements GenerateOrderView {

    /**
     * Intent extra key under which the launching screen stores the serialized EvaluateOption that
     * onCreate reads back.
     */
    public static final String KEY_SELECTOPEION = "KEY_SELECTOPEION";

    @ViewInject(R.id.et_phone_number)
    private EditText phoneEdit;
    @ViewInject(R.id.tv_receive_people)
    private TextView receiverText;
    @ViewInject(R.id.lv_paylist)
    private AnimatedExpandableListView payListView;

    private PayWayAdapter payWayAdapter;
    private OrderPresenter orderPresenter;
    private EvaluateOption selectedOption;
    /**
     * Stays null until a loaded Payway matches the selected group, and onCommitOrderClick refuses
     * to submit while it is null.
     */
    private Payway selectedPayWay = null;

    /**
     * Last list delivered to refreshPayWay; selectPayWay searches it and returns early while it is
     * still null.
     */
    private List<Payway> payWays = null;
    /**
     * Index 0 must be the alipay group and index 1 the bankcard group, because refreshPayWay and
     * selectPayWay address them by these positions.
     */
    private List<PayWayGroup> groups = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.generate_order));

        // Groups must be filled before the adapter is built on the same list, so the list shows
        // both payout methods from the start.
        initGroups();

        phoneEdit.addTextChangedListener(phoneWatcher);

        payWayAdapter = new PayWayAdapter(this, groups, payListView);
        payListView.setGroupIndicator(null);
        payListView.setAdapter(payWayAdapter);

        orderPresenter = new OrderPresenter(this,this);
        orderPresenter.loadPayWays();

        selectedOption = (EvaluateOption) getIntent().getSerializableExtra(KEY_SELECTOPEION);

        // Clears the shared PayWayCache values each time this screen is created, so nothing left
        // from an earlier order carries over.
        PayWayCache.setPhone(null);
        PayWayCache.setOption(null);
        PayWayCache.setFlag(false);


        payListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            @Instrumented
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Reports the click to the analytics agent before the click is handled.
                VdsAgent.onGroupClick(this, expandableListView, view, i, l);
                // Selection and receiver text are updated before the expand or collapse decision,
                // so clicking an already open group still selects it.
                payWayAdapter.setSelectedGroup(i);
                payWayAdapter.notifyDataSetChanged();
                PayWayGroup group =  (PayWayGroup)payWayAdapter.getGroup(i);
                // The first field of either group is the receiver's name, so the summary shows who
                // will be paid.
                receiverText.setText(group.getFields().get(0).getValue());
                selectPayWay(i);
                // Returning true on every path stops the list's default toggling; expansion is
                // managed by hand here.
                if (payListView.isGroupExpanded(i)) {
                    payListView.collapseGroup(i);
                    VdsAgent.handleClickResult(new Boolean(true));
                    return true;
                }

                //展开当前组的同时收起已经展开的组
                for (int k = 0; k < groups.size(); k++) {
                    if (i == k) {
                        payListView.expandGroup(k);
                    } else {
                        payListView.collapseGroup(k);
                    }
                }
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            }
        });
    }

    /**
     * Builds the alipay group with name and account fields and the bankcard group with name,
     * account and bank name fields, all with empty values until refreshPayWay fills them.
     */
    private void initGroups(){
        //支付宝
        List<PayWayField> alipayfields = new ArrayList<>();
        alipayfields.add(new PayWayField(getString(R.string.receive_money_man),"name","",R.drawable.ding_dan_sheng_cheng__shou_kuan_ren,getString(R.string.true_name),2));
        alipayfields.add(new PayWayField(getString(R.string.alipay_receive_account),"account","",R.drawable.ding_dan_sheng_cheng__qia_hao,getString(R.string.alipay_receive_account),2));
        PayWayGroup alipaygroup = new PayWayGroup("alipay",getString(R.string.alipay_payway),alipayfields);
        groups.add(alipaygroup);

        //银行卡
        List<PayWayField> bankfields = new ArrayList<>();
        bankfields.add(new PayWayField(getString(R.string.receive_money_man),"name","",R.drawable.ding_dan_sheng_cheng__shou_kuan_ren,getString(R.string.true_name),2));
        bankfields.add(new PayWayField(getString(R.string.bank_card_number),"account","",R.drawable.ding_dan_sheng_cheng__qia_hao,getString(R.string.bank_username),2));
        bankfields.add(new PayWayField(getString(R.string.back_card_category),"bankname","",R.drawable.ding_dan_sheng_cheng__shi_bie,getString(R.string.card_type),2));
        PayWayGroup bankgroup = new PayWayGroup("bankcard",getString(R.string.bank_payway),bankfields);
        groups.add(bankgroup);
    }

    /**
     * Checks run in a fixed order (pay method, empty phone, phone format), and the first failure
     * shows its toast and stops.
     */
    @Event(R.id.bt_commit_generate_order)
    private void onCommitOrderClick(View view) {
        String phone = phoneEdit.getText().toString();

        if(selectedPayWay == null)
        {
            ToastUtils.show(this,R.string.choose_one_pay);
            return;
        }

        if(TextUtils.isEmpty(phone)) {
            ToastUtils.show(this,R.string.phone_number_not_be_null);
            return;
        }

        if(!PhoneUtils.isMobileNumber(phone)) {
            ToastUtils.show(this,R.string.phone_number_not_valuate);
            return;
        }

        orderPresenter.createOrder(phone,selectedOption,selectedPayWay);
    }

    @Override
    public void refreshPayWay(ArrayList<Payway> payWays) {
        this.payWays = payWays;
        if (payWays != null && payWays.size() > 0) {
            int currentGroup = payWayAdapter.getSelectedGroup();
            // Picks the Payway for whichever group the adapter currently marks as selected.
            selectPayWay(currentGroup);
            List<PayWayField> alipayfields = groups.get(0).getFields();
            List<PayWayField> bankfields = groups.get(1).getFields();
            // If the list holds two entries of the same type, the later one overwrites the earlier
            // values; entries of any other type are ignored.
            for(int i= 0 ; i< payWays.size(); i++) {
                Payway payway = payWays.get(i);
                if ("alipay".equals(payway.getType())) {
                    alipayfields.get(0).setValue(payway.getRealName());
                    alipayfields.get(1).setValue(payway.getAccount());
                } else if ("bankcard".equals(payway.getType())) {
                    bankfields.get(0).setValue(payway.getRealName());
                    bankfields.get(1).setValue(payway.getAccount());
                    bankfields.get(2).setValue(payway.getOrganization());
                }
            }
            // Refreshes the receiver summary from the newly filled fields of the selected group,
            // then redraws the list.
            PayWayGroup group =  (PayWayGroup)payWayAdapter.getGroup(currentGroup);
            receiverText.setText(group.getFields().get(0).getValue());
            payWayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps group 0 to the first "alipay" entry and group 1 to the first "bankcard" entry; any
     * other index, or no matching entry, leaves selectedPayWay as it was.
     */
    private void selectPayWay(int currentGroup) {
        if (payWays == null) {
            return;
        }
        Iterator<Payway> iterator = payWays.iterator();
        while (iterator.hasNext()) {
            Payway payway = iterator.next();

            if (currentGroup == 0
                    && payway.getType().equals("alipay")) {
                selectedPayWay = payway;
                return;
            }
            if (currentGroup == 1
                    && payway.getType().equals("bankcard")) {
                selectedPayWay = payway;
                return;
            }
        }
    }

    /**
     * Limits the phone field to 11 characters by removing the character just typed when the text
     * grows past that.
     */
    TextWatcher phoneWatcher = new TextWatcher() {
        int start;
        int end;
        CharSequence text;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Keeps the changed text so afterTextChanged can check its length.
            text = charSequence;
        }

        @Override
        public void afterTextChanged(Editable edt) {
            start = phoneEdit.getSelectionStart();
            end = phoneEdit.getSelectionEnd();

            if (text != null && text.length() > 11) {
                // Example: with 12 characters and the cursor at 12, delete(11, 12) removes the
                // twelfth character; setText then runs this watcher again, but the text is no
                // longer over 11 characters, so that nested run does nothing.
                edt.delete(start - 1, end);
                int tempSlection = start;
                phoneEdit.setText(edt);

                phoneEdit.setSelection(tempSlection);
            }
        }
    };

    /**
     * Passes the ShippingInfo under "result" and finishes this screen, so going back does not
     * return to an order that has already been submitted.
     */
    public void onFinishedCommitOrder(ShippingInfo shippingInfo) {
        Intent intent = new Intent(this, OrderFinishedActivity.class);
        intent.putExtra("result",shippingInfo);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return with request code 1 or 2 reloads the pay ways, which runs
        // refreshPayWay again with the updated list.
        if (resultCode == RESULT_OK ) {
            if (requestCode == 1) {
                orderPresenter.loadPayWays();
            } else if (requestCode == 2){
                orderPresenter.loadPayWays();
            }
        }
    }
}
