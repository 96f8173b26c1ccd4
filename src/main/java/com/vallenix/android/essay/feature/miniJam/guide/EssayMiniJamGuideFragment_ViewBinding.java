/*
 * Fills the four view fields of EssayMiniJamGuideFragment by looking each id up in the inflated
 * source view, and clears them again, following ButterKnife's Unbinder contract. Construction
 * binds, and unbind nulls the same fields and may run only once.
 */
package com.vallenix.android.essay.feature.miniJam.guide;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.EssayResources;
import unnamed.ViewFinder;

public class EssayMiniJamGuideFragment_ViewBinding implements Unbinder {
    private EssayMiniJamGuideFragment target;

    @UiThread
    public EssayMiniJamGuideFragment_ViewBinding(EssayMiniJamGuideFragment target, View source) {
        this.target = target;

        // Ids map one to one onto the fragment fields; the confirm view is fetched as a Button and
        // the other three as TextViews.
        target.guideTitleView = ViewFinder.findRequiredViewAsType(source, EssayResources.id.guide_title_view, "field 'guideTitleView'", TextView.class);
        target.guideContentView = ViewFinder.findRequiredViewAsType(source, EssayResources.id.guide_content_view, "field 'guideContentView'", TextView.class);
        target.guideConfirmView = ViewFinder.findRequiredViewAsType(source, EssayResources.id.guide_confirm_view, "field 'guideConfirmView'", Button.class);
        target.guideDoNotRemindView = ViewFinder.findRequiredViewAsType(source, EssayResources.id.guide_do_not_remind_view, "field 'guideDoNotRemindView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EssayMiniJamGuideFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding may be unbound at
        // most once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields is what makes a repeated call detectable above.
        this.target = null;

        target.guideTitleView = null;
        target.guideContentView = null;
        target.guideConfirmView = null;
        target.guideDoNotRemindView = null;
    }
}
