/*
 * Builds a toast view in code: a horizontal row with padding scaled by screen density, an optional
 * icon and the message text. Text colour and size come from the shared Config, whose setters only
 * stage values until apply copies them in, so a toast built between a set and apply still uses the
 * old look. The caller shows the returned toast.
 */
package com.live.puzzle.toast;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts with a custom background and an optional icon; the text colour and size come from
 * Config.
 */
public class Toasty {

    public static Toast custom(Context context, String message, int iconRes, int backgroundRes,
                               int duration, boolean withIcon) {
        // The given context is used only when it has no application context; otherwise the views
        // are built on the application context, so the toast does not hold the caller.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Config config = Config.getInstance();
        float density = app.getResources().getDisplayMetrics().density;

        LinearLayout layout = new LinearLayout(app);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp in pixels, e.g. 36 px at density 3.0; the horizontal padding is twice that, 72 px.
        int padding = (int) (12 * density);
        layout.setPadding(padding * 2, padding, padding * 2, padding);
        // A resource of 0 means none, leaving the layout without a background.
        if (backgroundRes != 0) {
            layout.setBackgroundResource(backgroundRes);
        }
        // The icon is added only when it is asked for and a resource is given.
        if (withIcon && iconRes != 0) {
            ImageView icon = new ImageView(app);
            icon.setImageResource(iconRes);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = (int) (8 * density);
            layout.addView(icon, lp);
        }
        TextView text = new TextView(app);
        text.setText(message);
        text.setTextColor(config.textColor);
        // The size is read as sp, so it follows the user's font scale.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.textSize);
        layout.addView(text);

        Toast toast = new Toast(app);
        toast.setDuration(duration);
        toast.setView(layout);
        return toast;
    }

    /** Shared look of the toasts: set the values, then apply. */
    public static class Config {
        private static Config sInstance;
        private int textColor = Color.WHITE;
        private int textSize = 16;
        private int pendingTextColor = Color.WHITE;
        private int pendingTextSize = 16;

        /**
         * Lazily created on first use, guarded by the class lock.
         */
        public static synchronized Config getInstance() {
            if (sInstance == null) {
                sInstance = new Config();
            }
            return sInstance;
        }

        public Config setTextColor(int textColor) {
            this.pendingTextColor = textColor;
            return this;
        }

        /** Text size in sp. */
        public Config setTextSize(int textSize) {
            this.pendingTextSize = textSize;
            return this;
        }

        /**
         * Copies the staged values into the ones custom reads.
         */
        public void apply() {
            this.textColor = pendingTextColor;
            this.textSize = pendingTextSize;
        }
    }
}
