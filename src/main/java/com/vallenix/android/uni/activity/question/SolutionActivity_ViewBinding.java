/*
 * Binds the four title-bar views of SolutionActivity by id when constructed, and sets those fields
 * back to null in unbind.
 */
package com.vallenix.android.uni.activity.question;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallenix.android.app.ui.titlebar.ActionBar;
import com.live.puzzle.R;

public class SolutionActivity_ViewBinding implements Unbinder {
    private SolutionActivity target;

    @UiThread
    public SolutionActivity_ViewBinding(SolutionActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of the wrong type raises an error naming
        // the field.
        target.solutionBar = Utils.findRequiredViewAsType(source, R.id.solution_bar, "field 'solutionBar'", ActionBar.class);
        target.barAnswerCardView = Utils.findRequiredViewAsType(source, R.id.bar_answer_card_view, "field 'barAnswerCardView'", ImageView.class);
        target.barfavoriteView = Utils.findRequiredViewAsType(source, R.id.bar_favorite_view, "field 'barfavoriteView'", ImageView.class);
        target.barMoreView = Utils.findRequiredViewAsType(source, R.id.bar_more_view, "field 'barMoreView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SolutionActivity target = this.target;
        // target is cleared before the fields are nulled, so a second unbind throws instead of
        // silently repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.solutionBar = null;
        target.barAnswerCardView = null;
        target.barfavoriteView = null;
        target.barMoreView = null;
    }
}
