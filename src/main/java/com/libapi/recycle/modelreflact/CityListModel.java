/*
 * A city's id, name and counties, exposed only through getters; no code here sets the fields, so
 * callers get whatever filled the object.
 */
package com.libapi.recycle.modelreflact;

import java.io.Serializable;
import java.util.List;

/**
 * A city with its counties.
 */
public class CityListModel implements Serializable {
    private String id;
    private String name;
    private List<CountyListModel> countyList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CountyListModel> getCountyList() {
        return countyList;
    }
}
