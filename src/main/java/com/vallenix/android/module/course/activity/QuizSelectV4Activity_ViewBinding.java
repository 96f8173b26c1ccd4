/*
 * Fills QuizSelectV4Activity's four view fields from the given root view by id and type, and nulls
 * them again in unbind.
 */
package com.vallenix.android.module.course.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;

import unnamed.R;
import unnamed.ViewFinder;

public class QuizSelectV4Activity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null marks the bindings as cleared.
     */
    private QuizSelectV4Activity target;

    @UiThread
    public QuizSelectV4Activity_ViewBinding(QuizSelectV4Activity target, View source) {
        this.target = target;

        target.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.mainContainer = ViewFinder.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", ViewGroup.class);
        target.courseSetNameView = ViewFinder.findRequiredViewAsType(source, R.id.courseset_name, "field 'courseSetNameView'", TextView.class);
        target.listView = ViewFinder.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QuizSelectV4Activity target = this.target;
        if (target == null) {
            // A second unbind throws, because target was nulled by the first call.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clears the reference before the fields so the same binding cannot be unbound twice.
            this.target = null;
            target.titleBar = null;
            target.mainContainer = null;
            target.courseSetNameView = null;
            target.listView = null;
        }
    }
}
