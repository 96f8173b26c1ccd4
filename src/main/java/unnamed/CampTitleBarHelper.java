/*
 * Fades a title bar from transparent to solid as the page scrolls. Below 150 px the bar stays
 * transparent, with white icons and hidden text. Over the next 200 px the icons and text blend
 * toward black and the background blends toward white. blendColor mixes the colours in linear
 * light.
 */
package unnamed;

import androidx.core.graphics.drawable.DrawableCompat;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;

public class CampTitleBarHelper {

    /**
     * 更新标题栏色值
     *
     * @param activity  标题栏所在的activity
     * @param titleBar  标题栏最外层view
     * @param scrollY   滚动的y方向值
     */
    public static void applyScrollTint(Activity activity, View titleBar, int scrollY) {
        // At exactly 150 the else branch runs with a factor of 0, which gives this branch's
        // colours except for the status bar text.
        if (scrollY < 150) {
            StatusBarUtils2.setLightStatusText(activity.getWindow());
            tintIcons(titleBar, 0xFFFFFFFF);
            // Text starts fully transparent, so the title shows only as the bar fills in.
            tintText(titleBar, 0x00000000);
            //透明背景
            titleBar.setBackgroundColor(0x00000000);
        } else {
            StatusBarUtils2.setDarkStatusText(activity.getWindow());
            // The blend factor rises over 200 px and is capped at 1: scrollY 250 gives 0.5, and
            // 350 or more gives 1.
            float scale = Math.min(1, (scrollY - 150) / 200f);
            tintIcons(titleBar, blendColor(scale, 0xFFFFFFFF,
                    Utils.getApp().getResources().getColor(AppResources.Colors.fb_black)));
            tintText(titleBar, blendColor(scale, 0x00000000,
                    Utils.getApp().getResources().getColor(AppResources.Colors.fb_black)));
            titleBar.setBackgroundColor(blendColor(scale, 0x00000000,
                    Utils.getApp().getResources().getColor(AppResources.Colors.fb_white)));
        }
    }

    /**
     * Recurses through the tree and sets the colour on every TextView.
     */
    private static void tintText(View v, int color) {
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(color);
        }

        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                tintText(((ViewGroup) v).getChildAt(i), color);
            }
        }
    }

    /**
     * Recurses through the tree and tints the drawable of every ImageView, wrapping it with
     * DrawableCompat first.
     */
    private static void tintIcons(View v, int color) {
        if (v instanceof ImageView) {
            ImageView iv = (ImageView) v;
            Drawable drawable = DrawableCompat.wrap(iv.getDrawable());
            DrawableCompat.setTint(drawable, color);
            iv.setImageDrawable(drawable);
        }

        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                tintIcons(((ViewGroup) v).getChildAt(i), color);
            }
        }
    }

    /**
     * 在线性空间中按比例混合两个颜色，透明度按线性插值
     */
    private static int blendColor(float rv, int c1, int c2) {
        // RGB channels are decoded with gamma 2.2, interpolated and encoded again, while alpha is
        // interpolated directly. Blending 0xFFFFFFFF with 0xFF000000 at 0.5 gives linear 0.5,
        // which encodes to 0.5^(1/2.2) × 255 ≈ 186. The result is 0xFFBABABA, not the 128 grey of
        // plain interpolation.
        float a1 = (float) ((c1 >> 24) & 0xFF) / 255;
        float r1 = (float) Math.pow( ((c1 >> 16) & 0xFF) / 255f,2.2);
        float g1 = (float) Math.pow( ((c1 >> 8) & 0xFF) / 255f,2.2);
        float b1 = (float) Math.pow( (c1 & 0xFF) / 255f ,2.2);

        float r2 = (float) Math.pow(((c2 >> 16) & 0xFF) / 255f,2.2);
        float g2 = (float) Math.pow(((c2 >> 8) & 0xFF) / 255f,2.2);
        float b2 = (float) Math.pow((c2 & 0xFF) / 255f,2.2);
        float a2 = (float) ((c2 >> 24) & 0xFF) / 255;

        float a = a1 + rv * (a2 - a1);
        float r = r1 + rv * (r2 - r1);
        float g = g1 + rv * (g2 - g1);
        float b = b1 + rv * (b2 - b1);

        r = (float) Math.pow(r, 1 / 2.2) * 255;
        g = (float) Math.pow(g, 1 / 2.2) * 255;
        b = (float) Math.pow(b, 1 / 2.2) * 255;
        a *= 255;
        // Alpha 255 shifted left by 24 sets the sign bit, which is how Android stores opaque ARGB
        // ints.
        return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }
}
