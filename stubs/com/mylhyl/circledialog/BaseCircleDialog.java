// Stand-in for CircleDialog's BaseCircleDialog: a DialogFragment with a rounded background whose
// content comes from createView; position, width, animation and cancel behaviour are settable.
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

public abstract class BaseCircleDialog extends DialogFragment {
    private int gravity = Gravity.CENTER;
    private boolean canceledOnTouchOutside = true;
    private boolean canceledBack = true;
    private float width = 0.9f;
    private int backgroundColor = Color.WHITE;
    private int radius;
    private int y;
    private int animStyle;

    public abstract View createView(Context context, LayoutInflater inflater, ViewGroup container);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnKeyListener((d, keyCode, event) ->
                keyCode == KeyEvent.KEYCODE_BACK && !canceledBack);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(getContext(), inflater, container);
        if (view != null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(backgroundColor);
            background.setCornerRadius(radius);
            view.setBackground(background);
            view.setClipToOutline(true);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        params.width = (int) (metrics.widthPixels * width);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.y = y;
        if (animStyle != 0) {
            params.windowAnimations = animStyle;
        }
        window.setAttributes(params);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
    }

    public void setCanceledBack(boolean cancel) {
        this.canceledBack = cancel;
        setCancelable(cancel);
    }

    /** Width as a fraction of the screen width. */
    public void setWidth(float width) {
        this.width = width;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /** Vertical offset in pixels from the gravity edge. */
    public void setY(int y) {
        this.y = y;
    }

    public void setAnimations(int animStyle) {
        this.animStyle = animStyle;
    }
}
