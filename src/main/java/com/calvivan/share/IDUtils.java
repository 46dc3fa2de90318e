/*
 * Checks only the shape of an ID number: region code, birth date with valid month and day ranges,
 * sequence digits and, for 18 digits, a final digit or X. The check character is not verified, and
 * null gives false.
 */
package com.calvivan.share;

import java.util.regex.Pattern;

public class IDUtils {
    // 15 位：6 位地区码 + 6 位生日 + 3 位顺序码；18 位：6 位地区码 + 8 位生日 + 3 位顺序码 + 校验位
    private static final Pattern ID_NUMBER = Pattern.compile(
            "^[1-9]\\d{5}((18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]"
                    + "|\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3})$");

    /**
     * 校验身份证号格式
     */
    public static boolean isIDNumberRegx(String idNumber) {
        return idNumber != null && ID_NUMBER.matcher(idNumber).matches();
    }
}
