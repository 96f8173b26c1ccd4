/*
 * Renders one episode comment row: init inflates the comment layout into this view and binds its
 * four child views, then bindComment fills in the name, star score, relative time and body from an
 * EpisodeComment. The comment's author id is compared with the session user's id to pick the name
 * label and its color.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.ke.data.EpisodeComment;
import com.vallenix.android.ui.RatingBar;

import unnamed.DateUtils2;
import unnamed.R;
import unnamed.StringUtils2;
import unnamed.UserSession;

public class CommentItemView extends FbLinearLayout {

    @BindView(R.id.comment_name)
    TextView nameView;
    @BindView(R.id.comment_score)
    RatingBar scoreBar;
    @BindView(R.id.comment_time)
    TextView timeView;
    @BindView(R.id.comment_content)
    TextView contentView;
    private EpisodeComment comment;

    public CommentItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.adapter_comment, this, true);
        ButterKnife.bind(this);
    }

    public void bindComment(EpisodeComment comment) {
        // A null comment returns at once, so the views keep whatever an earlier bind put in them.
        if (comment == null) {
            return;
        }

        this.comment = comment;
        String name = comment.getNickName();
        User user = UserSession.getInstance().getUser();
        // With no logged-in user the name color is not set here, so a reused row keeps the color
        // from its previous bind.
        if (user != null) {
            if (user.getId() == comment.getUserId()) {
                // The user's own comment shows a fixed label instead of the nickname, and that
                // label is never empty, so the id fallback below does not apply to it.
                name = "我的评价";
                nameView.setTextColor(getResources().getColor(R.color.main_color));
            } else {
                nameView.setTextColor(getResources().getColor(R.color.gray_light_default));
            }
        }

        // An empty nickname falls back to the numeric user id; for example, id 42 shows "42".
        if (StringUtils2.isEmpty(name)) {
            name = String.valueOf(comment.getUserId());
        }

        nameView.setText(name);
        scoreBar.setScore(comment.getFiveGradeScore());
        timeView.setText(DateUtils2.formatRelativeTime(comment.getCreatedTime()));
        // An empty body hides the content view. VISIBLE is set again in the other branch because
        // an earlier bind may have hidden this view.
        if (StringUtils2.isEmpty(comment.getComment())) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setText(comment.getComment());
        }
    }
}
