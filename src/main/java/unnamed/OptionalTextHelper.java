/*
 * Writes text into a TextView, optionally placed after a coloured "optional" label.
 * setOptionalText clears the view first, while appendOptionalText adds to what is already shown.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

public class OptionalTextHelper {

    /**
     * Resolved once, when the class loads, from the application context, so the runtime must be
     * initialised before first use.
     */
    public static final String optionalText = AppRuntime.getInstance().getApplication()
            .getString(AppResources3.string.optional);

    public static void setOptionalText(Context context, TextView view, String content, boolean isOptional) {
        view.setText("");
        appendOptionalText(context, view, content, isOptional);
    }

    public static void appendOptionalText(Context context, TextView view, String content, boolean isOptional) {
        // The label is appended before the content, so it reads as a prefix.
        if (isOptional) {
            int color = ThemeHelper.getColor(context, AppResources3.color.text_optional_keypoint);
            view.append(SpanUtils2.createColoredText(context, optionalText, color));
        }
        view.append(content);
    }

    public static String getResourceString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
