/*
 * Draws one banana whose yellow part is clipped to show a fill level between empty and full.
 */
package com.vallenix.android.essay.ui.question;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.AppResources3;

/**
 * 香蕉分显示布局
 */
public class BananaView extends FbLinearLayout {

    public BananaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BananaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BananaView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(getLayoutId(), this, true);

        Injector.inject(this, this);
    }

    /**
     * The ratio is clamped to 0..1 and scaled to the ClipDrawable level range of 0 to 10000, so
     * 0.5 gives level 5000. The yellow_banana image must hold a ClipDrawable, or the cast fails.
     */
    public void setFillRatio(double fillRatio) {
        if (fillRatio < 0) {
            fillRatio = 0;
        } else if (fillRatio > 1) {
            fillRatio = 1;
        }

        // The image view is looked up on each call instead of being kept in a field.
        ImageView yellowBananaView = (ImageView) findViewById(AppResources3.id.yellow_banana);
        ClipDrawable drawable = (ClipDrawable) yellowBananaView.getDrawable();
        drawable.setLevel((int) (fillRatio * 10000));
    }

    protected int getLayoutId() {
        return AppResources3.layout.view_banana;
    }
}
