/*
 * Shows an episode's average five-grade score as a rating bar and a one-decimal text, next to its
 * comment count, and makes the whole bar open the episode's comment list when tapped. init
 * inflates the layout into this view and binds the three child fields, so bindEpisode and
 * updateScore only work after construction has run init. bindEpisode reads the episode's stat,
 * falls back to a zero score and zero count when the stat is missing, and then installs the click
 * listener.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.EpisodeCommentStat;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.ui.RatingBar;

import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringRes2;

public class VideoScoreBarView extends FbLinearLayout {
    @BindView
    RatingBar scoreBar;
    @BindView
    TextView scoreTextView;
    @BindView
    TextView commentCountView;

    public VideoScoreBarView(Context context) {
        super(context);
    }

    public VideoScoreBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoScoreBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Inflating with attachToRoot true returns this view itself, so binding root fills this
        // object's fields.
        View root = LayoutInflater.from(getContext()).inflate(StringRes2.layout.video_score_bar_view, this, true);
        ButterKnife.bind(root);
    }

    public void bindEpisode(final Episode episode, final boolean canComment) {
        EpisodeCommentStat stat = episode.getEpisodeStat();
        if (stat != null) {
            updateScore(stat.getFiveGradeAvgScore(), stat.getCount());
        } else {
            updateScore(0, 0);
        }

        // The listener captures this episode and flag, and a later bindEpisode call replaces it
        // with new values.
        setOnClickListener(view -> openCommentList(episode, canComment, view));
    }

    private void openCommentList(Episode episode, boolean canComment, View view) {
        // With an episode id of 42 the URL becomes "/gwy/episode/comment/list/42".
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/episode/comment/list/%s", "gwy", episode.getId()))
                .addParam("baseEpisode", episode)
                .addParam("canComment", canComment)
                .addParam("bizType", episode.getBizType())
                .build();
        Router.getInstance().open(getContext(), request);
    }

    public void updateScore(float score, int comment) {
        scoreBar.setScore(score);
        // One decimal place is shown, so a score of 4.56 reads "4.6分" while the bar receives the
        // unrounded value.
        scoreTextView.setText(String.format("%.1f分", score));
        commentCountView.setText(String.valueOf(comment));
    }

}
