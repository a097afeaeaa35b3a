/*
 * Clamps values to a range and rounds doubles to a given number of decimal places.
 */
package com.common.helper.util;

public class MathUtils {

    public static float clamp(float value, float min, float max) {
        // min must be strictly less than max. Equal bounds throw AssertionError, and so do NaN
        // bounds, because the comparison is false.
        if (!(min < max)) {
            throw new AssertionError();
        }
        return Math.min(Math.max(value, min), max);
    }

    public static double clamp(double value, double min, double max) {
        if (!(min < max)) {
            throw new AssertionError();
        }
        return Math.min(Math.max(value, min), max);
    }

    public static int clamp(int value, int min, int max) {
        if (min >= max) {
            throw new AssertionError();
        }
        return Math.min(Math.max(value, min), max);
    }

    /**
     * Scales by 10^point, rounds half up with Math.round, then scales back. For example,
     * xround(3.14159, 2) gives 314.159 → 314 → 3.14. A negative point rounds to tens instead:
     * xround(1234, -2) gives 1200.
     */
    public static double xround(double x, int point) {
        return Math.round(x * Math.pow(10, point)) / Math.pow(10, point);
    }
}
