package com.renralia.recycle.router;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.bean.EvaluateOption;
import com.renralia.recycle.R;
import com.renralia.recycle.activity.ArtificialPageActivity;
import com.renralia.recycle.activity.ArtificialSelectActivity;
import com.renralia.recycle.activity.ArtificialSelectScrollListActivity;
import com.renralia.recycle.activity.ScreenCheckActivity;
import com.renralia.recycle.activity.TouchActivity;
import com.renralia.recycle.check.CheckState;
import com.renralia.recycle.model.ActionModel;
import com.renralia.recycle.model.SelectModel;
import com.renralia.recycle.util.Logger;

/**
 * The steps of the on-device check and of the evaluation: which screen follows which.
 */
public class ActionRouter {
    /** The page's action for a phone the service does not know: report its model. */
    public static final String ACTION_UPLOAD_MODEL = "com.renralia.recycle.UPLOAD_MODEL";
    /** The page's action for a phone the service does not take: go and choose another model. */
    public static final String ACTION_RECYCLE_OTHER_MODEL = "com.renralia.recycle.RECYCLE_OTHER_MODEL";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The automatic checks found the phone verified: on to the screen colour check. */
    public static void onCheckVerified(Context context) {
        start(context, new Intent(context, ScreenCheckActivity.class));
    }

    /** The screen colour check is done: on to the touch check. */
    public static void onScreenCheckFinished(Context context) {
        start(context, new Intent(context, TouchActivity.class));
    }

    /** Goes on with an action of a page, or, given a model name, to the option pages for that model. */
    public static void route(final Context context, final String action) {
        if (ACTION_UPLOAD_MODEL.equals(action)) {
            new Thread() {
                @Override
                public void run() {
                    RecycleApi.getInstance().uploadModel(Build.BRAND, Build.MODEL, Build.DEVICE);
                }
            }.start();
            Toast.makeText(context, R.string.report_success, Toast.LENGTH_SHORT).show();
        } else if (ACTION_RECYCLE_OTHER_MODEL.equals(action)) {
            context.sendBroadcast(new Intent("BROADCAST_ACTION_GOTO_SEARCH_PHONE_PAGE"));
        } else {
            // The form comes from the server: fetched off the main thread, the page opened on it. This
            // phone's model code (Build.MODEL) is asked for under the name the service identified it by.
            final String name = Build.MODEL.equals(action) && CheckState.getInstance().getModel() != null ? CheckState.getInstance().getModel() : action;
            new Thread() {
                @Override
                public void run() {
                    EvaluateOption option = null;
                    try {
                        option = RecycleApi.getInstance().getEvaluateOption(name);
                    } catch (Exception e) {
                        Logger.error("no evaluation form for " + action + ": " + e);
                    }
                    final EvaluateOption form = option;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (form == null) {
                                showPage(context, R.string.auto_check_not_verify, R.string.report_model, ACTION_UPLOAD_MODEL);
                            } else if (!RecycleApi.getInstance().isAvailable()) {
                                showPage(context, R.string.auto_check_not_recycle, R.string.recycle_other_model, ACTION_RECYCLE_OTHER_MODEL);
                            } else {
                                startReEvaluate(context, form, form.getGroups().get(0).getName());
                            }
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Opens the option pages for this evaluation form of the model named modelName: one option at a
     * time when there is a model to choose among several, else every option in one list.
     */
    public static void startReEvaluate(Context context, EvaluateOption option, String modelName) {
        Intent intent;
        if (option.hasModelOption()) {
            intent = new Intent(context, ArtificialSelectActivity.class);
            intent.putExtra(ArtificialSelectActivity.ACTION_MODEL, new SelectModel(option, null));
        } else {
            intent = new Intent(context, ArtificialSelectScrollListActivity.class);
            intent.putExtra(ArtificialSelectScrollListActivity.ACTION_MODEL, new SelectModel(option, null));
            intent.putExtra(ArtificialSelectScrollListActivity.ACTION_MODEL_NAME, modelName);
        }
        start(context, intent);
    }

    /** The information page for a phone that can't be evaluated, its button doing action. */
    private static void showPage(Context context, int info, int button, String action) {
        ActionModel model = new ActionModel(context.getString(R.string.recycle_title_evaluate), context.getString(info),
                Build.BRAND + " " + Build.MODEL, context.getString(button), R.drawable.ico_wrong, action);
        start(context, new Intent(context, ArtificialPageActivity.class).putExtra(ArtificialPageActivity.ACTION_MODEL, model));
    }

    /** The callers hand the application's context: the screen opens in a task of its own. */
    private static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
