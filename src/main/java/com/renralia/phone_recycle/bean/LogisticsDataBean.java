package com.renralia.phone_recycle.bean;

/**
 * One step of a waybill's route: when (seconds) and what happened.
 */
public class LogisticsDataBean {
    private long time;
    private String description;

    public long getTime() {
        return time;
    }

    public String getDescription() {
        return description;
    }
}
