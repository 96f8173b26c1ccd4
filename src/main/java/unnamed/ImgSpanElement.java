/*
 * Element for an imgspan tag; it only exposes its raw text.
 */
package unnamed;

public class ImgSpanElement extends UbbElement {

    public ImgSpanElement() {
        this.tagName = "imgspan";
    }

    public String getRawText() {
        return text;
    }
}
