/*
 * Element carrying a run of text and its TextStyle2; all content stored here passes through
 * TextDecoder.decode first.
 */
package unnamed;

public class TextElement extends UbbElement {

    private String content;
    private TextStyle2 style;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = TextDecoder.decode(content);
    }

    @Override
    public void setText(String text) {
        // The raw text is kept in the base field and the decoded form in content.
        super.setText(text);
        setContent(text);
    }

    public void appendContent(String text) {
        // Only the new piece is decoded before appending, so earlier content is not decoded twice.
        String content = TextDecoder.decode(text);
        if (this.content == null) {
            this.content = content;
        } else {
            this.content += content;
        }
    }

    public TextStyle2 getStyle() {
        return style;
    }

    public void setStyle(TextStyle2 style) {
        this.style = style;
    }

    @Override
    public String toString() {
        return content;
    }
}
