/*
 * Looks up MemberLectureActivity's content container and recycler view under the root view and
 * assigns them to its fields. unbind clears both fields and the stored target.
 */
package com.vallenix.android.uni.feature.member.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.live.puzzle.R;

import unnamed.ViewFinder;

public class MemberLectureActivity_ViewBinding implements Unbinder {
  private MemberLectureActivity target;

  @UiThread
  public MemberLectureActivity_ViewBinding(MemberLectureActivity target, View source) {
    this.target = target;

    target.contentContainer = ViewFinder.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", FrameLayout.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberLectureActivity target = this.target;
    // A second unbind throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the activity from holding views after unbinding.
    target.contentContainer = null;
    target.recyclerView = null;
  }
}
