/*
 * Holds the parsed top-level elements in the order added; getChildren returns the live list, not a
 * copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ElementList {

    private List<UbbElement> children = new ArrayList<UbbElement>();

    public List<UbbElement> getChildren() {
        return children;
    }

    public void addElement(UbbElement element) {
        children.add(element);
    }
}
