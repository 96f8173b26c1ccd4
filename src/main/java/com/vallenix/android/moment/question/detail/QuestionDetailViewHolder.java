/*
 * Renders one question-and-answer detail into a RecyclerView row. setQuestionDetail stores the
 * detail and its two callbacks, then runs bindQuestion for the asker's part (avatar, name, price,
 * title, content, images, likes) and bindReplier for the replier's part. bindReplier picks one of
 * three layouts: the answer, a no-answer tip, or a paid focus prompt. The choice depends on
 * whether an answer exists and on the question's status code. Like taps update the views at once
 * and are then passed to the QuestionActions callback, and taps on the focus views reach
 * requestFocus through QuestionDetailViewHolder_ViewBinding.
 */
package com.vallenix.android.moment.question.detail;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallenix.android.moment.question.data.Answer;
import com.vallenix.android.moment.question.data.Question;
import com.vallenix.android.moment.question.data.QuestionDetail;
import com.vallenix.android.moment.ui.PostExpandableTextView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import unnamed.AppResources2;
import unnamed.CollectionUtils;
import unnamed.Consumer;
import unnamed.DensityUtils;
import unnamed.ImageGridAdapter;
import unnamed.MomentViews;
import unnamed.QuestionActions;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StatLogger;
import org.apache.commons.lang3.StringUtils;
import unnamed.TimeFormatter3;
import unnamed.IntPairCallback;
import unnamed.UserSession;

public class QuestionDetailViewHolder extends RecyclerView.ViewHolder {
    @BindView
    ImageView questionUserAvatar;
    @BindView
    TextView questionUserNickName;
    @BindView
    TextView questionPriceView;
    @BindView
    TextView questionTitleView;
    @BindView
    PostExpandableTextView questionContentView;
    @BindView
    RecyclerView questionImagesView;
    @BindView
    TextView evaluateView;

    @BindView
    ImageView replierUserAvatar;
    @BindView
    TextView replierUserNickName;
    @BindView
    TextView replierUserAuth;
    @BindView
    TextView issuedTimeView;
    @BindView
    TextView answerView;
    @BindView
    RecyclerView answerImagesView;
    @BindView
    ImageView noAnswerImgView;
    @BindView
    TextView noAnswerTipView;

    @BindView
    ImageView focusBgView;
    @BindView
    TextView focusBuyView;
    @BindView
    TextView focusNumView;

    @BindView
    ViewGroup actionsContainer;
    @BindView
    TextView likeCountView;
    @BindView
    ImageView likeAnim;

    /**
     * These fields are set only by setQuestionDetail and are read later by the click handlers, so
     * they stay null until the first bind; requestFocus checks for that.
     */
    private QuestionDetail questionDetail;
    private QuestionActions likeListener;
    private Consumer<QuestionDetail, Boolean> focusListener;

    public QuestionDetailViewHolder(ViewGroup parent) {
        // The view is inflated with attachToRoot false because RecyclerView attaches item views
        // itself. ButterKnife.bind then fills the @BindView fields through
        // QuestionDetailViewHolder_ViewBinding, so the fields can be used only after this
        // constructor returns.
        super(LayoutInflater.from(parent.getContext()).inflate(AppResources2.layout.moment_question_detail_view, parent, false));
        ButterKnife.bind(this, itemView);
    }

    public void setQuestionDetail(QuestionDetail questionDetail, QuestionActions likeListener, Consumer<QuestionDetail, Boolean> focusListener) {
        this.questionDetail = questionDetail;
        this.likeListener = likeListener;
        this.focusListener = focusListener;

        // bindQuestion runs first, then bindReplier sets the row's visibility states on top of it.
        // For example, the focus branch sets issuedTimeView's text again after bindQuestion has
        // set it.
        bindQuestion();
        bindReplier();
    }

