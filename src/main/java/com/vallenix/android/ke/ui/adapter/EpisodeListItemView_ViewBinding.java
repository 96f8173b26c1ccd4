/*
 * Connects EpisodeListItemView's annotated fields to the views of its inflated layout and later
 * releases them. ButterKnife.bind in EpisodeListItemView.init finds this class by its name and
 * calls the constructor with the view as both target and source. The constructor looks up each
 * field's id in source, and unbind sets the same fields back to null, so both lists have to match
 * the @BindView fields; a field left out of them stays null.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.ui.RatingBar;

import unnamed.R;
import unnamed.ViewFinder;

public class EpisodeListItemView_ViewBinding implements Unbinder {
  /**
   * The bound view; set to null by unbind, which is how a second unbind is detected.
   */
  private EpisodeListItemView target;

  /**
   * Each lookup pairs a layout id with the field it fills; typed lookups also pass the class the
   * found view is expected to have, e.g. R.id.episode_score_bar for a RatingBar.
   */
  @UiThread
  public EpisodeListItemView_ViewBinding(EpisodeListItemView target, View source) {
    this.target = target;

    target.avatarImageView = ViewFinder.findRequiredViewAsType(source, R.id.episode_teacher_avatar, "field 'avatarImageView'", ImageView.class);
    // Fields declared as plain View use the untyped lookup, which needs no class.
    target.downloadedStatusView = ViewFinder.findRequiredView(source, R.id.episode_downloaded_status, "field 'downloadedStatusView'");
    target.titleView = ViewFinder.findRequiredViewAsType(source, R.id.episode_title, "field 'titleView'", TextView.class);
    target.scoreInfoGroup = ViewFinder.findRequiredViewAsType(source, R.id.score_info_group, "field 'scoreInfoGroup'", ViewGroup.class);
    target.scoreBar = ViewFinder.findRequiredViewAsType(source, R.id.episode_score_bar, "field 'scoreBar'", RatingBar.class);
    target.scoreTextView = ViewFinder.findRequiredViewAsType(source, R.id.episode_score_text, "field 'scoreTextView'", TextView.class);
    target.progressArea = ViewFinder.findRequiredViewAsType(source, R.id.episode_item_progress_area, "field 'progressArea'", ViewGroup.class);
    target.watchProgressView = ViewFinder.findRequiredViewAsType(source, R.id.watch_progress, "field 'watchProgressView'", TextView.class);
    target.teacherNameView = ViewFinder.findRequiredViewAsType(source, R.id.episode_teacher_name, "field 'teacherNameView'", TextView.class);
    target.timeView = ViewFinder.findRequiredViewAsType(source, R.id.episode_time, "field 'timeView'", TextView.class);
    target.maskView = ViewFinder.findRequiredView(source, R.id.episode_mask, "field 'maskView'");
    target.commentTab = ViewFinder.findRequiredView(source, R.id.episode_comment_tab, "field 'commentTab'");
    target.commentNumView = ViewFinder.findRequiredViewAsType(source, R.id.episode_comment_tab_desc, "field 'commentNumView'", TextView.class);
    target.commentMaskView = ViewFinder.findRequiredView(source, R.id.episode_comment_tab_mask, "field 'commentMaskView'");
    target.materialTab = ViewFinder.findRequiredView(source, R.id.episode_material_tab, "field 'materialTab'");
    target.materialStatusIcon = ViewFinder.findRequiredViewAsType(source, R.id.episode_material_tab_icon, "field 'materialStatusIcon'", ImageView.class);
    target.materialStatusView = ViewFinder.findRequiredViewAsType(source, R.id.episode_material_tab_desc, "field 'materialStatusView'", TextView.class);
    target.materialMaskView = ViewFinder.findRequiredView(source, R.id.episode_material_tab_mask, "field 'materialMaskView'");
    target.dividerView = ViewFinder.findRequiredView(source, R.id.episode_item_divider, "field 'dividerView'");
    target.tagXianXia = ViewFinder.findRequiredViewAsType(source, R.id.tag_xianxia, "field 'tagXianXia'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    EpisodeListItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops this row's references to its child views.
    target.avatarImageView = null;
    target.downloadedStatusView = null;
    target.titleView = null;
    target.scoreInfoGroup = null;
    target.scoreBar = null;
    target.scoreTextView = null;
    target.progressArea = null;
    target.watchProgressView = null;
    target.teacherNameView = null;
    target.timeView = null;
    target.maskView = null;
    target.commentTab = null;
    target.commentNumView = null;
    target.commentMaskView = null;
    target.materialTab = null;
    target.materialStatusIcon = null;
    target.materialStatusView = null;
    target.materialMaskView = null;
    target.dividerView = null;
    target.tagXianXia = null;
  }
}
