/*
 * A region with a numeric id and a name. Its counties are plain name strings, unlike the
 * CountyListModel objects of the address tree.
 */
package com.libapi.recycle.modelreflact;

import java.io.Serializable;
import java.util.List;

/**
 * A region served by visits, with its counties.
 */
public class RegionListModel implements Serializable {
    private int id;
    private String name;
    private List<String> countyNameList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getCountyNameList() {
        return countyNameList;
    }
}
