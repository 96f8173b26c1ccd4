package com.vallenix.android.common.util;

/**
 * Character classes used by the text layout: where a line may break, which chars hang at a line
 * end, and how wide a blank is.
 */
public class CharUtils {

    /** Latin letter: runs of letters stay on one line. */
    public static boolean isLatinLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                || (c >= '\u00C0' && c <= '\u024F' && c != '\u00D7' && c != '\u00F7');
    }

    /** ASCII digit: a digit next to a letter stays with it. */
    public static boolean isAsciiDigit(char c) {
        return c >= '0' && c <= '9';
    }

    /** Part of a number (digit or decimal point): runs of these stay on one line. */
    public static boolean isNumberChar(char c) {
        return isAsciiDigit(c) || c == '.';
    }

    /** Whitespace that may hang past the line end instead of starting the next line. */
    public static boolean isHangingSpace(char c) {
        return c == ' ' || c == '\t' || c == '\u00A0' || c == '\u3000';
    }

    public static boolean isBlankChar(char c) {
        return isHangingSpace(c) || Character.isWhitespace(c);
    }

    /** Full-width char (CJK and full-width forms), which takes two columns. */
    public static boolean isWideChar(char c) {
        return (c >= '\u1100' && c <= '\u115F')
                || (c >= '\u2E80' && c <= '\uA4CF')
                || (c >= '\uAC00' && c <= '\uD7A3')
                || (c >= '\uF900' && c <= '\uFAFF')
                || (c >= '\uFE30' && c <= '\uFE4F')
                || (c >= '\uFF00' && c <= '\uFF60')
                || (c >= '\uFFE0' && c <= '\uFFE6');
    }
}
