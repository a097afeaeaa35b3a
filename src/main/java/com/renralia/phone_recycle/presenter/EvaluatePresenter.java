/*
 * Fetches a model's evaluation options on a new thread and posts the outcome to the main thread.
 * There the loading view is hidden either way. A failure then shows a toast, and a success opens
 * the re-evaluation flow with the options and the model name. Only the hiding happens here;
 * showing the progress is left to the caller.
 */
package com.renralia.phone_recycle.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.bean.EvaluateOption;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.view.LoadingView;
import com.renralia.recycle.router.ActionRouter;

/**
 * A web page asks for an evaluation: fetches the evaluation form of the model (modelId) and opens its option pages
 * for the model named modelName.
 */
public class EvaluatePresenter {
    private final Activity activity;
    private final LoadingView view;
    /**
     * Bound to the main looper, so the posted block can touch views and start activities.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public EvaluatePresenter(Activity activity, LoadingView view) {
        this.activity = activity;
        this.view = view;
    }

    public void requestEvaluateOption(final int modelId, final String modelName) {
        new Thread() {
            @Override
            public void run() {
                EvaluateOption option = null;
                try {
                    // Any exception leaves option null, which is then handled as a failure,
                    // exactly like a null return.
                    option = RecycleApi.getInstance().getEvaluateOption(modelId);
                } catch (Exception e) {
                }
                final EvaluateOption result = option;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Hidden before either branch, so the progress is removed whether the
                        // request succeeded or failed.
                        view.hideLoadingProgress();
                        if (result == null) {
                            ToastUtils.show(activity, R.string.get_evaluate_option_failed);
                        } else {
                            // modelId served only to fetch the options; modelName is passed on
                            // unchanged for the opened pages.
                            ActionRouter.startReEvaluate(activity, result, modelName);
                        }
                    }
                });
            }
        }.start();
    }
}
