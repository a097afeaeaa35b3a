package com.libapi.recycle.bean;

import java.io.Serializable;

/**
 * The latest version of the app the service offers, and whether it is newer than the one asked about.
 */
public class AppVersion implements Serializable {
    private int versionCode;
    private String versionName;
    private String url;
    private String description;
    private boolean hasUpdate;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }
}
