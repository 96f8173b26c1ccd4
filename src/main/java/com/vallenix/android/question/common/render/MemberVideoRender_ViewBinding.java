/*
 * Binds MemberVideoRender's player, member container, tip and buy fields by looking up their IDs
 * in the inflated source view, and clears them on unbind. ButterKnife.bind in renderMember creates
 * a new instance each time the layout is inflated, so the fields always refer to the latest
 * layout.
 */
package com.vallenix.android.question.common.render;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.videoplayer.FbVideoPlayerView;

import unnamed.R;
import unnamed.ViewFinder;

public class MemberVideoRender_ViewBinding implements Unbinder {
  private MemberVideoRender target;

  @UiThread
  public MemberVideoRender_ViewBinding(MemberVideoRender target, View source) {
    this.target = target;

    target.videoView = ViewFinder.find(source, R.id.solution_member_video, "field 'videoView'", FbVideoPlayerView.class);
    // memberContainer is looked up as a plain View, so it carries no type argument.
    target.memberContainer = ViewFinder.find(source, R.id.solution_member_container, "field 'memberContainer'");
    target.memberTipView = ViewFinder.find(source, R.id.solution_member_tip, "field 'memberTipView'", TextView.class);
    target.memberBuyView = ViewFinder.find(source, R.id.solution_member_buy, "field 'memberBuyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberVideoRender target = this.target;
    // unbind works only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.memberContainer = null;
    target.memberTipView = null;
    target.memberBuyView = null;
  }
}
