/*
 * Looks up HomeActionMenu's seven view fields by resource id in a source view and clears them
 * again on unbind. The constructor has to run before the menu uses its views, and each binding can
 * be unbound only once. The string passed with each lookup names the field it fills.
 */
package com.vallenix.android.moment.community;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources2;
import unnamed.ViewFinder;

public class HomeActionMenu_ViewBinding implements Unbinder {
  private HomeActionMenu target;

  @UiThread
  public HomeActionMenu_ViewBinding(HomeActionMenu target, View source) {
    this.target = target;

    target.actionBtn = ViewFinder.find(source, AppResources2.IdRes2.moment_home_action_btn, "field 'actionBtn'");
    target.actionMenu = ViewFinder.find(source, AppResources2.IdRes2.moment_home_action_menu, "field 'actionMenu'");
    target.postView = ViewFinder.find(source, AppResources2.IdRes2.moment_home_action_post, "field 'postView'");
    target.imView = ViewFinder.find(source, AppResources2.IdRes2.moment_home_action_im, "field 'imView'");
    target.planView = ViewFinder.find(source, AppResources2.IdRes2.moment_home_action_plan, "field 'planView'");
    // This is the only lookup that passes a class, because unreadNumView is typed TextView while
    // the other fields are plain View.
    target.unreadNumView = ViewFinder.find(source, AppResources2.IdRes2.moment_home_action_im_unread, "field 'unreadNumView'", TextView.class);
    target.actionMenuRedDot = ViewFinder.find(source, AppResources2.IdRes2.moment_home_action_btn_unread, "field 'actionMenuRedDot'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActionMenu target = this.target;
    // target was set to null by the first unbind, so a second call fails here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference before nulling the menu's fields, so it no longer holds
    // the menu after this call.
    this.target = null;

    target.actionBtn = null;
    target.actionMenu = null;
    target.postView = null;
    target.imView = null;
    target.planView = null;
    target.unreadNumView = null;
    target.actionMenuRedDot = null;
  }
}
