/*
 * An immutable value of six fields, each set once in the constructor. Being Serializable lets it
 * travel in an Intent extra to the page that shows it.
 */
package com.renralia.recycle.model;

import java.io.Serializable;

/**
 * One information page of the check (ArtificialPageActivity): its texts, its picture, and the action
 * its button hands to ActionRouter.route.
 */
public class ActionModel implements Serializable {
    private final String title;
    private final String info;
    private final String description;
    private final String buttonText;
    /**
     * A drawable resource id, for example R.drawable.ico_wrong as passed by ActionRouter.showPage.
     */
    private final int imageRes;
    /**
     * ActionRouter.route matches this against its two ACTION_ constants and treats any other
     * string as a model name.
     */
    private final String action;

    public ActionModel(String title, String info, String description, String buttonText, int imageRes, String action) {
        this.title = title;
        this.info = info;
        this.description = description;
        this.buttonText = buttonText;
        this.imageRes = imageRes;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getAction() {
        return action;
    }
}
