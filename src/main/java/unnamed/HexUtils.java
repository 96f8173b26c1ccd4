/*
 * Converts runs of characters into ints, either base 16 through the hexValues lookup table or base
 * 10 by character arithmetic, reading len characters from index i.
 */
package unnamed;

import java.util.Arrays;

public class HexUtils {
    // ASCII code -> hex digit value, -1 for non-hex characters
    public static int[] hexValues = new int[128];

    static {
        Arrays.fill(hexValues, -1);
        hexValues[48] = 0;
        hexValues[49] = 1;
        hexValues[50] = 2;
        hexValues[51] = 3;
        hexValues[52] = 4;
        hexValues[53] = 5;
        hexValues[54] = 6;
        hexValues[55] = 7;
        hexValues[56] = 8;
        hexValues[57] = 9;
        hexValues[97] = 10;
        hexValues[65] = 10;
        hexValues[98] = 11;
        hexValues[66] = 11;
        hexValues[99] = 12;
        hexValues[67] = 12;
        hexValues[100] = 13;
        hexValues[68] = 13;
        hexValues[101] = 14;
        hexValues[69] = 14;
        hexValues[102] = 15;
        hexValues[70] = 15;
    }

    // returns 0 if any character in the range is not a hex digit
    public static final int parseHex(char[] chs, int i, int len) {
        // Each digit shifts the total one place left: "1f" gives 0*16+1 = 1, then 1*16+15 = 31.
        // More than eight digits overflow int and wrap.
        int result = 0;
        int c = i;
        while (c < i + len) {
            // Checking isHexDigit first keeps chs[c] inside the 128-entry table, since only ASCII
            // digits and letters a to f pass.
            if (isHexDigit(chs[c])) {
                result = (result * 16) + hexValues[chs[c]];
                c++;
            } else {
                return 0;
            }
        }
        return result;
    }

    public static final int parseDecimal(char[] chs, int i, int len) {
        int result = 0;
        int c = i;
        while (c < i + len) {
            // Subtracts 48, the code of '0', without checking the character, so callers must pass
            // digits only; "42" gives 4, then 4*10+2 = 42.
            result = (result * 10) + (chs[c] - 48);
            c++;
        }
        return result;
    }

    public static final boolean isHexDigit(char c) {
        return ((c < '0' || c > '9') && ((c < 'a' || c > 'f') && (c < 'A' || c > 'F'))) ? false : true;
    }
}
