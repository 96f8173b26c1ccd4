/*
 * A checkable row that shows a Describable's description and, when checked, a blue check icon at
 * the end of the text. checked is the only state. setChecked, toggle and applyTheme all redraw the
 * icon from it, so the icon still matches the state after the theme is applied again.
 */
package com.vallenix.android.module.course.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.Describable;
import unnamed.ResourceIds;

public class ProfileSelectItem extends FbLinearLayout implements Checkable {
    @BindView(ResourceIds.IdIds.profile_item)
    protected TextView profileItemView;
    private boolean checked;

    public ProfileSelectItem(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(ResourceIds.LayoutIds.adapter_profile_select, this, true);
        // Binds after inflating, so profile_item exists when profileItemView is looked up.
        ButterKnife.bind(this);
    }

    public void bindProfile(final Describable profile) {
        // profile must not be null, since its description is read directly.
        profileItemView.setText(profile.getDesc());
    }

    private void updateDrawable(boolean checked) {
        // Zero means no drawable, so an unchecked row shows no end icon.
        int resId = 0;
        if (checked) {
            resId = ResourceIds.DrawableIds.checked_blue;
        }
        // Sets only the end slot; the left, top and bottom slots are cleared.
        profileItemView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    @Override
    public void setChecked(boolean checked) {
        // Skips the redraw when the state does not change.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        updateDrawable(checked);
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void toggle() {
        this.setChecked(!checked);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin()
                .applyTextColor(profileItemView, ResourceIds.AttrIds.text_content);
        // Redraws the end icon from the stored state after the text color is applied again.
        updateDrawable(checked);
    }
}
