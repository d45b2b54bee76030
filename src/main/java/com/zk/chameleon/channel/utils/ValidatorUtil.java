/*
 * Input checks that return false for null rather than throwing.
 */
package com.zk.chameleon.channel.utils;

import java.util.regex.Pattern;

public class ValidatorUtil {

    /**
     * matches needs the whole string: a leading 1, then a digit from 3 to 9, then nine digits; a
     * second digit of 2, or a twelfth digit, fails.
     */
    private static final Pattern PHONE_NUM = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean validateUserName(String userName) {
        // Only the length counts, so any six characters pass.
        return userName != null && userName.length() >= 6;
    }

    public static boolean validatePassword(String password) {
        return password != null && password.length() >= 6;
    }

    /**
     * Mainland mobile numbers: 11 digits starting with 13 to 19.
     */
    public static boolean validatePhoneNum(String phoneNum) {
        return phoneNum != null && PHONE_NUM.matcher(phoneNum).matches();
    }
}
