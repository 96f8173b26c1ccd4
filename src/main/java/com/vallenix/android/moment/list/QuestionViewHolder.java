/*
 * Binds one question item in a RecyclerView list to its row views, showing who replied, a free or
 * price label, the title, text, first image, counts and like state. bindQuestion is the entry
 * point: it fills the user header, sets visibility and text on the views, and re-registers click
 * listeners that capture the current question. Taps on the comment count, the content text and the
 * whole row all lead to the same open-question callback. The optional QuestionActions callbacks
 * are null-checked before use, so a null QuestionActions gives a row with no actions button and
 * taps that do nothing.
 */
package com.vallenix.android.moment.list;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.question.data.Question;
import com.vallenix.android.moment.user.data.UserInfo;

import java.text.DecimalFormat;

import unnamed.AppResources2;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import unnamed.CollectionUtils2;
import unnamed.DimenUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import unnamed.MomentViews;
import unnamed.QuestionActions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import org.apache.commons.lang3.StringUtils;
import unnamed.UiResources;
import unnamed.VipIconBinder;

public class QuestionViewHolder extends RecyclerView.ViewHolder {

    @BindView
    ImageView avatar;
    @BindView
    TextView name;
    @BindView
    TextView authView;
    @BindView
    TextView priceView;
    @BindView
    TextView freeView;
    @BindView
    TextView questionTitleView;
    @BindView
    ViewGroup questionContentContainer;
    @BindView
    ImageView questionImgView;
    @BindView
    TextView questionContentView;
    @BindView
    TextView readCountView;
    @BindView
    TextView commentCountView;
    @BindView
    TextView likeCountView;
    @BindView
    ImageView likeAnimView;
    @BindView
    ImageView vipIcon;
    @BindView
    ImageView actionsView;

