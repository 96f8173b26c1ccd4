/*
 * Holds one comment row inflated from its item layout. Each bind fills in the comment text, the
 * nickname, the avatar with a default image, the creation time as yyyy.M.d HH:mm in the default
 * locale, and the five-grade score on the rating bar.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.ke.detail.contents.LectureComment;
import com.vallenix.android.ui.RatingBar;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 用户评价
 */
public class LectureCommentViewHolder extends RecyclerView.ViewHolder {
    public LectureCommentViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.ke_lecture_comment_item, parent, false));
    }

    public void bindComment(LectureComment comment) {
        // A new ViewBinder wraps itemView on every bind; the holder caches no view lookups.
        ViewBinder viewBinder = new ViewBinder(itemView);
        viewBinder.setText(R.id.content, (CharSequence) comment.getComment())
                .setText(R.id.name, (CharSequence) comment.getNickName())
                .setImage(R.id.avatar, comment.getAvatar(), R.drawable.im_avatar_default)
                .setText(R.id.date, (CharSequence) com.blankj.utilcode.util.TimeUtils.millis2String(comment.getCreatedTime(),
                        new SimpleDateFormat("yyyy.M.d HH:mm", Locale.getDefault())));
        RatingBar ratingBar = (RatingBar) viewBinder.getView(R.id.score);
        ratingBar.setScore(comment.getFiveGradeScore());
    }
}
