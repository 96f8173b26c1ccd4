/*
 * Turns text into lower-case pinyin, one character at a time, using one shared pinyin4j output
 * format set in a static block. A character with a reading contributes its first reading with no
 * tone mark. Any other character is copied in lower case. A null input gives an empty string.
 */
package unnamed;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Lower-case toneless pinyin of a text (pinyin4j); characters without a reading are kept. */
public class PinyinUtils {

    /**
     * Shared by every call. HanyuPinyinOutputFormat is mutable, so changing it anywhere alters all
     * later results.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes the u-umlaut vowel as the letter v.
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The loop runs over UTF-16 chars, so a character outside the Basic Multilingual Plane
        // arrives as two surrogate halves. Neither half has a reading, so both are copied
        // unchanged.
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
            if (readings != null && readings.length > 0) {
                // Characters with several readings always use the first one that pinyin4j returns,
                // whatever the context.
                sb.append(readings[0]);
            } else {
                // Example: "Hi!" has no readings and becomes "hi!". Digits and punctuation pass
                // through unchanged.
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }
}
