/*
 * Maps tag names to numeric ids and back, and builds bracketed opening and closing tag strings.
 * Lookup is case-sensitive, and only lower-case names are registered.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class TagRegistry {
    public static final int TAG_P = 1;
    public static final int TAG_B = 11;
    public static final int TAG_I = 12;
    public static final int TAG_U = 13;
    public static final int TAG_UD = 14;
    public static final int TAG_EM = 15;
    public static final int TAG_IMG = 21;
    public static final int TAG_IMGSPAN = 22;
    public static final int TAG_TEX = 31;
    public static final int TAG_NUM = 41;
    public static final int TAG_INPUT = 42;
    public static final int TAG_AUDIO = 43;
    public static final int TAG_BR = 91;
    /**
     * Name-to-id table filled by the static block. getTagName keeps the reverse mapping as a
     * switch, so a new tag must be added in both places.
     */
    private static Map<String, Integer> TAG_IDS = new HashMap<String, Integer>();

    static {
        TAG_IDS.put("p", TAG_P);
        TAG_IDS.put("b", TAG_B);
        TAG_IDS.put("i", TAG_I);
        TAG_IDS.put("u", TAG_U);
        TAG_IDS.put("ud", TAG_UD);
        TAG_IDS.put("em", TAG_EM);
        TAG_IDS.put("img", TAG_IMG);
        TAG_IDS.put("imgspan", TAG_IMGSPAN);
        TAG_IDS.put("tex", TAG_TEX);
        TAG_IDS.put("num", TAG_NUM);
        TAG_IDS.put("input", TAG_INPUT);
        TAG_IDS.put("audio", TAG_AUDIO);
        TAG_IDS.put("br", TAG_BR);
    }

    /**
     * openingTag(TAG_P) gives "[p]" and closingTag(TAG_P) gives "[/p]"; an unknown id gives "[]"
     * or "[/]".
     */
    public static String openingTag(int tagId) {
        return "[" + getTagName(tagId) + "]";
    }

    public static String closingTag(int tagId) {
        return "[/" + getTagName(tagId) + "]";
    }

    /**
     * Returns -1 for any unregistered name, including upper-case forms such as "B" and null.
     */
    public static int getTagId(String tagName) {
        Integer tagId = TAG_IDS.get(tagName);
        if (tagId != null) {
            return tagId;
        }
        return -1;
    }

    /**
     * Returns an empty string for any id not listed.
     */
    public static String getTagName(int tagId) {
        switch (tagId) {
            case TAG_P:
                return "p";
            case TAG_B:
                return "b";
            case TAG_I:
                return "i";
            case TAG_U:
                return "u";
            case TAG_EM:
                return "em";
            case TAG_IMG:
                return "img";
            case TAG_IMGSPAN:
                return "imgspan";
            case TAG_NUM:
                return "num";
            case TAG_INPUT:
                return "input";
            case TAG_UD:
                return "ud";
            case TAG_TEX:
                return "tex";
            case TAG_AUDIO:
                return "audio";
            case TAG_BR:
                return "br";
        }
        return "";
    }
}
