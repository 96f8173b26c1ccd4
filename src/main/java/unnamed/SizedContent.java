package unnamed;

/**
 * Paragraph element shown as an image of a fixed size in pixels (an image reference and its width and height).
 */
public class SizedContent extends ParagraphModel {

    private final String content;
    private final int width;
    private final int height;

    public SizedContent(String content, int width, int height) {
        this.content = content;
        this.width = width;
        this.height = height;
    }

    public String getContent() {
        return content;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
