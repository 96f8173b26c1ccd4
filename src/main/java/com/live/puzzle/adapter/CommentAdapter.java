/*
 * Binds chat comments into item_comment rows, each showing a two-colour span of user name and
 * message plus an avatar that is loaded as a circle, replaced by a default image or hidden. The
 * constructor fills the list with empty Comment objects, one per requested size.
 */
package com.live.puzzle.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.live.puzzle.R;
import com.live.puzzle.common.YuanLive;
import com.live.puzzle.model.Comment;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.BaseQuickAdapter;
import unnamed.QuickViewHolder;
import org.apache.commons.lang3.StringUtils;

public class CommentAdapter extends BaseQuickAdapter<Comment, QuickViewHolder> {
    public static List<Comment> getSampleData(int size) {
        List<Comment> comments = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            comments.add(new Comment());
        }
        return comments;
    }

    public CommentAdapter(final int size) {
        super(R.layout.item_comment, getSampleData(size));
    }

    @Override
    protected void convert(QuickViewHolder holder, Comment comment) {
        if (comment == null) {
            return;
        }

        // The message view is set only when the comment has data; otherwise this bind leaves its
        // text untouched.
        if (comment.getData() != null) {
            // user name and message text, each with its own color and size
            ((TextView) holder.getView(R.id.tvMessage)).setText(new SpanUtils()
                    .append(comment.getUsername())
                    .setForegroundColor(Color.parseColor("#7DD2EE"))
                    .setFontSize(14, true)
                    .append(" ")
                    .append(comment.getData().getText())
                    .setForegroundColor(Color.parseColor("#FFFFFFFF"))
                    .setFontSize(14, true)
                    .create());
        }

        String avatarUrl = comment.getAvatarUrl();
        // Only the literal string "null", not a Java null, hides the avatar. INVISIBLE keeps the
        // avatar's space, so the message position stays the same across rows.
        if ("null".equals(avatarUrl)) {
            holder.getView(R.id.ivAvatar).setVisibility(View.INVISIBLE);
        } else {
            holder.getView(R.id.ivAvatar).setVisibility(View.VISIBLE);
            // A Java null or an empty URL both show the bundled default avatar without calling the
            // image loader.
            if (StringUtils.isEmpty(avatarUrl)) {
                ((ImageView) holder.getView(R.id.ivAvatar)).setImageResource(R.drawable.live_puzzle_avatar_default);
            } else {
                // A relative path is turned into a full URL by YuanLive. Anything starting with
                // "http" is used as it is.
                if (!avatarUrl.startsWith("http")) {
                    avatarUrl = YuanLive.getInstance().getAvatarUrl(avatarUrl);
                }
                // The load is skipped when there is no context or the Activity is finishing. The
                // message text set above still stays.
                if (mContext == null || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
                    return;
                }
                ImageLoader.with(mContext).load(avatarUrl).apply(new ImageOptions().circleCrop().placeholder(R.drawable.live_puzzle_avatar_default)).into((ImageView) holder.getView(R.id.ivAvatar));
            }
        }
    }
}
