/*
 * Connects EpisodeFavoriteItemView's five @BindView fields, including the rounded avatar image, to
 * views in the inflated layout by resource id. Every lookup is required and type-checked, so a
 * missing or wrongly typed view fails at bind time, with the quoted field name in the error.
 * unbind clears the stored target first, then nulls each view field, so it works exactly once and
 * throws on any later call.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.joooonho.SelectableRoundedImageView;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class EpisodeFavoriteItemView_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; its null state is what blocks a second unbind.
     */
    private EpisodeFavoriteItemView target;

    @UiThread
    public EpisodeFavoriteItemView_ViewBinding(EpisodeFavoriteItemView target, View source) {
        this.target = target;

        target.checkBox = ViewFinder.findRequiredViewAsType(source, AppResources4.id.checkbox, "field 'checkBox'", CheckBox.class);
        // The avatar must be a SelectableRoundedImageView, because the field has that type.
        target.avatarImageView = ViewFinder.findRequiredViewAsType(source, AppResources4.id.episode_teacher_avatar, "field 'avatarImageView'", SelectableRoundedImageView.class);
        target.titleView = ViewFinder.findRequiredViewAsType(source, AppResources4.id.episode_title, "field 'titleView'", TextView.class);
        target.teacherNameView = ViewFinder.findRequiredViewAsType(source, AppResources4.id.episode_teacher_name, "field 'teacherNameView'", TextView.class);
        target.timeView = ViewFinder.findRequiredViewAsType(source, AppResources4.id.episode_time, "field 'timeView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EpisodeFavoriteItemView target = this.target;
        // A repeated unbind is refused instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the view's bindItem would fail on the null fields until the view is bound
        // again.
        target.checkBox = null;
        target.avatarImageView = null;
        target.titleView = null;
        target.teacherNameView = null;
        target.timeView = null;
    }
}
