/*
 * Connects each of EpisodeCommentStatView's nine @BindView fields to a view in the inflated
 * layout, and clears them again on unbind. ButterKnife finds binding classes by the target's class
 * name plus the _ViewBinding suffix, which is how ButterKnife.bind(this) in the view reaches this
 * constructor. Each lookup is by resource id and is required, so a missing id or a view of the
 * wrong type fails right away instead of leaving a null field. An instance can be unbound only
 * once.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.RatingBar;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class EpisodeCommentStatView_ViewBinding implements Unbinder {
    /**
     * Holds the bound view until unbind; null afterward marks this binding as spent.
     */
    private EpisodeCommentStatView target;

    @UiThread
    public EpisodeCommentStatView_ViewBinding(EpisodeCommentStatView target, View source) {
        // The target is stored first so that unbind can reach the same view later.
        this.target = target;

        // The quoted field name is only a label for the error raised when the view is missing or
        // has the wrong type.
        target.headerLectureTeacher = ViewFinder.findRequiredViewAsType(source, AppResources4.id.header_lecture_teacher, "field 'headerLectureTeacher'", TextView.class);
        target.commentScoreBar = ViewFinder.findRequiredViewAsType(source, AppResources4.id.comment_score_bar, "field 'commentScoreBar'", RatingBar.class);
        target.commentScoreText = ViewFinder.findRequiredViewAsType(source, AppResources4.id.comment_score_text, "field 'commentScoreText'", TextView.class);
        target.commentScoreNumber = ViewFinder.findRequiredViewAsType(source, AppResources4.id.comment_score_number, "field 'commentScoreNumber'", TextView.class);
        // The five star bars are looked up separately, one id each, in the same order as their
        // fields.
        target.fiveStarsProgressBar = ViewFinder.findRequiredViewAsType(source, AppResources4.id.five_stars_progress_bar, "field 'fiveStarsProgressBar'", ProgressBar.class);
        target.fourStarsProgressBar = ViewFinder.findRequiredViewAsType(source, AppResources4.id.four_stars_progress_bar, "field 'fourStarsProgressBar'", ProgressBar.class);
        target.threeStarsProgressBar = ViewFinder.findRequiredViewAsType(source, AppResources4.id.three_stars_progress_bar, "field 'threeStarsProgressBar'", ProgressBar.class);
        target.twoStarsProgressBar = ViewFinder.findRequiredViewAsType(source, AppResources4.id.two_stars_progress_bar, "field 'twoStarsProgressBar'", ProgressBar.class);
        target.oneStarProgressBar = ViewFinder.findRequiredViewAsType(source, AppResources4.id.one_star_progress_bar, "field 'oneStarProgressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy lets the field be cleared before the view's fields are reset.
        EpisodeCommentStatView target = this.target;
        // A second unbind finds target already null and throws, so each binding is released
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the view references; calling showStat after this would fail on
        // the first null field.
        target.headerLectureTeacher = null;
        target.commentScoreBar = null;
        target.commentScoreText = null;
        target.commentScoreNumber = null;
        target.fiveStarsProgressBar = null;
        target.fourStarsProgressBar = null;
        target.threeStarsProgressBar = null;
        target.twoStarsProgressBar = null;
        target.oneStarProgressBar = null;
    }
}
