/*
 * The steps an order has gone through, in the list order given, each with a name, a description
 * and a time, all read-only through getters.
 */
package com.libapi.recycle.modelreflact;

import java.io.Serializable;
import java.util.List;

/**
 * The steps an order went through.
 */
public class OrderStatusResponseModel implements Serializable {
    private List<StatusListBean> statusList;

    public List<StatusListBean> getStatusList() {
        return statusList;
    }

    /** One step: what happened and when (seconds). */
    public static class StatusListBean implements Serializable {
        private String name;
        private String description;
        /**
         * In seconds, so multiply by 1000 before passing it to APIs that take milliseconds, such
         * as java.util.Date; 1600 becomes 1600000.
         */
        private long time;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public long getTime() {
            return time;
        }
    }
}
