/*
 * Order detail screen built entirely from an OrderDetailBean passed in the Intent. onCreate fills
 * in the order number, status, creation time, phone picture and name, prices, recycle type, payout
 * type and quality report row, and closes at once if the extra is missing. OrderDetailPresenter
 * handles cancelling the order and querying its status, and reports back through the
 * OrderDetailView callbacks at the end. Those callbacks toggle the shared loadingDialog, show
 * toasts, refresh the status after a cancel or open OrderStatusActivity. The other click handlers
 * copy text to the clipboard, open support or show the payout details.
 */
package com.renralia.phone_recycle.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.web.WebPageLauncher;
import com.renralia.phone_recycle.dialog.InfoDialog;
import com.renralia.phone_recycle.presenter.OrderDetailPresenter;
import com.renralia.phone_recycle.view.OrderDetailView;
import com.renralia.phone_recycle.utils.PhoneUtils;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.libapi.recycle.modelreflact.OrderDetailResponseModel;
import com.libapi.recycle.modelreflact.OrderStatusResponseModel;
import com.libapi.recycle.modelreflact.SubmitOrderRequestModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_new_order_detail)
public class OrderDetailActivity extends BaseActivity implements OrderDetailView {

    /**
     * Key under which the caller must put the OrderDetailBean; if it is missing, onCreate finishes
     * the activity.
     */
    public static final String EXTRA_ORDER_INFO = "EXTRA_ORDER_INFO";
    @ViewInject(R.id.iv_my_phone)
    private ImageView phoneImageView;
    @ViewInject(R.id.model)
    private TextView modelView;
    @ViewInject(R.id.tv_model_desc)
    private TextView modelDescView;
    @ViewInject(R.id.price)
    private TextView priceView;
    @ViewInject(R.id.true_price)
    private TextView truePriceView;

    @ViewInject(R.id.tv_orderid)
    private TextView orderIdView;
    @ViewInject(R.id.tv_status)
    private TextView statusView; // 订单状态显示
    @ViewInject(R.id.tv_ordertime)
    private TextView orderTimeView;
    @ViewInject(R.id.tv_recycle_type)
    private TextView recycleTypeView;//回收方式显示
    @ViewInject(R.id.tv_receive_money_type)
    private TextView receiveMoneyTypeView;//收款方式

    @ViewInject(R.id.btn_cancel_order)
    private Button cancelOrderButton;

    @ViewInject(R.id.tv_look_quality_report)
    private TextView lookQualityReportView;


    @ViewInject(R.id.iv_quality_report_arrow)
    private ImageView qualityReportArrow;

    @ViewInject(R.id.ll_quality_report)
    private LinearLayout qualityReportContainer;

    @ViewInject(R.id.ll_email_address)
    private LinearLayout sendAddressLayout;

    /**
     * Bound to the same view id as qualityReportContainer, so both fields refer to one layout: the
     * other field hides it for face-to-face orders, and this one gets the report click.
     */
    @ViewInject(R.id.ll_quality_report)
    private LinearLayout qualityReportLayout;


    /**
     * Read once in onCreate and then used by every click handler and callback, which all assume it
     * was non-null.
     */
    private OrderDetailResponseModel.OrderDetailBean orderDetail;
    private OrderDetailPresenter orderDetailPresenter;


