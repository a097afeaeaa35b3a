/*
 * Lets the user choose and fill in a payout method, either alipay or bankcard, shown as two groups
 * of editable fields in an expandable list. buildGroups fixes the groups and their field order,
 * and the adapter keeps the selected group index. The presenter loads the saved pay ways into
 * refreshPayWay, which copies their values into the fields by position and points selectedPayWay
 * at the saved entry for the selected group. On confirm, the selected group's fields are checked
 * and built into a Payway. An unchanged, already stored entry is returned at once through
 * successFinish; any other entry goes to the presenter to be saved.
 */
package com.renralia.phone_recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.adapter.PayWayAdapter;
import com.renralia.phone_recycle.bean.PayWayField;
import com.renralia.phone_recycle.bean.PayWayGroup;
import com.renralia.phone_recycle.presenter.PayWayEditPresenter;
import com.renralia.phone_recycle.view.IPayWayView;
import com.renralia.phone_recycle.utils.PayWayCache;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.viewcustom.AnimatedExpandableListView;
import com.libapi.recycle.bean.EvaluateOption;
import com.libapi.recycle.modelreflact.Payway;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_payway)
public class PayWayActivity extends BaseActivity implements IPayWayView {
    /**
     * Intent key for the Payway the caller already uses. It sets the starting group and is
     * compared against in onConfirmClick. PostRecycleActivity also uses this key when it opens its
     * pay way editor.
     */
    public static final String EXTRA_SELECTED = "EXTRA_SELECTED";
    public static final String KEY_SELECTOPEION = "KEY_SELECTOPEION";
    @ViewInject(R.id.lv_paylist)
    private AnimatedExpandableListView payWayList;
    private PayWayAdapter adapter;
    private PayWayEditPresenter presenter;
    /**
     * Starts as the caller's Payway. selectPayWayByGroup later replaces it with the loaded entry
     * whose type matches the chosen group.
     */
    private Payway selectedPayWay;
    /**
     * Stays null until refreshPayWay runs; until then selectPayWayByGroup does nothing.
     */
    private List<Payway> payWays = null;
    /**
     * Index 0 is alipay and index 1 is bankcard. selectDefaultPayWay, refreshPayWay,
     * onConfirmClick and selectPayWayByGroup all rely on these positions.
     */
    private List<PayWayGroup> groups = new ArrayList<>();
    private EvaluateOption selectOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.pay_way));

        // Must run before the adapter is built, because the adapter is handed this list.
        buildGroups();

        presenter = new PayWayEditPresenter(this, this);
        selectedPayWay = (Payway) getIntent().getSerializableExtra(EXTRA_SELECTED);
        adapter = new PayWayAdapter(this, groups, payWayList);
        // Runs after the adapter exists because it writes the selected group into it. Any type
        // other than alipay or bankcard leaves the adapter's own default.
        selectDefaultPayWay();
        payWayList.setGroupIndicator(null);
        payWayList.setAdapter(adapter);
        // The loaded list arrives later in refreshPayWay.
        presenter.loadPayWays();

        selectOption = (EvaluateOption) getIntent().getSerializableExtra(KEY_SELECTOPEION);

        // Resets the shared static PayWayCache state each time this screen opens.
        PayWayCache.setSelectOption(null);
        PayWayCache.setSelectDesc(null);
        PayWayCache.setSelected(false);

        // 设置监听器
        payWayList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            @Instrumented
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                VdsAgent.onGroupClick(this, parent,v,groupPosition,id);
                // The tapped group becomes selected, and selectedPayWay follows it, whether the
                // group then expands or collapses.
                adapter.setSelectedGroup(groupPosition);
                adapter.notifyDataSetChanged();
                selectPayWayByGroup(groupPosition);

                if (payWayList.isGroupExpanded(groupPosition)) {// 如果group是展开的点击以后就收缩这个group
                    payWayList.collapseGroup(groupPosition);
                    VdsAgent.handleClickResult(new Boolean(true));
                } else {// 展开这个group
                    // Works as an accordion, so only the tapped group stays open.
                    for (int i = 0; i < groups.size(); i++) {// 只展开当前group，其余group收缩
                        if (groupPosition == i) {
                            payWayList.expandGroup(i);
                        } else {
                            payWayList.collapseGroup(i);
                        }
                    }
                    VdsAgent.handleClickResult(new Boolean(true));
                }
                // Returning true consumes the click, so the list's default expand toggle does not
                // undo the state set above.
                return true;
            }
        });

    }

    private void selectDefaultPayWay() {
        if (selectedPayWay != null) {
            if ("alipay".equals(selectedPayWay.getType())) {
                adapter.setSelectedGroup(0);
            } else if ("bankcard".equals(selectedPayWay.getType())) {
                adapter.setSelectedGroup(1);
            }
        }
    }

    private void buildGroups() {
        List<PayWayField> fields = new ArrayList<>();
        // Field order matters: refreshPayWay and onConfirmClick read index 0 as the name and index
        // 1 as the account.
        fields.add(new PayWayField(getString(R.string.alipay_account), "name", "", R.drawable.ding_dan_sheng_cheng__shou_kuan_ren, getString(R.string.true_name), 2));
        fields.add(new PayWayField(getString(R.string.alipay_receive_account), "account", "", R.drawable.ding_dan_sheng_cheng__qia_hao, getString(R.string.alipay_receive_account), 2));
        PayWayGroup group = new PayWayGroup("alipay", getString(R.string.alipay_payway), fields);
        groups.add(group);

        fields = new ArrayList<>();
        // Field order for bankcard: 0 is the holder's name, 1 is the card number, 2 is the bank
        // name.
        fields.add(new PayWayField(getString(R.string.receive_money_man), "name", "", R.drawable.ding_dan_sheng_cheng__shou_kuan_ren, getString(R.string.true_name), 2));
        fields.add(new PayWayField(getString(R.string.bank_card_number), "account", "", R.drawable.ding_dan_sheng_cheng__qia_hao, getString(R.string.bank_username), 1));
        fields.add(new PayWayField(getString(R.string.back_card_category), "bankname", "", R.drawable.ding_dan_sheng_cheng__shi_bie, getString(R.string.card_type), 2));
        group = new PayWayGroup("bankcard", getString(R.string.bank_payway), fields);
        groups.add(group);
    }

    @Override
    public void refreshPayWay(ArrayList<Payway> payWays) {
        this.payWays = payWays;
        // A null or empty list leaves every field blank and no group expanded.
        if (payWays != null && payWays.size() > 0) {
            // Only now can a saved entry be picked, because payWays has just been set.
            selectPayWayByGroup(adapter.getSelectedGroup());
            // 设置各个收付款方式的值
            List<PayWayField> alipayFields = groups.get(0).getFields();
            List<PayWayField> bankFields = groups.get(1).getFields();
            Payway payWay;
            // If several entries share a type, the last one fills the fields, while
            // selectPayWayByGroup keeps the first one.
            for (int i = 0; i < payWays.size(); i++) {
                payWay = payWays.get(i);
                if ("alipay".equals(payWay.getType())) {
                    alipayFields.get(0).setValue(payWay.getRealName());
                    alipayFields.get(1).setValue(payWay.getAccount());
                } else if ("bankcard".equals(payWay.getType())) {
                    bankFields.get(0).setValue(payWay.getRealName());
                    bankFields.get(1).setValue(payWay.getAccount());
                    bankFields.get(2).setValue(payWay.getOrganization());
                }
            }
            adapter.notifyDataSetChanged();
            // Opens the selected group so its filled-in values are visible.
            payWayList.expandGroup(adapter.getSelectedGroup());
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public void successFinish(Payway payway) {
        Intent intent = new Intent();
        intent.putExtra("payway", payway);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Event(R.id.btn_continue_sell)
    private void onConfirmClick(View view) {
        int index = adapter.getSelectedGroup();
        Payway payWay = null;
        List<PayWayGroup> dataList = adapter.getGroups();

        if (dataList != null) {
            PayWayGroup group = dataList.get(index);

            // The index and the group type must both match. Otherwise payWay stays null and no
            // field checks run.
            if (index == 0 && group.getType().equals("alipay")) {
                List<PayWayField> fields = dataList.get(0).getFields();
                String payName = fields.get(0).getValue();
                String payAccount = fields.get(1).getValue();
                if (TextUtils.isEmpty(payName)) {
                    ToastUtils.showToastRes(this, R.string.alipay_name_not_be_null);
                    return;
                }

                if (TextUtils.isEmpty(payAccount)) {
                    ToastUtils.showToastRes(this, R.string.alipay_not_be_null);
                    return;
                }

                payWay = new Payway();
                payWay.setRealName(payName);
                payWay.setAccount(payAccount);
                payWay.setType("alipay");
            } else if (index == 1 && group.getType().equals("bankcard")) {
                List<PayWayField> fields = dataList.get(1).getFields();
                String userName = fields.get(0).getValue();
                String bankNum = fields.get(1).getValue();
                String bankName = fields.get(2).getValue();

                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.showToastRes(this, R.string.username_not_be_null);
                    return;
                }

                if (TextUtils.isEmpty(bankNum)) {
                    ToastUtils.showToastRes(this, R.string.bank_number_not_be_null);
                    return;
                }

                if (TextUtils.isEmpty(bankName)) {
                    ToastUtils.showToastRes(this, R.string.bank_type_not_be_null);
                    return;
                }

                // Only the length is checked, 13 to 19 characters inclusive. A 16-digit number
                // passes and a 12-digit one is rejected.
                if (bankNum.length() < 13 || bankNum.length() > 19) {
                    ToastUtils.showToastRes(this, R.string.card_type_not_valuate);
                    return;
                }

                payWay = new Payway();
                payWay.setRealName(userName);
                payWay.setAccount(bankNum);
                payWay.setOrganization(bankName);
                payWay.setType("bankcard");
            }

            MobclickAgent.onEvent(this, "RECEIVE_MONEY_CONFIRM_BTN");

            // 所设置的收款方式的值还是没有改变的话，就直接走成功逻辑
            if (payWay != null && payWay.equalsWithoutId(selectedPayWay) && selectedPayWay.getId() > 0) {
                successFinish(selectedPayWay);
            } else {
                presenter.savePayWay(payWay);
            }
        }
    }

    /**
     * Picks the first loaded entry whose type matches the group (0 is alipay, 1 is bankcard). If
     * none matches, selectedPayWay keeps its previous value.
     */
    private void selectPayWayByGroup(int groupPosition) {
        if (payWays == null)
            return;
        for (Payway item : payWays) {
            if (groupPosition == 0 && item.getType().equals("alipay")) {
                selectedPayWay = item;
                break;
            }

            if (groupPosition == 1 && item.getType().equals("bankcard")) {
                selectedPayWay = item;
                break;
            }
        }
    }
}
