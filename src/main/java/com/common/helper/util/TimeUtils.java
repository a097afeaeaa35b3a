package com.common.helper.util;

import java.text.DateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * The time in milliseconds as text in the given format.
     */
    public static String milliseconds2String(long milliseconds, DateFormat format) {
        return format.format(new Date(milliseconds));
    }
}
