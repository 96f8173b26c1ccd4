package com.vallenix.android.common.util;

import java.util.regex.Pattern;

/**
 * Pattern checks for account input: e-mail, mainland mobile number and nickname.
 */
public class RegUtils {

    public enum AccountType {
        EMAIL, MOBILE
    }

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$");

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private static final Pattern DIGITS = Pattern.compile("^\\d+$");

    // Letters (any script, CJK included), digits, underscore and hyphen.
    private static final Pattern NICKNAME = Pattern.compile("^[\\p{L}\\p{N}_\\-]+$");

    /** EMAIL when the input holds an '@', MOBILE when it is all digits, else null. */
    public static AccountType getAccountType(String account) {
        if (account == null) {
            return null;
        }
        String s = account.trim();
        if (s.indexOf('@') >= 0) {
            return AccountType.EMAIL;
        }
        if (DIGITS.matcher(s).matches()) {
            return AccountType.MOBILE;
        }
        return null;
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    public static boolean isMobile(String s) {
        return s != null && MOBILE.matcher(s.trim()).matches();
    }

    public static boolean isValidNickname(String s) {
        return s != null && NICKNAME.matcher(s).matches();
    }
}
