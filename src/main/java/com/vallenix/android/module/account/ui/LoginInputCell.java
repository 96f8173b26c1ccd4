package com.vallenix.android.module.account.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallenix.android.ui.RichInputCell;

/**
 * A login form row: a RichInputCell with a sign icon at the end of the input (for example the
 * show / hide password eye). A tap on the sign goes to the delegate while the sign is enabled.
 */
public class LoginInputCell extends RichInputCell {

    public interface Delegate {
        void onInputSignClick();
    }

    private ImageView signView;
    private Delegate delegate;
    private boolean signEnabled = true;

    public LoginInputCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LoginInputCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginInputCell(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        signView = new ImageView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        signView.setPadding(padding, 0, padding, 0);
        signView.setVisibility(GONE);
        signView.setOnClickListener(v -> {
            if (signEnabled && delegate != null) {
                delegate.onInputSignClick();
            }
        });
        // The sign sits right after the input, in the input's own row.
        ViewGroup row = (ViewGroup) inputView.getParent();
        int index = row.indexOfChild(inputView) + 1;
        row.addView(signView, index, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Sets the sign's drawable; it shows while the sign is enabled. */
    public void setInputSign(int drawableRes) {
        signView.setImageResource(drawableRes);
        updateSign();
    }

    /** A disabled sign is hidden and ignores taps. */
    public void setInputSignEnabled(boolean enabled) {
        signEnabled = enabled;
        updateSign();
    }

    private void updateSign() {
        signView.setVisibility(signEnabled && signView.getDrawable() != null ? VISIBLE : GONE);
    }
}
