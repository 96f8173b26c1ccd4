/*
 * One answer option row: a button showing the option's state beside rich-text content. Once
 * enabled, a tap toggles the check or lifts an exclusion, and a long press toggles the exclusion.
 * Each action reports to the CheckStateListener installed by the owning panel, and excluded
 * options have their content dimmed.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.business.question.data.OptionType;
import com.vallenix.android.business.question.view.OptionItemButton;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.ui.UniUbbView;

import unnamed.UiHelper;
import unnamed.ViewHelper;
import unnamed.Themable;

public class OptionItem extends FbLinearLayout implements Themable {
    protected final static int paddingVertical = UiHelper.dpToPx(10);
    protected final static int paddingHorizontal = UiHelper.dpToPx(10);

    @ViewId(R.id.option_button)
    protected OptionItemButton optionButton;
    @ViewId(R.id.option_content)
    private UniUbbView contentView;

    /**
     * Must be set before the row is tapped, because the click handlers call it without a null
     * check.
     */
    protected CheckStateListener checkListener;

    public OptionItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OptionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptionItem(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(2131493977, this);
        Injector.inject(this, this);
        // Set after inflation so each row gets 10 dp of padding on every side.
        this.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        setOrientation(HORIZONTAL);
        // Runs after injection because setEnabled touches optionButton and installs the click
        // handlers.
        setEnabled(true);
    }

    /**
     * Used while answering: binds the button's state, then dims or undims the content to match the
     * exclusion just bound.
     */
    public void bindChecked(OptionType type, int questionId, String content, int optionIndex, boolean checked,
            boolean excluded) {
        optionButton.bind(type, optionIndex, checked, excluded);
        updateContentVisibility();
        contentView.setUbbWithIndex(questionId, content);
    }

    /**
     * Used for results: binds the result state and content but leaves the dimming unchanged.
     */
    public void bindExcluded(OptionType type, int questionId, String content, int optionIndex, boolean selected,
            boolean excluded) {
        optionButton.bindResult(type, optionIndex, selected, excluded);
        contentView.setUbbWithIndex(questionId, content);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling installs both handlers; disabling clears them, so a disabled row reacts to
        // neither a tap nor a long press.
        super.setEnabled(enabled);
        optionButton.setEnabled(enabled);
        if (enabled) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on an excluded option only lifts the exclusion and reports it; it does
                    // not check the option in the same tap.
                    if (optionButton.isExcluded()) {
                        setExcluded(false);
                        checkListener.onExcluded();
                    } else {
                        boolean checked = isChecked();
                        setChecked(!checked);
                        checkListener.onCheckChanged(!checked);
                    }
                }
            });
            setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Long press toggles the exclusion. Excluding a checked option first reports
                    // onCheckChanged(false) so the panel can update its selection, then onExcluded
                    // so the exclusion is saved. Returning true consumes the press so no tap
                    // follows.
                    if (optionButton.isExcluded()) {
                        setExcluded(false);
                        checkListener.onExcluded();
                    } else {
                        boolean checked = optionButton.isChecked();
                        setExcluded(true);
                        if (checked) {
                            checkListener.onCheckChanged(false);
                        }
                        checkListener.onExcluded();
                    }

                    return true;
                }
            });
        } else {
            setOnClickListener(null);
            setOnLongClickListener(null);
        }
    }

    public final void setChecked(boolean checked) {
        optionButton.setChecked(checked);
    }

    public boolean isChecked() {
        return optionButton.isChecked();
    }

    public boolean isExcluded() {
        return optionButton.isExcluded();
    }

    private void updateContentVisibility() {
        // Dimming follows the button's excluded flag, so it must run after the button's state
        // changes.
        if (optionButton.isExcluded()) {
            ViewHelper.dimView(contentView);
        } else {
            ViewHelper.undimView(contentView);
        }
    }

    public void setExcluded(boolean excluded) {
        optionButton.setExcluded(excluded);
        updateContentVisibility();
    }

    public UniUbbView getContentView() {
        return contentView;
    }

    @Override
    public void applyTheme() {
        getThemePlugin().applyBackground(this, 2131232997);
    }

    public static interface CheckStateListener {
        void onCheckChanged(boolean checked);

        void onExcluded();
    }

    public void setOnCheckStateChangeListener(CheckStateListener checkStateChangeListener) {
        this.checkListener = checkStateChangeListener;
    }
}