    /**
     * Formats the creation time; used only in onCreate.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(getString(R.string.order_detail));


        // Takes this activity both as its context and as the view that receives callbacks.
        orderDetailPresenter = new OrderDetailPresenter(this, this);

        orderDetail = (OrderDetailResponseModel.OrderDetailBean) (getIntent().getSerializableExtra(EXTRA_ORDER_INFO));


        if (orderDetail == null) {
            // finish() only schedules closing, so the else branch is what stops the setup below
            // from running on a null order.
            finish();
        } else {
            orderIdView.setText(orderDetail.getOrderNumber()); // 订单号
            statusView.setText(orderDetail.getStatus().getName()); // 订单状态名称
            // createTime is in seconds; the long literal 1000L turns it into milliseconds using
            // long arithmetic, for example 1,500,000,000 becomes 1,500,000,000,000.
            orderTimeView.setText(dateFormat.format(new Date(orderDetail.getCreateTime() * 1000L))); // 下单时间


            // Only the first detailed item is shown, so the list must not be empty. The picture
            // loads asynchronously and is set only on success; on error or cancel the image stays
            // as laid out.
            x.image().loadDrawable(orderDetail.getDetailedList().get(0).getPicture(), new ImageOptions.Builder().build(), new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                    phoneImageView.setImageDrawable(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

            modelView.setText(orderDetail.getDetailedList().get(0).getName());//手机型号名称
            modelDescView.setText(orderDetail.getDetailedList().get(0).getEstimateString());//手机型号描述

            // With a transPrice of zero, only the estimated price shows and the second price line
            // is hidden. Otherwise the estimate is grayed out and struck through, and the
            // transPrice is shown below it. Both are divided by 100 for display, so a stored
            // 150000 shows as ¥ 1500.
            if (orderDetail.getTransPrice() == 0) {
                priceView.setText(getString(R.string.evaluate_price_colon) + "¥ " + orderDetail.getPrice() / 100);//手机价格
                truePriceView.setVisibility(View.GONE);
            } else {
                priceView.setTextColor(getResources().getColor(R.color.shallow_gray_text));//灰色字体
                priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//添加删除线
                priceView.setText(getString(R.string.evaluate_price_colon) + "¥ " + orderDetail.getPrice() / 100);
                priceView.setText(getString(R.string.evaluate_price_colon) + "¥ " + orderDetail.getPrice() / 100);//手机价格

                String truePrice = getString(R.string.true_evaluate_price_colon) + "¥ " + orderDetail.getTransPrice() / 100;//手机价格
                truePriceView.setText(truePrice);//手机价格
                truePriceView.setVisibility(View.VISIBLE);
            }

            // TYPE_POST orders keep the report and address sections; any other type is labeled
            // face-to-face and both sections are hidden.
            if (orderDetail.getRecycleType() == SubmitOrderRequestModel.TYPE_POST) {
                recycleTypeView.setText(R.string.post);

            } else {
                recycleTypeView.setText(R.string.face_to_face_recycle);

                // 面对面回收，隐藏质检报告和寄件地址
                qualityReportContainer.setVisibility(View.GONE);
                sendAddressLayout.setVisibility(View.GONE);
            }


            // Only alipay and bankcard set a label; any other payout type leaves the text as it is
            // in the layout.
            if ("alipay".equals(orderDetail.getPaywayInfo().getType())) {
                receiveMoneyTypeView.setText(R.string.alipay_receive_price);

            } else if ("bankcard".equals(orderDetail.getPaywayInfo().getType())) {
                receiveMoneyTypeView.setText(R.string.network_bankg_get_money);
            }


            // A null or empty report URL shows the no-report text in gray, with no arrow and no
            // click listener. Otherwise the row turns orange and opens the URL in the web
            // launcher.
            if (TextUtils.isEmpty(orderDetail.getQualityReportUrl())) {
                qualityReportArrow.setVisibility(View.GONE);
                lookQualityReportView.setText(R.string.now_not_quality_report);
                lookQualityReportView.setTextColor(getResources().getColor(R.color.deep_gray_text));
            } else {
                qualityReportArrow.setVisibility(View.VISIBLE);
                lookQualityReportView.setTextColor(getResources().getColor(R.color.light_orange));

                // 设置点击事件
                qualityReportLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        WebPageLauncher.open(OrderDetailActivity.this, getString(R.string.detection_result), orderDetail.getQualityReportUrl());
                    }
                });
            }

            // The cancel button is visible only for status ids 10 and 24; onCancelOrderClick
            // decides what a tap does.
            int statusId = orderDetail.getStatus().getId();
            if (statusId == 10 || statusId == 24) {
                cancelOrderButton.setVisibility(View.VISIBLE);
            } else {
                cancelOrderButton.setVisibility(View.GONE);
            }

        }
    }


    /**
     * 在线客服
     */
    @Event(R.id.tv_online_service)
    private void onOnlineServiceClick(View view) {
        startActivity(new Intent(this, CustomServiceActivity.class));
    }


    /**
     * 取消订单
     */
    @Event(R.id.btn_cancel_order)
    private void onCancelOrderClick(View view) {
        // Direct cancellation is offered only for status 10 with the post recycle type. After
        // confirmation the loading dialog shows and the presenter is asked to cancel this order.
        // Every other case, including status 24, gets a dialog offering to call the support number
        // instead.
        if (orderDetail.getStatus().getId() == 10 && orderDetail.getRecycleType() == SubmitOrderRequestModel.TYPE_POST) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);

