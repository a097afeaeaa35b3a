package com.renralia.phone_recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.adapter.RecycleCartAdapter;
import com.renralia.phone_recycle.dialog.DeleteCartItemDialog;
import com.renralia.phone_recycle.db.RecycleCartDataBean;
import com.renralia.phone_recycle.presenter.RecycleCartPresenter;
import com.renralia.phone_recycle.view.RecycleCartView;
import com.renralia.phone_recycle.utils.PhoneUtils;
import com.renralia.phone_recycle.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows the saved recycle cart. Every item starts checked, the footer shows the sum of checked
 * prices, and a long press asks before removing an item through the presenter.
 */
@ContentView(R.layout.activity_recycle_cart)
public class RecycleCartActivity extends BaseActivity implements RecycleCartView {
    @ViewInject(R.id.rv_recycle_cart)
    private ListView cartListView;
    @ViewInject(R.id.tv_recycle_all_price)
    private TextView allPriceText;
    @ViewInject(R.id.btn_to_sale)
    private Button toSaleButton;
    @ViewInject(R.id.ll_recycle_empty)
    private LinearLayout emptyLayout;
    RecycleCartAdapter recycleCartAdapter;
    private RecycleCartPresenter presenter;
    List<RecycleCartDataBean> cartList = new ArrayList<>();
    private boolean showVisit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RecycleCartPresenter(this, this);

