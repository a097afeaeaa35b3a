package com.renralia.recycle.router;

import android.content.Context;

import com.libapi.recycle.bean.EvaluateOption;

/**
 * The steps of the on-device check and of the evaluation: which screen follows which.
 */
public class ActionRouter {

    /** The automatic checks found the phone verified: on to the screen colour check. */
    public static void onCheckVerified(Context context) {
    }

    /** The screen colour check is done: on to the touch check. */
    public static void onScreenCheckFinished(Context context) {
    }

    /** Goes on with an action of a page, or, given a model name, to the option pages for that model. */
    public static void route(Context context, String action) {
    }

    /** Opens the option pages for this evaluation form of the model named modelName. */
    public static void startReEvaluate(Context context, EvaluateOption option, String modelName) {
    }
}
