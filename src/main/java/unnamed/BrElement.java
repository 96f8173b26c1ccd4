/*
 * Element standing for a line break; it sets only its tag name.
 */
package unnamed;

public class BrElement extends UbbElement {

    public BrElement() {
        this.tagName = "br";
    }
}
