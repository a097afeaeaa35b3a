package com.renralia.phone_recycle.bean;

import java.io.Serializable;

/**
 * Banner action: go to the browse tab, at the device class of this title.
 */
public class GotoTabBanner implements Serializable {
    private String title;

    public GotoTabBanner(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
