/*
 * Element for an image tag whose attribute string gives a size as width x height.
 */
package unnamed;

public class ImgElement extends UbbElement {

    private int width;
    private int height;

    public ImgElement() {
        this.tagName = "img";
    }

    /** Attributes are given as "widthxheight". */
    @Override
    public void parseAttributes(String raw) {
        // With no x, or with other than exactly two parts (as in "1x2x3"), both sizes stay 0.
        // "120x80" splits into "120" and "80", and each part is converted by ChineseNumbers.toInt.
        if (StringUtils2.isBlank(raw) || !raw.contains("x")) {
            return;
        }
        String[] dimensions = raw.split("x");
        if (dimensions.length != 2) {
            return;
        }
        width = ChineseNumbers.toInt(dimensions[0]);
        height = ChineseNumbers.toInt(dimensions[1]);
    }

    public String getRawText() {
        return text;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
