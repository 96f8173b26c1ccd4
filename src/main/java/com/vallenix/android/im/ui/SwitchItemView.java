/*
 * Shows a title and a switch in one row and passes switch changes to a CheckListener.
 * settingChecked is true only while setChecked runs. The switch's own listener, called during that
 * setChecked, then skips the CheckListener, so code that sets the state is not told of it while a
 * flip by the user is.
 */
package com.vallenix.android.im.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Settings row with a title (android:text) and a switch. The listener hears the user's changes
 * only, not setChecked.
 */
public class SwitchItemView extends LinearLayout {

    public interface CheckListener {
        void onCheckedChanged(boolean checked);
    }

    private TextView titleView;
    private SwitchCompat switchView;
    private CheckListener checkListener;
    private boolean settingChecked = false;

    public SwitchItemView(Context context) {
        super(context);
        init(context, null);
    }

    public SwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SwitchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        if (attrs != null) {
            // Reads android:text from the layout attributes and recycles the TypedArray
            // afterwards. Without attrs, as from the one-argument constructor, the title stays
            // empty until setTitle.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            titleView.setText(a.getText(0));
            a.recycle();
        }
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        switchView = new SwitchCompat(context);
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This guard works because CompoundButton calls its listener synchronously inside
                // setChecked. Setting the value it already has calls nothing at all.
                if (!settingChecked && checkListener != null) {
                    checkListener.onCheckedChanged(isChecked);
                }
            }
        });
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setChecked(boolean checked) {
        // The flag is reset right after, so a flip by the user right after this call reaches the
        // listener again.
        settingChecked = true;
        switchView.setChecked(checked);
        settingChecked = false;
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setCheckListener(CheckListener listener) {
        this.checkListener = listener;
    }
}
