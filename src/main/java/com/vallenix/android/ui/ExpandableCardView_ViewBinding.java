/*
 * Wires an ExpandableCardView to the views inside a source view. Each required child is looked up
 * by resource id, cast to its field type, and assigned to the target's package-private fields, and
 * a click on the title container calls target.toggle(). unbind reverses all of this, and the
 * target field doubles as the marker for whether that has already happened.
 */
package com.vallenix.android.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources;
import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class ExpandableCardView_ViewBinding implements Unbinder {
    private ExpandableCardView target;

    /**
     * Kept only so unbind can remove the click listener it installed.
     */
    private View viewTitleContainer;

    @UiThread
    public ExpandableCardView_ViewBinding(final ExpandableCardView target, View source) {
        this.target = target;

        View view;
        // The description string names the field and the method that depend on this id, so a
        // lookup error identifies them.
        view = ViewFinder.findRequiredView(source, AppResources.id.title_container, "field 'titleContainer' and method 'toggle'");
        target.titleContainer = ViewFinder.castView(view, AppResources.id.title_container, "field 'titleContainer'", ViewGroup.class);
        viewTitleContainer = view;
        // ButterKnife's debouncing listener drops a click that arrives while an earlier one is
        // still being handled, so a fast double tap does not expand and collapse at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toggle();
            }
        });
        target.titleView = ViewFinder.findRequiredViewAsType(source, AppResources.id.title_view, "field 'titleView'", TextView.class);
        target.titleCustomContainer = ViewFinder.findRequiredViewAsType(source, AppResources.id.expandable_cardview_title_custom, "field 'titleCustomContainer'", LinearLayout.class);
        target.arrowView = ViewFinder.findRequiredViewAsType(source, AppResources.id.arrow_view, "field 'arrowView'", ImageView.class);
        target.collapseView = ViewFinder.findRequiredViewAsType(source, AppResources.id.collapse_view, "field 'collapseView'", TextView.class);
        target.contentContainer = ViewFinder.findRequiredViewAsType(source, AppResources.id.content_container, "field 'contentContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExpandableCardView target = this.target;
        // target is cleared before anything else, so a second unbind call reaches this check and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleContainer = null;
        target.titleView = null;
        target.titleCustomContainer = null;
        target.arrowView = null;
        target.collapseView = null;
        target.contentContainer = null;

        // Removing the listener stops a later click from calling toggle() on the card after the
        // fields are nulled.
        viewTitleContainer.setOnClickListener(null);
        viewTitleContainer = null;
    }
}
