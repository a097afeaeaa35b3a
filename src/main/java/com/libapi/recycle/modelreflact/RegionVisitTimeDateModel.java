package com.libapi.recycle.modelreflact;

import android.content.Context;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * A day open for visits (yyyy-MM-dd) with its time slots.
 */
public class RegionVisitTimeDateModel implements Serializable {
    private String date;
    private List<ConfigListBean> configList;

    public String getDate() {
        return date;
    }

    public List<ConfigListBean> getConfigList() {
        return configList;
    }

    /** The day's weekday, short, in the language the app shows. */
    public String getWeekString(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        try {
            return new SimpleDateFormat("EEE", locale).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            return "";
        }
    }

    /** A time slot (HH:mm:ss to HH:mm:ss). */
    public static class ConfigListBean implements Serializable {
        private int id;
        private String startTime;
        private String endTime;

        public int getId() {
            return id;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
