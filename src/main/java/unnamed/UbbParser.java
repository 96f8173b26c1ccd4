/*
 * Turns a markup string into an ElementList by connecting a tokenizer to a tag balancer that feeds
 * an element builder. Empty input, or any exception during parsing, yields an empty list; the
 * exception is printed, and the finally block closes the reader.
 */
package unnamed;

import java.io.StringReader;

public class UbbParser {

    public UbbParser() {
    }

    public ElementList parse(String content) {
        if (StringUtils2.isEmpty(content)) {
            return new ElementList();
        }
        StringReader reader = null;
        try {
            reader = new StringReader(content);
            UbbTokenizer tokenizer = new UbbTokenizer();
            TagBalancer tagBalancer = new TagBalancer();
            ElementBuilder builder = new ElementBuilder();
            // The builder must be set as the balancer's delegate, and the balancer as the
            // tokenizer's handler, before tokenizing starts.
            tagBalancer.setDelegate(builder);
            tokenizer.setHandler(tagBalancer);
            tokenizer.parse(reader);
            return builder.getResult();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                StreamUtils.closeQuietly(reader);
            }
        }
        return new ElementList();
    }
}
