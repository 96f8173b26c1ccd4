/*
 * Binds one question row: a title with a status-dependent tag and highlight spans, optional text
 * and first image, and either a status line or read, comment and like counts. The owner check
 * compares the question's replier user id with the signed-in user, and it changes both the status
 * line and what a tap does. A tap logs an event, then one of three things happens: a toast for
 * closed, timed-out, rejected or pending-review questions, the answer page for the owner of an
 * open question, or the QuestionActions open callback. Liking updates the counter at once and
 * passes the question on to the actions.
 */
package com.vallenix.android.moment.post.homepage.question;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.moment.question.data.Question;

import java.util.Locale;

import unnamed.AppResources2;
import unnamed.ArrayUtils;
import unnamed.BaseResources;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import unnamed.DimenUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import unnamed.MomentViews;
import unnamed.QuestionActions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StatLogger;
import org.apache.commons.lang3.StringUtils;
import unnamed.ToastUtils;
import unnamed.UserSession;

public class QuestionContentViewHolder extends RecyclerView.ViewHolder {
    @BindView
    TextView questionTitleView;
    @BindView
    ViewGroup questionContentContainer;
    @BindView
    ImageView questionImgView;
    @BindView
    TextView questionContentView;
    @BindView
    TextView statusView;
    @BindView
    TextView readCountView;
    @BindView
    TextView commentCountView;
    @BindView
    TextView likeCountView;
    @BindView
    ImageView likeAnimView;
    @BindView
    Group countGroup;

