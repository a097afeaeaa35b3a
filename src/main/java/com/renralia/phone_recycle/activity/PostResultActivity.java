/*
 * Confirmation screen shown after an order is submitted. It reads the SubmitOrderResponseModel
 * passed in, shows the pickup address and a reminder, and links to a follow-up screen and to order
 * details. Back, either the key or the action bar button, opens a dialog offering home or the
 * order list. An in-app card message is requested at most once per process, guarded by
 * AppState.inAppMessageShown.
 */
package com.renralia.phone_recycle.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.web.WebPageLauncher;
import com.renralia.phone_recycle.utils.AppState;
import com.libapi.recycle.modelreflact.SubmitOrderResponseModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_post_result)
public class PostResultActivity extends BaseActivity {
	/**
	 * The value stored under this key is the whole response model, not just an order id.
	 */
	public static final String EXTRA_RESULT_DATA = "EXTRA_ORDER_ID";
	@ViewInject(R.id.et_detail_address)
	private TextView addressView;
	@ViewInject(R.id.tv_reminder_desc)
	private TextView reminderView;
	SubmitOrderResponseModel orderResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.order_has_submit));
		orderResponse = (SubmitOrderResponseModel) getIntent().getSerializableExtra(EXTRA_RESULT_DATA);

		// Without the response or its post info the screen closes at once, so later code can
		// assume both exist.
		if (orderResponse == null || orderResponse.getPostInfo() == null) {
			finish();
			return;
		}

		addressView.setText(orderResponse.getPostInfo().getAddress());
		CharSequence reminder = Html.fromHtml("成功预约顺丰上门取件后，系统暂时不支持<font color='#F5711F' >取消订单</font>。\n如要取消订单，请联系客服：<b>400-000-0000</b>");
		reminderView.setText(reminder);
		actionBarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this,v);
				showBackHomeDialog();
			}
		});

		// The static flag is set right after the request, so later visits in the same process skip
		// the card.
		if (!AppState.inAppMessageShown) {
			InAppMessageManager.getInstance(this).showCardMessage(this,
					"SCREEN_POS_POST_SUBMIT_RESULT",
					new IUmengInAppMsgCloseCallback() {

						@Override
						public void onColse() {
							// This runs when the card is closed and opens a web page with an empty
							// title.
							WebPageLauncher
									.open(PostResultActivity.this, "",
											"http://bjapi.recycle-shop.example/_api/content.php?r=content/skip/placeOrder");
						}
					});
			AppState.inAppMessageShown = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the dialog and consumes the key; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showBackHomeDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	private void showBackHomeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.post_order_success_title);
		// Going home starts MainActivity but leaves this screen on the stack.
		builder.setNegativeButton(R.string.back_to_home, new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this,dialog,which);
				Intent intent = new Intent(PostResultActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});

		builder.setPositiveButton(R.string.order_now, new DialogInterface.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this,dialog,which);
				// 点开后 订单中心
				Intent i = new Intent(MainActivity.BROADCAST_ACTION_GOTO_ORDER_DETAIL);
				sendBroadcast(i);
				Intent intent = new Intent(PostResultActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		AlertDialog dialog = builder.create();
		VdsAgent.showDialog(dialog);
	}

	@Event(R.id.tv_recycle_now)
	private void gotoSFPost(View view) {
		// If orderInfo is null the exception is caught, so the tap does nothing.
		try {
			Intent intent = new Intent(PostResultActivity.this,
					PostSFRecycleActivity.class);
			intent.putExtra("EXTRA_ORDER_ID", orderResponse
					.getOrderInfo().getOrderId());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Event(R.id.tv_order_query)
	private void toOrderDetail(View view) {
		MobclickAgent.onEvent(this, "ORDER_QUERY");
		// Does the same as the dialog's positive button, plus an analytics event.
		Intent i = new Intent(MainActivity.BROADCAST_ACTION_GOTO_ORDER_DETAIL);
		sendBroadcast(i);
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

}
