/*
 * Builds the price page tip: a fixed no-price text for zero or negative prices, otherwise the
 * formatted tip with the price digits coloured light orange.
 */
package com.renralia.phone_recycle.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.renralia.phone_recycle.R;

/**
 * The tip over the price page's price: what the phone is worth now, the price in orange.
 */
public class PriceTextFormatter {

    public static CharSequence formatTip(Context context, int price) {
        if (price <= 0) {
            return context.getString(R.string.price_tip_no_price);
        }
        String amount = String.valueOf(price);
        String text = context.getString(R.string.price_tip, amount);
        SpannableString tip = new SpannableString(text);
        // The span covers the first place the digits appear in the formatted text, so price 300
        // colours the three characters where "300" first occurs.
        int start = text.indexOf(amount);
        tip.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.light_orange)), start, start + amount.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return tip;
    }
}
