/*
 * Base element with a tag name, id and text. parseAttributes splits the attribute string and sends
 * each pair to setAttribute, which subclasses override, falling back here for id.
 */
package unnamed;

import java.util.HashMap;

public class UbbElement {

    protected String tagName;
    protected String id;
    protected String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void parseAttributes(String raw) {
        HashMap<String, String> attrs = AttributeParser.parseMap(raw);
        // HashMap iteration means attributes are applied in no fixed order.
        for (String key : attrs.keySet()) {
            setAttribute(key, attrs.get(key));
        }
    }

    public void setAttribute(String key, String value) {
        if ("id".equals(key)) {
            id = value;
        }
    }
}
