/*
 * Shows a labelled on/off row whose state lives in the checked field and is mirrored on a
 * CheckedTextView. Attributes give the name, the starting state and whether the divider shows.
 * init inflates the layout, looks up the three views and calls initViews, which relies on
 * parseAttributes having filled the fields first. A tap on the switch goes through setChecked,
 * which updates the field and the view and then tells the listener.
 */
package com.vallenix.android.essay.ui.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;

import unnamed.AppResources3;

public class SwitchProfileItem extends FbRelativeLayout {
    TextView nameView;
    CheckedTextView switchView;
    View dividerView;

    private String name;
    private boolean showDivider = true;
    private boolean checked = false;
    private OnCheckChangeListener listener;

    public SwitchProfileItem(Context context) {
        super(context);
    }

    public SwitchProfileItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchProfileItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(AppResources3.layout.profile_item_switch, this, true);
        nameView = (TextView) findViewById(AppResources3.id.profile_name);
        switchView = (CheckedTextView) findViewById(AppResources3.id.profile_switch);
        dividerView = findViewById(AppResources3.id.profile_divider);
        initViews();
    }

    @Override
    public void parseAttributes(AttributeSet attrs) {
        super.parseAttributes(attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources3.styleable.SwitchProfileItem, 0, 0);
        int nameId = a.getResourceId(AppResources3.styleable.SwitchProfileItem_switchProfileName, 0);
        name = "";
        if (nameId != 0) {
            name = getResources().getString(nameId);
        }
        checked = a.getBoolean(AppResources3.styleable.SwitchProfileItem_switchIsChecked, false);
        showDivider = a.getBoolean(AppResources3.styleable.SwitchProfileItem_switchShowDivider, true);
        a.recycle();
    }

    private void initViews() {
        nameView.setText(name);
        // Sets the view directly rather than through setChecked, so the starting state from XML
        // does not reach the listener.
        switchView.setChecked(checked);
        updateDividerVisibility();

        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the field, not from the view, so checked must stay in step with
                // switchView; every state change should go through setChecked.
                setChecked(!checked);
            }
        });
    }

    private void updateDividerVisibility() {
        if (showDivider) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    public void setName(String name) {
        this.name = name;
        this.nameView.setText(name);
    }

    /**
     * 设置switch选择状态
     */
    public void setChecked(boolean checked) {
        // The listener is called on every call, including calls that keep the same value and calls
        // made from code rather than from a tap.
        this.checked = checked;
        switchView.setChecked(this.checked);
        if (listener != null) {
            listener.onCheckChanged(this.checked);
        }
    }

    /**
     * Replaces any earlier listener; null turns notifications off, since setChecked checks for it.
     */
    public void setCheckListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckChangeListener {
        /**
         * 响应switch选择状态发生变更
         */
        void onCheckChanged(boolean isChecked);
    }
}
