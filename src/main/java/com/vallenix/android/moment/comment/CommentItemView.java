/*
 * Displays one comment as a self-contained LinearLayout. init inflates the comment item layout
 * into this view and binds its child views. bind then fills those views from a Comment and wires
 * taps to private handlers that forward to an ItemActionListener. The comment text is a span
 * string: when the comment answers someone it gets a coloured reply prefix, and only the first
 * child reply is previewed. bind dereferences the bound fields, so init must have run first.
 */
package com.vallenix.android.moment.comment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.article.view.ExpandableTextView;
import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.moment.user.data.UserInfo;

import unnamed.AppResources2;
import unnamed.AuthListHelper;
import unnamed.CollectionUtils2;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.Statistics2;
import unnamed.TimeFormatter3;
import unnamed.UiHelper;
import unnamed.UserSession;
import unnamed.VipIconBinder;

/**
 * Differs from CommentViewHolder in two ways: it colours the author name by role, and it reports
 * taps to a listener without the comment or position.
 */
public class CommentItemView extends FbLinearLayout {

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
    /**
     * Holds the preview of the first child reply and is hidden when the comment has no child
     * comments.
     */
    @BindView
    LinearLayout secondaryCommentContainer;
    @BindView
    TextView secondaryCommentView;
    /**
     * Shown only when more than one child reply exists; it shows the total and carries a small
     * arrow.
     */
    @BindView
    TextView viewAllReplyView;
    @BindView
    TextView createTimeView;
    /**
     * Tapping this reports onContentClick, the same callback as tapping the comment text.
     */
    @BindView
    TextView replayCommentView;
    /**
     * Visible only when the sender's id matches the session user's id.
     */
    @BindView
    TextView deleteBtn;
    @BindView
    View dividerView;
    /**
     * Shown only when bind is asked for it and the sender has auth types.
     */
    @BindView
    RecyclerView authListView;

