/*
 * Fills JamViewHolder's four view fields from the item view by their resource ids, and clears them
 * all again on unbind. It keeps the target holder until unbinding.
 */
package com.vallenix.android.essay.feature.jam.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import unnamed.AppResources3;
import unnamed.ViewFinder;

public class JamViewHolder_ViewBinding implements Unbinder {
    private JamViewHolder target;

    @UiThread
    public JamViewHolder_ViewBinding(JamViewHolder target, View source) {
        this.target = target;

        target.title = ViewFinder.find(source, AppResources3.id.jam_detail_title, "field 'title'", TextView.class);
        target.time = ViewFinder.find(source, AppResources3.id.jam_detail_time, "field 'time'", TextView.class);
        target.enterText = ViewFinder.find(source, AppResources3.id.jam_enter_exam, "field 'enterText'", TextView.class);
        target.enterCard = ViewFinder.find(source, AppResources3.id.jam_enter_exam_card, "field 'enterCard'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JamViewHolder target = this.target;
        // A second call to unbind throws, because target was set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.time = null;
        target.enterText = null;
        target.enterCard = null;
    }
}
