/*
 * Builds a view that holds a checked text view by inflating its layout into itself and binding the
 * annotated field.
 */
package com.vallenix.android.uni.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.live.puzzle.R;

import unnamed.LayoutDimens;

public class HomeQuickView extends FbLinearLayout {
    private static final int marginNormal = LayoutDimens.marginNormal;

    @ViewId(R.id.checked_quick_view)
    private CheckedTextView quickView;

    public HomeQuickView(Context context) {
        super(context);
    }

    public HomeQuickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeQuickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // Inflating with attachToRoot true places the layout's views under this view. This has to
        // come before Injector.inject, which fills the @ViewId field from those views.
        inflater.inflate(R.layout.home_quick_view, this, true);
        Injector.inject(this, this);
    }
}
