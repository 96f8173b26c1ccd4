/*
 * Adapts the list screen's lesson row holder to the detail page by overriding its hooks. The
 * question group is hidden. The white-status case shows a tappable video area that opens the
 * episode review, and the unstarted case shows a miss tip in place of the status. Opening the
 * lesson detail does nothing. The two episode openers keep the base behavior and add a log event.
 */
package com.vallenix.android.one_to_one.detail.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.one_to_one.list.activity.LessonItemViewHolder;
import com.vallenix.android.one_to_one.list.data.LessonDetail;
import com.vallenix.android.one_to_one.list.data.PrefixEpisode;

import unnamed.StatLogger;

public class LessonDetailViewHolder extends LessonItemViewHolder {
    @BindView
    ViewGroup videoContainer;

    @BindView
    TextView missTipView;

    public LessonDetailViewHolder(View rootView) {
        super(rootView);
    }

    @Override
    public void updateQuestionVisibility(LessonDetail lessonDetail) {
        // 隐藏问题组
        questionGroup.setVisibility(View.GONE);
    }

    @Override
    public void setWhiteStatus(LessonDetail lessonDetail) {
        super.setWhiteStatus(lessonDetail);
        statusView.setVisibility(View.GONE);
        videoContainer.setVisibility(View.VISIBLE);
        // The click handler captures this lessonDetail, so the tap acts on the detail bound at
        // that time.
        videoContainer.setOnClickListener(v -> onWhiteStatusClick(lessonDetail, v));
    }

    private void onWhiteStatusClick(LessonDetail lessonDetail, View v) {
        // Both the lesson and its episode must be present; otherwise the tap does nothing.
        if (lessonDetail.getLesson() != null && lessonDetail.getLesson().getEpisode() != null) {
            openEpisodeReview(lessonDetail.getLesson().getEpisode());
        }
    }

    @Override
    public void setUnstartedStatus(LessonDetail lessonDetail) {
        // Unlike setWhiteStatus, this override does not call the base method.
        statusView.setVisibility(View.GONE);
        missTipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void openLessonDetail(LessonDetail lessonDetail) {
    }

    @Override
    public void openEpisode(PrefixEpisode episode) {
        super.openEpisode(episode);
        StatLogger.logEventWithId(20017016);
    }

    @Override
    public void openEpisodeReview(PrefixEpisode episode) {
        super.openEpisodeReview(episode);
        StatLogger.logEventWithId(20017017);
    }
}
