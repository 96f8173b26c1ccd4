/*
 * Fills and clears the @BindView fields of MemberEpisodeItemView. The constructor assigns all
 * fourteen fields from views found under source by resource id, and each lookup carries the field
 * name as its description. unbind releases them again. The names and types here must match the
 * annotated fields in MemberEpisodeItemView, because these assignments write those package-private
 * fields directly.
 */
package com.vallenix.android.uni.feature.member.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.RatingBar;

import unnamed.ViewFinder;

public class MemberEpisodeItemView_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; a null value afterwards marks the bindings as
   * cleared.
   */
  private MemberEpisodeItemView target;

  @UiThread
  public MemberEpisodeItemView_ViewBinding(MemberEpisodeItemView target, View source) {
    this.target = target;

    // Every lookup goes through ViewFinder.findRequiredViewAsType against source, so source must
    // be the inflated row that contains these ids.
    target.memberTagView = ViewFinder.findRequiredViewAsType(source, 2131297883, "field 'memberTagView'", MemberTagFlowLayout.class);
    target.episodeNameView = ViewFinder.findRequiredViewAsType(source, 2131297136, "field 'episodeNameView'", TextView.class);
    target.playBtn = ViewFinder.findRequiredViewAsType(source, 2131298280, "field 'playBtn'", ImageView.class);
    target.watchProgressView = ViewFinder.findRequiredViewAsType(source, 2131299651, "field 'watchProgressView'", TextView.class);
    target.scoreInfoGroup = ViewFinder.findRequiredViewAsType(source, 2131298767, "field 'scoreInfoGroup'", ViewGroup.class);
    target.episodeScoreBar = ViewFinder.findRequiredViewAsType(source, 2131297140, "field 'episodeScoreBar'", RatingBar.class);
    target.episodeScoreView = ViewFinder.findRequiredViewAsType(source, 2131297138, "field 'episodeScoreView'", TextView.class);
    target.teacherContainer = ViewFinder.findRequiredViewAsType(source, 2131299153, "field 'teacherContainer'", ViewGroup.class);
    target.teacherAvatarView = ViewFinder.findRequiredViewAsType(source, 2131296478, "field 'teacherAvatarView'", ImageView.class);
    target.teacherNameView = ViewFinder.findRequiredViewAsType(source, 2131299156, "field 'teacherNameView'", TextView.class);
    target.materialContainer = ViewFinder.findRequiredViewAsType(source, 2131297842, "field 'materialContainer'", ViewGroup.class);
    target.materialIconView = ViewFinder.findRequiredViewAsType(source, 2131297131, "field 'materialIconView'", ImageView.class);
    target.materialDescView = ViewFinder.findRequiredViewAsType(source, 2131297130, "field 'materialDescView'", TextView.class);
    target.commentView = ViewFinder.findRequiredViewAsType(source, 2131296794, "field 'commentView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberEpisodeItemView target = this.target;
    // A second unbind finds target null and throws IllegalStateException instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the row's references to its child views.
    target.memberTagView = null;
    target.episodeNameView = null;
    target.playBtn = null;
    target.watchProgressView = null;
    target.scoreInfoGroup = null;
    target.episodeScoreBar = null;
    target.episodeScoreView = null;
    target.teacherContainer = null;
    target.teacherAvatarView = null;
    target.teacherNameView = null;
    target.materialContainer = null;
    target.materialIconView = null;
    target.materialDescView = null;
    target.commentView = null;
  }
}
