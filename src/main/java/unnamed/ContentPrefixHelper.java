/*
 * Inserts a label into text after any leading style markers, so the label lands inside the
 * styling; two wrappers supply fixed labels.
 */
package unnamed;

public class ContentPrefixHelper {

    /**
     * 添加【材料】标签
     */
    public static String prependMaterialTag(String content) {
        return insertAfterPrefix(content, "[em=@2131100577](材料)[/em] ");
    }

    /**
     * 添加【来源：】
     */
    public static String prependSourceLabel(String content) {
        return insertAfterPrefix(content, "来源：");
    }

    /**
     * 跳过content开头的样式标记后插入文本，content为空或全是样式标记时原样返回
     */
    public static String insertAfterPrefix(String content, String inserted) {

        if (StringUtils2.isEmpty(content)) {
            return content;
        }
        String R = TagRegistry.openingTag(11);
        String L = TagRegistry.closingTag(11);

        int offset = 0;
        // Skips any run of tag-11 opening and closing markers, in any order, and stops at the
        // first character that starts neither marker.
        while (offset < content.length()) {
            String remain = content.substring(offset);

            if (remain.startsWith(R)) {
                offset += R.length();
            } else if (remain.startsWith(L)) {
                offset += L.length();
            }
            else {
                break;
            }
        }

        int insertPos;

        // When markers fill the whole string there is nothing to label, so the content comes back
        // unchanged; opening marker + "abc" becomes opening marker + label + "abc".
        if (offset < content.length()) {
            insertPos = offset;
        }
        else {
            return content;
        }

        return content.substring(0, insertPos) + inserted + content.substring(insertPos);
    }
}
