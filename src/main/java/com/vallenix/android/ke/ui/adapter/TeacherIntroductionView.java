/*
 * Shows a teacher's introduction: avatar, name, brief text, trimmed description and rating. init
 * inflates the introduction layout and binds the fields; bindTeacher then copies the teacher's
 * data into them and may be called again for another teacher.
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

public class TeacherIntroductionView extends FbLinearLayout {

    @BindView ImageView avatarView;
    @BindView TextView nameView;
    @BindView TextView briefIntroView;
    @BindView TextView detailIntroView;
    @BindView RatingBar scoreBar;
    @BindView TextView scoreTextView;

    public TeacherIntroductionView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(AppResources4.LayoutRes2.adapter_lecture_teacher_introduction, this, true);
        ButterKnife.bind(this);
    }

    public void bindTeacher(Teacher teacher) {
        // The avatar uses the image URL helper, not the thumbnail one used in the lecture row.
        ImageLoader.load(avatarView, ImageUrls2.getImageUrl(teacher.getAvatar()));
        nameView.setText(teacher.getName());
        briefIntroView.setText(teacher.getBrief());
        // Trimming drops leading and trailing whitespace from the description before display.
        detailIntroView.setText(teacher.getDesc().trim());
        scoreBar.setScore(teacher.getScore());
        // The same score feeds both the bar and the text, which fills the teacher_score format
        // string through String.format.
        scoreTextView.setText(String.format(getResources().getString(AppResources4.StringIds.teacher_score), teacher.getScore()));
    }

}
