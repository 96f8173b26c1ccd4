/*
 * Labeled on/off row with an optional divider. parseAttributes reads the name, the initial checked
 * state and the divider flag into fields. init inflates the layout, injects the @ViewId fields,
 * and then bindViews copies those fields into the views. Taps on the switch flip checked through
 * setChecked, which also informs the CheckListener.
 */
package com.vallenix.android.uni.ui.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbRelativeLayout;

import unnamed.ReportAttrs;

public class SwitchProfileItem extends FbRelativeLayout {

    public interface CheckListener {
        void onChecked(boolean checked);
    }

    @ViewId(2131298343)
    View dividerView;
    @ViewId(2131298345)
    TextView nameView;
    @ViewId(2131298346)
    CheckedTextView switchView;

    private String name;
    private boolean showDivider = true;
    private boolean checked;
    private CheckListener checkListener;

    public SwitchProfileItem(Context context) {
        super(context);
    }

    public SwitchProfileItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchProfileItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(2131493748, this, true);
        // Fills the @ViewId fields; bindViews, right after, depends on them being set.
        Injector.inject(this, this);
        bindViews();
    }

    @Override
    public void parseAttributes(AttributeSet attrs) {
        super.parseAttributes(attrs);

        // Index 1 is a string resource for the name (missing gives ""), index 0 the initial
        // checked state (default false), and index 2 whether the divider shows (default true).
        TypedArray a = getContext().obtainStyledAttributes(attrs, ReportAttrs.Styleable.SwitchProfileItem, 0, 0);
        int resourceId = a.getResourceId(1, 0);
        name = "";
        if (resourceId != 0) {
            name = getResources().getString(resourceId);
        }
        checked = a.getBoolean(0, false);
        showDivider = a.getBoolean(2, true);
        a.recycle();
    }

    private void bindViews() {
        nameView.setText(name);
        // Sets the switch directly rather than through setChecked, so the initial state never
        // reaches the listener.
        switchView.setChecked(checked);
        updateDivider();
        // CheckedTextView does not toggle itself when clicked, so this listener flips the stored
        // value.
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
            }
        });
    }

    private void updateDivider() {
        if (showDivider) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    public void setName(String name) {
        this.name = name;
        nameView.setText(name);
    }

    /**
     * Fires the listener on every call, including programmatic ones and calls that leave the value
     * unchanged.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        switchView.setChecked(this.checked);
        if (checkListener != null) {
            checkListener.onChecked(this.checked);
        }
    }

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }
}
