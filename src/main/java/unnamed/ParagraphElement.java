/*
 * Paragraph element that holds its inline children in insertion order, plus an alignment read from
 * the align attribute.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ParagraphElement extends UbbElement {

    private List<UbbElement> children = new ArrayList<UbbElement>();
    /** 0 = left, 1 = center, 2 = right */
    private int align = 0;

    public ParagraphElement() {
        this.tagName = "p";
    }

    public List<UbbElement> getChildren() {
        return children;
    }

    public void addChild(UbbElement child) {
        children.add(child);
    }

    public UbbElement getLastChild() {
        // Returns null when the paragraph has no children.
        if (children.size() == 0) {
            return null;
        }
        return children.get(children.size() - 1);
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    @Override
    public void setAttribute(String key, String value) {
        if ("align".equals(key)) {
            // Any value other than center or right, including a missing one, gives left (0).
            // Attributes other than align go to the base class, which handles id.
            int v = 0;
            if ("center".equals(value)) {
                v = 1;
            }
            if ("right".equals(value)) {
                v = 2;
            }
            setAlign(v);
        } else {
            super.setAttribute(key, value);
        }
    }
}
