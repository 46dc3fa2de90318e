/*
 * Static checks for phone numbers, passwords, codes, names and ID numbers, plus string reversal
 * and adding a query parameter to a URL.
 */
package com.calvivan.share;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringUtils {

    /**
     * 校验手机号
     */
    public static boolean checkPhoneValied(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Accepts exactly 11 digits with a leading 1; spaces or a "+" prefix fail.
        Pattern p = Pattern.compile("^1[0-9]{10}$");
        return p.matcher(phone).matches();
    }

    /**
     * 校验登录密码
     */
    public static boolean checkPassValied(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return false;
        }
        // Accepts 6 to 20 letters, digits or hyphens, with no mix of kinds required.
        Pattern p = Pattern.compile("^[A-Za-z0-9-]{6,20}$");
        return p.matcher(pwd).matches();
    }

    public static boolean checkPassValiedNew(String pwd) {
        // The lookaheads reject all-digit and all-letter strings, so "abc12345" passes but
        // "abcdefgh" does not. Since the pattern carries ^ and $, find() acts like matches().
        Pattern p = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,20}$");
        return p.matcher(pwd).find();
    }
    /**
     * 校验注册密码
     */
    public static boolean checkRegisterPWDValied(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return false;
        }
        // Same rule as the check above, but the minimum is 6 characters.
        Pattern p = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$");
        return p.matcher(pwd).matches();
    }

    /**
     * 校验验证码
     */
    public static boolean checkVerifyCode(String code) {
        // Only length is checked: any string of 6 or more characters passes, digits or not.
        if (TextUtils.isEmpty(code) || code.length() < 6) {
            return false;
        }
        return true;
    }

    /**
     * 校验姓名
     */
    public static boolean checkNameValied(String name) {
        if (TextUtils.isEmpty(name) || name.length() < 2) {
            return false;
        }
        // Together with the length check this allows 2 to 15 characters of digits, Latin letters,
        // · or • and CJK ideographs.
        if (!validateName(name)) {
            return false;
        }
        return true;
    }


    /**
     * 校验姓名
     *
     * @param name 待校验
     * @return 是否可用
     */
    public static Boolean validateName(String name) {

        String regex1 = "^[0-9A-Za-z·•\\u4e00-\\u9fa5]{0,15}$";

        return name.matches(regex1);
    }


    /**
     * 校验身份证
     *
     * @param idcard 待校验
     * @return 是否可用
     */
    public static boolean checkIDValied(String idcard) {
        if (TextUtils.isEmpty(idcard)) {
            return false;
        }
        return IDUtils.isIDNumberRegx(idcard);
    }


    /**
     * 字符串颠倒
     */
    public static String reverseString(String str) {
        if (!TextUtils.isEmpty(str)) {
            return new StringBuffer(str).reverse().toString();
        }
        return null;
    }

    public static String appendStrParams(String urlStr,String key,String value,String spilter){
        if(urlStr!=null&&!urlStr.contains("?")){
            return String.format("%s?%s=%s",urlStr,key,value);
        }
        // A URL that already holds "?" gets the separator instead, e.g. "page?id=1" becomes
        // "page?id=1&share_channel=QQ_HY". A null URL also lands here and is formatted as the text
        // "null".
        return String.format("%s%s%s=%s",urlStr,spilter,key,value);
    }
}
