/*
 * Assigns ChatFragment's four annotated view fields from the inflated layout by id, and unbind
 * sets them back to null; unbinding twice throws. The pinned-message text view is not among them,
 * since ChatFragment looks it up itself.
 */
package com.vallenix.android.module.video.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import butterknife.internal.Utils;

public class ChatFragment_ViewBinding implements Unbinder {
  private ChatFragment target;

  @UiThread
  public ChatFragment_ViewBinding(ChatFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the layout lacks that id, so any layout
    // for this fragment needs all four views.
    target.listView = Utils.findRequiredViewAsType(source, R.id.video_message_list, "field 'listView'", ListView.class);
    target.filterTeaherArea = Utils.findRequiredViewAsType(source, R.id.message_filter_teacher_area, "field 'filterTeaherArea'", ViewGroup.class);
    target.filterTeacherView = Utils.findRequiredViewAsType(source, R.id.message_filter_teacher, "field 'filterTeacherView'", CheckedTextView.class);
    target.newMessageTipView = Utils.findRequiredView(source, R.id.video_new_message_tip, "field 'newMessageTipView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind hit the check above.
    this.target = null;

    target.listView = null;
    target.filterTeaherArea = null;
    target.filterTeacherView = null;
    target.newMessageTipView = null;
  }
}
