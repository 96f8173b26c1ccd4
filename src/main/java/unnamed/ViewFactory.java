/*
 * Creates views with shared styling: UBB and text views in the question content color, and a popup
 * menu that holds a font size bar and a day/night theme toggle. The font bar writes its level to
 * FontScaleManager. The theme button stores the opposite theme and recreates the activity so that
 * the new theme applies.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallenix.android.question.common.view.FontBar;
import com.vallenix.android.theme.ThemePlugin;
import com.vallenix.android.ubb.UbbView;

public class ViewFactory {
    public static UbbView createUbbView(Context context) {
        UbbView ubbView = new UbbView(context);
        ubbView.setTextColor(context.getResources().getColor(R.color.question_content_text_color));
        return ubbView;
    }

    public static TextView createTextView(Context context) {
        TextView textView = new TextView(context);
        // 18 sp is converted to pixels and applied with COMPLEX_UNIT_PX, so the size is not scaled
        // a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SpUtils.sp2px(context, 18.0f));
        textView.setTextColor(context.getResources().getColor(R.color.question_content_text_color));
        // Adds 13 sp, converted to pixels, of extra line spacing with a multiplier of 1.
        textView.setLineSpacing(SpUtils.sp2px(context, 13.0f), 1);
        return textView;
    }

    public static PopupWindow createPopupMenu(Activity activity) {
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Colour 0 is fully transparent, so only the inflated menu layout is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.solution_menu, null);
        FontBar fontBar = contentView.findViewById(R.id.solution_menu_font);
        // The bar starts at the level FontScaleManager currently holds.
        fontBar.setDefaultFontSize(FontScaleManager.getInstance().getLevel());
        fontBar.setDelegate(ViewFactory::setFontSize);

        ImageView themeBt = contentView.findViewById(R.id.solution_menu_theme);
        // The icon reflects the current theme: the day icon is shown while the day theme is
        // active, and the night icon otherwise.
        themeBt.setImageResource(ThemePlugin.THEME.DAY == AppPreferences.getInstance().getTheme() ?
                R.drawable.question_menu_theme_day : R.drawable.question_menu_theme_night);
        themeBt.setOnClickListener((v) -> toggleTheme(themeBt, activity, v));

        popupWindow.setContentView(contentView);
        return popupWindow;
    }

    private static void setFontSize(int level) {
        FontScaleManager.getInstance().setLevel(level);
    }

    private static void toggleTheme(ImageView themeBt, Activity activity, View view) {
        // DAY flips to NIGHT; any other value flips to DAY.
        ThemePlugin.THEME theme =
                AppPreferences.getInstance().getTheme() == ThemePlugin.THEME.DAY ? ThemePlugin.THEME.NIGHT : ThemePlugin.THEME.DAY;
        RuntimeProvider.getInstance().getPreferenceStore().setTheme(theme);
        themeBt.setImageResource(ThemePlugin.THEME.DAY == theme ?
                R.drawable.question_menu_theme_day : R.drawable.question_menu_theme_night);
        // Recreating the activity rebuilds its views so the new theme takes effect.
        activity.recreate();
    }
}
