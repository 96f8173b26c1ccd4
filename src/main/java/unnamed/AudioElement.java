/*
 * Element for an audio tag that reads a numeric drawable-id attribute and passes other attributes
 * to the base class.
 */
package unnamed;

public class AudioElement extends UbbElement {

    private int drawableId;

    public AudioElement() {
        this.tagName = "input";
    }

    public int getDrawableId() {
        return drawableId;
    }

    @Override
    public void setAttribute(String key, String value) {
        if ("drawable-id".equals(key)) {
            // A value that is not an integer is printed and leaves drawableId at its default of 0.
            try {
                drawableId = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            super.setAttribute(key, value);
        }
    }
}
