/*
 * Connects each view field of PKMatchActivity to its layout id, and clears those fields again on
 * unbind. The constructor looks up every view under the given root through
 * ViewFinder.findRequiredView, passing the id, a field description and the expected class. unbind
 * sets the same fields and the stored target to null, and a second call throws.
 */
package com.vallenix.android.module.pk.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.opensource.svgaplayer.SVGAImageView;
import com.skyfishjy.library.RippleBackground;

import unnamed.R;
import unnamed.ViewFinder;

public class PKMatchActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null means the bindings have already been cleared.
     */
    private PKMatchActivity activity;

    @UiThread
    public PKMatchActivity_ViewBinding(PKMatchActivity target, View view) {
        this.activity = target;
        // Each lookup passes the id, the field's description and its class, and the result is
        // assigned to the matching field.
        target.bgIconView = ViewFinder.findRequiredView(view, R.id.bg_icon, "field 'bgIconView'", ImageView.class);
        target.backBtn = ViewFinder.findRequiredView(view, R.id.back_btn, "field 'backBtn'", ImageView.class);
        target.matchingContainer = ViewFinder.findRequiredView(view, R.id.matching_container, "field 'matchingContainer'", ConstraintLayout.class);
        target.matchingRippleView = ViewFinder.findRequiredView(view, R.id.matching_ripple, "field 'matchingRippleView'", RippleBackground.class);
        target.currMatchingPositionLabelView = ViewFinder.findRequiredView(view, R.id.curr_matching_position_label, "field 'currMatchingPositionLabelView'", TextView.class);
        target.currMatchingLevelView = ViewFinder.findRequiredView(view, R.id.curr_matching_level, "field 'currMatchingLevelView'", TextView.class);
        target.currMatchingPositionView = ViewFinder.findRequiredView(view, R.id.curr_matching_position, "field 'currMatchingPositionView'", TextView.class);
        target.matchSuccContainer = ViewFinder.findRequiredView(view, R.id.match_succ_container, "field 'matchSuccContainer'", ConstraintLayout.class);
        target.pkOrganizationView = ViewFinder.findRequiredView(view, R.id.pk_organization, "field 'pkOrganizationView'", TextView.class);
        target.pkPositionView = ViewFinder.findRequiredView(view, R.id.pk_position, "field 'pkPositionView'", TextView.class);
        target.myPKInfoView = ViewFinder.findRequiredView(view, R.id.my_pk_info, "field 'myPKInfoView'", ConstraintLayout.class);
        target.myRankView = ViewFinder.findRequiredView(view, R.id.my_rank, "field 'myRankView'", TextView.class);
        target.myAvatarView = ViewFinder.findRequiredView(view, R.id.my_avatar, "field 'myAvatarView'", ImageView.class);
        target.myNameView = ViewFinder.findRequiredView(view, R.id.my_name, "field 'myNameView'", TextView.class);
        target.rivalPKInfoView = ViewFinder.findRequiredView(view, R.id.rival_pk_info, "field 'rivalPKInfoView'", ConstraintLayout.class);
        target.rivalAvatarView = ViewFinder.findRequiredView(view, R.id.rival_avatar, "field 'rivalAvatarView'", ImageView.class);
        target.rivalNameView = ViewFinder.findRequiredView(view, R.id.rival_name, "field 'rivalNameView'", TextView.class);
        target.rivalRankView = ViewFinder.findRequiredView(view, R.id.rival_rank, "field 'rivalRankView'", TextView.class);
        target.pkCountDownAnimView = ViewFinder.findRequiredView(view, R.id.pk_count_down_anim, "field 'pkCountDownAnimView'", SVGAImageView.class);
        // Looked up as ViewGroup rather than ConstraintLayout, which matches the declared type of
        // the field.
        target.matchFailContainer = ViewFinder.findRequiredView(view, R.id.match_fail_container, "field 'matchFailContainer'", ViewGroup.class);
        target.pkRematchView = ViewFinder.findRequiredView(view, R.id.pk_rematch, "field 'pkRematchView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PKMatchActivity target = this.activity;
        if (target != null) {
            // The target is cleared before the fields, so any later call finds null and reaches
            // the exception.
            this.activity = null;
            target.bgIconView = null;
            target.backBtn = null;
            target.matchingContainer = null;
            target.matchingRippleView = null;
            target.currMatchingPositionLabelView = null;
            target.currMatchingLevelView = null;
            target.currMatchingPositionView = null;
            target.matchSuccContainer = null;
            target.pkOrganizationView = null;
            target.pkPositionView = null;
            target.myPKInfoView = null;
            target.myRankView = null;
            target.myAvatarView = null;
            target.myNameView = null;
            target.rivalPKInfoView = null;
            target.rivalAvatarView = null;
            target.rivalNameView = null;
            target.rivalRankView = null;
            target.pkCountDownAnimView = null;
            target.matchFailContainer = null;
            target.pkRematchView = null;
            return;
        }
        // Reached only when unbind has already run for this binding.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
