/*
 * Binds UserQuestionsFragment's four view fields from a source view by resource id, and clears
 * them on unbind. Each lookup uses the "required" finder and carries a description naming the
 * field.
 */
package com.vallenix.android.moment.post.homepage.question;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class UserQuestionsFragment_ViewBinding implements Unbinder {
    private UserQuestionsFragment target;

    @UiThread
    public UserQuestionsFragment_ViewBinding(UserQuestionsFragment target, View source) {
        this.target = target;

        target.rootContainer = ViewFinder.findRequiredViewAsType(source, AppResources2.id.root_container, "field 'rootContainer'", ViewGroup.class);
        target.ptrFrameLayout = ViewFinder.findRequiredViewAsType(source, AppResources2.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.recyclerView = ViewFinder.findRequiredViewAsType(source, AppResources2.id.list_view, "field 'recyclerView'", RecyclerView.class);
        target.switcher = ViewFinder.findRequiredViewAsType(source, AppResources2.id.switcher, "field 'switcher'", RadioGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserQuestionsFragment target = this.target;
        // Bindings can be cleared only once; a second unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the views, so fragment code that touches them after unbind,
        // such as setRefreshEnabled, fails.
        target.rootContainer = null;
        target.ptrFrameLayout = null;
        target.recyclerView = null;
        target.switcher = null;
    }
}
