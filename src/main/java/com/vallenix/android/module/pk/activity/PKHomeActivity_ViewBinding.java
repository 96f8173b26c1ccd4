/*
 * Fills each of PKHomeActivity's bound view fields by looking up its id in the source view and
 * checking it against the field's type, and nulls every one of those fields in unbind. The
 * constructor and unbind cover the same 23 fields, so a field added to the activity needs a line
 * in both places to be set and later cleared.
 */
package com.vallenix.android.module.pk.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class PKHomeActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind, which sets it to null to mark the binding as cleared.
     */
    private PKHomeActivity target;

    @UiThread
    public PKHomeActivity_ViewBinding(PKHomeActivity target, View source) {
        // Each lookup passes the root view, the id, a label naming the target field, and the class
        // that the found view is expected to be.
        this.target = target;

        // Bound as a FrameLayout; the activity casts it to ViewGroup when it shows or hides the
        // empty view.
        target.mainContainer = ViewFinder.find(source, R.id.main_container, "field 'mainContainer'", FrameLayout.class);
        // The two float bars bound here and on the whiteFloatBar line are the ones onScrollChanged
        // swaps between.
        target.transparentFloatBar = ViewFinder.find(source, R.id.transparent_float_bar, "field 'transparentFloatBar'", ConstraintLayout.class);
        target.whiteBackBtn = ViewFinder.find(source, R.id.white_back_btn, "field 'whiteBackBtn'", ImageView.class);
        target.whitePKHistoryBtn = ViewFinder.find(source, R.id.white_pk_history_btn, "field 'whitePKHistoryBtn'", ImageView.class);
        target.whiteFloatBar = ViewFinder.find(source, R.id.white_float_bar, "field 'whiteFloatBar'", LinearLayout.class);
        target.blackBackBtn = ViewFinder.find(source, R.id.black_back_btn, "field 'blackBackBtn'", ImageView.class);
        target.blackPKHistoryBtn = ViewFinder.find(source, R.id.black_pk_history_btn, "field 'blackPKHistoryBtn'", ImageView.class);
        target.scrollView = ViewFinder.find(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
        // The avatar's on-screen visibility is what drives the float-bar swap in the activity.
        target.avatarView = ViewFinder.find(source, R.id.avatar, "field 'avatarView'", ImageView.class);
        target.nameView = ViewFinder.find(source, R.id.name, "field 'nameView'", TextView.class);
        target.pkStatusView = ViewFinder.find(source, R.id.pk_status, "field 'pkStatusView'", TextView.class);
        target.rankBtn = ViewFinder.find(source, R.id.rank_btn, "field 'rankBtn'", TextView.class);
        // The random and position cards bound here stay in the layout until showPortal makes them
        // visible for pkType 1 and 2.
        target.randomPKCard = ViewFinder.find(source, R.id.random_pk_card, "field 'randomPKCard'", ConstraintLayout.class);
        target.randomPKTitleView = ViewFinder.find(source, R.id.random_pk_title, "field 'randomPKTitleView'", TextView.class);
        target.randomPKTipView = ViewFinder.find(source, R.id.random_pk_tip, "field 'randomPKTipView'", TextView.class);
        target.randomPKBtn = ViewFinder.find(source, R.id.random_pk_btn, "field 'randomPKBtn'", TextView.class);
        target.positionPKCard = ViewFinder.find(source, R.id.position_pk_card, "field 'positionPKCard'", ConstraintLayout.class);
        target.positionPKTitleView = ViewFinder.find(source, R.id.position_pk_title, "field 'positionPKTitleView'", TextView.class);
        target.pkPositionView = ViewFinder.find(source, R.id.pk_position, "field 'pkPositionView'", TextView.class);
        target.editPositionBtn = ViewFinder.find(source, R.id.edit_position_btn, "field 'editPositionBtn'", ImageView.class);
        target.pkRankView = ViewFinder.find(source, R.id.pk_rank, "field 'pkRankView'", TextView.class);
        target.rankInstructionView = ViewFinder.find(source, R.id.rank_instruction, "field 'rankInstructionView'", ImageView.class);
        // positionPKBtn is the last field set here, matching the last field nulled in unbind.
        target.positionPKBtn = ViewFinder.find(source, R.id.position_pk_btn, "field 'positionPKBtn'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PKHomeActivity target = this.target;
        // A second unbind throws, because the first call has already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbind every listed field is null, so any click or scroll handler that still runs
        // would read null views.
        target.mainContainer = null;
        target.transparentFloatBar = null;
        target.whiteBackBtn = null;
        target.whitePKHistoryBtn = null;
        target.whiteFloatBar = null;
        target.blackBackBtn = null;
        target.blackPKHistoryBtn = null;
        target.scrollView = null;
        target.avatarView = null;
        target.nameView = null;
        target.pkStatusView = null;
        target.rankBtn = null;
        target.randomPKCard = null;
        target.randomPKTitleView = null;
        target.randomPKTipView = null;
        target.randomPKBtn = null;
        target.positionPKCard = null;
        target.positionPKTitleView = null;
        target.pkPositionView = null;
        target.editPositionBtn = null;
        target.pkRankView = null;
        target.rankInstructionView = null;
        target.positionPKBtn = null;
    }
}
