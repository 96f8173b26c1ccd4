package unnamed;

/**
 * Paragraph element shown as an image sized relative to the text (for example a formula): its width and height are
 * factors of the text size.
 */
public class ScaledContent extends ParagraphModel {

    private final String content;
    private final float widthScale;
    private final float heightScale;

    public ScaledContent(String content, float widthScale, float heightScale) {
        this.content = content;
        this.widthScale = widthScale;
        this.heightScale = heightScale;
    }

    public String getContent() {
        return content;
    }

    public float getWidthScale() {
        return widthScale;
    }

    public float getHeightScale() {
        return heightScale;
    }
}
