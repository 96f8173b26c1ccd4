package unnamed;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Turns the escaped text of a UBB document back into plain text: character references such as
 * "&amp;lt;", "&amp;amp;" or "&amp;#91;" become the characters they stand for.
 */
public final class TextDecoder {
    private TextDecoder() {
    }

    /**
     * Null stays null.
     */
    public static String decode(String text) {
        return text == null ? null : StringEscapeUtils.unescapeHtml4(text);
    }
}
