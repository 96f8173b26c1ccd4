/*
 * Helpers for building markup strings and for finding a span in a list.
 */
package unnamed;

import java.util.List;

public class UbbUtils {

    public static String formatColor(String content, int red) {
        // %X prints the int in unpadded upper-case hex, so formatColor("hi", 0xFF0000) gives
        // "[em=color:#FF0000]hi[/]". A negative int prints in 32-bit two's-complement form, such
        // as FFFF0000.
        return String.format("[em=color:#%X]%s[/]", red, content);
    }

    public static <T extends UbbElement2> int indexOfElement(List<T> elements, UbbElement2 element) {
        for (int i = 0; i < elements.size(); i++) {
            // Spans are compared by reference, so an equal but distinct span is not found; the
            // result is -1 when the span is absent.
            if (elements.get(i) == element) {
                return i;
            }
        }
        return -1;
    }

    /** Inserts the text right after any leading [p] and [/p] tags. */
    public static String insertAfterTag(String content, String toInsert) {
        if (StringUtils2.isBlank(content)) {
            return content;
        }
        String startTag = TagRegistry.openingTag(TagRegistry.TAG_P);
        String endTag = TagRegistry.closingTag(TagRegistry.TAG_P);
        int endIndex = 0;
        // Skips a run of [p] and [/p] tags in any order; "[p]abc" with "x" gives "[p]xabc".
        while (endIndex < content.length()) {
            String rest = content.substring(endIndex);
            if (rest.startsWith(startTag)) {
                endIndex += startTag.length();
            } else if (rest.startsWith(endTag)) {
                endIndex += endTag.length();
            } else {
                break;
            }
        }
        // Content made only of these tags, such as "[p][/p]", is returned unchanged without the
        // insert.
        if (endIndex < content.length()) {
            return content.substring(0, endIndex) + toInsert + content.substring(endIndex);
        }
        return content;
    }
}
