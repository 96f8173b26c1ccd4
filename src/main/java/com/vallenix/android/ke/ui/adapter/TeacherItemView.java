/*
 * Shows one teacher as a list item with avatar, name, brief text, trimmed description and rating.
 * init inflates the item layout and binds the fields; bindTeacher fills them from a Teacher and
 * can be called again on the same view.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.ui.RatingBar;

import unnamed.AppResources4;
import unnamed.ImageLoader;
import unnamed.ImageUrls2;

public class TeacherItemView extends FbLinearLayout {

    @BindView ImageView avatarView;
    @BindView TextView nameView;
    /**
     * Name kept as spelled; the binding class sets this exact field.
     */
    @BindView TextView brifIntroView;
    @BindView TextView detailIntroView;
    @BindView RatingBar scoreBar;
    @BindView TextView scoreTextView;

    public TeacherItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(AppResources4.LayoutRes2.adapter_lecture_teacher, this, true);
        ButterKnife.bind(this);
    }

    public void bindTeacher(Teacher teacher) {
        // The avatar uses the image URL helper rather than the thumbnail helper.
        ImageLoader.load(avatarView, ImageUrls2.getImageUrl(teacher.getAvatar()));
        nameView.setText(teacher.getName());
        brifIntroView.setText(teacher.getBrief());
        // Trimming drops leading and trailing whitespace from the description.
        detailIntroView.setText(teacher.getDesc().trim());
        scoreBar.setScore(teacher.getScore());
        // The score is shown twice: as the bar value and through the teacher_score format string.
        scoreTextView.setText(String.format(getResources().getString(AppResources4.StringIds.teacher_score), teacher.getScore()));
    }

}
