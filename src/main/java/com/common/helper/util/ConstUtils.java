/*
 * Time constants in milliseconds and size constants in bytes. The enums list the same unit names
 * but carry no values.
 */
package com.common.helper.util;

public class ConstUtils {

    public static final int MSEC = 1;
    public static final int SEC  = 1000;
    public static final int MIN  = 60000;
    public static final int HOUR = 3600000;
    /**
     * One day is 24 × 60 × 60 × 1000 = 86400000 ms, which fits in an int.
     */
    public static final int DAY  = 86400000;

    public enum TimeUnit {
        MSEC,
        SEC,
        MIN,
        HOUR,
        DAY
    }

    public static final int BYTE = 1;
    public static final int KB   = 1024;
    public static final int MB   = 1048576;
    /**
     * GB is 1024³ = 2³⁰ bytes, still below Integer.MAX_VALUE.
     */
    public static final int GB   = 1073741824;

    public enum MemoryUnit {
        BYTE,
        KB,
        MB,
        GB
    }
}
