package com.renralia.phone_recycle.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A searched word, kept in recycle.db with the time of its last search.
 */
@Table(name = "search_history")
public class SearchHistoryDbBean {

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "text")
    private String text;

    @Column(name = "time")
    private long time;

    public SearchHistoryDbBean() {
    }

    public SearchHistoryDbBean(String text, long time) {
        this.text = text;
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }
}
