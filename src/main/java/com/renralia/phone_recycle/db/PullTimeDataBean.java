package com.renralia.phone_recycle.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * When a cached list was last pulled from the server.
 */
@Table(name = "pull_time")
public class PullTimeDataBean {

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "pull_time")
    private long pullTime;
}