    /**
     * Inflates the question item layout without attaching it. The other constructor binds views
     * onto a view that is already inflated.
     */
    public QuestionContentViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(AppResources2.LayoutRes.moment_question_user_item_view, parent, false));
    }

    public QuestionContentViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }

    /**
     * Listeners are set again on every bind so they close over the current question and actions.
     */
    public void bind(Question question, QuestionActions actions) {
        itemView.setOnClickListener((v) -> onItemClick(question, actions, v));
        // A tap on the text body is forwarded to the row's click listener, so it behaves like a
        // tap on the row.
        questionContentView.setOnClickListener(QuestionContentViewHolder.this::onContentClick);

        bindTitleAndContent(question);
        bindStatus(question);

        readCountView.setText(String.valueOf(question.getReadNum()));
        commentCountView.setText(String.valueOf(question.getCommentNum()));
        likeCountView.setText(String.valueOf(question.getLikeNum()));
        likeCountView.setSelected(question.getIsLiked());
        likeCountView.setOnClickListener((v) -> onLikeClick(question, actions, v));
    }

    private void onItemClick(Question question, QuestionActions actions, View v) {
        boolean isOwner = question.getReplierInfo().getUserId() == UserSession.getInstance().getUserId();

        if (isOwner) {
            // Owners log the same event with a type per status: 1 gives "1", 5 gives "2", 3, 4 and
            // 6 give "3", and 2 gives "4". Other statuses log nothing.
            switch (question.getStatus()) {
                case 1:
                    StatLogger.logEventWithId(30060012L, "questiontype", 1 + "");
                    break;
                case 2:
                    StatLogger.logEventWithId(30060012L, "questiontype", 4 + "");
                    break;
                case 5:
                    StatLogger.logEventWithId(30060012L, "questiontype", 2 + "");
                    break;
                case 3:
                    StatLogger.logEventWithId(30060012L, "questiontype", 3 + "");
                    break;
                case 4:
                    StatLogger.logEventWithId(30060012L, "questiontype", 3 + "");
                    break;
                case 6:
                    StatLogger.logEventWithId(30060012L, "questiontype", 3 + "");
                    break;
            }
        }

        // Statuses 3, 4 and 6 stop every user with a toast. Status 2 stops only the owner, and
        // status 1 sends only the owner to the answer page. Everyone else reaches the open
        // callback if one is set, including status 5 and non-owners at 1 or 2.
        if (question.getStatus() == 3) {
            ToastUtils.show(isOwner ? "抱歉，您已关闭该问题" : "抱歉，该问题已被答主关闭");
            return;
        }
        if (question.getStatus() == 4) {
            ToastUtils.show("抱歉，该问题已超时");
            return;
        }
        if (question.getStatus() == 6) {
            ToastUtils.show("抱歉，该问题未通过审核");
            return;
        }

        if (question.getStatus() == 2 && isOwner) {
            ToastUtils.show("管理员正在审核，请耐心等待~");
            return;
        }

        if (question.getStatus() == 1 && isOwner) {
            RouteRequest request = new RouteRequest.Builder()
                    .setUrl(String.format(Locale.ROOT, "/moment/question/answer/%d", question.getId()))
                    .build();
            Router.getInstance().dispatchRoute(statusView.getContext(), request);
            return;
        }

        if (actions != null && actions.questionOpenAction != null) {
            actions.questionOpenAction.apply(question);
        }
    }

    private void onContentClick(View v) {
        itemView.callOnClick();
    }

    /**
     * The view is updated before the callback, from the unchanged question. With 7 likes and not
     * liked, it shows 8 and selected, and the animation plays only when going from not liked to
     * liked. The question itself is not modified here, so the callback sees the state from before
     * the tap.
     */
    private void onLikeClick(Question question, QuestionActions actions, View v) {
        if (!question.getIsLiked()) {
            MomentViews.showLikeAnimation(likeAnimView, likeCountView);
        }

        likeCountView.setSelected(!question.getIsLiked());
        likeCountView.setText(String.valueOf(question.getLikeNum() + (question.getIsLiked() ? -1 : 1)));

        if (actions.questionLongClickAction != null) {
            actions.questionLongClickAction.apply(question);
        }
    }

    /**
     * The title hides when empty. The container hides only when there is neither text nor an
     * image, and only the first image URL is loaded.
     */
    private void bindTitleAndContent(Question question) {
        questionTitleView.setVisibility(StringUtils.isEmpty(question.getTitle()) ? View.GONE : View.VISIBLE);
        bindTitle(question, questionTitleView);
        boolean hasContent = !StringUtils.isEmpty(question.getContent());
        questionContentView.setText(question.getContent());
        questionContentView.setVisibility(hasContent ? View.VISIBLE : View.GONE);
        boolean hasImg = !ArrayUtils.isEmpty(question.getImgUrls());
        if (hasImg) {
            loadImage(questionImgView, question.getImgUrls().get(0));
            questionImgView.setVisibility(View.VISIBLE);
        } else {
            questionImgView.setVisibility(View.GONE);
        }
        questionContentContainer.setVisibility(hasContent || hasImg ? View.VISIBLE : View.GONE);
    }

    /**
     * Active questions get a top tag unless the question is free with show type 1, followed by the
     * title and then the highlight spans. Each highlight is a start and a length counted from the
     * start of the builder, tag included: {2, 3} colors characters 2 to 4.
     */
    private void bindTitle(Question question, TextView target) {
        int status = question.getStatus();
        // closed, timed-out and rejected questions show the plain title
        boolean isActive = status != 3 && status != 4 && status != 6;
        if (isActive) {
            int color = target.getContext().getResources().getColor(BaseResources.ColorRes.yellow_default);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (!question.isFree() || question.getShowType() != 1) {
                MomentViews.appendTopTag(question.getShowType(), builder);
            }
            builder.append(question.getTitle());
            if (question.getHighlights() != null) {
                for (int[] highlight : question.getHighlights()) {
                    builder.setSpan(new ForegroundColorSpan(color), highlight[0], highlight[0] + highlight[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            target.setText(builder);
        } else {
            target.setText(question.getTitle());
        }
    }

    private void bindStatus(Question question) {
        boolean isOwner = question.getReplierInfo().getUserId() == UserSession.getInstance().getUserId();

        // Colors are set in every branch. The default branch uses the open colors and also changes
        // count and status visibility.
        switch (question.getStatus()) {
            // Statuses 4 and 3 share the grey closed look with the counts hidden; status 6 below
            // looks the same.
            case 4:
            case 3:
                questionTitleView.setTextColor(Color.parseColor("#B1B5B9"));
                questionContentView.setTextColor(Color.parseColor("#B1B5B9"));
                countGroup.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                statusView.setTextColor(Color.parseColor("#B1B5B9"));
                statusView.setText("已关闭");
                break;
            case 2:
                questionTitleView.setTextColor(Color.parseColor("#3C464F"));
                questionContentView.setTextColor(Color.parseColor("#8A9095"));
                countGroup.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                statusView.setTextColor(Color.parseColor("#FF7052"));
                statusView.setText(isOwner ? "待审核" : "待解答");
                break;
            // For the owner, an open question shows the remaining answer time from formatRestTime,
            // while others see the same label as at status 2.
            case 1:
                questionTitleView.setTextColor(Color.parseColor("#3C464F"));
                questionContentView.setTextColor(Color.parseColor("#8A9095"));
                countGroup.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                statusView.setTextColor(Color.parseColor("#FF7052"));
                statusView.setText(isOwner ? String.format("剩余回答时间：%s", formatRestTime(question.getRestTime())) : "待解答");
                break;
            case 6:
                questionTitleView.setTextColor(Color.parseColor("#B1B5B9"));
                questionContentView.setTextColor(Color.parseColor("#B1B5B9"));
                countGroup.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                statusView.setTextColor(Color.parseColor("#B1B5B9"));
                statusView.setText("已关闭");
                break;
            // Only statuses outside 1 to 4 and 6, such as 5, show the counts.
            default:
                questionTitleView.setTextColor(Color.parseColor("#3C464F"));
                questionContentView.setTextColor(Color.parseColor("#8A9095"));
                countGroup.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Formats milliseconds into at most two units and truncates the rest. Under an hour gives
     * minutes only, so 59,999 becomes "0分钟". Under a day gives hours plus any leftover minutes:
     * 5,400,000 becomes "1小时30分钟", 3,600,000 becomes "1小时", and 3,630,000 becomes "1小时0分钟". From a
     * day up gives days plus leftover hours, so 26 hours become "1天2小时" and minutes are dropped. A
     * negative value takes the first branch.
     */
    public static String formatRestTime(long restTime) {
        // 1000 * 60 * 60 is computed in int and fits before it is widened to long.
        final long milliHour = 1000 * 60 * 60;
        final long milliDay = milliHour * 24;
        if (restTime < milliHour) {
            return (restTime / (1000 * 60)) + "分钟";
        } else if (restTime < milliDay) {
            String ret = (restTime / (milliHour)) + "小时";
            if (restTime % milliHour > 0) {
                ret += ((restTime % milliHour) / (1000 * 60)) + "分钟";
            }
            return ret;
        } else {
            String ret = (restTime / (milliDay)) + "天";
            if ((restTime % milliDay) > 0) {
                ret += ((restTime % milliDay) / milliHour) + "小时";
            }
            return ret;
        }
    }

    private void loadImage(ImageView dest, String url) {
        // Center crop runs first, then the 5dp corner rounding.
        ImageLoader.with(dest.getContext()).load(url).apply(new ImageOptions().transform(new BitmapTransformation[]{new CenterCrop(), new RoundedCorners(DimenUtils.dp(5.0F))})).into(dest);
    }
}
