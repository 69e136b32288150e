/*
 * Checks input strings against fixed regular expressions for a verification code, a phone number,
 * a vehicle plate and a password. Every check returns false for null input instead of throwing.
 */
package com.midevik.app.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JudgeUtil {
    /**
     * Accepts exactly four digits: "1234" passes, while "123" and "12345" fail.
     */
    public static boolean isVerification(String num) {
        boolean statu = false;
        if (num != null && !TextUtils.isEmpty(num)) {
            String str = "\\d{4}";
            Pattern pattern = Pattern.compile(str);
            Matcher matcher = pattern.matcher(num);
            statu = matcher.matches();
        }
        return statu;
    }

    public static boolean isPhoneNum(String num) {
        boolean statu = false;
        if (num != null) {
            // Needs 11 digits, a leading 1, and a second digit of 3, 5, 7 or 8; a second digit of
            // 6 fails.
            String str = "^[1][3578][0-9]{9}$";
            Pattern pattern = Pattern.compile(str);
            Matcher matcher = pattern.matcher(num);
            statu = matcher.matches();
        }
        return statu;
    }

    public static boolean isCarNumberNO(String carnumber) {

        // Seven characters: one CJK ideograph, one uppercase letter, then five uppercase letters,
        // digits or underscores.
        String carnumRegex = "^[\\u4e00-\\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}$";
        return TextUtils.isEmpty(carnumber) ? false : carnumber
                .matches(carnumRegex);
    }

    public static boolean isPassWord(String num) {
        boolean statu = false;
        if (num != null) {
            // The class includes both \s and \S, so any character is accepted and only the length
            // of 6 to 16 decides.
            String str = "[0-9a-zA-Z\\s\\S]{6,16}";                 //密码：6-16位数字、字母、符号
            Pattern pattern = Pattern.compile(str);
            Matcher matcher = pattern.matcher(num);
            statu = matcher.matches();
        }
        return statu;
    }
}
