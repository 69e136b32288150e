/*
 * Pins the bounds of three JudgeUtil checks, each false on null: an 11-digit phone number passes
 * starting 13, 15, 17 or 18 but not 14 or 2, a verification code must be exactly four digits, and
 * a password may be 6 to 16 characters, spaces and underscores included.
 */
package com.midevik.app.utils;

import com.midevik.app.AppTestSupport;

import org.junit.Test;

import static com.midevik.app.utils.JudgeUtil.*;
import static org.junit.Assert.*;

public class JudgeUtilTest extends AppTestSupport {

    @Test
    public void phoneCodeAndPasswordRules() {
        for (String s : new String[]{"13812345678", "15012345678", "17012345678", "18012345678"}) {
            assertTrue(s, isPhoneNum(s));
        }
        for (String s : new String[]{"14812345678", "23812345678", "1381234567", "138123456789", null}) {
            assertFalse(s, isPhoneNum(s));
        }
        assertTrue(isVerification("0123"));
        for (String s : new String[]{"123", "12345", "12a4", null}) {
            assertFalse(s, isVerification(s));
        }
        assertTrue(isPassWord("ab !2_") && isPassWord("1234567890abcdef"));
        assertFalse(isPassWord("12345") || isPassWord("1234567890abcdefg") || isPassWord(null));
    }
}
