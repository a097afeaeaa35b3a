/*
 * Lays out one payway row: a name text taking the free width, and a mark text at the row's end
 * that shows only while the row is chosen. init builds both children and starts the row unchosen;
 * setContent and setChoosed then update them.
 */
package com.renralia.phone_recycle.viewcustom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renralia.phone_recycle.R;

/**
 * A payway kind to choose (Alipay or bank card) on the older payway editor: its name and a mark
 * while it is the chosen one.
 */
public class PayWayGroupView extends LinearLayout {
    private TextView contentText;
    private TextView choosedMark;

    public PayWayGroupView(Context context) {
        super(context);
        init(context);
    }

    public PayWayGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp turned into pixels: at a density of 2.0 the padding is 24 px on every side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        contentText = new TextView(context);
        contentText.setTextColor(getResources().getColor(R.color.deep_gray_text));
        addView(contentText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        choosedMark = new TextView(context);
        choosedMark.setText(R.string.payway_choosed_mark);
        choosedMark.setTextColor(getResources().getColor(R.color.light_orange));
        addView(choosedMark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setChoosed(false);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public void setChoosed(boolean choosed) {
        // setSelected lets state-based drawables in the row follow the choice as well.
        setSelected(choosed);
        // INVISIBLE rather than GONE keeps the mark's space, so the name keeps the same width
        // whether the row is chosen or not.
        choosedMark.setVisibility(choosed ? VISIBLE : INVISIBLE);
        setBackgroundResource(choosed ? R.color.payway_selected_bg : R.color.payway_bg);
    }
}