    private void bindQuestion() {
        // Without a question or its author, nothing in the question part is touched, so a recycled
        // row keeps whatever text it showed for its previous item.
        if (questionDetail.getQuestion() == null || questionDetail.getQuestion().getQuestionUser() == null) {
            return;
        }

        Question question = questionDetail.getQuestion();

        MomentViews.loadAvatar(question.getQuestionUser(), questionUserAvatar);
        questionUserNickName.setText(question.getQuestionUser().getDisplayName());

        // "#.##" keeps at most two decimals and drops trailing zeros: 12.0 becomes "12", 12.5
        // stays "12.5", and 3.456 becomes "3.46".
        String price = String.format("价值￥%s", new DecimalFormat("#.##").format(question.getPrice()));
        questionPriceView.setText(price);
        // Visibility follows StringUtils.isEmpty, so both null and "" hide the title, and the same
        // rule applies to the content below.
        questionTitleView.setVisibility(StringUtils.isEmpty(question.getTitle()) ? View.GONE : View.VISIBLE);
        questionTitleView.setText(question.getTitle());
        questionContentView.setVisibility(StringUtils.isEmpty(question.getContent()) ? View.GONE : View.VISIBLE);
        questionContentView.setText(question.getContent());

        likeCountView.setText(String.valueOf(question.getLikeNum()));
        likeCountView.setSelected(question.getIsLiked());
        // The lambda captures this bind's Question. Each new bind replaces the listener, so a tap
        // always acts on the item bound last to this row.
        likeCountView.setOnClickListener(v -> onLikeClick(question, v));
        issuedTimeView.setText(TimeFormatter3.formatDateTime(question.getIssuedTime()));

        // A null onImageClick is passed, so question images get no click callback from this
        // holder.
        setImages(questionDetail.getQuestion().getImgUrls(), questionImagesView, null);
    }
    /**
     * The views are updated from the model's like state as it was before the tap. With likeNum 7
     * and not liked, the animation plays, the count is selected and it shows 8. With likeNum 7 and
     * liked, the count is deselected and shows 6. This method does not write to the Question, so
     * the callback receives it unchanged.
     */
    private void onLikeClick(Question question, View view) {
        if (!question.getIsLiked()) {
            MomentViews.showLikeAnimation(likeAnim, likeCountView);
        }
        likeCountView.setSelected(!question.getIsLiked());
        likeCountView.setText(String.valueOf(question.getLikeNum() + (question.getIsLiked() ? -1 : 1)));
        // The callback runs only after the views have changed, and it is skipped when
        // questionLongClickAction is null.
        if (likeListener.questionLongClickAction != null) {
            likeListener.questionLongClickAction.apply(question);
        }
    }

    private void bindReplier() {
        // Replier info is required; without it no layout branch runs, and the answer area keeps
        // the visibility it had before.
        if (questionDetail.getQuestion() == null || questionDetail.getQuestion().getReplierInfo() == null) {
            return;
        }
        Question question = questionDetail.getQuestion();
        Answer answer = questionDetail.getAnswer();

        MomentViews.loadAvatar(question.getReplierInfo(), replierUserAvatar);
        replierUserAvatar.setOnClickListener(v -> openReplierHome(question, v));
        replierUserNickName.setText(question.getReplierInfo().getDisplayName());
        replierUserAuth.setText(question.getReplierInfo().getAuthInfo());

        // isAsker is true only when the question has an author whose id equals the session user's
        // id. It decides whether the evaluate label and the asker-specific tip appear.
        boolean isAsker = question.getQuestionUser() != null
                && question.getQuestionUser().getUserId() == UserSession.getInstance().getUserId();

        if (answer != null) {
            // showAnswerLayout does not touch answerImagesView or evaluateView; setImages and the
            // isAsker branch below set those.
            showAnswerLayout();
            answerView.setText(answer.getText());
            setImages(questionDetail.getAnswer().getImgUrls(), answerImagesView, null);
            if (isAsker) {
                evaluateView.setVisibility(View.VISIBLE);

                // A scored answer shows a grey label that cannot be clicked; otherwise a blue
                // label opens the evaluation screen. setClickable(false) matters on a recycled
                // row, because setOnClickListener in the other branch makes the view clickable
                // again.
                if (answer.isScored()) {
                    evaluateView.setText("已评价");
                    evaluateView.setTextColor(Color.parseColor("#DEE2EA"));
                    evaluateView.setClickable(false);
                } else {
                    evaluateView.setText("去评价");
                    evaluateView.setTextColor(Color.parseColor("#3C7CFC"));
                    evaluateView.setOnClickListener(this::onEvaluateClick);
                }
            } else {
                evaluateView.setVisibility(View.GONE);
            }
        } else if (question.getStatus() == 0 ||
                question.getStatus() == 1 ||
                question.getStatus() == 2) {
            // Not answered yet
            showNoAnswerLayout();
            // Statuses 0, 1 and 2 are checked only when there is no answer, and they share the
            // not-answered tip. The asker sees a longer text than other users.
            String text;
            if (isAsker) {
                text = "该答主将在3天内回答你的提问，\n过期未回答，付出的费用将被原路退回";
            } else {
                text = "该问题未回答";
            }
            noAnswerTipView.setText(text);
        } else if (question.getStatus() == 3 ||
                question.getStatus() == 4 ||
                question.getStatus() == 6) {
            // Question closed
            showNoAnswerLayout();
            // Statuses 3, 4 and 6 share the closed tip. If there is no answer and the status
            // matches no branch, for example 7, nothing in this method changes the layout.
            noAnswerTipView.setText("该问题已关闭");
        } else if (question.getStatus() == 5) {
            // showFocusLayout makes all three focus views visible, and the following lines hide
            // focusNumView when the count is 0, so this call must come first. The focus price uses
            // the same "#.##" format as above, so 1.50 shows as "1.5".
            showFocusLayout();
            String price = String.format("围观仅需￥%s", new DecimalFormat("#.##").format(questionDetail.getFocusPrice()));
            focusBuyView.setText(price);
            String focusNum = String.format("%s人已围观", question.getFocusNum());
            focusNumView.setText(focusNum);
            focusNumView.setVisibility(question.getFocusNum() > 0 ? View.VISIBLE : View.GONE);

            issuedTimeView.setText(TimeFormatter3.formatDateTime(question.getIssuedTime()));
        }
    }

