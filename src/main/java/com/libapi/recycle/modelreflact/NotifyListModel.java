/*
 * One user message with id, title, content and a time stamp, plus the id of the order it concerns.
 * All fields are read through getters only.
 */
package com.libapi.recycle.modelreflact;

import java.io.Serializable;

/**
 * One message to the user.
 */
public class NotifyListModel implements Serializable {
    private String id;
    private String orderId;
    private String title;
    private String content;
    private long time;

    public String getId() {
        return id;
    }

    /** The order the message is about. */
    public String getOrderId() {
        return orderId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
