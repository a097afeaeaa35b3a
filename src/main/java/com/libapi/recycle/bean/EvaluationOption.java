package com.libapi.recycle.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One question of the evaluation (e.g. "screen") with its answers; selectedIndex is the chosen answer,
 * -1 while none is chosen.
 */
public class EvaluationOption implements Serializable {
    private int id;
    private String title;
    /** "1": one answer must be chosen; "3": optional (nothing chosen is an answer too). */
    private String type;
    private boolean hidden;
    private ArrayList<OptionItem> items = new ArrayList<>();
    private int selectedIndex = -1;

    public EvaluationOption() {
    }

    public EvaluationOption(int id, String title, String type, ArrayList<OptionItem> items) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.items = items;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isHidden() {
        return hidden;
    }

    public ArrayList<OptionItem> getItems() {
        return items;
    }

    /** The same as getItems. */
    public ArrayList<OptionItem> getChoices() {
        return items;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void clearSelection() {
        selectedIndex = -1;
    }

    /** The question's id, as an order's answer list names it. */
    public int getOptionId() {
        return id;
    }

    /** The chosen answer's id, -1 while none is chosen. */
    public int getAnswerId() {
        return selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex).getId() : -1;
    }
}
