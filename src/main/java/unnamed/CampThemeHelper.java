/*
 * Gives a page the camp look: a translucent status bar with light text, the camp background bitmap
 * on the root view, and a transparent title bar whose icons and text are tinted white.
 */
package unnamed;

import androidx.core.graphics.drawable.DrawableCompat;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class CampThemeHelper {

    /**
     * 将训练营页面的背景与标题栏样式应用到页面元素
     * @param activity 页面所在的activity引用
     * @param rootView 页面的根view
     * @param titleBar 标题栏
     */
    public static void applyCampTheme(Activity activity, View rootView, View titleBar) {
        StatusBarUtils2.setTranslucent(activity.getWindow());
        // Colour 0 is fully transparent, so the root background shows through under the status
        // bar.
        StatusBarUtils2.setStatusBarColor(activity.getWindow(), 0);
        StatusBarUtils2.setLightStatusText(activity.getWindow());
        //页面背景
        rootView.setBackgroundResource(AppResources.Drawables.camp_question_bar_bg_bitmap);
        //title bar背景
        titleBar.setBackgroundColor(0);

        //遍历处理文字图标颜色
        tintViews(titleBar, 0xffffffff);
    }

    /**
     * Walks the view tree depth first: ImageViews get a white image tint, TextViews get white
     * text, and each ViewGroup passes the colour on to every child.
     */
    private static void tintViews(View v, int color) {
        if (v instanceof ImageView) {
            ImageView iv = (ImageView) v;
            // From API 21 the ImageView tint list is used; before that, the drawable is wrapped
            // with DrawableCompat, tinted and set back on the view.
            if (Build.VERSION.SDK_INT >= 21) {
                iv.setImageTintList(ColorStateList.valueOf(color));
            } else {
                Drawable drawable = DrawableCompat.wrap(iv.getDrawable());
                DrawableCompat.setTint(drawable, color);
                iv.setImageDrawable(drawable);
            }
        } else if (v instanceof TextView) {
            ((TextView) v).setTextColor(color);
        }

        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                tintViews(((ViewGroup) v).getChildAt(i), color);
            }
        }
    }
}
