/*
 * One discovery article: id, title, picture and url, read through getters. Both discovery adapters
 * show the title and picture and open the url with the title on a tap.
 */
package com.libapi.recycle.modelreflact;

import java.io.Serializable;

/**
 * One article of the discovery feed.
 */
public class DiscoveryContentModel implements Serializable {
    private String id;
    private String title;
    private String picture;
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public String getUrl() {
        return url;
    }
}
