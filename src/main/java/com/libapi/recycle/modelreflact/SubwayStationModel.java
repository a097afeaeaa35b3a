/*
 * The metro lines of one region, which is identified by id. Each line has its own id and name and
 * a list of station names as plain strings, all read-only.
 */
package com.libapi.recycle.modelreflact;

import java.io.Serializable;
import java.util.List;

/**
 * The metro lines of a region.
 */
public class SubwayStationModel implements Serializable {
    private String id;
    private List<MetroListBean> metroList;

    public String getId() {
        return id;
    }

    public List<MetroListBean> getMetroList() {
        return metroList;
    }

    /** A line and its stations. */
    public static class MetroListBean implements Serializable {
        private String id;
        private String name;
        /**
         * Stations carry names only, with no ids of their own.
         */
        private List<String> stationNameList;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<String> getStationNameList() {
            return stationNameList;
        }
    }
}
