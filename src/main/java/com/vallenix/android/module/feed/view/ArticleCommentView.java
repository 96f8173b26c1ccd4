/*
 * Renders one comment row under an article: avatar, sender name, like state, comment text with an
 * optional reply prefix, a preview of the first child reply, relative time, a delete button and
 * optional auth badges. init inflates the layout and binds the view fields, which every later call
 * relies on. Each bind call rewrites these views from an ArticleComment and reattaches click
 * listeners that forward to an ActionCallback, some of them logging a statistics event first. The
 * view never changes the comment model itself, so the like icon and count only change when bind
 * runs again with updated data.
 */
package com.vallenix.android.module.feed.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.feed.model.ArticleComment;
import com.vallenix.android.module.feed.model.UserInfo;

import unnamed.AuthTypeBinder;
import unnamed.CollectionUtils2;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.R;
import unnamed.Statistics2;
import unnamed.TimeFormatter2;
import unnamed.UiHelper;
import unnamed.UserSession;

/**
 * 文章评论item
 */
public class ArticleCommentView extends FbLinearLayout {

    @BindView
    ImageView avatarView;
    @BindView
    ImageView officialSignView;
    @BindView
    TextView userNameView;
    @BindView
    LinearLayout commentLikeContainer;
    @BindView
    ImageView commentLikeIconView;
    @BindView
    TextView commentLikeNumView;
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
    View topPaddingView;
    @BindView
    View bottomDividerView;
    @BindView
    RecyclerView authListView;


    /**
     * Receiver for the row's taps. Every forwarding method below checks it for null, so a row can
     * be bound with no callback. onAvatarClick is the only optional member and defaults to a
     * no-op.
     */
    public interface ActionCallback {
        void onLike();

        void onUnlike();

        default void onAvatarClick() {
        }

        void onSecondaryClick();

        void onReplyClick();

        void onDeleteClick();
    }

