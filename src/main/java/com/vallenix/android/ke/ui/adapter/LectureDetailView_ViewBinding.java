/*
 * Binds the seven view fields of LectureDetailView from its inflated layout and clears them in
 * unbind. unbind nulls target first, so calling it a second time throws IllegalStateException.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class LectureDetailView_ViewBinding implements Unbinder {
    private LectureDetailView target;

    /**
     * The lecture_detail_time and tag_xianxia ids looked up here are also used by
     * LectureAllItemView_ViewBinding, so renaming either id affects both bindings.
     */
    @UiThread
    public LectureDetailView_ViewBinding(LectureDetailView lectureDetailView, View view) {
        this.target = lectureDetailView;
        lectureDetailView.titleView = ViewFinder.find(view, AppResources4.id.lecture_detail_title, "field 'titleView'", TextView.class);
        lectureDetailView.timeView = ViewFinder.find(view, AppResources4.id.lecture_detail_time, "field 'timeView'", TextView.class);
        lectureDetailView.episodeCountView = ViewFinder.find(view, AppResources4.id.lecture_detail_episode_count, "field 'episodeCountView'", TextView.class);
        // consultButton is requested as a Button, so the view behind lecture_consult_btn must be a
        // Button or a subclass of it.
        lectureDetailView.consultButton = ViewFinder.find(view, AppResources4.id.lecture_consult_btn, "field 'consultButton'", Button.class);
        // The address container group and the address text inside it are bound as separate fields.
        lectureDetailView.addressContainer = ViewFinder.find(view, AppResources4.id.address_container, "field 'addressContainer'", ViewGroup.class);
        lectureDetailView.address = ViewFinder.find(view, AppResources4.id.lecture_address, "field 'address'", TextView.class);
        lectureDetailView.tagXianXia = ViewFinder.find(view, AppResources4.id.tag_xianxia, "field 'tagXianXia'", ImageView.class);
    }

    /**
     * Clears the same seven fields the constructor set, after releasing target.
     */
    @Override
    @CallSuper
    public void unbind() {
        LectureDetailView lectureDetailView = this.target;
        if (lectureDetailView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        lectureDetailView.titleView = null;
        lectureDetailView.timeView = null;
        lectureDetailView.episodeCountView = null;
        lectureDetailView.consultButton = null;
        lectureDetailView.addressContainer = null;
        lectureDetailView.address = null;
        lectureDetailView.tagXianXia = null;
    }
}
