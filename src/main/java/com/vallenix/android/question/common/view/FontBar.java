/*
 * Shows three radio buttons in a row that stand for font sizes 1, 2 and 3, and tells a
 * SizeChangeListener when the chosen size changes. Both a user tap and setDefaultFontSize pass
 * through onCheckedChanged, which calls the delegate only when the mapped size differs from
 * fontSize.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import unnamed.StringRes2;

public class FontBar extends RadioGroup {
    private SizeChangeListener delegate;
    @BindView
    RadioButton smallBtn;
    @BindView
    RadioButton mediumBtn;
    @BindView
    RadioButton largeBtn;
    // 1 = small, 2 = medium, 3 = large
    int fontSize = 1;

    public FontBar(Context context) {
        super(context);
        initView(context);
    }

    public FontBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(StringRes2.layout.question_font_bar, this);
        ButterKnife.bind(this);
        setOrientation(HORIZONTAL);
        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Starting from the current size means any other id, such as -1 when the group is
                // cleared, changes nothing and fires no callback.
                int size = fontSize;

                if (checkedId == StringRes2.id.font_bar_small) {
                    size = 1;
                } else if (checkedId == StringRes2.id.font_bar_medium) {
                    size = 2;
                } else if (checkedId == StringRes2.id.font_bar_large) {
                    size = 3;
                }

                if (fontSize != size) {
                    fontSize = size;
                    // The delegate is called without a null check, so setDelegate must come before
                    // any selection change.
                    delegate.onSizeChanged(fontSize);
                }
            }
        });
    }

    // region get/set

    public void setDelegate(SizeChangeListener delegate) {
        this.delegate = delegate;
    }

    /**
     * check() may run onCheckedChanged; because fontSize is stored first, 1 or 3 fires no
     * callback, but 5 checks medium and, if medium was not already checked, maps to 2, resets
     * fontSize to 2 and notifies the delegate.
     */
    public void setDefaultFontSize(int fontSize) {
        this.fontSize = fontSize;

        if (this.fontSize == 1) {
            check(StringRes2.id.font_bar_small);
        } else if (this.fontSize == 3) {
            check(StringRes2.id.font_bar_large);
        } else {
            check(StringRes2.id.font_bar_medium);
        }
    }
    // endregion

    public interface SizeChangeListener {
        void onSizeChanged(int fontSize);
    }
}
