/*
 * Search box row. init inflates the layout into this view and binds searchView, which
 * getSearchView then returns to callers.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.AppResources4;

public class LectureSearchBox extends FbLinearLayout {
    @BindView
    View searchView;

    public LectureSearchBox(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attributeSet) {
        // Inflation comes before binding so that the searchView id can be found in the attached
        // layout.
        super.init(context, inflater, attributeSet);
        inflater.inflate(AppResources4.layout.adapter_lecture_search_box, this, true);
        ButterKnife.bind(this);
    }

    public View getSearchView() {
        return searchView;
    }
}
