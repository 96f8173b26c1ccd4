/*
 * Copies the eight views of the comment screen from a root view into EpisodeCommentActivity's
 * fields when constructed, and nulls them in unbind. Each lookup passes ViewFinder.findView an id,
 * a field description and the class the view is expected to have. The activity may use titleBar,
 * scoreBar, commentInputView and the other views only after the constructor has run, and must not
 * call unbind twice.
 */
package com.vallenix.android.ke.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.ui.RatingBar;
import com.joooonho.SelectableRoundedImageView;

import unnamed.AppResources;
import unnamed.ViewFinder;

public class EpisodeCommentActivity_ViewBinding implements Unbinder
{
    /**
     * The bound activity; set to null by unbind, which is how a repeated unbind is detected.
     */
    private EpisodeCommentActivity target;

    @UiThread
    public EpisodeCommentActivity_ViewBinding(EpisodeCommentActivity target, View source)
    {
        // Stored before any lookup so unbind can later reach the same activity.
        this.target = target;

        target.titleBar = ViewFinder.findView(source, AppResources.IdRes.title_bar, "field 'titleBar'", TitleBar.class);
        target.avatarImageView = ViewFinder.findView(source, AppResources.IdRes.episode_teacher_avatar, "field 'avatarImageView'", SelectableRoundedImageView.class);
        target.titleView = ViewFinder.findView(source, AppResources.IdRes.episode_title, "field 'titleView'", TextView.class);
        target.teacherNameView = ViewFinder.findView(source, AppResources.IdRes.episode_teacher_name, "field 'teacherNameView'", TextView.class);
        target.timeView = ViewFinder.findView(source, AppResources.IdRes.episode_time, "field 'timeView'", TextView.class);
        target.scoreBar = ViewFinder.findView(source, AppResources.IdRes.score_bar, "field 'scoreBar'", RatingBar.class);
        target.commentNumberView = ViewFinder.findView(source, AppResources.IdRes.comment_number, "field 'commentNumberView'", TextView.class);
        target.commentInputView = ViewFinder.findView(source, AppResources.IdRes.comment_input, "field 'commentInputView'", EditText.class);
    }

    @CallSuper
    @Override
    public void unbind()
    {
        EpisodeCommentActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a second unbind throws at the check above instead of nulling the
        // fields again.
        this.target = null;

        target.titleBar = null;
        target.avatarImageView = null;
        target.titleView = null;
        target.teacherNameView = null;
        target.timeView = null;
        target.scoreBar = null;
        target.commentNumberView = null;
        target.commentInputView = null;
    }
}
