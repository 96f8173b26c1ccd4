/*
 * Shows knowledge-point names with an optional-course label in front, either as a coloured span in
 * a TextView or as a plain display string.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.vallenix.android.uni.data.Keypoint;
import com.live.puzzle.R;

/**
 * 知识点标签显示帮助类
 */
public class KeypointTextHelper {
    /**
     * Read from application resources when the class first loads, so AppRuntime must already hold
     * the application by then.
     */
    public static final String OPTIONAL_LABEL = AppRuntime.getInstance().getApplication().getString(R.string.optional);

    /**
     * 把文字设置到tv上，选修时在前面加上选修标签
     *
     * @param isOptional 是否是选修
     */
    public static void setTextWithPrefix(Context context, TextView tv, String text, boolean isOptional) {
        // Clearing first makes this a replace, whereas appendWithPrefix alone keeps the existing
        // text.
        tv.setText("");
        appendWithPrefix(context, tv, text, isOptional);
    }

    public static void appendWithPrefix(Context context, TextView tv, String text, boolean isOptional) {
        if (isOptional) {
            int spanColor = ThemeHelper.getColor(context, R.color.text_c_2b86ed);
            tv.append(SpanUtils2.createColoredText(context, OPTIONAL_LABEL, spanColor));
        }
        tv.append(text);
    }


    public static String getDisplayName(Keypoint k) {
        if (k.isOptional()) {
            // This is plain concatenation, so the label is not coloured here, unlike in the
            // TextView helpers.
            return OPTIONAL_LABEL + k.getName();
        } else {
            return k.getName();
        }
    }
    public static String getStringRes(Context context, int res) {
        return context.getResources().getString(res);
    }

    public static boolean isType3Or4(int type) {
        return 3 == type || 4 == type;
    }
}
