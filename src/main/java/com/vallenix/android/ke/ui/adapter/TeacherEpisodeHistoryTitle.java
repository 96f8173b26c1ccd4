/*
 * Header row for a teacher's episode history list: init inflates its fixed layout into this view,
 * and there is no data to bind afterwards.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.AppResources4;

public class TeacherEpisodeHistoryTitle extends FbLinearLayout {

    public TeacherEpisodeHistoryTitle(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(AppResources4.LayoutRes2.adapter_lecture_teacher_history_title, this, true);
        // Binding after inflation keeps the same setup order as the other rows in this package,
        // even though this class declares no bound fields.
        ButterKnife.bind(this);
    }

}
