/*
 * Renders one comment as a RecyclerView item. The constructors inflate or accept the comment item
 * layout and bind its child views. bind fills them from a Comment and routes each tap through
 * static handlers to a ViewHolderActionListener, together with the comment and the position given
 * at bind time. Whether the sender's auth list may appear is fixed per holder at construction. The
 * text uses the same reply prefix and first-child preview as CommentItemView, but the avatar goes
 * through MomentViews.loadAvatar and the name colour is not changed by role.
 */
package com.vallenix.android.moment.comment;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.moment.article.view.ExpandableTextView;
import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.moment.user.data.UserInfo;

import unnamed.AppResources2;
import unnamed.AuthListHelper;
import unnamed.CollectionUtils2;
import unnamed.MomentViews;
import unnamed.Statistics2;
import unnamed.TimeFormatter3;
import unnamed.UiHelper;
import unnamed.UserSession;
import unnamed.VipIconBinder;

public class CommentViewHolder extends RecyclerView.ViewHolder {

    @BindView
    ImageView avatarView;
    @BindView
    ImageView vipIcon;
    @BindView
    TextView nameView;
    @BindView
    TextView likeCountView;
    @BindView
    ExpandableTextView expandableTextView;
    @BindView
    LinearLayout secondaryCommentContainer;
    @BindView
    TextView secondaryCommentView;
    @BindView
    TextView viewAllReplyView;
    @BindView
    TextView createTimeView;
    @BindView
    TextView replayCommentView;
    @BindView
    TextView deleteBtn;
    @BindView
    View dividerView;
    @BindView
    RecyclerView authListView;

    /**
     * Set once in the constructor; bind shows the auth list only when this is true and the sender
     * has auth types.
     */
    private boolean showAuthList;

    /**
     * Inflates with attachToRoot false, since RecyclerView attaches item views itself, then
     * delegates to the view constructor.
     */
    public CommentViewHolder(ViewGroup parent, boolean showAuthList) {
        this(LayoutInflater.from(parent.getContext()).inflate(AppResources2.LayoutRes2.moment_comment_item_view, parent, false),
                showAuthList);
    }

    public CommentViewHolder(View view, boolean showAuthList) {
        super(view);
        // Binds the @BindView fields against the given view; bind relies on this having filled
        // them.
        ButterKnife.bind(this, view);
        this.showAuthList = showAuthList;
    }

