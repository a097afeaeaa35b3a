package com.libapi.recycle.modelreflact;

import java.io.Serializable;
import java.util.List;

/**
 * An order to submit: its answers to the evaluation questions.
 */
public class SubmitOrderRequestModel implements Serializable {
    private List<AnswerListBean> answerList;

    /** The answer chosen for one question. */
    public static class AnswerListBean implements Serializable {
        private int answerId;
        private int optionId;

        public void setAnswerId(int answerId) {
            this.answerId = answerId;
        }

        public void setOptionId(int optionId) {
            this.optionId = optionId;
        }
    }
}
