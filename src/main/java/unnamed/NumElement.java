/*
 * Element for a num tag that holds a background colour and a text colour parsed from its
 * attributes.
 */
package unnamed;

import android.graphics.Color;

public class NumElement extends UbbElement {

    private int backgroundColor;
    private int color;

    public NumElement() {
        this.tagName = "num";
    }

    public String getRawText() {
        return text;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getColor() {
        // A stored 0 counts as unset and falls back to white, so a colour that parses to 0 also
        // reads as white.
        return color == 0 ? Color.WHITE : color;
    }

    @Override
    public void setAttribute(String key, String value) {
        if ("background-color".equals(key)) {
            // Color.parseColor throws IllegalArgumentException on a string it does not recognise.
            // The exception is printed and the colour stays unchanged.
            try {
                backgroundColor = Color.parseColor(value);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else if ("color".equals(key)) {
            try {
                color = Color.parseColor(value);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            super.setAttribute(key, value);
        }
    }
}
