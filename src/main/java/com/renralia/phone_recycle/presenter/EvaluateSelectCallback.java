package com.renralia.phone_recycle.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.bean.EvaluateOption;
import com.libapi.recycle.callback.SelectCallback;
import com.libapi.recycle.model.ModelInfo;
import com.libapi.recycle.modelreflact.EvaluateResultModel;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.activity.EvaluatePriceActivity;
import com.renralia.phone_recycle.utils.ToastUtils;

/**
 * Told by the option pages when the user has answered the evaluation: has the service price the
 * answers and opens the price page. The evaluation is "local" when the form is for the phone in hand
 * (the model the service identified) and its on-device check results are recorded.
 */
public class EvaluateSelectCallback implements SelectCallback {
    /** The category of laptops, which the price page and the recycle types treat apart. */
    private static final int CATEGORY_LAPTOP = 7004;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public EvaluateSelectCallback(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onSelectFinished(final EvaluateOption option) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final EvaluateResultModel result = RecycleApi.getInstance().evaluate(option);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            openPricePage(option, result);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(context, R.string.evaluate_failed);
                        }
                    });
                }
            }
        }).start();
    }

    private void openPricePage(EvaluateOption option, EvaluateResultModel result) {
        Intent intent = new Intent(context, EvaluatePriceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EvaluatePriceActivity.KEY_EVALUATE_RESULT, result);
        intent.putExtra(EvaluatePriceActivity.KEY_OPTION, option);
        intent.putExtra(EvaluatePriceActivity.KEY_EVALUATE_TYPE, isThisPhone(option) ? "local" : "other");
        intent.putExtra(EvaluatePriceActivity.KEY_MODEL_NAME, option.getGroups().get(option.getModelIndex()).getName());
        intent.putExtra(EvaluatePriceActivity.EXTRA_DATA_IS_LAPTOP, option.getCategoryId() == CATEGORY_LAPTOP);
        context.startActivity(intent);
    }

    private static boolean isThisPhone(EvaluateOption option) {
        ModelInfo model = RecycleApi.getInstance().getModelInfo();
        return model != null && model.getModelId() == option.getProductId()
                && !RecycleApi.getInstance().getCheckResults().getItems().isEmpty();
    }
}
