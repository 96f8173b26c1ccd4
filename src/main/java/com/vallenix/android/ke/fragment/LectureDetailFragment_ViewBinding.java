/*
 * Binds LectureDetailFragment's twelve annotated view fields to views found by id in the inflated
 * layout, and clears them again on unbind.
 */
package com.vallenix.android.ke.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class LectureDetailFragment_ViewBinding implements Unbinder {
  /**
   * This field becomes null after unbind, which lets a second unbind be detected.
   */
  private LectureDetailFragment target;

  @UiThread
  public LectureDetailFragment_ViewBinding(LectureDetailFragment target, View source) {
    this.target = target;

    target.tabDescText = ViewFinder.findRequiredViewAsType(source, AppResources4.IdRes2.tabDescText, "field 'tabDescText'", TextView.class);
    target.tabDescDivider = ViewFinder.findRequiredView(source, AppResources4.IdRes2.tabDescDivider, "field 'tabDescDivider'");
    target.tabEpisodeText = ViewFinder.findRequiredViewAsType(source, AppResources4.IdRes2.tabEpisodeText, "field 'tabEpisodeText'", TextView.class);
    target.tabEpisodeDivider = ViewFinder.findRequiredView(source, AppResources4.IdRes2.tabEpisodeDivider, "field 'tabEpisodeDivider'");
    target.tabTeacherText = ViewFinder.findRequiredViewAsType(source, AppResources4.IdRes2.tabTeacherText, "field 'tabTeacherText'", TextView.class);
    target.tabTeacherDivider = ViewFinder.findRequiredView(source, AppResources4.IdRes2.tabTeacherDivider, "field 'tabTeacherDivider'");
    target.tabDescView = ViewFinder.findRequiredView(source, AppResources4.IdRes2.tabDesc, "field 'tabDescView'");
    target.tabEpisodeView = ViewFinder.findRequiredView(source, AppResources4.IdRes2.tabEpisode, "field 'tabEpisodeView'");
    target.tabTeacherView = ViewFinder.findRequiredView(source, AppResources4.IdRes2.tabTeacher, "field 'tabTeacherView'");
    target.descContentView = ViewFinder.findRequiredViewAsType(source, AppResources4.IdRes2.contentDesc, "field 'descContentView'", WebView.class);
    target.episodeContentView = ViewFinder.findRequiredViewAsType(source, AppResources4.IdRes2.contentEpisode, "field 'episodeContentView'", ListView.class);
    target.teacherContentView = ViewFinder.findRequiredViewAsType(source, AppResources4.IdRes2.contentTeacher, "field 'teacherContentView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LectureDetailFragment target = this.target;
    // A second call to unbind throws here, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the fragment from holding the views after unbinding.
    target.tabDescText = null;
    target.tabDescDivider = null;
    target.tabEpisodeText = null;
    target.tabEpisodeDivider = null;
    target.tabTeacherText = null;
    target.tabTeacherDivider = null;
    target.tabDescView = null;
    target.tabEpisodeView = null;
    target.tabTeacherView = null;
    target.descContentView = null;
    target.episodeContentView = null;
    target.teacherContentView = null;
  }
}
