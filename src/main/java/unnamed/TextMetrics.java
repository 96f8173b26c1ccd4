/*
 * Settings for a clipped paragraph's rows: the text shown on the last allowed row ("..." unless
 * set), and the left and right spacing that ParagraphLayout.createLine applies as indent and
 * margin.
 */
package unnamed;

public class TextMetrics {

    private float leftSpacing = 0;
    private float topSpacing = 0;
    private float bottomSpacing = 0;
    private float rightSpacing = 0;
    private String text = "...";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getLeftSpacing() {
        return leftSpacing;
    }

    public void setLeftSpacing(float leftSpacing) {
        this.leftSpacing = leftSpacing;
    }

    public float getTopSpacing() {
        return topSpacing;
    }

    public void setTopSpacing(float topSpacing) {
        this.topSpacing = topSpacing;
    }

    public float getRightSpacing() {
        return rightSpacing;
    }

    public void setRightSpacing(float rightSpacing) {
        this.rightSpacing = rightSpacing;
    }
}
