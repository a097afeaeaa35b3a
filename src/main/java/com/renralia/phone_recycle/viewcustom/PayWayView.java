/*
 * A compound view that shows one of two inflated layouts: a prompt for adding a payment method, or
 * a panel with a payment name and number. Callers fill the panel with setPayInfo or switch layouts
 * with setHasPayWay; both end in refreshVisibility, which keeps exactly one of the two layouts
 * visible. Taps on the add icon and on either layout all go to the single OnAddBtnClickListener,
 * if one is set.
 */
package com.renralia.phone_recycle.viewcustom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PayWayView extends LinearLayout {
    private Context context;
    /**
     * Starts false, so a new view shows the no-payment layout until setHasPayWay or setPayInfo is
     * called.
     */
    private boolean hasPayWay;

    @ViewInject(R.id.rl_no_payway)
    private RelativeLayout noPayWayLayout;
    @ViewInject(R.id.rl_has_payway)
    private RelativeLayout hasPayWayLayout;
    @ViewInject(R.id.iv_addpayway)
    private ImageView addButton;
    @ViewInject(R.id.tv_name)
    private TextView nameText;
    @ViewInject(R.id.tv_paynum)
    private TextView payNumText;

    private OnAddBtnClickListener onAddBtnClickListener;

    /**
     * Every constructor forwards to init; -1 marks style arguments that were not supplied, and
     * init does not read them.
     */
    public PayWayView(Context context) {
        super(context);
        init(context, null, -1, -1);
    }

    public PayWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1, -1);
    }

    public PayWayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, -1);
    }

    public PayWayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyle) {
        this.context = context;

        // 初始化View
        LayoutInflater.from(context).inflate(R.layout.view_payway, this);
        // Fills the @ViewInject fields from the layout inflated just above, so it must follow the
        // inflate; refreshVisibility and the listener setup below dereference those fields, so
        // they must come after it.
        x.view().inject(this);


        refreshVisibility();

        // All three click targets behave the same: pass the click to VdsAgent, then call the
        // listener only when one is set, so taps before setOnAddBtnClickListener do nothing
        // further.
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (onAddBtnClickListener != null) {
                    onAddBtnClickListener.onAddBtnClick();
                }
            }
        });

        noPayWayLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (onAddBtnClickListener != null) {
                    onAddBtnClickListener.onAddBtnClick();
                }
            }
        });

        hasPayWayLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (onAddBtnClickListener != null) {
                    onAddBtnClickListener.onAddBtnClick();
                }
            }
        });
    }

    /**
     * Stores the flag and immediately swaps the visible layout; the texts in the has-payment panel
     * are left as they were.
     */
    public void setHasPayWay(boolean hasPayWay) {
        this.hasPayWay = hasPayWay;
        refreshVisibility();
    }

    private void refreshVisibility() {
        if (hasPayWay) {
            noPayWayLayout.setVisibility(View.GONE);
            hasPayWayLayout.setVisibility(View.VISIBLE);
        } else {
            noPayWayLayout.setVisibility(View.VISIBLE);
            hasPayWayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Writes both texts, then forces the has-payment panel visible; nothing here clears the texts,
     * so going back to the prompt takes setHasPayWay(false).
     */
    public void setPayInfo(String payName, String payNum) {
        nameText.setText(payName);
        payNumText.setText(payNum);
        setHasPayWay(true);
    }

    public OnAddBtnClickListener getOnAddBtnClickListener() {
        return onAddBtnClickListener;
    }

    public void setOnAddBtnClickListener(OnAddBtnClickListener onAddBtnClickListener) {
        this.onAddBtnClickListener = onAddBtnClickListener;
    }

    public interface OnAddBtnClickListener {
        void onAddBtnClick();
    }

}