    /**
     * attachToRoot is false because RecyclerView attaches the item view to the parent itself.
     */
    public QuestionViewHolder(final ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(
                AppResources2.layout.moment_question_item_view, parent, false));
    }

    public QuestionViewHolder(View itemView) {
        super(itemView);
        // Fills every @BindView field from itemView, so all view fields are non-null once the
        // constructor returns.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Listeners are set again on every call because a recycled holder must not keep lambdas that
     * capture an earlier question. question and its replier info are dereferenced without checks,
     * so neither may be null.
     */
    public void bindQuestion(Question question, final QuestionActions questionActions) {

        bindUserInfo(question.getReplierInfo(), questionActions);

        commentCountView.setOnClickListener(v -> onCommentClick(questionActions, question, v));
        questionContentView.setOnClickListener(this::onContentClick);
        itemView.setOnClickListener(this::onItemClick);

        if (question.isFree()) {
            freeView.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.GONE);
        } else {
            // "#.##" drops trailing zeros and keeps at most two decimals: 12.5 gives "价值￥12.5",
            // 3.0 gives "价值￥3", 1.256 gives "价值￥1.26".
            String priceStr = "价值￥" + new DecimalFormat("#.##").format(question.getPrice());
            priceView.setText(priceStr);
            freeView.setVisibility(View.GONE);
            priceView.setVisibility(View.VISIBLE);
        }

        // The button is shown only when questionClickAction exists, which is why onActionsClick
        // can call that action without checking it.
        if (questionActions != null && questionActions.questionClickAction != null) {
            actionsView.setVisibility(View.VISIBLE);
            actionsView.setOnClickListener(v -> onActionsClick(questionActions, question, v));
        } else {
            actionsView.setVisibility(View.GONE);
        }

        bindContent(question);

        readCountView.setText(String.valueOf(question.getReadNum()));
        commentCountView.setText(String.valueOf(question.getCommentNum()));
        likeCountView.setText(String.valueOf(question.getLikeNum()));
        likeCountView.setSelected(question.getIsLiked());
        likeCountView.setOnClickListener(v -> onLikeClick(question, questionActions, v));
    }


    private static void onCommentClick(QuestionActions questionActions, Question question, View view) {
        if (questionActions != null && questionActions.questionOpenAction != null) {
            questionActions.questionOpenAction.apply(question);
        }
    }

    /**
     * Both content and row taps reuse the comment-count listener set in bindQuestion, so all three
     * open the question the same way.
     */
    private void onContentClick(View view) {
        commentCountView.callOnClick();
    }

    private void onItemClick(View view) {
        commentCountView.callOnClick();
    }

    private static void onActionsClick(QuestionActions questionActions, Question question, View view) {
        questionActions.questionClickAction.apply(question);
    }

    /**
     * The count is changed in the view only, working from the question's current state. For
     * likeNum 10 and not liked, the animation plays and the view shows "11" as selected. The
     * Question object itself is not modified here.
     */
    private void onLikeClick(final Question question, QuestionActions questionActions, View view) {
        if (!question.getIsLiked()) {
            MomentViews.showLikeAnimation(likeAnimView, likeCountView);
        }

        likeCountView.setSelected(!question.getIsLiked());
        likeCountView.setText(String.valueOf(question.getLikeNum()
                + (question.getIsLiked() ? -1 : 1)));

        // After the view toggle, the question is handed to questionLongClickAction when one is
        // set; with no actions, the like is shown only in the view.
        if (questionActions != null && questionActions.questionLongClickAction != null) {
            questionActions.questionLongClickAction.apply(question);
        }
    }

    /**
     * replierInfo must not be null because its getters are called directly.
     */
    private void bindUserInfo(final UserInfo replierInfo, QuestionActions questionActions) {
        MomentViews.loadAvatar(replierInfo, avatar);

        VipIconBinder.setVipIcon(vipIcon, replierInfo.getUserRole());
        avatar.setOnClickListener(v -> onAvatarClick(questionActions, replierInfo, v));
        name.setText(replierInfo.getDisplayName());

        // An empty or null auth text hides the view so it takes no space.
        if (!StringUtils.isEmpty(replierInfo.getAuthInfo())) {
            authView.setVisibility(View.VISIBLE);
            authView.setText(replierInfo.getAuthInfo());
        } else {
            authView.setVisibility(View.GONE);
        }
    }

    private static void onAvatarClick(QuestionActions questionActions, UserInfo replierInfo, View view) {
        if (questionActions != null && questionActions.homeOpenAction != null) {
            questionActions.homeOpenAction.apply(replierInfo.getUserId());
        }
    }

    private void bindContent(Question question) {

        // The title is still built by bindTitle when it is empty; only its visibility depends on
        // it.
        questionTitleView.setVisibility(StringUtils.isEmpty(question.getTitle()) ? View.GONE : View.VISIBLE);
        bindTitle(question, questionTitleView);


        boolean hasContent = !StringUtils.isEmpty(question.getContent());
        questionContentView.setText(question.getContent());
        questionContentView.setVisibility(hasContent ? View.VISIBLE : View.GONE);

        // Only the first URL is loaded, even when the list holds several.
        boolean hasImg = !CollectionUtils2.isEmpty(question.getImgUrls());
        if (hasImg) {
            loadImage(questionImgView, question.getImgUrls().get(0));
            questionImgView.setVisibility(View.VISIBLE);
        } else {
            questionImgView.setVisibility(View.GONE);
        }

        // The container is hidden only when there is neither text nor an image. For example, an
        // image with empty text keeps the container visible with the text view gone.
        questionContentContainer.setVisibility(hasContent || hasImg ? View.VISIBLE : View.GONE);
    }

    private void bindTitle(Question question, TextView textView) {
        int highlightColor = textView.getContext().getResources().getColor(UiResources.color.yellow_default);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        // The top tag is skipped only for a free question with showType 1; every other combination
        // passes showType to appendTopTag.
        if (!(question.isFree() && question.getShowType() == 1)) {
            MomentViews.appendTopTag(question.getShowType(), stringBuilder);
        }

        stringBuilder.append(question.getTitle());

        // 高亮显示title
        if (question.getHighlights() != null) {
            // Each highlight is a {start, length} pair counted from the builder's start, so any
            // top tag added before the title is included in those offsets. {2, 3} colors
            // characters 2 to 4. start + length must not go past the builder's length, or setSpan
            // throws.
            for (int[] highlight : question.getHighlights()) {
                stringBuilder.setSpan(
                        new ForegroundColorSpan(highlightColor),
                        highlight[0],
                        highlight[0] + highlight[1],
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }

        textView.setText(stringBuilder);
    }

    private void loadImage(final ImageView imageView, String url) {
        // Transformations run in array order: center crop first, then 5dp rounded corners.
        ImageLoader.with(imageView.getContext())
                .load(url)
                .apply(new ImageOptions()
                        .transform(new BitmapTransformation[]{
                                new CenterCrop(),
                                new RoundedCorners(DimenUtils.dp(5.0F))
                        }))
                .into(imageView);
    }
}
