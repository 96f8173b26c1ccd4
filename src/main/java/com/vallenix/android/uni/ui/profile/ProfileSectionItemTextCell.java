/*
 * SectionItemTextCell variant that hides the inherited label divider after the base class builds
 * its views. ContentProvider declares no methods, and the cell keeps the instance passed to
 * setContentProvider.
 */
package com.vallenix.android.uni.ui.profile;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.uni.ui.SectionItemTextCell;

public class ProfileSectionItemTextCell extends SectionItemTextCell {

    public interface ContentProvider {

    }

    private ContentProvider contentProvider;

    public ProfileSectionItemTextCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ProfileSectionItemTextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileSectionItemTextCell(Context context) {
        super(context);
    }

    @Override
    public void setupViews() {
        // The base setup runs first, so hiding afterwards overrides whatever it set on
        // labelDivider with GONE.
        super.setupViews();
        labelDivider.setVisibility(GONE);
    }

    public void setContentProvider(ContentProvider contentProvider) {
        this.contentProvider = contentProvider;
    }
}