    public CommentItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // Inflating with this as root attaches the layout's views to this layout and returns it,
        // so ButterKnife binds the fields against this view's own children.
        ButterKnife.bind(this, inflater.inflate(AppResources2.LayoutRes2.moment_comment_item_view, this));
    }

    /**
     * Shorthand that passes false, so the sender's auth list is never shown.
     */
    public void bind(Comment comment, SparseBooleanArray stateArray, int position, ItemActionListener listener) {
        bind(comment, stateArray, position, listener, false);
    }

    /**
     * stateArray and position go straight to ExpandableTextView.setText. listener may be null;
     * each handler then skips its callback, although avatar and content taps still log statistics.
     */
    public void bind(Comment comment, SparseBooleanArray stateArray, int position, final ItemActionListener listener,
                     boolean showAuthList) {
        ImageLoader.with(this)
                .load(comment.getSenderUser().getPortraitUrl())
                .apply(new ImageOptions().placeholder(AppResources2.DrawableRes2.moment_comment_avatar_default).circleCrop())
                .into(avatarView);
        avatarView.setOnClickListener(view -> onAvatarClick(listener, view));
        // Role 2 is what isTeacher tests; such a sender's name takes the feed_like_text colour
        // instead of text_gray.
        boolean isTeacher = comment.getSenderUser().getUserRole() == 2;
        VipIconBinder.setVipIcon(vipIcon, comment.getSenderUser().getUserRole());
        nameView.setText(comment.getSenderUser().getDisplayName());
        nameView.setTextColor(isTeacher
                ? getResources().getColor(AppResources2.ColorRes2.feed_like_text)
                : getResources().getColor(AppResources2.ColorRes2.text_gray));
        bindLike(comment.isLike(), comment.getLikeNum(), likeCountView);
        // Replaces the text bindLike just wrote, so a count of zero or below shows the label 赞
        // instead of a number; the icon set by bindLike stays.
        likeCountView.setText(comment.getLikeNum() <= 0 ? "赞" : String.valueOf(comment.getLikeNum()));
        // The like handler reads comment.isLike() at tap time, so it picks like or unlike from the
        // Comment object's state at that moment.
        likeCountView.setOnClickListener(view -> onLikeClick(listener, comment, view));

        SpannableStringBuilder commentTextBuilder;
        if (comment.getReferUser() != null) {
            UserInfo referUser = comment.getReferUser();
            // The reply target's display name must be non-null, since its length is taken for the
            // span below.
            String degree = String.format("回复@%s：%s", referUser.getDisplayName(), comment.getComment());
            commentTextBuilder = new SpannableStringBuilder(degree);
            // A role-2 reply target is coloured like a role-2 sender name; any other role gets the
            // blue comment colour.
            int commentTextColor = referUser.getUserRole() == 2
                    ? getResources().getColor(AppResources2.ColorRes2.feed_like_text)
                    : getResources().getColor(AppResources2.ColorRes2.feed_comment_text_blue);
            // Colour "@name" that follows the two-character reply prefix
            int dotIndex = 1;
            // For a name "Ann" the span runs from 2 to 2 + 1 + 3 = 6, covering '@' at index 2 and
            // the name at 3 to 5; SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
            // uncoloured.
            commentTextBuilder.setSpan(new ForegroundColorSpan(commentTextColor),
                    2, 2 + dotIndex + referUser.getDisplayName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            commentTextBuilder = new SpannableStringBuilder(comment.getComment());
        }
        expandableTextView.setText(commentTextBuilder, stateArray, position);
        expandableTextView.getContentView().setOnClickListener(view -> onContentClick(listener, view));

        // An empty child list hides the whole preview; otherwise only the first child is shown,
        // whatever the list's size.
        if (CollectionUtils2.isEmpty(comment.getChildComments())) {
            secondaryCommentContainer.setVisibility(View.GONE);
        } else {
            secondaryCommentContainer.setVisibility(View.VISIBLE);

            Comment c = comment.getChildComments().get(0);
            String degree = String.format("%s：%s", c.getSenderUser().getDisplayName(),
                    c.getComment());
            SpannableStringBuilder ssb = new SpannableStringBuilder(degree);
            int commentTextColor = getResources().getColor(AppResources2.ColorRes2.feed_comment_text_blue);
            // Colours only the child sender's name, from 0 to its length, leaving the full-width
            // colon and the reply text in the default colour.
            ssb.setSpan(new ForegroundColorSpan(commentTextColor),
                    0, c.getSenderUser().getDisplayName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            secondaryCommentView.setText(ssb);
            // The total comes from getChildCommentNum, not the list size, so it can differ from
            // the number of loaded children; with one reply or fewer the link is hidden.
            if (comment.getChildCommentNum() > 1) {
                viewAllReplyView.setVisibility(VISIBLE);
                viewAllReplyView.setText(String.format("查看全部%s条回复", comment.getChildCommentNum()));
                Drawable drawable = getResources().getDrawable(AppResources2.DrawableRes2.moment_view_more_reply_arrow);
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to a 9dp square first; without this the arrow has empty bounds and does not
                // show.
                drawable.setBounds(0, 0, UiHelper.dpToPx(9), UiHelper.dpToPx(9));
                viewAllReplyView.setCompoundDrawables(null, null, drawable, null);
                viewAllReplyView.setCompoundDrawablePadding(UiHelper.dpToPx(3));
            } else {
                viewAllReplyView.setVisibility(GONE);
            }

            // Attached only in this branch; while the container is GONE it receives no taps.
            secondaryCommentContainer.setOnClickListener(view -> onSecondaryClick(listener, view));
        }

        createTimeView.setText(TimeFormatter3.formatRelativeTime(comment.getCreateTime()));
        replayCommentView.setOnClickListener(view -> onReplyClick(listener, view));
        deleteBtn.setVisibility(comment.getSenderUser().getUserId() == UserSession.getInstance().getUserId()
                ? View.VISIBLE : View.GONE);
        deleteBtn.setOnClickListener(view -> onDeleteClick(listener, view));

        // This branch leaves authListView's visibility to AuthListHelper.bindUserAuths.
        if (!showAuthList || CollectionUtils2.isEmpty(comment.getSenderUser().getAuthTypes())) {
            authListView.setVisibility(View.GONE);
        } else {
            AuthListHelper.bindUserAuths(comment.getSenderUser(), authListView);
        }

    }

    /**
     * Logs the statistics event before checking the listener, so it is logged even with no
     * listener; the callback itself defaults to a no-op.
     */
    private static void onAvatarClick(ItemActionListener listener, View view) {
        Statistics2.logEventWithId(30040517L);
        if (listener != null) {
            listener.onAvatarClick();
        }
    }

    /**
     * With no listener nothing happens, not even statistics; only a like, not an unlike, sends the
     * 30020008 event.
     */
    private void onLikeClick(ItemActionListener listener, Comment comment, View view) {
        if (listener == null) {
            return;
        }
        if (comment.isLike()) {
            listener.onUnlikeClick();
        } else {
            Statistics2.getInstance().trackEvent(getContext(), "30020008");
            listener.onLikeClick();
        }
    }

    /**
     * Tracks 30020006 through Statistics2's instance with this view's context, then forwards the
     * tap if a listener exists.
     */
    private void onContentClick(ItemActionListener listener, View view) {
        Statistics2.getInstance().trackEvent(getContext(), "30020006");
        if (listener != null) {
            listener.onContentClick();
        }
    }

    private static void onSecondaryClick(ItemActionListener listener, View view) {
        if (listener != null) {
            listener.onSecondaryClick();
        }
    }

    /**
     * A reply tap is reported as onContentClick, the same callback as a content tap but without
     * its statistics event.
     */
    private static void onReplyClick(ItemActionListener listener, View view) {
        if (listener != null) {
            listener.onContentClick();
        }
    }

    private static void onDeleteClick(ItemActionListener listener, View view) {
        if (listener != null) {
            listener.onDeleteClick();
        }
    }

    /**
     * Writes the raw count and picks the pressed or normal like icon; called alone it shows 0 for
     * no likes, whereas bind replaces that with the label.
     */
    public void bindLike(boolean liked, int likeCount, TextView tv) {
        tv.setText(String.valueOf(likeCount));
        setLikeIcon(tv, liked
                ? AppResources2.DrawableRes2.moment_like_pressed
                : AppResources2.DrawableRes2.moment_like_normal);
    }

    /**
     * Loads the icon from the application's resources via Utils.getApp() and sets it on the left
     * at its intrinsic size; the other three compound drawables are set to null.
     */
    private void setLikeIcon(TextView tv, @DrawableRes int resId) {
        Drawable icon = Utils.getApp().getResources().getDrawable(resId);
        tv.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    /**
     * bind never touches the divider, so its visibility is kept across binds until this is called.
     */
    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Callbacks receive no comment or position, so the implementer must already know which comment
     * this view shows; onAvatarClick is optional through its empty default.
     */
    public interface ItemActionListener {
        void onContentClick();
        void onSecondaryClick();
        void onDeleteClick();
        void onLikeClick();
        void onUnlikeClick();
        default void onAvatarClick() {
        }
    }

}
