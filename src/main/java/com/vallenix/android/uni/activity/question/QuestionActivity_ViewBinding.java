/*
 * Binds the question page's action bar and its title-bar views (download, scratch, answer card,
 * timer group, more) from a source view into a QuestionActivity, and releases them in unbind().
 * The constructor sets target before any field is bound; unbind() clears target before the fields,
 * so any later unbind() throws.
 */
package com.vallenix.android.uni.activity.question;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.ActionBar;
import com.live.puzzle.R;

import unnamed.ViewFinder;

public class QuestionActivity_ViewBinding implements Unbinder {
    private QuestionActivity target;

    @UiThread
    public QuestionActivity_ViewBinding(QuestionActivity target, View source) {
        this.target = target;

        target.questionBar = ViewFinder.findRequiredViewAsType(source, R.id.question_bar, "field 'questionBar'", ActionBar.class);
        target.barDownloadView = ViewFinder.findRequiredViewAsType(source, R.id.bar_download, "field 'barDownloadView'", ImageView.class);
        target.barScratchView = ViewFinder.findRequiredViewAsType(source, R.id.bar_scratch, "field 'barScratchView'", ImageView.class);
        target.barAnswerCardView = ViewFinder.findRequiredViewAsType(source, R.id.bar_answer_card, "field 'barAnswerCardView'", ImageView.class);
        // The timer container is fetched as a plain View with no type check, unlike its image and
        // text children bound next.
        target.barTimeView = ViewFinder.findRequiredView(source, R.id.bar_time, "field 'barTimeView'");
        target.barTimeImageView = ViewFinder.findRequiredViewAsType(source, R.id.bar_time_image, "field 'barTimeImageView'", ImageView.class);
        target.barTimeTextView = ViewFinder.findRequiredViewAsType(source, R.id.bar_time_text, "field 'barTimeTextView'", TextView.class);
        target.barMoreView = ViewFinder.findRequiredViewAsType(source, R.id.bar_more, "field 'barMoreView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QuestionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling this.target first marks the binding as released; the local copy still lets the
        // fields below be cleared.
        this.target = null;

        target.questionBar = null;
        target.barDownloadView = null;
        target.barScratchView = null;
        target.barAnswerCardView = null;
        target.barTimeView = null;
        target.barTimeImageView = null;
        target.barTimeTextView = null;
        target.barMoreView = null;
    }
}
