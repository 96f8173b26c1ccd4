/*
 * Binds TeacherEpisodeListActivity's title bar, main container and load-more list by id through
 * ViewFinder, with each field named for error reports. unbind nulls the three fields and throws if
 * called a second time.
 */
package com.vallenix.android.ke.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;

import unnamed.AppResources4;
import unnamed.ViewFinder;

public class TeacherEpisodeListActivity_ViewBinding implements Unbinder {
  private TeacherEpisodeListActivity target;

  @UiThread
  public TeacherEpisodeListActivity_ViewBinding(TeacherEpisodeListActivity target, View source) {
    this.target = target;

    // Each required lookup is cast to the field's declared type.
    target.titleBar = ViewFinder.findRequiredViewAsType(source, AppResources4.IdRes2.title_bar, "field 'titleBar'", TitleBar.class);
    target.container = ViewFinder.findRequiredViewAsType(source, AppResources4.IdRes2.main_container, "field 'container'", ViewGroup.class);
    target.listView = ViewFinder.findRequiredViewAsType(source, AppResources4.IdRes2.episode_list, "field 'listView'", ListViewWithLoadMore.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherEpisodeListActivity target = this.target;
    // Dropping the target first means any later unbind throws at the check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.container = null;
    target.listView = null;
  }
}
