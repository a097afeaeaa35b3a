package com.libapi.recycle.modelreflact;

import java.io.Serializable;

/**
 * A kind of feedback the user can give.
 */
public class FeedbackTypeModel implements Serializable {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
