/*
 * Checks IPv4 dotted-decimal text by splitting it on dots and testing each of the four parts in
 * turn, returning false at the first test that fails. One shared instance comes from
 * getInstance().
 */
package com.vallenix.util;

/**
 * Tells whether a string is an IPv4 address in dotted-decimal form (four parts of 0-255, no leading zeros).
 */
public class InetAddressValidator {

    private static final InetAddressValidator INSTANCE = new InetAddressValidator();

    public static InetAddressValidator getInstance() {
        return INSTANCE;
    }

    public boolean isValidInet4Address(String address) {
        if (address == null) {
            return false;
        }
        // The -1 limit keeps trailing empty parts, so "1.2.3." gives four parts with an empty last
        // one and fails.
        String[] parts = address.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.isEmpty() || part.length() > 3) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                // Character.isDigit also accepts non-ASCII digits, which all lie above '9', so
                // this leaves only 0-9.
                if (!Character.isDigit(part.charAt(i)) || part.charAt(i) > '9') {
                    return false;
                }
            }
            // E.g. "01" is rejected, while "0" passes.
            if (part.length() > 1 && part.charAt(0) == '0') {
                return false;
            }
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
