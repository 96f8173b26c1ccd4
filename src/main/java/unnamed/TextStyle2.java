/*
 * A mutable bag of character flags and two colours, where 0 in either colour field means the
 * view's default. Callers that need to change a style without touching a shared one take a copy
 * first.
 */
package unnamed;

/**
 * Character style of a run of ubb text: bold, italic, underline, under-dot, text colour and underline colour
 * (0 = the view's default colour).
 */
public class TextStyle2 {

    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean underDot;
    /**
     * 0 is the default text colour, so no explicit colour can be stored as 0.
     */
    private int color;
    private int underlineColor;

    /** A fresh plain style: nothing set, default colours. */
    public static TextStyle2 defaultStyle() {
        // Returns a new instance on each call, so callers may mutate it freely.
        return new TextStyle2();
    }

    /**
     * Returns an independent style, and setters on it leave this one unchanged. Each of the six
     * fields is copied by hand, so a new field must be added here as well.
     */
    public TextStyle2 copy() {
        TextStyle2 style = new TextStyle2();
        style.bold = bold;
        style.italic = italic;
        style.underline = underline;
        style.underDot = underDot;
        style.color = color;
        style.underlineColor = underlineColor;
        return style;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setUnderDot(boolean underDot) {
        this.underDot = underDot;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isUnderDot() {
        return underDot;
    }

    public int getColor() {
        return color;
    }

    public int getUnderlineColor() {
        return underlineColor;
    }
}
