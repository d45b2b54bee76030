package com.zk.chameleon.channel.common.bean;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Double arithmetic routed through BigDecimal. Each operand is converted with Double.toString, so
 * it keeps its shortest decimal form: add(0.1, 0.2) gives 0.3, not 0.30000000000000004.
 */
public class DoubleUtil {

    private static final Integer DEF_DIV_SCALE = 2;

    /**
     * add two double numbers, avoid of precision lost.
     */
    public static Double add(Double num1, Double num2){
        // A null argument throws NullPointerException when unboxed. NaN or infinity makes the
        // BigDecimal constructor throw NumberFormatException.
        BigDecimal big1 = new BigDecimal(Double.toString(num1));
        BigDecimal big2 = new BigDecimal(Double.toString(num2));
        return big1.add(big2).doubleValue();
    }

    /**sub two double numbers, avoid of precision lost.
     */
    public static double sub(Double num1, Double num2){
        BigDecimal big1 = new BigDecimal(Double.toString(num1));
        BigDecimal big2 = new BigDecimal(Double.toString(num2));
        return big1.subtract(big2).doubleValue();
    }

    /**multi two double numbers, avoid of precision lost.
     */
    public static Double mul(Double num1, Double num2){
        BigDecimal big1 = new BigDecimal(Double.toString(num1));
        BigDecimal big2 = new BigDecimal(Double.toString(num2));
        return big1.multiply(big2).doubleValue();
    }

    /**div two double numbers, avoid of precision lost. and set scale to 2.
     */
    public static Double divide(Double num1, Double num2){
        return divide(num1, num2, DEF_DIV_SCALE);
    }

    /**div two double numbers, avoid of precision lost. and set scale.
     * @param scale scale of result.
     */
    public static Double divide(Double num1, Double num2, Integer scale){
        if (scale < 0){
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }

        BigDecimal b1 = new BigDecimal(Double.toString(num1));
        BigDecimal b2 = new BigDecimal(Double.toString(num2));
        // Rounds half up to scale digits: divide(2.0, 3.0) gives 0.67 and divide(1.0, 3.0) gives
        // 0.33. A zero divisor throws ArithmeticException.
        return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * round a double number to the given scale, half up.
     */
    public static double round(double number, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }

        BigDecimal b = new BigDecimal(Double.toString(number));
        BigDecimal one = new BigDecimal("1");
        // Dividing by one only applies scale and rounding: round(2.345, 2) gives 2.35, because the
        // decimal string "2.345" is rounded, not the binary value.
        return b.divide(one, scale, RoundingMode.HALF_UP).doubleValue();
    }
}
