package com.libapi.recycle.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The evaluation form for a phone: one option group per candidate model (several when the model name
 * fits more than one), modelIndex the chosen one. Once the selection is set, the chosen model's group
 * is the first, as the readers of the answers take it.
 */
public class EvaluateOption implements Serializable {
    /** The id of the model choice that createModelOption makes. */
    public static final int MODEL_OPTION_ID = 0;

    private String evaluateId;
    private int categoryId;
    private ArrayList<OptionGroup> groups = new ArrayList<>();
    private int modelIndex;
    private ArrayList<EvaluationOption> selectedOptions;

    public EvaluateOption() {
    }

    public EvaluateOption(String evaluateId, int categoryId, ArrayList<OptionGroup> groups) {
        this.evaluateId = evaluateId;
        this.categoryId = categoryId;
        this.groups = groups;
    }

    public String getEvaluateId() {
        return evaluateId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    /** The chosen model's id. */
    public int getProductId() {
        return groups.get(modelIndex).getProductId();
    }

    public ArrayList<OptionGroup> getGroups() {
        return groups;
    }

    /** The same as getGroups. */
    public ArrayList<OptionGroup> getOptionGroups() {
        return groups;
    }

    /** True when there is a model to choose among several. */
    public boolean hasModelOption() {
        return groups.size() > 1;
    }

    /** The model choice as a question titled title: one answer per candidate model, the chosen one selected. */
    public EvaluationOption createModelOption(String title) {
        ArrayList<OptionItem> items = new ArrayList<>();
        for (OptionGroup group : groups) {
            items.add(new OptionItem(group.getProductId(), group.getName()));
        }
        EvaluationOption option = new EvaluationOption(MODEL_OPTION_ID, title, "1", items);
        option.setSelectedIndex(modelIndex);
        return option;
    }

    public int getModelIndex() {
        return modelIndex;
    }

    public void setModelIndex(int modelIndex) {
        this.modelIndex = modelIndex;
    }

    /** The questions of the chosen model. */
    public ArrayList<EvaluationOption> getOptions() {
        return groups.get(modelIndex).getOptions();
    }

    /** Keeps the answered questions and puts the chosen model's group first. */
    public void setSelectedOptions(ArrayList<EvaluationOption> selectedOptions) {
        this.selectedOptions = selectedOptions;
        if (modelIndex > 0) {
            groups.add(0, groups.remove(modelIndex));
            modelIndex = 0;
        }
    }
}
