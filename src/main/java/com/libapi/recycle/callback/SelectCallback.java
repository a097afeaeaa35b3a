package com.libapi.recycle.callback;

import com.libapi.recycle.bean.EvaluateOption;

/**
 * Told when the user has answered the evaluation questions.
 */
public interface SelectCallback {
    void onSelectFinished(EvaluateOption option);
}
