/*
 * Checks a string against one precompiled mobile-number pattern; null returns false instead of
 * throwing.
 */
package com.example.kuaixiao.utils;

import java.util.regex.Pattern;

public class RegexValidateUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 手机号: 11 digits, 1 then 3–9, then nine digits.
     */
    public static boolean checkMobileNumber(String mobileNumber) {
        // matches() needs the whole string to fit, so surrounding spaces fail.
        return mobileNumber != null && MOBILE.matcher(mobileNumber).matches();
    }
}
