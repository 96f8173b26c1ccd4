/*
 * Renders one answer option as a styled TextView, picking a label, a background drawable and a
 * text color from the option type, index, checked, excluded and result state. bind prepares an
 * answerable option, bindResult disables it and shows the graded outcome, and setChecked and
 * setExcluded change a single flag. Every one of these paths ends in updateStyle, which rebuilds
 * the whole look from the fields alone. Exclusion is only shown while the view is enabled and the
 * option is unchecked.
 */
package com.vallenix.android.business.question.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.vallenix.android.business.question.data.OptionType;

import unnamed.ChoiceUtils;
import unnamed.Res;
import unnamed.UiHelper;

public class OptionItemButton extends TextView {
    public OptionType optionType;
    public int optionIndex;
    private boolean checked;
    private boolean canExclude;
    private boolean showResult = false;
    private boolean answerCorrect = false;

    /**
     * Computed once for the class: 2 dp converted to pixels, used only as bottom padding.
     */
    private static final int bottomPadding = UiHelper.dpToPx(2);

    public OptionItemButton(Context context) {
        super(context);
        init();
    }

    public OptionItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OptionItemButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        UiHelper.setTextGravity(this, Gravity.CENTER);
        setPadding(0, 0, 0, bottomPadding);
    }

    public void bind(OptionType optionType, int index, boolean checked, boolean canExclude) {
        this.checked = checked;
        this.optionType = optionType;
        this.optionIndex = index;
        // Exclusion is kept only for an enabled, unchecked option, so passing canExclude=true for
        // a checked option stores false.
        this.canExclude = isEnabled() && !checked && canExclude;
        // Clears result mode so a reused view renders as answerable again; bind does not call
        // setEnabled, so a view disabled by bindResult stays disabled.
        this.showResult = false;
        updateStyle();
    }

    public void bindResult(OptionType optionType, int index, boolean checked, boolean answerCorrect) {
        // Disabled first, so updateStyle takes the result branches and isExcluded returns false.
        this.setEnabled(false);
        this.checked = checked;
        this.optionType = optionType;
        this.optionIndex = index;
        this.canExclude = false;
        this.showResult = true;
        this.answerCorrect = answerCorrect;
        updateStyle();
    }

    /**
     * canExclude is left untouched; because isExcluded also needs !checked, checking an excluded
     * option hides its exclusion and unchecking it brings it back.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateStyle();
    }

    public boolean isChecked() {
        return checked;
    }

    private void updateStyle() {
        // True/false buttons carry no text because their drawables tell them apart; other types
        // show the letter that ChoiceUtils.indexToLetter gives for the index.
        if (optionType == OptionType.TRUE_OR_FALSE) {
            setText("");
        } else {
            setText(ChoiceUtils.indexToLetter(optionIndex));
        }
        // bgId stays 0 for any type other than the three handled below, and
        // setBackgroundResource(0) then removes the background.
        int bgId = 0;
        int textColor = Res.color.white_default;

        // Set before the type branches, which give excluded options only a background, so this
        // color survives.
        if (isExcluded()) {
            textColor = Res.color.text_option_btn_excluded;
        }


        // Each type checks exclusion first, then result mode, then enabled and checked. For
        // example, an enabled, unchecked option that is not excluded gets the normal drawable and
        // blue text.
        if (optionType == OptionType.SINGLE) {
            if (isExcluded()) {
                bgId = Res.drawable.option_btn_single_excluded;
            } else if (!showResult) {
                if (isEnabled()) {
                    if (checked) {
                        bgId = Res.drawable.option_btn_single_checked;
                    } else {
                        bgId = Res.drawable.option_btn_single_normal;
                        textColor = Res.color.blue_default;
                    }
                } else {
                    bgId = Res.drawable.option_btn_single_disable;
                    textColor = Res.color.text_gray_light;
                }
            } else {
                // If the user picked B and C is correct, B gets the wrong drawable, C gets
                // disable_checked whether or not it was picked, and the others turn gray.
                if (checked && !answerCorrect) {
                    bgId = Res.drawable.option_btn_wrong;
                } else if (answerCorrect) {
                    bgId = Res.drawable.option_btn_single_disable_checked;
                } else {
                    bgId = Res.drawable.option_btn_single_disable;
                    textColor = Res.color.text_gray_light;
                }
            }
        } else if (optionType == OptionType.MULTI) {
            if (isExcluded()) {
                bgId = Res.drawable.option_btn_multi_excluded;
            } else if (!showResult) {
                if (isEnabled()) {
                    if (checked) {
                        bgId = Res.drawable.option_btn_multi_checked;
                    } else {
                        bgId = Res.drawable.option_btn_multi_normal;
                        textColor = Res.color.blue_default;
                    }
                } else {
                    bgId = Res.drawable.option_btn_multi_disable;
                    textColor = Res.color.text_gray_light;
                }
            } else {
                // Picked and correct gives the half drawable, picked and wrong gives the wrong
                // drawable, and unpicked options have gray text and show disable_checked only if
                // they were correct.
                if (checked) {
                    bgId = answerCorrect ? Res.drawable.option_btn_multi_half : Res.drawable.option_btn_multi_wrong;
                } else {
                    textColor = Res.color.text_gray_light;
                    bgId = answerCorrect ? Res.drawable.option_btn_multi_disable_checked : Res.drawable.option_btn_multi_disable;
                }
            }
        } else if (optionType == OptionType.TRUE_OR_FALSE) {
            // Index 0 uses the true drawables and any other index uses the false drawables.
            if (optionIndex == 0) {
                if (isExcluded()) {
                    bgId = Res.drawable.option_btn_true_excluded;
                } else if (!showResult) {
                    if (isEnabled()) {
                        if (checked) {
                            bgId = Res.drawable.option_btn_true_checked;
                        } else {
                            bgId = Res.drawable.option_btn_true_normal;
                        }
                    } else {
                        bgId = Res.drawable.option_btn_true_disable;
                    }
                } else {
                    // In result mode a true/false button ignores checked; only answerCorrect picks
                    // the drawable.
                    if (answerCorrect) {
                        bgId = Res.drawable.option_btn_true_disable_checked;
                    } else {
                        bgId = Res.drawable.option_btn_true_disable;
                    }
                }
            } else {
                if (isExcluded()) {
                    bgId = Res.drawable.option_btn_false_excluded;
                } else if (!showResult) {
                    if (isEnabled()) {
                        if (checked) {
                            bgId = Res.drawable.option_btn_false_checked;
                        } else {
                            bgId = Res.drawable.option_btn_false_normal;
                        }
                    } else {
                        bgId = Res.drawable.option_btn_false_disable;
                    }
                } else {
                    if (answerCorrect) {
                        bgId = Res.drawable.option_btn_false_disable_checked;
                    } else {
                        bgId = Res.drawable.option_btn_false_disable;
                    }
                }
            }
        }

        this.setBackgroundResource(bgId);
        // textColor holds a color resource id, which getColor resolves to an ARGB value.
        this.setTextColor(getResources().getColor(textColor));
    }

    /**
     * Because enabled state is read live, disabling the view hides exclusion without clearing
     * canExclude.
     */
    public boolean isExcluded() {
        return isEnabled() && !checked && canExclude;
    }

    public void setExcluded(boolean excluded) {
        // Clearing checked first makes the !checked test always pass, so the result is isEnabled()
        // && excluded. An enabled, checked option given true becomes unchecked and excluded.
        checked = false;
        this.canExclude = isEnabled() && !checked && excluded;
        updateStyle();
    }
}