    /**
     * Locale.ROOT keeps %d in ASCII digits whatever the device locale, so replier id 42 gives
     * "/moment/home/42". The param and type values are passed to the router as they are.
     */
    private void openReplierHome(Question question, View view) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format(Locale.ROOT, "/moment/home/%d", question.getReplierInfo().getUserId()))
                .addParam("initTabType", 5)
                .setType(2002)
                .build();
        Router.getInstance().open(itemView.getContext(), request);
    }

    private void onEvaluateClick(View view) {
        openEvaluatePage();
    }

    /**
     * Each of the three show* methods sets the visibility of the views it toggles, so a recycled
     * row does not keep views from the previous item's layout.
     */
    private void showAnswerLayout() {
        answerView.setVisibility(View.VISIBLE);
        issuedTimeView.setVisibility(View.VISIBLE);
        actionsContainer.setVisibility(View.VISIBLE);

        noAnswerImgView.setVisibility(View.GONE);
        noAnswerTipView.setVisibility(View.GONE);

        focusBgView.setVisibility(View.GONE);
        focusNumView.setVisibility(View.GONE);
        focusBuyView.setVisibility(View.GONE);
    }

    private void showNoAnswerLayout() {
        answerView.setVisibility(View.GONE);
        answerImagesView.setVisibility(View.GONE);
        evaluateView.setVisibility(View.GONE);
        issuedTimeView.setVisibility(View.GONE);
        actionsContainer.setVisibility(View.GONE);

        noAnswerImgView.setVisibility(View.VISIBLE);
        noAnswerTipView.setVisibility(View.VISIBLE);

        focusBgView.setVisibility(View.GONE);
        focusNumView.setVisibility(View.GONE);
        focusBuyView.setVisibility(View.GONE);
    }

    private void showFocusLayout() {
        // The stat event is logged each time this layout is applied, which means on every bind in
        // the focus branch, not on a tap.
        StatLogger.logEventWithId(30060016);
        answerView.setVisibility(View.GONE);
        answerImagesView.setVisibility(View.GONE);
        evaluateView.setVisibility(View.GONE);
        issuedTimeView.setVisibility(View.VISIBLE);
        actionsContainer.setVisibility(View.VISIBLE);

        noAnswerImgView.setVisibility(View.GONE);
        noAnswerTipView.setVisibility(View.GONE);

        focusBgView.setVisibility(View.VISIBLE);
        focusNumView.setVisibility(View.VISIBLE);
        focusBuyView.setVisibility(View.VISIBLE);
    }

    /**
     * Span count and cell size depend on the image count. One image gives 1 column at 166dp, four
     * images give 2 columns (2x2) at 80dp, and any other count gives 3 columns at 80dp, so 5
     * images fill a row of 3 and a row of 2.
     */
    public void setImages(List<String> imgUrls, RecyclerView view, IntPairCallback<List<String>, Integer, Boolean> onImageClick) {
        // When CollectionUtils reports the list empty, the adapter is still replaced with one
        // whose size argument is 0, so a recycled row drops its old images. The layout manager is
        // left as it was.
        if (CollectionUtils.isEmpty(imgUrls)) {
            view.setVisibility(View.GONE);
            view.setAdapter(new ImageGridAdapter(imgUrls, 0, onImageClick));
            return;
        }
        view.setVisibility(View.VISIBLE);

        int spanCount = imgUrls.size() == 1 ? 1 : (imgUrls.size() == 4 ? 2 : 3);
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), spanCount, RecyclerView.VERTICAL, false);
        view.setLayoutManager(layoutManager);
        view.setAdapter(new ImageGridAdapter(imgUrls,
                DensityUtils.dpToPx(imgUrls.size() == 1 ? 166 : 80),
                onImageClick));
    }

    /**
     * true shows comment_title and hides no_comment, and false does the reverse. Both views are
     * looked up by id on each call because they are not bound fields.
     */
    public void setCommentVisible(boolean visibility) {
        itemView.findViewById(AppResources2.id.no_comment).setVisibility(visibility ? View.GONE : View.VISIBLE);
        itemView.findViewById(AppResources2.id.comment_title).setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    private void openEvaluatePage() {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/question/evaluate")
                .addParam("questionDetail", questionDetail)
                .build();

        Router.getInstance().open(itemView.getContext(), request);
    }

    @OnClick
    protected void requestFocus() {
        if (questionDetail != null && questionDetail.getQuestion() != null && focusListener != null) {
            focusListener.apply(questionDetail);
            StatLogger.logEventWithId(30060017);
        }
    }
}
