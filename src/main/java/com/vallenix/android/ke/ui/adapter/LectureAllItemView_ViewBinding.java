/*
 * Wires the child views of a lecture list item into the fields of a LectureAllItemView, and later
 * clears them again. The constructor looks up each view by resource id under the given root and
 * stores it straight into the item's package-visible fields. unbind nulls that same set of fields.
 * The binding holds its target only between those two calls, so unbind is meant to run once, after
 * construction, when the item's views are no longer used.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources4;
import unnamed.ViewFinder;

/**
 * Each instance serves the single target passed to its constructor; a null target marks the
 * bindings as already released.
 */
public class LectureAllItemView_ViewBinding implements Unbinder {
    private LectureAllItemView target;

    /**
     * Runs on the UI thread. Every field is filled from the view passed in, not from the target
     * itself, so the caller must pass the root that contains these ids. The quoted "field '...'"
     * text travels with each lookup and names the field being filled.
     */
    @UiThread
    public LectureAllItemView_ViewBinding(LectureAllItemView lectureAllItemView, View view) {
        this.target = lectureAllItemView;
        // Twenty-four views are bound here and unbind clears the same twenty-four, so adding a
        // field to the item means adding a line in both places.
        lectureAllItemView.lectureSetLabelView = ViewFinder.find(view, AppResources4.id.lecture_set_label, "field 'lectureSetLabelView'", TextView.class);
        lectureAllItemView.titleView = ViewFinder.find(view, AppResources4.id.lectureTitle, "field 'titleView'", TextView.class);
        // timeView uses the lecture_detail_time id, the same id that LectureDetailView_ViewBinding
        // uses for its timeView, so changing that id affects both bindings.
        lectureAllItemView.timeView = ViewFinder.find(view, AppResources4.id.lecture_detail_time, "field 'timeView'", TextView.class);
        lectureAllItemView.episodeCountView = ViewFinder.find(view, AppResources4.id.lectureEpisodeCount, "field 'episodeCountView'", TextView.class);
        lectureAllItemView.trialSupportBtn = ViewFinder.find(view, AppResources4.id.trial_support_btn, "field 'trialSupportBtn'", TextView.class);
        // The three teacher slots follow one pattern: a container group, an avatar image and a
        // name text, numbered 1 to 3.
        lectureAllItemView.teacher1 = ViewFinder.find(view, AppResources4.id.teacher1, "field 'teacher1'", ViewGroup.class);
        lectureAllItemView.teacherAvatar1 = ViewFinder.find(view, AppResources4.id.teacher_avatar1, "field 'teacherAvatar1'", ImageView.class);
        lectureAllItemView.teacherName1 = ViewFinder.find(view, AppResources4.id.teacher_name1, "field 'teacherName1'", TextView.class);
        lectureAllItemView.teacher2 = ViewFinder.find(view, AppResources4.id.teacher2, "field 'teacher2'", ViewGroup.class);
        lectureAllItemView.teacherAvatar2 = ViewFinder.find(view, AppResources4.id.teacher_avatar2, "field 'teacherAvatar2'", ImageView.class);
        lectureAllItemView.teacherName2 = ViewFinder.find(view, AppResources4.id.teacher_name2, "field 'teacherName2'", TextView.class);
        lectureAllItemView.teacher3 = ViewFinder.find(view, AppResources4.id.teacher3, "field 'teacher3'", ViewGroup.class);
        lectureAllItemView.teacherAvatar3 = ViewFinder.find(view, AppResources4.id.teacher_avatar3, "field 'teacherAvatar3'", ImageView.class);
        lectureAllItemView.teacherName3 = ViewFinder.find(view, AppResources4.id.teacher_name3, "field 'teacherName3'", TextView.class);
        // The tag_xianxia id is also looked up by LectureDetailView_ViewBinding for its own
        // tagXianXia field.
        lectureAllItemView.tagXianXia = ViewFinder.find(view, AppResources4.id.tag_xianxia, "field 'tagXianXia'", ImageView.class);
        lectureAllItemView.bottomInfoContainer = ViewFinder.find(view, AppResources4.id.bottom_info_container, "field 'bottomInfoContainer'", RelativeLayout.class);
        lectureAllItemView.lectureSaleCountView = ViewFinder.find(view, AppResources4.id.lectureSaleCount, "field 'lectureSaleCountView'", TextView.class);
        lectureAllItemView.lectureSaleEndView = ViewFinder.find(view, AppResources4.id.lectureSaleStatusEnd, "field 'lectureSaleEndView'", TextView.class);
        // lectureSaleNormalView is bound as a ViewGroup, while lectureSaleEndView beside it is a
        // TextView. The class given to each lookup must match the field's declared type.
        lectureAllItemView.lectureSaleNormalView = ViewFinder.find(view, AppResources4.id.lectureSaleStatusNormal, "field 'lectureSaleNormalView'", ViewGroup.class);
        lectureAllItemView.priceOriginView = ViewFinder.find(view, AppResources4.id.lecturePriceOrigin, "field 'priceOriginView'", TextView.class);
        lectureAllItemView.priceRmbView = ViewFinder.find(view, AppResources4.id.lecturePriceRmb, "field 'priceRmbView'", TextView.class);
        lectureAllItemView.priceView = ViewFinder.find(view, AppResources4.id.lecturePrice, "field 'priceView'", TextView.class);
        lectureAllItemView.lecturePriceTipView = ViewFinder.find(view, AppResources4.id.lecturePriceTip, "field 'lecturePriceTipView'", TextView.class);
        lectureAllItemView.grouponBtn = ViewFinder.find(view, AppResources4.id.groupon_btn, "field 'grouponBtn'", TextView.class);
    }

    /**
     * Reads target into a local and clears it before touching the fields. Any later call then sees
     * null and throws IllegalStateException instead of clearing the fields a second time.
     */
    @Override
    @CallSuper
    public void unbind() {
        LectureAllItemView lectureAllItemView = this.target;
        if (lectureAllItemView == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // After this block the item holds no references to its child views, so code in the item
        // that reads these fields after unbind gets null.
        lectureAllItemView.lectureSetLabelView = null;
        lectureAllItemView.titleView = null;
        lectureAllItemView.timeView = null;
        lectureAllItemView.episodeCountView = null;
        lectureAllItemView.trialSupportBtn = null;
        lectureAllItemView.teacher1 = null;
        lectureAllItemView.teacherAvatar1 = null;
        lectureAllItemView.teacherName1 = null;
        lectureAllItemView.teacher2 = null;
        lectureAllItemView.teacherAvatar2 = null;
        lectureAllItemView.teacherName2 = null;
        lectureAllItemView.teacher3 = null;
        lectureAllItemView.teacherAvatar3 = null;
        lectureAllItemView.teacherName3 = null;
        lectureAllItemView.tagXianXia = null;
        lectureAllItemView.bottomInfoContainer = null;
        lectureAllItemView.lectureSaleCountView = null;
        lectureAllItemView.lectureSaleEndView = null;
        lectureAllItemView.lectureSaleNormalView = null;
        lectureAllItemView.priceOriginView = null;
        lectureAllItemView.priceRmbView = null;
        lectureAllItemView.priceView = null;
        lectureAllItemView.lecturePriceTipView = null;
        lectureAllItemView.grouponBtn = null;
    }
}