    /**
     * position is captured in the click lambdas, so callbacks report the position from the last
     * bind even if the item has moved since.
     */
    public void bind(Comment comment, SparseBooleanArray expandStateArray, final ViewHolderActionListener listener,
                     int position) {
        MomentViews.loadAvatar(comment.getSenderUser(), avatarView);
        VipIconBinder.setVipIcon(vipIcon, comment.getSenderUser().getUserRole());
        avatarView.setOnClickListener(view -> onAvatarClick(listener, comment, position, view));
        nameView.setText(comment.getSenderUser().getDisplayName());
        bindLike(comment.isLike(), comment.getLikeNum(), likeCountView);
        // Replaces the text from bindLike, so zero or fewer likes show the label 赞 rather than a
        // number.
        likeCountView.setText(comment.getLikeNum() <= 0 ? "赞" : String.valueOf(comment.getLikeNum()));
        likeCountView.setOnClickListener(view -> onLikeClick(listener, comment, position, view));
        SpannableStringBuilder tempCommentBuilder = null;

        if (comment.getReferUser() != null) {
            UserInfo referUser = comment.getReferUser();
            // The reply target's display name must be non-null, since its length sets the span end
            // below.
            String degree = String.format("回复@%s：%s", referUser.getDisplayName(), comment.getComment());
            tempCommentBuilder = new SpannableStringBuilder(degree);
            int commentTextColor = referUser.getUserRole() == 2
                    ? itemView.getResources().getColor(AppResources2.ColorRes2.feed_like_text)
                    : itemView.getResources().getColor(AppResources2.ColorRes2.feed_comment_text_blue);
            // Colour "@name" that follows the two-character reply prefix
            int dotIndex = 1;
            // For a target named "Bo" the span is 2 to 2 + 1 + 2 = 5, covering "@Bo" after the
            // two-character prefix 回复.
            tempCommentBuilder.setSpan(new ForegroundColorSpan(commentTextColor),
                    2, 2 + dotIndex + referUser.getDisplayName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            tempCommentBuilder = new SpannableStringBuilder(comment.getComment());
        }
        final SpannableStringBuilder commentTextBuilder = tempCommentBuilder;
        expandableTextView.setText(commentTextBuilder, expandStateArray, position);
        expandableTextView.getContentView().setOnClickListener(view -> onContentClick(listener, comment, position, view));

        // Only the first child comment is previewed, whatever the list's size; an empty list hides
        // the container.
        if (CollectionUtils2.isEmpty(comment.getChildComments())) {
            secondaryCommentContainer.setVisibility(View.GONE);
        } else {
            secondaryCommentContainer.setVisibility(View.VISIBLE);

            Comment c = comment.getChildComments().get(0);
            String degree = String.format("%s：%s", c.getSenderUser().getDisplayName(),
                    c.getComment());
            SpannableStringBuilder ssb = new SpannableStringBuilder(degree);
            int commentTextColor = itemView.getResources().getColor(AppResources2.ColorRes2.feed_comment_text_blue);
            // Colours just the child sender's name, from index 0 to its length.
            ssb.setSpan(new ForegroundColorSpan(commentTextColor),
                    0, c.getSenderUser().getDisplayName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            secondaryCommentView.setText(ssb);
            // The total comes from getChildCommentNum rather than the list, and the link appears
            // only when it is above 1.
            if (comment.getChildCommentNum() > 1) {
                viewAllReplyView.setVisibility(View.VISIBLE);
                viewAllReplyView.setText(String.format("查看全部%s条回复", comment.getChildCommentNum()));
                Drawable drawable = itemView.getResources().getDrawable(AppResources2.DrawableRes2.moment_view_more_reply_arrow);
                // setCompoundDrawables uses the drawable's existing bounds, hence the explicit 9dp
                // square.
                drawable.setBounds(0, 0, UiHelper.dpToPx(9), UiHelper.dpToPx(9));
                viewAllReplyView.setCompoundDrawables(null, null, drawable, null);
                viewAllReplyView.setCompoundDrawablePadding(UiHelper.dpToPx(3));
            } else {
                viewAllReplyView.setVisibility(View.GONE);
            }

            secondaryCommentContainer.setOnClickListener(view -> onSecondaryClick(listener, comment, position, view));
        }

        createTimeView.setText(TimeFormatter3.formatRelativeTime(comment.getCreateTime()));
        replayCommentView.setOnClickListener(view -> onReplyClick(listener, comment, position, view));
        // Delete is offered only when the sender's id equals the session user's id.
        deleteBtn.setVisibility(comment.getSenderUser().getUserId() == UserSession.getInstance().getUserId()
                ? View.VISIBLE : View.GONE);
        deleteBtn.setOnClickListener(view -> onDeleteClick(listener, comment, position, view));

        // In the else branch the visibility is left to AuthListHelper.bindUserAuths.
        if (!showAuthList || CollectionUtils2.isEmpty(comment.getSenderUser().getAuthTypes())) {
            authListView.setVisibility(View.GONE);
        } else {
            AuthListHelper.bindUserAuths(comment.getSenderUser(), authListView);
        }
    }

    /**
     * Logs event 30040517 even when no listener is set.
     */
    private static void onAvatarClick(ViewHolderActionListener listener, Comment comment, int position, View view) {
        Statistics2.logEventWithId(30040517L);
        if (listener != null) {
            listener.onAvatarClick(comment, position);
        }
    }

    /**
     * A missing listener skips everything. isLike is read at tap time to choose unlike or like,
     * and only a like logs 30020008.
     */
    private static void onLikeClick(ViewHolderActionListener listener, Comment comment, int position, View view) {
        if (listener == null) {
            return;
        }
        if (comment.isLike()) {
            listener.onUnlikeClick(comment, position);
        } else {
            Statistics2.logEventWithId(30020008L);
            listener.onLikeClick(comment, position);
        }
    }

    /**
     * Logs 30020006 before forwarding, whether or not a listener is set.
     */
    private static void onContentClick(ViewHolderActionListener listener, Comment comment, int position, View view) {
        Statistics2.logEventWithId(30020006L);
        if (listener != null) {
            listener.onContentClick(comment, position);
        }
    }

    private static void onSecondaryClick(ViewHolderActionListener listener, Comment comment, int position, View view) {
        if (listener != null) {
            listener.onSecondaryClick(comment, position);
        }
    }

    /**
     * Reply taps reuse onContentClick, without the content tap's statistics event.
     */
    private static void onReplyClick(ViewHolderActionListener listener, Comment comment, int position, View view) {
        if (listener != null) {
            listener.onContentClick(comment, position);
        }
    }

    private static void onDeleteClick(ViewHolderActionListener listener, Comment comment, int position, View view) {
        if (listener != null) {
            listener.onDeleteClick(comment, position);
        }
    }

    /**
     * Writes the raw count and chooses the pressed or normal icon; bind then swaps a count of 0 or
     * less for the label.
     */
    public void bindLike(boolean liked, int likeCount, TextView tv) {
        tv.setText(String.valueOf(likeCount));
        setLikeIcon(tv, liked
                ? AppResources2.DrawableRes2.moment_like_pressed
                : AppResources2.DrawableRes2.moment_like_normal);
    }

    /**
     * The icon comes from the application's resources and is set on the left at intrinsic size;
     * the other three compound drawables are cleared.
     */
    private void setLikeIcon(TextView tv, @DrawableRes int resId) {
        Drawable icon = Utils.getApp().getResources().getDrawable(resId);
        tv.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    /**
     * Every callback gets the bound Comment and the bind-time position, so one listener can serve
     * all rows; unlike ItemActionListener, onAvatarClick has no default.
     */
    public interface ViewHolderActionListener {
        void onContentClick(Comment comment, int position);
        void onSecondaryClick(Comment comment, int position);
        void onDeleteClick(Comment comment, int position);
        void onLikeClick(Comment comment, int position);
        void onUnlikeClick(Comment comment, int position);
        void onAvatarClick(Comment comment, int position);
    }

}
