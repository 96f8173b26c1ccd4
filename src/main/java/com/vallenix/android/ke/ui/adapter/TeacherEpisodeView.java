/*
 * Shows one teacher episode as a clickable row with title, rating, score text and time range.
 * bindEpisode fills the views bound in init and sets a click listener that records a statistics
 * event and then opens the episode's comments in the activity given to the constructor. When
 * nobody has rated the episode, the count text shows a fixed message and the score text stays
 * empty.
 */
package com.vallenix.android.ke.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.ke.data.TeacherEpisode;
import com.vallenix.android.ui.RatingBar;

import unnamed.AppResources4;
import unnamed.CourseRouter;
import unnamed.DateUtils2;
import unnamed.Statistics2;

public class TeacherEpisodeView extends FbLinearLayout {

    /**
     * Kept from the constructor because opening the comments screen needs an Activity, not just a
     * Context.
     */
    private Activity activity;

    @BindView TextView titleView;
    @BindView TextView timeView;
    @BindView TextView scoreNumberView;
    @BindView TextView scoreTextView;
    @BindView RatingBar scoreView;
    /**
     * Bound by id without a type, so any View works here; bindEpisode does not change it.
     */
    @BindView View scoreArea;

    public TeacherEpisodeView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(AppResources4.LayoutRes2.adapter_teacher_episode, this, true);
        ButterKnife.bind(this);
    }

    /**
     * source is passed unchanged to the comments screen when the row is tapped.
     */
    public void bindEpisode(final TeacherEpisode episode, final String source) {
        titleView.setText(episode.getTitle());
        // The rating bar is set even when the count is zero, so it shows whatever average the stat
        // holds.
        scoreView.setScore(episode.getEpisodeStat().getFiveGradeAvgScore());
        int num = episode.getEpisodeStat().getCount();
        // With zero ratings a fixed string resource replaces both the count text and the score
        // text.
        if (num == 0) {
            scoreNumberView.setText(AppResources4.StringIds.episode_score_none);
            scoreTextView.setText("");
        } else {
            String numString = getContext().getString(AppResources4.StringIds.episode_score_number, num);
            SpannableStringBuilder builder = new SpannableStringBuilder(numString);
            // Colors every character except the first and the last of the formatted count: for a
            // string of length 4, indices 1 to 3 are colored.
            builder.setSpan(
                    new ForegroundColorSpan(getResources().getColor(AppResources4.ColorRes.text_blue)),
                    1,
                    numString.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            scoreNumberView.setText(builder);
            // The average is rounded to one decimal with the default locale, so 4.26 becomes "4.3"
            // before going into the score string.
            scoreTextView.setText(
                    getResources().getString(
                            AppResources4.StringIds.episode_score,
                            String.format("%.1f", episode.getEpisodeStat().getFiveGradeAvgScore())));
        }
        timeView.setText(
                DateUtils2.formatDateTimeRange(
                        episode.getStartTime(),
                        episode.getEndTime()));
        // A fresh listener is set on each bind, replacing the previous one, so a reused row always
        // opens its current episode.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics2.getInstance().trackEvent(getContext(), "fb_lecture_history_browse_access");
                // The last argument is always false from this row.
                CourseRouter.openEpisodeComments(
                        TeacherEpisodeView.this.activity,
                        source,
                        episode,
                        false);
            }
        });
    }
}
