package com.renralia.phone_recycle.bean;

/**
 * Banner action: search for the keyword.
 */
public class SearchBanner {
    private String keyword;

    public SearchBanner(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
