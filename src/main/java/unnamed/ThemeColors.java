/*
 * Helpers that read colors from theme attributes and derive a disabled color. A stateful color
 * list gives its own disabled entry. Otherwise the plain color's alpha is scaled by a float read
 * from the theme. The state arrays follow Android's state-set convention, where a negated id
 * matches when that state is absent.
 */
package unnamed;

import androidx.core.graphics.ColorUtils;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;

class ThemeColors {
    /**
     * Each thread gets one TypedValue that it reuses for every theme lookup.
     */
    private static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal();
    static final int[] DISABLED_STATES;
    static final int[] FOCUSED_STATES;
    static final int[] ACTIVATED_STATES;
    static final int[] PRESSED_STATES;
    static final int[] CHECKED_STATES;
    static final int[] SELECTED_STATES;
    static final int[] UNPRESSED_UNFOCUSED_STATES;
    static final int[] EMPTY_STATES;
    /**
     * One-element buffer shared by both lookups, holding the single attribute id to resolve.
     */
    private static final int[] attrBuffer = new int[1];

    public static int getAttrColor(Context context, int res) {
        attrBuffer[0] = res;
        StyledAttributes attrs = StyledAttributes.obtainFromAttrs(context, null, attrBuffer);

        int i;
        try {
            // Index 0 matches the only entry in attrBuffer. A color that cannot be resolved gives
            // 0.
            i = attrs.getColor(0, 0);
        } finally {
            // Recycling in finally releases the styled attributes even when reading the color
            // throws.
            attrs.recycle();
        }

        return i;
    }

    public static ColorStateList getAttrColorStateList(Context context, int res) {
        attrBuffer[0] = res;
        StyledAttributes attrs = StyledAttributes.obtainFromAttrs(context, null, attrBuffer);

        ColorStateList atr;
        try {
            atr = attrs.getColorStateList(0);
        } finally {
            attrs.recycle();
        }

        return atr;
    }

    public static int getDisabledColor(Context context, int attr) {
        ColorStateList table = getAttrColorStateList(context, attr);
        // A list with no states has no separate disabled color, so it falls through to alpha
        // scaling.
        if (table != null && table.isStateful()) {
            return table.getColorForState(DISABLED_STATES, table.getDefaultColor());
        } else {
            TypedValue tv = obtainTypedValue();
            // The attribute's float from the theme becomes the factor applied to the color's
            // alpha.
            context.getTheme().resolveAttribute(16842803, tv, true);
            float disabledAlpha = tv.getFloat();
            return getColorWithAlpha(context, attr, disabledAlpha);
        }
    }

    private static TypedValue obtainTypedValue() {
        TypedValue typedValue = typedValueCache.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            typedValueCache.set(typedValue);
        }

        return typedValue;
    }

    static int getColorWithAlpha(Context context, int colorId, float alpha) {
        int baseColor = getAttrColor(context, colorId);
        // Scales the existing alpha instead of replacing it. For example, alpha 255 with factor
        // 0.5 gives round(127.5) = 128.
        int adjustedColor = ColorUtils.setAlphaComponent(baseColor, Math.round((float)Color.alpha(baseColor) * alpha));
        return adjustedColor;
    }

    static {
        DISABLED_STATES = new int[]{-16842910};
        FOCUSED_STATES = new int[]{16842908};
        ACTIVATED_STATES = new int[]{16843518};
        PRESSED_STATES = new int[]{16842919};
        CHECKED_STATES = new int[]{16842912};
        SELECTED_STATES = new int[]{16842913};
        // Two negated ids, so this matches only when both states are absent.
        UNPRESSED_UNFOCUSED_STATES = new int[]{-16842919, -16842908};
        // An empty state set matches any state, so it acts as the default entry.
        EMPTY_STATES = new int[0];
    }
}
