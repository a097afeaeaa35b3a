package com.libapi.recycle.modelreflact;

import java.io.Serializable;

/**
 * One message to the user.
 */
public class NotifyListModel implements Serializable {
    private String id;
    private String title;
    private String content;
    private long time;
}
