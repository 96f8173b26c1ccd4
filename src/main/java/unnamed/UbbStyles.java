/*
 * Shared style constants: start and end padding of 3 dp, converted to pixels once at class load,
 * and an accent color.
 */
package unnamed;

import android.graphics.Color;

public class UbbStyles {
    public static final int paddingStart = DensityUtil.dpToPx(3);
    public static final int paddingEnd = DensityUtil.dpToPx(3);
    public static final int accentColor =  Color.parseColor("#FF8700");
}
