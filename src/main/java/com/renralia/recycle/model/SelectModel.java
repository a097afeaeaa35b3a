package com.renralia.recycle.model;

import com.libapi.recycle.bean.EvaluateOption;

import java.io.Serializable;

/**
 * What an option page is given: the evaluation form to answer, and the screen to open after it (null for none).
 */
public class SelectModel implements Serializable {
    private final EvaluateOption evaluateOption;
    private final Class nextActivity;

    public SelectModel(EvaluateOption evaluateOption, Class nextActivity) {
        this.evaluateOption = evaluateOption;
        this.nextActivity = nextActivity;
    }

    public EvaluateOption getEvaluateOption() {
        return evaluateOption;
    }

    public Class getNextActivity() {
        return nextActivity;
    }
}
