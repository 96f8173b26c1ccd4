/*
 * Element for an input tag. It reads type, size, index and color, and then passes every attribute
 * to the base class as well, so id is handled too.
 */
package unnamed;

public class InputElement extends UbbElement {

    private int index;
    /**
     * Any type value other than choice, including an unknown one, gives TYPE_BLANK.
     */
    private int type = TYPE_BLANK;
    private int color;
    private int size = 4;
    public static final int TYPE_BLANK = 0;
    public static final int TYPE_CHOICE = 1;

    public InputElement() {
        this.tagName = "input";
    }

    public int getSize() {
        return size;
    }

    public int getIndex() {
        return index;
    }

    public int getColor() {
        return color;
    }

    @Override
    public void setAttribute(String key, String value) {
        if ("type".equals(key)) {
            if ("choice".equals(value)) {
                type = TYPE_CHOICE;
            } else {
                type = TYPE_BLANK;
            }
        } else if ("size".equals(key) && !CollectionUtils.isEmpty(value)) {
            try {
                // A non-numeric size resets to the default 4 rather than keeping an earlier value.
                size = Integer.valueOf(value);
            } catch (NumberFormatException e) {
                size = 4;
            }
        } else if ("index".equals(key)) {
            try {
                // A non-numeric index keeps the previous value, which defaults to 0.
                index = Integer.valueOf(value);
            } catch (NumberFormatException e) {
            }
        } else if ("color".equals(key) && !CollectionUtils.isEmpty(value)) {
            color = ColorParser.parseColor(value);
        }
        super.setAttribute(key, value);
    }
}
