/*
 * Fills the spinner's container, editText and rightIcon fields from the inflated layout, each
 * looked up by id and cast to its declared type, and clears them again on unbind.
 */
package com.vallenix.android.uni.feature.mkds.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.live.puzzle.R;

import unnamed.ViewFinder;

public class MkdsPositionSpinner_ViewBinding implements Unbinder {
    private MkdsPositionSpinner target;

    @UiThread
    public MkdsPositionSpinner_ViewBinding(MkdsPositionSpinner target, View source) {
        this.target = target;

        target.container = ViewFinder
                .findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
        target.editText = ViewFinder
                .findRequiredViewAsType(source, R.id.edit_view, "field 'editText'", EditText.class);
        target.rightIcon = ViewFinder
                .findRequiredViewAsType(source, R.id.right_icon_view, "field 'rightIcon'", ImageView.class);
    }

    /**
     * The target is nulled before the fields are cleared, so a second call throws
     * IllegalStateException instead of clearing twice.
     */
    @Override
    @CallSuper
    public void unbind() {
        MkdsPositionSpinner target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.container = null;
        target.editText = null;
        target.rightIcon = null;
    }
}