        setTitleText(getString(R.string.my_recycle_cart));
        setRightText(getString(R.string.to_add));
        setRightTextColor(getResources().getColor(R.color.light_orange));
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast asks MainActivity to switch to its phone search page. This screen
                // then finishes, so adding a phone does not stack a second cart on return.
                // .class once it compiles (and MainActivity.BROADCAST_ACTION_GOTO_SEARCH_PHONE_PAGE)
                RecycleCartActivity.this.sendBroadcast(new Intent("BROADCAST_ACTION_GOTO_SEARCH_PHONE_PAGE"));
                RecycleCartActivity.this.startActivity(new Intent().setClassName(RecycleCartActivity.this, "com.renralia.phone_recycle.activity.MainActivity"));
                RecycleCartActivity.this.finish();
            }
        });
        List<RecycleCartDataBean> list = presenter.getCartList();
        // Everything starts checked, so the first total and the sale button cover the whole cart.
        for (RecycleCartDataBean data : list) {
            data.setChecked(true);
        }
        // The adapter, the total and the empty state all read this one cartList, so items must be
        // added or removed here, not in the presenter's list.
        cartList.addAll(list);
        recycleCartAdapter = new RecycleCartAdapter(this, cartList, R.layout.adapter_recycle_cart);
        TextView headerView = createHeaderView();
        // On older Android versions addHeaderView throws if called after setAdapter, so the header
        // must be added first.
        cartListView.setHeaderDividersEnabled(false);
        cartListView.addHeaderView(headerView);
        cartListView.setAdapter(recycleCartAdapter);
        recycleCartAdapter.setOnCartChangeListener(new RecycleCartAdapter.OnCartChangeListener() {

            @Override
            public void onCartChanged() {
                refreshTotalPrice();
            }
        });

        recycleCartAdapter.setOnCartItemLongClickListener(new RecycleCartAdapter.OnCartItemLongClickListener() {
            @Override
            public void onItemLongClick(final RecycleCartDataBean bean) {
                DeleteCartItemDialog deleteCartItemDialog = new DeleteCartItemDialog(RecycleCartActivity.this, R.style.DialogTheme);
                deleteCartItemDialog.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing is removed here. The item leaves cartList only when the
                        // presenter calls removeCartDataSuccess.
                        presenter.removeCartData(bean);
                    }


                });
                deleteCartItemDialog.show();
            }
        });
        refreshTotalPrice();

        // showVisit stays false until the presenter calls setShowVisit. A tap on the sale button
        // before that goes straight to payment.
        presenter.loadShowVisit();
    }

    /**
     * Hint row above the list: 8dp padding on the top and sides, none at the bottom, 40dp tall.
     */
    private TextView createHeaderView() {
        TextView headerView = new TextView(this);
        headerView.setTextColor(getResources().getColor(R.color.deep_gray_text));
        headerView.setTextSize(14);
        int padding = DensityUtil.dip2px(8);
        headerView.setPadding(padding, padding, padding, 0);
        headerView.setGravity(Gravity.CENTER);
        headerView.setWidth(AbsListView.LayoutParams.MATCH_PARENT);
        headerView.setHeight(DensityUtil.dip2px(40));
        headerView.setBackgroundColor(getResources().getColor(R.color.bg));
        headerView.setText(R.string.long_press_to_remove_recycle_cart);
        return headerView;
    }

    @Event(R.id.btn_to_sale)
    private void onBtnToSaleClick(View v) {
        // Counts checked items in cartList. With none checked, the user gets a toast and no screen
        // opens.
        int checkedCount = 0;
        for (RecycleCartDataBean data : cartList) {
            if (data.isChecked()) {
                checkedCount++;
            }
        }
        if (checkedCount <= 0) {
            ToastUtils.show(this, R.string.please_choose_recycle_phone);
        } else {
            ArrayList<RecycleCartDataBean> list = recycleCartAdapter.getCheckedList();
            // With visits offered, the user first picks a recycle type. Otherwise the visit flag
            // is stored as false and the checked items go straight to payment as a post recycle.
            if (showVisit) {
                Intent intent = new Intent(this, ChooseRecycleTypeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("EXTRA_BUNDLE_RECYCLE_CART_LIST", list);
                intent.putExtra("EXTRA_DATA_RECYCLE_CART", bundle);
                startActivity(intent);
            } else {
                PhoneUtils.setVisitRecycle(this, false);
                startPaywayActivity();
            }
        }
    }

    /**
     * The checked list is passed under the same bundle keys as the recycle type screen, with the
     * type fixed to post.
     */
    private void startPaywayActivity() {
        ArrayList<RecycleCartDataBean> list = recycleCartAdapter.getCheckedList();
        Intent intent = new Intent(this, ChoosePaywayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("EXTRA_BUNDLE_RECYCLE_CART_LIST", list);
        intent.putExtra("EXTRA_DATA_RECYCLE_CART", bundle);
        intent.putExtra("KEY_RECYCLE_TYPE", "RECYCLE_TYPE_POST");
        startActivity(intent);
    }

    /**
     * Integer sum of checked prices. For example, checked items priced 500 and 300 show "800".
     * Also refreshes the empty layout.
     */
    private void refreshTotalPrice() {
        int totalPrice = 0;
        for (RecycleCartDataBean data : cartList) {
            if (data.isChecked()) {
                totalPrice += data.getPrice();
            }
        }
        allPriceText.setText(getString(R.string.recycle_all_price, totalPrice + ""));
        updateEmptyState();
        if (totalPrice == 0) {
            toSaleButton.setTextColor(getResources().getColor(R.color.gray_text));
        } else {
            toSaleButton.setTextColor(getResources().getColor(R.color.black_text));
        }
    }

    /**
     * Removes the bean by equals() from cartList and redraws the list and the total. The empty
     * layout replaces the list once the last item is gone.
     */
    @Override
    public void removeCartDataSuccess(RecycleCartDataBean bean) {
        cartList.remove(bean);
        refreshTotalPrice();
        recycleCartAdapter.notifyDataSetChanged();
    }

    @Override
    public void setShowVisit(boolean showVisit) {
        this.showVisit = showVisit;
    }

    @Override
    public void refreshCartView(List<RecycleCartDataBean> list) {
        // This screen keeps its own cartList (see onCreate).
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void addRecycleCartSuccess() {
        // Nothing is added to the cart on this screen.
    }

    /**
     * The empty layout and the list are never visible together.
     */
    private void updateEmptyState() {
        if (cartList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            cartListView.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            cartListView.setVisibility(View.GONE);
        }
    }
}
