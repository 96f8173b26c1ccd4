/*
 * A tab item view that inflates its layout and binds an icon, a title and a remind icon. It has no
 * methods beyond setup, so any content must be set through its package-visible fields.
 */
package com.vallenix.android.smallClass;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.SmallClassResources;

public class HomeTabView extends FbLinearLayout {


    @BindView
    ImageView iconView;
    @BindView
    TextView titleView;
    @BindView
    ImageView remindIconView;

    public HomeTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTabView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(SmallClassResources.layout.smallclass_home_tab, this);
        // Binding must follow inflation, because the views it looks up come from the inflated
        // layout.
        ButterKnife.bind(this);
    }
}
