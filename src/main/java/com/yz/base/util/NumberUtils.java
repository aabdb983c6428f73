/*
 * Number helpers: Chinese numerals for small counts and floor percentages.
 */
package com.yz.base.util;

/**
 * 数字工具
 */
public class NumberUtils {

    private static final String[] CHINESE = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /**
     * 数字转中文，1-99，例如 3 为"三"，12 为"十二"，20 为"二十"
     */
    public static String intToChinese(int n) {
        if (n < 10) {
            return CHINESE[Math.max(n, 0)];
        }
        int tens = n / 10 % 10;
        int units = n % 10;
        // Ten to nineteen drop the leading one: 12 has tens 1, so no prefix, then 十 and 二. 20
        // gives 二十, with no unit digit.
        return (tens > 1 ? CHINESE[tens] : "") + "十" + (units > 0 ? CHINESE[units] : "");
    }

    /**
     * 向下取整的百分比，例如 7/20 为 35；总数为0时为0
     */
    public static int percentageDown(int finished, int total) {
        return (int) percentageDownDouble(finished, total);
    }

    public static double percentageDownDouble(int finished, int total) {
        if (total <= 0) {
            return 0;
        }
        // The division runs in double before the floor, so 2/3 gives 66, not 67.
        return Math.floor(finished * 100.0 / total);
    }
}
