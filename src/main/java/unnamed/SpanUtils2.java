/*
 * Builds SpannableStrings carrying an image, a foreground color or a text appearance, first
 * swapping the resource id for a themed one through ThemeHelper.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;

public class SpanUtils2 {
    public static SpannableString createIconSpan(Context context, int iconResId) {
        if (ThemeHelper.isThemeable(context)) {
            iconResId = ThemeHelper.getDrawableId(context, iconResId);
        }
        // The four placeholder characters are covered entirely by the image span, so only the
        // drawable shows, aligned to the bottom of the line.
        SpannableString ss = new SpannableString("icon");
        ss.setSpan(new ImageSpan(context, iconResId, DynamicDrawableSpan.ALIGN_BOTTOM), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static SpannableString createColoredText(Context context, String text, int colorId) {
        // Colors the whole text, from index 0 to its length.
        return applyColorSpan(context, text, colorId, 0, text.length());
    }

    public static SpannableString createColoredRange(Context context, String text, int colorId, int start, int end) {
        // A color resource id is mapped to its themed counterpart and then resolved to a color
        // value before the span is applied.
        if (ThemeHelper.isThemeable(context)) {
            colorId = ThemeHelper.getColorId(context, colorId);
        }
        return applyColorSpan(context, text, context.getResources().getColor(colorId), start, end);
    }

    public static SpannableString applyColorSpan(Context context, String text, int color, int start, int end) {
        SpannableString ss = new SpannableString(text);
        // The inclusive start means text inserted at start joins the colored span, while text
        // inserted at end does not. Both start and end must lie within the text, or setSpan
        // throws.
        ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static SpannableString createTextAppearanceText(Context context, String text, int styleId) {
        return applyTextAppearance(context, text, styleId, 0, text.length());
    }

    public static SpannableString applyTextAppearance(Context context, String text, int styleId, int start, int end) {
        SpannableString ss = new SpannableString(text);
        // Unlike the icon and color paths, the style id always passes through ThemeHelper, with no
        // isThemeable check.
        int realStyleId = ThemeHelper.getStyleId(context, styleId);
        // The span is exclusive on both sides, so text inserted at either edge does not take the
        // style.
        ss.setSpan(new TextAppearanceSpan(context, realStyleId), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
