/*
 * Assigns MicFragment's seven annotated view fields from the inflated layout by id and sets them
 * back to null on unbind. The fields are filled in a different order from their declaration, which
 * does not matter because each lookup stands alone. A second unbind throws instead of clearing the
 * fields again.
 */
package com.vallenix.android.module.video.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.module.video.view.VideoMicTimeView;

import unnamed.R;
import butterknife.internal.Utils;

public class MicFragment_ViewBinding implements Unbinder {
  private MicFragment target;

  @UiThread
  public MicFragment_ViewBinding(MicFragment target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name in its message if the id is missing, so the
    // layout passed in must contain all seven views, including one of the VideoMicTimeView type.
    target.micCountView = Utils.findRequiredViewAsType(source, R.id.mic_count, "field 'micCountView'", TextView.class);
    target.teacherOnlineView = Utils.findRequiredViewAsType(source, R.id.mic_teacher_online, "field 'teacherOnlineView'", TextView.class);
    target.teacherNameView = Utils.findRequiredViewAsType(source, R.id.mic_teacher_name, "field 'teacherNameView'", TextView.class);
    target.studentMicNameView = Utils.findRequiredViewAsType(source, R.id.mic_student_name, "field 'studentMicNameView'", TextView.class);
    target.micQueueListView = Utils.findRequiredViewAsType(source, R.id.mic_queue, "field 'micQueueListView'", ListView.class);
    target.studentMicArea = Utils.findRequiredViewAsType(source, R.id.mic_student_area, "field 'studentMicArea'", ViewGroup.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.mic_student_time, "field 'timeView'", VideoMicTimeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first turns any later unbind into the exception above.
    this.target = null;

    target.micCountView = null;
    target.teacherOnlineView = null;
    target.teacherNameView = null;
    target.studentMicNameView = null;
    target.micQueueListView = null;
    target.studentMicArea = null;
    target.timeView = null;
  }
}
