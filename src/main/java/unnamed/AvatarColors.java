/*
 * Holds the colour table that letter avatars take their background from, by index.
 */
package unnamed;

/**
 * Background colours of letter avatars: one per letter A-Z, then the one for anything else.
 */
public final class AvatarColors {
    /**
     * Holds 27 entries: indexes 0 to 25 follow the letters A to Z, and index 26 serves every other
     * initial; any index outside 0 to 26 throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] COLORS = {
            R.color.im_avatar_color_0,
            R.color.im_avatar_color_1,
            R.color.im_avatar_color_2,
            R.color.im_avatar_color_3,
            R.color.im_avatar_color_4,
            R.color.im_avatar_color_5,
            R.color.im_avatar_color_6,
            R.color.im_avatar_color_7,
            R.color.im_avatar_color_8,
            R.color.im_avatar_color_9,
            R.color.im_avatar_color_10,
            R.color.im_avatar_color_11,
            R.color.im_avatar_color_12,
            R.color.im_avatar_color_13,
            R.color.im_avatar_color_14,
            R.color.im_avatar_color_15,
            R.color.im_avatar_color_16,
            R.color.im_avatar_color_17,
            R.color.im_avatar_color_18,
            R.color.im_avatar_color_19,
            R.color.im_avatar_color_20,
            R.color.im_avatar_color_21,
            R.color.im_avatar_color_22,
            R.color.im_avatar_color_23,
            R.color.im_avatar_color_24,
            R.color.im_avatar_color_25,
            R.color.im_avatar_color_26,
    };

    /**
     * Private so the class is used only through its static table and never instantiated.
     */
    private AvatarColors() {
    }
}
