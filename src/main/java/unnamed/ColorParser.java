package unnamed;

import android.graphics.Color;

/**
 * Parses a colour attribute such as "#ff0000", "#80ff0000" or "ff0000" (the '#' may be left out) or a colour name
 * Android knows. Empty or unreadable text gives 0, which callers treat as the default colour.
 */
public class ColorParser {

    public static int parseColor(String value) {
        if (value == null) {
            return 0;
        }
        String text = value.trim();
        if (text.isEmpty()) {
            return 0;
        }
        try {
            return Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            // Hex digits without the leading '#'.
            if (text.charAt(0) != '#') {
                try {
                    return Color.parseColor("#" + text);
                } catch (IllegalArgumentException ignored) {
                    // falls through
                }
            }
            return 0;
        }
    }
}
