/*
 * Binds the exercise report step of a camp summary on top of the lock handling inherited from the
 * base holder. Each bind sets the step's action button, then shows the report content only once
 * the exercise is finished. That content is inflated into the content container on first use and
 * filled with avatar, nickname, submit date, counts, ratios, forecast change and any refund
 * reward. A share label counts down through a Runnable kept in a field, so a later bind can cancel
 * the pending tick, and its click hands the summary to the injected share checker.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.vallenix.android.training_camp.summary.CampReportStep;
import com.vallenix.android.training_camp.summary.CampSummary;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

class ExerciseReportHolder extends LockableStepHolder {
    /**
     * Receives the summary when the share label is clicked.
     */
    private final Transformer<CampSummary, Boolean> shareChecker;
    /**
     * Pending countdown callback on the share label, kept so the next countdown call can remove it
     * first.
     */
    private Runnable countdownTick;

    public ExerciseReportHolder(ViewGroup parent, Transformer<CampSummary, Boolean> shareChecker) {
        super(parent);
        this.shareChecker = shareChecker;
    }

    @Override
    protected void bind(CampSummary campSummary, CampReportStep step, Transformer<CampReportStep, Boolean> listener) {
        super.bind(campSummary, step, listener);
        bindMoreButton(campSummary, step, listener);
        ViewGroup container = (ViewGroup) itemView.findViewById(R.id.content_container);
        if (campSummary.isExerciseFinished()) {
            container.setVisibility(View.VISIBLE);
            bindFinishedContent(campSummary, container);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    private void bindFinishedContent(CampSummary campSummary, ViewGroup container) {
        // Looking up the avatar across the whole item shows whether the report layout is already
        // present. If it is not, the container is emptied and the report layout is added once, so
        // later binds reuse it.
        ImageView avatar = (ImageView) itemView.findViewById(R.id.avatar);
        if (avatar == null) {
            container.removeAllViews();
            View view = CampStepViews.inflateByType("report", container);
            container.addView(view);
            avatar = (ImageView) view.findViewById(R.id.avatar);
        }

        ImageLoader.load(avatar)
                .load(campSummary.getUserHeadUrl())
                .apply(new ImageOptions()
                        .placeholder(R.drawable.camp_avatar_default)
                        .error(R.drawable.camp_avatar_default))
                .into(avatar);


        setTextById(R.id.name, UserSession.getInstance().getNicknameOrNull());
        // The share label counts down from 5, losing one each second. After showing 0 it is hidden
        // and disabled. Every bind restarts the countdown, replacing any pending callback.
        showCountdown((TextView) itemView.findViewById(R.id.share_to_vallenix), 5);
        bindSummaryTexts(campSummary);
        bindReward(campSummary);

        itemView.findViewById(R.id.share_to_vallenix)
                .setOnClickListener(v -> checkShareable(campSummary, v));
    }

    private void checkShareable(CampSummary campSummary, View v) {
        Boolean shouldShare = shareChecker.apply(campSummary);
    }

    /**
     * While locked, the button keeps its space (INVISIBLE) and has no text and no click listener,
     * so a recycled view cannot fire for a locked step. When unlocked, it reads view report if the
     * exercise is finished and start practice otherwise.
     */
    private void bindMoreButton(CampSummary campSummary, CampReportStep step, Transformer<CampReportStep, Boolean> listener) {
        TextView more = (TextView) itemView.findViewById(R.id.more);
        more.setText(!step.isUnLocked() ? null
                : campSummary.isExerciseFinished() ? "查看报告" : "开始练习");
        more.setVisibility(step.isUnLocked() ? View.VISIBLE : View.INVISIBLE);
        more.setOnClickListener(step.isUnLocked() ? v -> onMoreClick(listener, step, v) : null);
    }

    private static void onMoreClick(Transformer listener, CampReportStep step, View v) {
        Boolean pleaseClose = (Boolean) listener.apply(step);
    }

    private void bindReward(CampSummary campSummary) {
        // The refund is truncated to whole units, so 12.9 shows 12. Anything below 1 becomes 0 and
        // skips the reward section.
        int reward = (int) campSummary.getRefund();
        if (reward <= 0) {
            return;
        }
        itemView.findViewById(R.id.reward_container).setVisibility(View.VISIBLE);
        setTextById(R.id.reward_content, String.format(Locale.getDefault(), "获得%d元测验达标奖励", reward));
        // Builds the label on the background from a plain prefix, a currency sign at 11/12 size
        // and the amount at 4/3 size. For a reward of 30 the sign spans index 4 to 5 and "30"
        // spans 5 to 7.
        SpannableStringBuilder spannableString = new SpannableStringBuilder("获得奖励");
        int start = spannableString.length();
        spannableString.append("￥");
        spannableString.setSpan(new RelativeSizeSpan(11f / 12), start, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        start = spannableString.length();
        spannableString.append(String.valueOf(reward));
        spannableString.setSpan(new RelativeSizeSpan(4f / 3), start, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setTextById(R.id.reward_content_on_bg, spannableString);
    }

    private void bindSummaryTexts(CampSummary campSummary) {
        setTextById(R.id.finish_time, String.format("交卷时间：%s",
                com.blankj.utilcode.util.TimeUtils.millis2String(campSummary.getExerciseTime(), new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA))));

        setTextById(R.id.right_text, String.valueOf(campSummary.getCorrectCount()));
        setTextById(R.id.right_total_text, String.format(Locale.CHINA, "/ %d", campSummary.getAnswerCount()));

        // Elapsed time is in seconds and is truncated to whole minutes, so 150 becomes 2.
        setTextById(R.id.done_text, String.valueOf(TimeUnit.SECONDS.toMinutes(campSummary.getElapsedTime())));
        setTextById(R.id.total_text, String.valueOf(campSummary.getFinishQuestionCount()));

        // Ratios are fractions shown as whole percentages, so 0.756 prints 76.
        setTextById(R.id.progress_text, String.format(Locale.CHINESE, "%.0f", campSummary.getFinishRatio() * 100));
        setTextById(R.id.forecast_text, String.format(Locale.CHINESE, "%.1f", campSummary.getForecast()));

        // A negative change is red, and zero or a positive change is green. Forecast 62.5 against
        // 60 gives "2.50" in green with the up arrow, and a zero change also uses the up arrow.
        float delta = campSummary.getForecast() - campSummary.getLastforecast();
        int color = delta < 0 ? 0xFFFF6E6E : 0xFF3FD31C;
        setTextById(R.id.forecast_delta, String.format(Locale.CHINESE, "%.2f", delta)).setTextColor(color);
        setTextById(R.id.forecast_unit, "分").setTextColor(color);

        ImageView arrow = (ImageView) itemView.findViewById(R.id.forecast_arrow);
        if (delta > 0) {
            arrow.setImageResource(R.drawable.camp_ic_up);
        } else if (delta < 0) {
            arrow.setImageResource(R.drawable.camp_ic_down);
        } else {
            arrow.setImageResource(R.drawable.camp_ic_up);
        }

        setTextById(R.id.right_ratio_text, String.format(Locale.CHINESE, "%.0f", campSummary.getCorrectRate() * 100));
        setTextById(R.id.average_right_ratio_text, String.format(Locale.CHINESE, "%.0f", campSummary.getAverageCorrectRate() * 100));

        // Runs last so that, for the shenlun course, the score texts overwrite the count and ratio
        // texts set above and swap in score backgrounds.
        bindShenlunScore(campSummary);
    }

    private void bindShenlunScore(CampSummary campSummary) {
        if (!TextUtils.equals("shenlun", campSummary.getCoursePrefix())) {
            return;
        }
        new ViewBinder(itemView)
                .setText(R.id.right_title, "得分")
                .setText(R.id.right_text, formatScore(campSummary.getScore()))
                .setText(R.id.right_total_text, String.format(Locale.CHINESE, "/ %s", formatScore(campSummary.getFullScore())))
                .setBackground(R.id.right, itemView.getContext().getDrawable(R.drawable.camp_ic_score))
                .setBackground(R.id.right_ratio, itemView.getContext().getDrawable(R.drawable.camp_ic_score_reverse))
                .setText(R.id.right_ratio_title, "得分率 vs 平均得分率")
                .setText(R.id.average_right_ratio_text, formatScore(campSummary.getAverageCorrectRate() * 100))
                .setText(R.id.right_ratio_text, formatScore(campSummary.getCorrectRate() * 100));
    }

    /**
     * Keeps at most two decimals and drops trailing zeros, so 85.0 prints 85 and 85.5 prints 85.5.
     */
    private CharSequence formatScore(float score) {
        return new DecimalFormat("#.##").format(score);
    }

    /**
     * Returns the view so callers can chain styling such as text color.
     */
    private TextView setTextById(@IdRes int id, CharSequence text) {
        TextView textView = (TextView) itemView.findViewById(id);
        textView.setText(text);
        return textView;
    }

    /**
     * The recursion through tickCountdown drives the count. Each call removes the stored tick
     * before posting a new one, so only one chain runs on the label, and the chain ends once the
     * count drops below zero.
     */
    private void showCountdown(TextView textView, int nextSeconds) {
        textView.removeCallbacks(countdownTick);
        if (nextSeconds < 0) {
            textView.setEnabled(false);
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(String.format(Locale.CHINESE, "记录到圈子(%d)", nextSeconds));
        countdownTick = () -> tickCountdown(textView, nextSeconds);
        textView.postDelayed(countdownTick, TimeUnit.SECONDS.toMillis(1));
    }

    private void tickCountdown(TextView textView, int nextSeconds) {
        showCountdown(textView, nextSeconds - 1);
    }
}
