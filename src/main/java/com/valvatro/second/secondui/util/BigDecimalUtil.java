/*
 * Adds, multiplies and subtracts doubles through BigDecimal built from their decimal string forms,
 * so 0.1 + 0.2 gives 0.3, and formats values to two decimals. The arithmetic methods are instance
 * methods, while decimalFormat is static.
 */
package com.valvatro.second.secondui.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class BigDecimalUtil {
    // 提供相对精准的加法运算
    public double add(double values1, double values2) {
        // BigDecimal.valueOf goes through Double.toString, like the constructors used in mul and
        // sub.
        BigDecimal b1 = BigDecimal.valueOf(values1);
        BigDecimal b2 = BigDecimal.valueOf(values2);
        return b1.add(b2).doubleValue();
    }

    // 提供相对精准的乘法运算
    public double mul(double values1, double values2) {
        BigDecimal b1 = new BigDecimal(Double.toString(values1));
        BigDecimal b2 = new BigDecimal(Double.toString(values2));
        return b1.multiply(b2).doubleValue();
    }

    // 提供相对精准的减法运算
    public double sub(double values1, double values2) {
        BigDecimal b1 = new BigDecimal(Double.toString(values1));
        BigDecimal b2 = new BigDecimal(Double.toString(values2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 提供二位小数格式函数
     */
    public static String decimalFormat(double value) {
        // Always two decimals with HALF_UP, e.g. 3 becomes "3.00" and 0.125 becomes "0.13".
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);

        return df.format(value);
    }
}