            dialog.setTitle(R.string.is_cancel_order);
            dialog.setMessage(R.string.cancel_order_desc);
            dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialogInterface, int i) {
                    VdsAgent.onClick(this, dialogInterface, i);
                    loadingDialog.setMessage(R.string.canceling);
                    loadingDialog.show();
                    orderDetailPresenter.cancelOrder(orderDetail);
                }
            });
            // A null listener makes the negative button simply close the dialog.
            dialog.setNegativeButton(R.string.cancel, null);


            AlertDialog tempDialog = dialog.create();

            tempDialog.show();
        } else {

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);

            dialog.setMessage(R.string.cancel_order_desc_text);
            dialog.setPositiveButton(R.string.call_phone, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    PhoneUtils.callPhone(OrderDetailActivity.this, getResources().getString(R.string.number));
                }
            });
            dialog.setNegativeButton(R.string.cancel, null);

            AlertDialog tempDialog = dialog.create();

            tempDialog.show();
        }
    }


    @Event(R.id.orderStatus)
    private void onOrderStatusClick(View view) {
        // Queries by internal order id; showStatusResult below opens OrderStatusActivity with the
        // returned model and this order.
        orderDetailPresenter.queryOrderStatus(orderDetail.getOrderId());
    }


    /**
     * 复制订单号
     */
    @Event(R.id.tv_copy)
    private void onCopyOrderNumClick(View view) {
        // Copies the displayed order number, not the order id used for the status query.
        PhoneUtils.copyToClipboard(this, orderDetail.getOrderNumber());
        ToastUtils.showToast(this, R.string.copy_success);
    }


    /**
     * 复制手机号码到剪切板
     */
    @Event(R.id.tv_copy_phone_number)
    private void onCopyPhoneNumberClick(View view) {

        // Copies the same support number resource that the cancel dialog dials.
        PhoneUtils.copyToClipboard(this, getString(R.string.number));

        ToastUtils.showToast(this, R.string.receive_number_copy_success);
    }

    /**
     * 复制收件地址到剪切板
     */
    @Event(R.id.tv_copy_address)
    private void onCopyAddressClick(View view) {

        PhoneUtils.copyToClipboard(this, getString(R.string.send_address_hsb));

        ToastUtils.showToast(this, R.string.receive_address_copy_success);
    }


    /**
     * 收款方式的点击事件，点击之后弹出收款方式的弹出框
     */
    @Event(R.id.ll_recycle_type)
    private void onReceiveMoneyTypeClick(View view) {
        // Builds the payout summary as one string with one labeled line per field: account name
        // and number for alipay; bank, card holder and card number for bankcard. Any other type
        // gets an empty message and no icon.
        InfoDialog dialog = new InfoDialog(this, R.style.DialogTheme_recycle);

        StringBuffer message = new StringBuffer();

        if ("alipay".equals(orderDetail.getPaywayInfo().getType())) {
            message.append(getString(R.string.alipay_account_colon) + orderDetail.getPaywayInfo().getRealName() + "\n");
            message.append(getString(R.string.alipay_num_colon) + orderDetail.getPaywayInfo().getAccount() + "\n");
            dialog.setIcon(getResources().getDrawable(R.drawable.zhifubao));
        } else if ("bankcard".equals(orderDetail.getPaywayInfo().getType())) {

            message.append(getString(R.string.bank_card_colon) + orderDetail.getPaywayInfo().getOrganization() + "\n");
            message.append(getString(R.string.has_card_colon) + orderDetail.getPaywayInfo().getRealName() + "\n");
            message.append(getString(R.string.bank_card_number_color) + orderDetail.getPaywayInfo().getAccount() + "\n");
            dialog.setIcon(getResources().getDrawable(R.drawable.yinghangka));
        }
        dialog.setMessage(message.toString());
        dialog.show();
    }


    @Override
    public void showLoading(String message) {
        // A null message keeps the dialog's previous text but still shows the dialog.
        if (message != null) {
            loadingDialog.setMessage(message);
        }

        loadingDialog.show();
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public void showStatusResult(OrderStatusResponseModel model) {
        Intent intent = new Intent(this, OrderStatusActivity.class);
        intent.putExtra(OrderStatusActivity.EXTRA_STATUS_MODEL, model);
        intent.putExtra(OrderStatusActivity.EXTRA_ORDER_INFO, orderDetail);
        startActivity(intent);
    }

    @Override
    public void stopLoading() {
        loadingDialog.dismiss();
    }

    /**
     * Same effect as stopLoading: both just dismiss the shared loading dialog.
     */
    @Override
    public void hideLoadingProgress() {
        loadingDialog.dismiss();
    }

    @Override
    public void cancelOrderSuccess() {
        // Shows the status name from orderDetail, the same object passed to cancelOrder, and hides
        // the cancel button so it cannot be tapped again.
        loadingDialog.dismiss();

        statusView.setText(orderDetail.getStatus().getName());
        cancelOrderButton.setVisibility(View.GONE);
    }
}
