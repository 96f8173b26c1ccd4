/*
 * Turns ints into Chinese numeral strings by splitting at 万 and reading each part below ten
 * thousand digit by digit with 十, 百 and 千 units. A run of zeros inside a number becomes a single
 * 零. The parse helpers return 0 instead of throwing.
 */
package unnamed;

/** Chinese numerals for ordinals (一, 二, ... 十一 ...), and lenient number parsing. */
public class ChineseNumbers {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};

    public static String toChinese(int number) {
        if (number < 0) {
            return "负" + toChinese(-number);
        }
        if (number < 10) {
            return DIGITS[number];
        }
        // A number of 10000 or more splits into a high and a low part, and a 零 fills an empty
        // thousands place; 10500 gives 一万 + 零 + 五百 = 一万零五百.
        if (number >= 10000) {
            int high = number / 10000;
            int low = number % 10000;
            String result = toChinese(high) + "万";
            if (low == 0) {
                return result;
            }
            return result + (low < 1000 ? "零" : "") + belowTenThousand(low);
        }
        return belowTenThousand(number);
    }

    private static String belowTenThousand(int number) {
        StringBuilder sb = new StringBuilder();
        String s = String.valueOf(number);
        boolean pendingZero = false;
        for (int i = 0; i < s.length(); i++) {
            int digit = s.charAt(i) - '0';
            int unit = s.length() - 1 - i;
            // A zero only marks a pending 零 after an earlier digit, and the 零 is written only if a
            // nonzero digit follows; 1005 gives 一千零五, while 1000 gives 一千.
            if (digit == 0) {
                pendingZero = sb.length() > 0;
                continue;
            }
            if (pendingZero) {
                sb.append(DIGITS[0]);
                pendingZero = false;
            }
            // 10-19 read as 十, 十一 ... rather than 一十
            if (!(digit == 1 && unit == 1 && sb.length() == 0)) {
                sb.append(DIGITS[digit]);
            }
            sb.append(UNITS[unit]);
        }
        return sb.toString();
    }

    public static String format(int number) {
        return toChinese(number);
    }

    /**
     * Any text that Long.parseLong rejects after trimming, including null, gives 0.
     */
    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * If the text is not an int, parsing falls back to float and truncates, so "3.7" gives 3; null
     * text and unparsable text give 0.
     */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return (int) toFloat(text);
        }
    }

    public static float toFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0f;
        }
    }
}
