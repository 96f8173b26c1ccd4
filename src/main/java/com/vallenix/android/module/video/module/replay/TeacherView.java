/*
 * Shows the teacher introduction on the replay page. During init it inflates its own layout and
 * binds the child views. showTeacher then fills those views from a Teacher: name, brief, the score
 * both on the rating bar and as text, the trimmed description, and an avatar image sized from the
 * avatar view. init has to have run before showTeacher, because the bound fields are null until
 * then.
 */
package com.vallenix.android.module.video.module.replay;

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

import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.R;

/**
 * 视频播放页面，老师介绍部分的View
 */
class TeacherView extends FbLinearLayout {

    @BindView
    ImageView avatarView;
    @BindView
    TextView nameView;
    @BindView
    TextView briefView;
    @BindView
    RatingBar scoreBar;
    @BindView
    TextView scoreTextView;
    @BindView
    TextView descTextView;

    public TeacherView(Context context) {
        super(context);
    }

    public TeacherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeacherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        // Passing true attaches the inflated children to this layout, and the binding that follows
        // looks its views up among those children.
        inflater.inflate(R.layout.replays_teacher_view, this, true);
        ButterKnife.bind(this);
    }

    public void showTeacher(Teacher teacher) {
        nameView.setText(teacher.getName());
        briefView.setText(teacher.getBrief());
        scoreBar.setScore(teacher.getScore());
        // Formats the score to one decimal with the 分 suffix, so a score of 4.5 shows as "4.5分".
        scoreTextView.setText(String.format("%.1f分", teacher.getScore()));
        // trim strips leading and trailing whitespace, so the description must not be null.
        descTextView.setText(teacher.getDesc().trim());
        // getWidth is 0 until the view has been laid out, so a call made before layout passes 0
        // for both avatar dimensions.
        int width = avatarView.getWidth();
        ImageLoader
                .with(this.getContext())
                .load(teacher.getAvatarUrl(width, width))
                .apply(new ImageOptions().options())
                .into(avatarView);
    }
}
