package com.renralia.phone_recycle.view;

import com.libapi.recycle.modelreflact.FeedbackTypeModel;

import java.util.List;

/**
 * The feedback screen as its presenter drives it.
 */
public interface FeedbackView {
    void showSubmitResult(boolean result);

    void showProgress();

    void hideProgress();

    void showMessage(String msg);

    void refreshQuestionType(List<FeedbackTypeModel> typeModles);
}
