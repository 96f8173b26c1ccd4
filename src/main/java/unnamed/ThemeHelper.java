/*
 * Maps a normal resource id to its themed counterpart and walks view trees so that Themable views
 * restyle themselves. Every id lookup goes through getThemedResId, which gets the id's full
 * resource name, lets the current or given ThemePlugin theme rewrite it, and resolves the new name
 * as the same resource type in the app package. If the theme has no prefix, the context is not
 * Themable, the name does not resolve, or anything throws, the original id comes back. Overloads
 * without a theme argument use ThemePlugin's current theme.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.theme.ThemePlugin;

@Deprecated
public class ThemeHelper {

    /**
     * 对某视图的所有子view及自身应用主题
     *
     * @param root 起始view，也会应用主题
     */
    public static void applyTheme(View root) {
        applyThemeRecursive(root.getContext(), root);
    }

    /**
     * @param baseContext 只做一次判定
     * @param root        应用主题的view
     */
    public static void applyThemeRecursive(Context baseContext, View root) {
        // The gate is on the context, not the view, so a non-Themable context stops the walk at
        // the root and no view in the tree is themed.
        if (!isThemeable(baseContext)) {
            return;
        }

        // The root applies its theme before its children are visited, giving a depth-first,
        // parent-first order.
        if (root instanceof Themable) {
            ((Themable) root).applyTheme();
        }

        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                applyThemeRecursive(baseContext, child);
            }
        }
    }

    public static boolean isThemeable(Object themableObj) {
        // True only for an object that implements Themable and reports theming enabled; anything
        // else logs a warning naming its class.
        boolean enable = themableObj instanceof Themable && ((Themable) themableObj).isThemeEnable();
        if (!enable) {
            Log.w("themable", "disable theme is " + themableObj.getClass().getName());
        }
        return enable;
    }

    // styleId
    public static int getStyleId(Context context, int defalutStyleId) {
        return getStyleId(context, ThemePlugin.getInstance().getTheme(), defalutStyleId);
    }

    public static int getStyleId(Context context, ThemePlugin.THEME theme, int defalutStyleId) {
        return getThemedResId(context, theme, "style", defalutStyleId);
    }


    // -----------------------------------

    // drawableId
    public static int getDrawableId(Context context, int defalutDrawableId) {
        return getDrawableId(context, ThemePlugin.getInstance().getTheme(), defalutDrawableId);
    }

    public static int getDrawableId(Context context, ThemePlugin.THEME theme, int defalutDrawableId) {
        return getThemedResId(context, theme, "drawable", defalutDrawableId);
    }

    // colorId
    public static int getColorId(Context context, int defalutColorId) {
        return getColorId(context, ThemePlugin.getInstance().getTheme(), defalutColorId);
    }

    public static int getColorId(Context context, ThemePlugin.THEME theme, int defalutColorId) {
        return getThemedResId(context, theme, "color", defalutColorId);
    }

    // color
    public static int getColor(Context context, int defaultColorId) {
        return getColor(context, ThemePlugin.getInstance().getTheme(), defaultColorId);
    }

    public static int getColor(Context context, ThemePlugin.THEME theme, int defaultColorId) {
        // The themed colour id is resolved first and then read as a colour value.
        return context.getResources().getColor(getColorId(context, theme, defaultColorId));
    }

    // ColorStateList
    public static ColorStateList getColorStateList(Context context, ThemePlugin.THEME theme, int defaultColorId) {
        return context.getResources().getColorStateList(getColorId(context, theme, defaultColorId));
    }

    // index

    /**
     * 根据正常状态返回对应的主题资源ID
     *
     * @param theme        主题，不可为null
     * @param resIdDefault 正常状态的id
     * @return 主题状态的资源ID，如果主题资源不存在，则返回正常状态资源
     */
    private static int getThemedResId(Context context, ThemePlugin.THEME theme, String type, int resIdDefault) {
        // A zero id is passed straight through as meaning no resource.
        if (resIdDefault == 0) {
            // 资源异常或者不存在，返回0
            return resIdDefault;
        }
        int themedId = resIdDefault;
        try {
            // A null theme throws here, and the catch below turns that into the default id.
            if (!theme.hasResPrefix() || !isThemeable(context)) {
                return resIdDefault;
            }

            String themedResName = getThemedResName(theme, context.getResources().getResourceName(themedId));
            // getIdentifier returns 0 when no resource with the rewritten name exists in this
            // package.
            themedId = context.getResources().getIdentifier(themedResName, type, context.getPackageName());
            // 主题资源不存在
            if (themedId == 0) {
                themedId = resIdDefault;
            }

        } catch (Exception e) {
            // 出现异常，则用原始资源
            themedId = resIdDefault;
        }
        return themedId;
    }

    private static String getThemedResName(ThemePlugin.THEME theme, String resName) {
        return theme.formatResName(resName);
    }
}
