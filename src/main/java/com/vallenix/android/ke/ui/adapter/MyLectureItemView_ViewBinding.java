/*
 * Connects each view field of a MyLectureItemView to its child view in the inflated layout, and
 * clears those fields again on unbind. The constructor looks up every field by resource id with
 * the expected type; unbind drops the target and nulls the same fields, and can run only once per
 * binding.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.daimajia.swipe.SwipeLayout;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class MyLectureItemView_ViewBinding implements Unbinder {
  private MyLectureItemView target;

  @UiThread
  public MyLectureItemView_ViewBinding(MyLectureItemView target, View source) {
    this.target = target;

    // Each lookup pairs a resource id with the field's type; the field names do not always match
    // the ids, for example lectureTime is bound to lectureCountDownTime and swipeActionMenu to
    // swipe.
    target.titleView = ViewFinder.findView(source, AppResources4.IdRes2.lectureTitle, "field 'titleView'", TextView.class);
    target.lectureTime = ViewFinder.findView(source, AppResources4.IdRes2.lectureCountDownTime, "field 'lectureTime'", TextView.class);
    target.episodeCountView = ViewFinder.findView(source, AppResources4.IdRes2.lectureEpisodeCount, "field 'episodeCountView'", TextView.class);
    target.teacher1 = ViewFinder.findView(source, AppResources4.IdRes2.teacher1, "field 'teacher1'", ViewGroup.class);
    target.teacherAvatar1 = ViewFinder.findView(source, AppResources4.IdRes2.teacher_avatar1, "field 'teacherAvatar1'", ImageView.class);
    target.teacherName1 = ViewFinder.findView(source, AppResources4.IdRes2.teacher_name1, "field 'teacherName1'", TextView.class);
    target.teacher2 = ViewFinder.findView(source, AppResources4.IdRes2.teacher2, "field 'teacher2'", ViewGroup.class);
    target.teacherAvatar2 = ViewFinder.findView(source, AppResources4.IdRes2.teacher_avatar2, "field 'teacherAvatar2'", ImageView.class);
    target.teacherName2 = ViewFinder.findView(source, AppResources4.IdRes2.teacher_name2, "field 'teacherName2'", TextView.class);
    target.teacher3 = ViewFinder.findView(source, AppResources4.IdRes2.teacher3, "field 'teacher3'", ViewGroup.class);
    target.teacherAvatar3 = ViewFinder.findView(source, AppResources4.IdRes2.teacher_avatar3, "field 'teacherAvatar3'", ImageView.class);
    target.teacherName3 = ViewFinder.findView(source, AppResources4.IdRes2.teacher_name3, "field 'teacherName3'", TextView.class);
    target.tagXianXia = ViewFinder.findView(source, AppResources4.IdRes2.tag_xianxia, "field 'tagXianXia'", ImageView.class);
    target.swipeActionMenu = ViewFinder.findView(source, AppResources4.IdRes2.swipe, "field 'swipeActionMenu'", SwipeLayout.class);
    target.stickToTopContainer = ViewFinder.findView(source, AppResources4.IdRes2.stick_to_top_container, "field 'stickToTopContainer'", ViewGroup.class);
    target.stickToTopLabelView = ViewFinder.findView(source, AppResources4.IdRes2.stick_to_top_label, "field 'stickToTopLabelView'", TextView.class);
    target.hideLectureContainer = ViewFinder.findView(source, AppResources4.IdRes2.hide_lecture_container, "field 'hideLectureContainer'", ViewGroup.class);
    target.hideLectureLabelView = ViewFinder.findView(source, AppResources4.IdRes2.hide_lecture_label, "field 'hideLectureLabelView'", TextView.class);
    target.pinnedSignView = ViewFinder.findView(source, AppResources4.IdRes2.pinned_sign, "field 'pinnedSignView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyLectureItemView target = this.target;
    // A second unbind on the same binding throws, because target was set to null by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding lets go of the view before the fields are cleared, so a failure partway through
    // still leaves the binding marked as cleared.
    this.target = null;

    // Every field set in the constructor is nulled here; a field added to one list must be added
    // to the other.
    target.titleView = null;
    target.lectureTime = null;
    target.episodeCountView = null;
    target.teacher1 = null;
    target.teacherAvatar1 = null;
    target.teacherName1 = null;
    target.teacher2 = null;
    target.teacherAvatar2 = null;
    target.teacherName2 = null;
    target.teacher3 = null;
    target.teacherAvatar3 = null;
    target.teacherName3 = null;
    target.tagXianXia = null;
    target.swipeActionMenu = null;
    target.stickToTopContainer = null;
    target.stickToTopLabelView = null;
    target.hideLectureContainer = null;
    target.hideLectureLabelView = null;
    target.pinnedSignView = null;
  }
}
