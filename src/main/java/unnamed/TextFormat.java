package unnamed;

/**
 * The character style of a run of text: bold, italic, underline, strike-through, and its colour,
 * either a themed colour type (non-zero) or an explicit ARGB colour (or none).
 */
public class TextFormat {
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strikeThru;
    private int colorType;
    private Integer color;

    /**
     * Plain text with no colour of its own.
     */
    public static TextFormat defaultFormat() {
        return new TextFormat();
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isStrikeThru() {
        return strikeThru;
    }

    public void setStrikeThru(boolean strikeThru) {
        this.strikeThru = strikeThru;
    }

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    /**
     * E.g. "[b i c=#ff0000]" for bold italic red text; "[]" for plain text.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        if (bold) {
            sb.append("b ");
        }
        if (italic) {
            sb.append("i ");
        }
        if (underline) {
            sb.append("u ");
        }
        if (strikeThru) {
            sb.append("s ");
        }
        if (colorType != 0) {
            sb.append("t=").append(colorType).append(' ');
        }
        if (color != null) {
            sb.append("c=#").append(String.format("%06x", color & 0xFFFFFF)).append(' ');
        }
        if (sb.length() > 1) {
            sb.setLength(sb.length() - 1);
        }
        return sb.append(']').toString();
    }
}
