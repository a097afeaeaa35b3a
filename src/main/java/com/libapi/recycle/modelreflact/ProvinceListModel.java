/*
 * Top of the address tree: a province holds CityListModel entries, each of which holds
 * CountyListModel entries.
 */
package com.libapi.recycle.modelreflact;

import java.io.Serializable;
import java.util.List;

/**
 * A province with its cities.
 */
public class ProvinceListModel implements Serializable {
    private String name;
    private List<CityListModel> cityList;

    public String getName() {
        return name;
    }

    public List<CityListModel> getCityList() {
        return cityList;
    }
}
