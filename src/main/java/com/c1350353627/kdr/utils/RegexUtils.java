/*
 * Returns true only when the whole input is 11 digits: a 1, then a digit from 3 to 9, then nine
 * more digits; null gives false.
 */
package com.c1350353627.kdr.utils;

import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * 11位手机号
     */
    public static boolean isMobileExact(CharSequence input) {
        return input != null && Pattern.matches("^1[3-9]\\d{9}$", input);
    }
}
