/*
 * Element for a tex tag whose attribute string gives a float size as width x height.
 */
package unnamed;

public class TexElement extends UbbElement {

    private float width;
    private float height;

    public TexElement() {
        this.tagName = "tex";
    }

    /** Attributes are given as "widthxheight". */
    @Override
    public void parseAttributes(String raw) {
        // Both sizes stay 0 unless the value contains an x and splits into exactly two parts. Each
        // part is converted by ChineseNumbers.toFloat, so "1.5x2" takes width from "1.5" and
        // height from "2".
        if (StringUtils2.isBlank(raw) || !raw.contains("x")) {
            return;
        }
        String[] dimensions = raw.split("x");
        if (dimensions.length != 2) {
            return;
        }
        width = ChineseNumbers.toFloat(dimensions[0]);
        height = ChineseNumbers.toFloat(dimensions[1]);
    }

    public String getRawText() {
        return text;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