    public ArticleCommentView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        ButterKnife.bind(this, inflater.inflate(R.layout.feed_view_article_item_comment, this));
    }

    /**
     * Same as the five-argument bind with isExpMyBuy false, so the auth badge list is always
     * hidden.
     */
    public void bind(ArticleComment articleComment, SparseBooleanArray expandStates, int index, ActionCallback callback) {
        bind(articleComment, expandStates, index, callback, false);
    }

    /**
     * The expandStates map and index are handed straight to ExpandableTextView.setText and are not
     * read here. The branches below set visibility both ways, so a row bound again with different
     * data does not keep the visibility chosen for earlier data.
     */
    public void bind(ArticleComment articleComment, SparseBooleanArray expandStates, int index, ActionCallback callback, boolean isExpMyBuy) {


        ImageLoader.with(this).load(articleComment.getSenderUser().getPortraitUrl())
                .apply(new ImageOptions()
                        .placeholder(R.drawable.feed_comment_avatar_default)
                        .circleCrop())
                .into(avatarView);

        avatarView.setOnClickListener(v -> onAvatarClick(callback, v));

        // A user role of 2 shows the official badge and colours the name with the like colour
        // instead of grey. The same test picks the colour for the reply target below.
        boolean showOfficial = articleComment.getSenderUser().getUserRole() == 2;
        officialSignView.setVisibility(showOfficial ? View.VISIBLE : View.GONE);
        userNameView.setText(articleComment.getSenderUser().getDisplayName());
        userNameView.setTextColor(showOfficial ? getResources().getColor(R.color.feed_like_text) : getResources().getColor(R.color.text_gray));

        commentLikeIconView.setImageResource(articleComment.isLike() ? R.drawable.comment_like : R.drawable.comment_unlike);

        // A count of zero or less shows the placeholder text 赞 instead of a number.
        commentLikeNumView.setText(articleComment.getLikeNum() <= 0 ? "赞" : String.valueOf(articleComment.getLikeNum()));

        commentLikeNumView.setTextColor(getResources().getColor(articleComment.isLike() ? R.color.feed_like_text : R.color.text_gray));
        // The lambda captures this comment, so the like/unlike choice uses isLike as it was at
        // bind time.
        commentLikeContainer.setOnClickListener(v -> onLikeClick(callback, articleComment, v));

        SpannableStringBuilder comment;
        UserInfo replyUser = articleComment.getReferUser();
        if (replyUser != null) {
            String text = String.format("回复@%s：%s", replyUser.getDisplayName(), articleComment.getComment());
            comment = new SpannableStringBuilder(text);

            int color = 0;
            // Official reply targets get the like colour, and every other target gets blue.
            if (replyUser.getUserRole() == 2) {
                color = getResources().getColor(R.color.feed_like_text);
            } else {
                color = getResources().getColor(R.color.feed_comment_text_blue);
            }
            // Example: target "Tom" gives "回复@Tom：text", so the span runs from 2 to 3 + 2 + 1 = 6,
            // exclusive. It colours exactly "@Tom" and leaves the prefix and the full-width colon
            // uncoloured.
            comment.setSpan(new ForegroundColorSpan(color),
                    2,
                    replyUser.getDisplayName().length() + 2 + 1, //回复为2位数，@为1位数
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            comment = new SpannableStringBuilder(articleComment.getComment());
        }

        expandableTextView.setText(comment, expandStates, index);
        // Tapping the comment text is treated as a reply, the same as the reply button.
        expandableTextView.getContentView().setOnClickListener(v -> onContentClick(callback, v));

        if (CollectionUtils2.isEmpty(articleComment.getChildComments())) {
            secondaryCommentContainer.setVisibility(View.GONE);
        } else {
            secondaryCommentContainer.setVisibility(View.VISIBLE);
            // Only the first child comment is previewed, however many the list holds.
            ArticleComment secondaryComment = articleComment.getChildComments().get(0);
            String commentText = String.format("%s：%s",
                    secondaryComment.getSenderUser().getDisplayName(),
                    secondaryComment.getComment());
            SpannableStringBuilder commentBuilder = new SpannableStringBuilder(commentText);
            int color = getResources().getColor(R.color.feed_comment_text_blue);
            // The blue span covers only the sender name. For "Ann：hi" it runs from 0 to 3, leaving
            // the colon and the text in the default colour.
            commentBuilder.setSpan(new ForegroundColorSpan(color),
                    0,
                    secondaryComment.getSenderUser().getDisplayName().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            secondaryCommentView.setText(commentBuilder);

            // The link appears only when more than one reply exists; for example, 3 gives
            // "查看全部3条回复". With exactly one reply, the preview already shows it.
            if (articleComment.getChildCommentNum() > 1) {
                viewAllReplyView.setVisibility(View.VISIBLE);
                viewAllReplyView.setText(String.format("查看全部%s条回复", articleComment.getChildCommentNum()));
                Drawable arrow = getResources().getDrawable(R.drawable.feed_view_more_reply_arrow);
                // setCompoundDrawables draws with the drawable's own bounds, so the arrow is sized
                // to a 9 dp square here before being attached.
                arrow.setBounds(0, 0, UiHelper.dpToPx(9), UiHelper.dpToPx(9));
                viewAllReplyView.setCompoundDrawables(null, null, arrow, null);
                viewAllReplyView.setCompoundDrawablePadding(UiHelper.dpToPx(3));
            } else {
                viewAllReplyView.setVisibility(View.GONE);
            }

            // This listener is attached only in the branch where the container is visible.
            secondaryCommentContainer.setOnClickListener(v -> onSecondaryClick(callback, v));
        }

        createTimeView.setText(TimeFormatter2.formatRelativeTime(articleComment.getCreateTime()));
        replayCommentView.setOnClickListener(v -> onReplyClick(callback, v));
        // The delete button is shown only when the sender's id equals the signed-in user's id from
        // UserSession.
        deleteBtn.setVisibility(
                articleComment.getSenderUser().getUserId() == UserSession.getInstance().getUserId() ?
                        View.VISIBLE : View.GONE);
        deleteBtn.setOnClickListener(v -> onDeleteClick(callback, v));

        // Auth badges are bound only when isExpMyBuy is set and the auth list is non-empty.
        // Otherwise authListView is hidden.
        if(isExpMyBuy && !CollectionUtils2.isEmpty(articleComment.getSenderUser().getAuthTypeRets())){
            authListView.setVisibility(View.VISIBLE);
            AuthTypeBinder.bindAuthTypes(articleComment.getSenderUser(), authListView);
        } else {
            authListView.setVisibility(View.GONE);
        }
    }

    /**
     * Logs the avatar event even when callback is null, then forwards.
     */
    private static void onAvatarClick(ActionCallback callback, View v) {
        Statistics2.logEventWithId(30040517L);
        if (callback != null) {
            callback.onAvatarClick();
        }

    }

    /**
     * With no callback, nothing is logged or forwarded. The like event is tracked only when
     * liking, never when unliking.
     */
    private void onLikeClick(ActionCallback callback, ArticleComment articleComment, View v) {
        if (callback == null) {
            return;
        }
        if (articleComment.isLike()) {
            callback.onUnlike();
        } else {
            Statistics2.getInstance().trackEvent(getContext(), "30020008");
            callback.onLike();
        }
    }

    /**
     * Logs an event even without a callback, then forwards the tap as a reply.
     */
    private void onContentClick(ActionCallback callback, View v) {
        Statistics2.getInstance().trackEvent(getContext(), "30020006");
        if (callback != null) {
            callback.onReplyClick();
        }
    }

    private static void onSecondaryClick(ActionCallback callback, View v) {
        if (callback != null) {
            callback.onSecondaryClick();
        }
    }

    private static void onReplyClick(ActionCallback callback, View v) {
        if (callback != null) {
            callback.onReplyClick();
        }
    }

    private static void onDeleteClick(ActionCallback callback, View v) {
        if (callback != null) {
            callback.onDeleteClick();
        }
    }

    /**
     * Toggles the spacer above the content. bind never touches it, so it keeps whatever the caller
     * last set.
     */
    public void setTopPaddingVisible(boolean visible) {
        topPaddingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Like setTopPaddingVisible, this is left alone by bind.
     */
    public void setBottomDividerVisible(boolean visible) {
        bottomDividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
