/*
 * Regex checks for account names and passwords; each check returns false for null instead of
 * throwing.
 */
package com.huawei.hwid.core.app;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of the text a user types as account name or password.
 */
public final class StringUtil {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * Optional "+" or "00", then 5 to 20 digits: "+12345" passes, "1234" fails.
     */
    private static final Pattern PHONE = Pattern.compile("^(\\+|00)?[0-9]{5,20}$");
    /**
     * A letter, then 3 to 49 letters, digits, "_", "." or "-", so 4 to 50 characters: "ab1" fails.
     */
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_.-]{3,49}$");
    /**
     * Range 0x21 to 0x7e is printable ASCII without the space, 6 to 32 characters.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,32}$");

    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isValidEmail(String str) {
        return str != null && EMAIL.matcher(str).matches();
    }

    public static boolean isValidPhone(String str) {
        return str != null && PHONE.matcher(str).matches();
    }

    public static boolean isValidUserName(String str) {
        return str != null && USER_NAME.matcher(str).matches();
    }

    public static boolean isValidAccountName(String str) {
        // A string may match more than one kind; this only asks whether any matches.
        return isValidEmail(str) || isValidPhone(str) || isValidUserName(str);
    }

    /** True when every password is 6 to 32 printable ASCII characters without blanks. */
    public static boolean isValidPassword(String... passwords) {
        for (String password : passwords) {
            if (password == null || !PASSWORD.matcher(password).matches()) {
                return false;
            }
        }
        // A call with no arguments gives false.
        return passwords.length > 0;
    }

    public static boolean arePasswordsValid(String oldPassword, String newPassword, String confirmPassword) {
        return isValidPassword(oldPassword, newPassword, confirmPassword);
    }
}
