/*
 * Stand-in for the maker's in-house library (com.fz.utils): money arithmetic on doubles done in decimal
 * (BigDecimal), and two-decimal rounding (half up).
 */
package com.fz.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtils {

    /** Rounded to two decimals and always written with two, e.g. "12.50". */
    public static String twolittercountString(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static double twolittercount(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static double add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double sub(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double mul(double a, double b) {
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }

    /** a / b, rounded to ten decimals. */
    public static double div(double a, double b) {
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), 10, RoundingMode.HALF_UP).doubleValue();
    }
}
