package com.renralia.phone_recycle.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A brand of the cached device list; its fields carry the names of the brand list's JSON.
 */
@Table(name = "brand_list")
public class BrandListDataBean {

    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "brandid")
    private String brandid;

    @Column(name = "brandname")
    private String brandname;
}
