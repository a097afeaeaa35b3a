package com.renralia.phone_recycle.utils;

import com.libapi.recycle.bean.EvaluateOption;

/**
 * What the payway screens hand on while an order is prepared: a text (the phone number or the payway
 * described), the evaluation form, and whether a payway was chosen. The screens clear it as they open; the
 * other names are the spellings those screens use for the same three setters.
 */
public class PayWayCache {
    private static String text;
    private static EvaluateOption option;
    private static boolean selected;

    public static void setPhone(String phone) {
        text = phone;
    }

    public static void setOption(EvaluateOption evaluateOption) {
        option = evaluateOption;
    }

    public static void setFlag(boolean flag) {
        selected = flag;
    }

    public static void setSelectDesc(String desc) {
        setPhone(desc);
    }

    public static void setPaywayText(String paywayText) {
        setPhone(paywayText);
    }

    public static void setSelectOption(EvaluateOption evaluateOption) {
        setOption(evaluateOption);
    }

    public static void setSelectedOption(EvaluateOption evaluateOption) {
        setOption(evaluateOption);
    }

    public static void setSelected(boolean flag) {
        setFlag(flag);
    }

    public static void setPaywayCached(boolean flag) {
        setFlag(flag);
    }
}
