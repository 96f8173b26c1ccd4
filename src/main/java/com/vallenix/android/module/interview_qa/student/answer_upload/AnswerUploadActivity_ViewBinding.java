/*
 * Wires the activity's tip text, list wrapper and list view to their layout ids when constructed.
 * unbind() nulls them and is single-use.
 */
package com.vallenix.android.module.interview_qa.student.answer_upload;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResIds;
import unnamed.ViewFinder;

public class AnswerUploadActivity_ViewBinding implements Unbinder {
    private AnswerUploadActivity target;

    @UiThread
    public AnswerUploadActivity_ViewBinding(AnswerUploadActivity target, View source) {
        this.target = target;

        target.tipView = ViewFinder.find(source, AppResIds.id.download_tip, "field 'tipView'", TextView.class);
        // listWrapper is a plain View field, so it is looked up with findView and no class check.
        target.listWrapper = ViewFinder.findView(source, AppResIds.id.list_wrapper, "field 'listWrapper'");
        target.listView = ViewFinder.find(source, AppResIds.id.list, "field 'listView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AnswerUploadActivity target = this.target;
        // A second unbind() throws, because the first call nulled the target just below.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the target before the fields is what rejects any later unbind() call.
        this.target = null;

        target.tipView = null;
        target.listWrapper = null;
        target.listView = null;
    }
}
