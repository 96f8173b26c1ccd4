package unnamed;

import android.content.Context;

/**
 * Converts scaled pixel (sp) sizes to pixels with the display's font scale.
 */
public class SpUtils {

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int spToPx(Context context, float spValue) {
        return sp2px(context, spValue);
    }
}
