package unnamed;

/**
 * Simple interface for receiving tokens from the HtmlTokenizer. Tokens are of the following kind:
 * <ul>
 *      <li>Start/End document markers</li>
 *      <li>Start/End tags</li>
 *      <li>Character strings</li>
 * </ul>
 */
public interface TokenHandler
{
    void         startDocument();
    
    void         endTag( String tagName, int tagId );

    /**
     * attrValue is the text between '=' and ']', or null when the tag had no '='.
     */
    void         startTag( String tagName, int tagId, String attrValue );

    /**
     * str is the tokenizer's internal array and only str[start, start + len) belongs to this call;
     * copy whatever must be kept.
     */
    void         characters( char[] str, int start, int len );

    void         endDocument();
}
