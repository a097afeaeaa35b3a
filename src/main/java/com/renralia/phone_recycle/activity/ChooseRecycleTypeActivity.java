/*
 * Lets the user pick how a cart of devices is handed over for recycling: by post, by home visit or
 * at a subway point. onCreate reads the cart list and a laptop flag from the launching intent. It
 * greys the visit and subway options when the cart totals under 100 or is a laptop order, and
 * hides the Apple section unless a model name mentions iPhone or iPad. Each allowed choice logs an
 * analytics event and sends the chosen type, with the same cart list, to ChoosePaywayActivity.
 */
package com.renralia.phone_recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.db.RecycleCartDataBean;
import com.renralia.phone_recycle.utils.PhoneUtils;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_choose_recycle_type)
public class ChooseRecycleTypeActivity extends BaseActivity {

	/**
	 * Intent keys. The cart list is nested in a Bundle stored under EXTRA_DATA_RECYCLE_CART,
	 * inside it under EXTRA_BUNDLE_RECYCLE_CART_LIST, and navigateToPayway forwards it with the
	 * same nesting.
	 */
	public static final String EXTRA_DATA_RECYCLE_CART = "EXTRA_DATA_RECYCLE_CART";
	public static final String EXTRA_DATA_EVALUATE_TYPE = "EXTRA_DATA_EVALUATE_TYPE";
	public static final String EXTRA_DATA_IS_LAPTOP = "EXTRA_DATA_IS_LAPTOP";
    public static final String EXTRA_BUNDLE_RECYCLE_CART_LIST = "EXTRA_BUNDLE_RECYCLE_CART_LIST";

	@ViewInject(R.id.iv_visit_recycle_img) private ImageView visitRecycleImg;
	@ViewInject(R.id.iv_visit_recycle_arrow) private ImageView visitRecycleArrow;
	@ViewInject(R.id.iv_subway_recycle_img) private ImageView subwayRecycleImg;
	@ViewInject(R.id.iv_subway_recycle_arrow) private ImageView subwayRecycleArrow;

	@ViewInject(R.id.tv_apple_title) private TextView appleTitle;
    @ViewInject(R.id.ll_apple_content) private LinearLayout appleContent;

	/**
	 * Overwritten in onCreate by getStringExtra, which yields null when the extra is absent, so
	 * this default does not survive a missing extra.
	 */
	private String evaluateType = "other";
	private boolean isLaptop = false;

    private ArrayList<RecycleCartDataBean> recycleCartList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Bundle bundle = this.getIntent().getBundleExtra(EXTRA_DATA_RECYCLE_CART);
        evaluateType = this.getIntent().getStringExtra(EXTRA_DATA_EVALUATE_TYPE);

        // The list may still be null or empty; both helper checks treat that as under 100 and as
        // having no Apple model.
        recycleCartList = bundle.getParcelableArrayList(EXTRA_BUNDLE_RECYCLE_CART_LIST);

		isLaptop = getIntent().getBooleanExtra(EXTRA_DATA_IS_LAPTOP, false);

        // Only the icons change here; the visit and subway click handlers recheck these conditions
        // and block the order themselves.
        if (isPriceUnder100() || isLaptop()) {
            subwayRecycleArrow.setImageResource(R.drawable.arraw_grey2);
            visitRecycleArrow.setImageResource(R.drawable.arraw_grey2);
            subwayRecycleImg.setImageResource(R.drawable.ditie_grey);
            visitRecycleImg.setImageResource(R.drawable.shangmen_grey);
        } else {
            subwayRecycleArrow.setImageResource(R.drawable.arrow_orange);
            visitRecycleArrow.setImageResource(R.drawable.arrow_orange);
            subwayRecycleImg.setImageResource(R.drawable.ditie_orange);
            visitRecycleImg.setImageResource(R.drawable.shangmeng_orange);
        }

        if (!hasAppleModel()) {
            hideAppleSection();
        }
    }

    private void hideAppleSection() {
        appleTitle.setVisibility(View.GONE);
        appleContent.setVisibility(View.GONE);
    }

    /**
     * A case-sensitive substring test on each model name; entries with a null name are skipped,
     * and a null or empty list yields false.
     */
    private boolean hasAppleModel() {
        if (recycleCartList != null && recycleCartList.size() > 0) {
            for (RecycleCartDataBean recycleDataBean : recycleCartList) {
                if (recycleDataBean.getModelName() != null
                        && (recycleDataBean.getModelName().contains("iPhone") || recycleDataBean.getModelName().contains("iPad"))) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Sums every item price. An empty or null cart counts as under 100. Example: prices 60 and 30
     * give 90, so true; 60 and 50 give 110, so false.
     */
    private boolean isPriceUnder100() {
        if(recycleCartList==null || recycleCartList.size()==0)
            return true;

        int price = 0;
        for (RecycleCartDataBean recycleDataBean : recycleCartList) {
            price += recycleDataBean.getPrice();
        }

        if (price < 100) {
            return true;
        } else {
            return false;
        }
    }

    @Event(R.id.title_back_ll)
    private void onBack(View view){
        finish();
    }

    @Event(R.id.ll_post_recycle)
    private void onPostRecycleClick(View view) {
		PhoneUtils.setFlag(this, false);

		Map<String, String> map = new HashMap<>();
		map.put("\u56de\u6536\u65b9\u5f0f", "\u90ae\u5bc4");
		// All three handlers log the same RECYCLE_TYPE event and differ only in the map value.
		MobclickAgent.onEvent(this, "RECYCLE_TYPE", map);

		navigateToPayway("RECYCLE_TYPE_POST");
    }

	@Event(R.id.ll_visit_recycle)
	private void onVisitRecycleClick(View view) {
		// Price is checked before the laptop flag, so a laptop cart under 100 gets the price
		// message.
		if (isPriceUnder100()) {
			ToastUtils.show(this, R.string.cant_visit_order_price_less_100);
		} else if (isLaptop()) {
			ToastUtils.show(this, R.string.laptop_not_support_visit_recycle);
		} else {
			PhoneUtils.setFlag(this, false);

			Map<String, String> map = new HashMap<>();
			map.put("\u56de\u6536\u65b9\u5f0f", "\u4e0a\u95e8");
			MobclickAgent.onEvent(this, "RECYCLE_TYPE", map);

			navigateToPayway("RECYCLE_TYPE_VISIT");
		}
	}

	private boolean isLaptop() {
		return isLaptop;
	}

	@Event(R.id.ll_subway_recycle)
	private void onSubwayRecycleClick(View view) {
		if (isPriceUnder100()) {
			ToastUtils.show(this, R.string.cant_subway_order_price_less_100);
		} else if (!isLaptop()) {
			PhoneUtils.setFlag(this, false);

			Map<String, String> map = new HashMap<>();
			map.put("\u56de\u6536\u65b9\u5f0f", "\u5730\u94c1");
			MobclickAgent.onEvent(this, "RECYCLE_TYPE", map);

			navigateToPayway("RECYCLE_TYPE_SUBWAY");
		}
	}

    /**
     * Rebuilds the Bundle nesting that onCreate expects, so the payway screen reads the cart list
     * under the same keys; recycleType is one of the RECYCLE_TYPE_* strings.
     */
    private void navigateToPayway(String recycleType) {
        Intent intent = new Intent(this, ChoosePaywayActivity.class);
        intent.putExtra("KEY_RECYCLE_TYPE", recycleType);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_BUNDLE_RECYCLE_CART_LIST, recycleCartList);
        intent.putExtra(EXTRA_DATA_RECYCLE_CART, bundle);
        startActivity(intent);
    }

}
