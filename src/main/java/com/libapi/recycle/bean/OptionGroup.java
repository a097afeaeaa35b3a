/*
 * Holds one candidate model's id, name and evaluation questions; EvaluateOption keeps one per
 * candidate and reads the id and name to build its model choice.
 */
package com.libapi.recycle.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The evaluation questions of one model.
 */
public class OptionGroup implements Serializable {
    private int productId;
    private String name;
    /**
     * Starts empty, so a group made with the no-argument constructor has no questions rather than
     * a null list.
     */
    private ArrayList<EvaluationOption> options = new ArrayList<>();

    public OptionGroup() {
    }

    public OptionGroup(int productId, String name, ArrayList<EvaluationOption> options) {
        this.productId = productId;
        this.name = name;
        this.options = options;
    }

    public int getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public ArrayList<EvaluationOption> getOptions() {
        return options;
    }
}
