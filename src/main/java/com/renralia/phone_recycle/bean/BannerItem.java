package com.renralia.phone_recycle.bean;

/**
 * One home banner: its picture and title, and what a tap does: open url (no action), or the action,
 * a SearchBanner, GotoTabBanner or EvaluateBanner.
 */
public class BannerItem {
    private String title;
    private String url;
    private String imageUrl;
    private Object action;

    public BannerItem(String title, String url, String imageUrl, Object action) {
        this.title = title;
        this.url = url;
        this.imageUrl = imageUrl;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Object getAction() {
        return action;
    }
}
