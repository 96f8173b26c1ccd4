/*
 * When constructed, this class assigns each bound child view of a NotificationView, looked up from
 * a source view; unbind clears the same fields again. The constructor and unbind cover the same
 * eight fields, so a field added to one must also be added to the other.
 */
package com.vallenix.android.module.feed.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.AppResources5;
import unnamed.ViewFinder;

public class NotificationView_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private NotificationView target;

  @UiThread
  public NotificationView_ViewBinding(NotificationView target, View source) {
    this.target = target;

    // The divider is fetched as a plain View with no type argument; each other lookup passes the
    // class its field is declared as.
    target.topDividerView = ViewFinder.findView(source, AppResources5.id.top_divider, "field 'topDividerView'");
    target.avatarView = ViewFinder.findViewAsType(source, AppResources5.id.avatar, "field 'avatarView'", ImageView.class);
    target.officialSignView = ViewFinder.findViewAsType(source, AppResources5.id.official_sign, "field 'officialSignView'", ImageView.class);
    target.userNameView = ViewFinder.findViewAsType(source, AppResources5.id.user_name, "field 'userNameView'", TextView.class);
    target.notificationContentView = ViewFinder.findViewAsType(source, AppResources5.id.notification_content, "field 'notificationContentView'", TextView.class);
    target.notificationLikeView = ViewFinder.findViewAsType(source, AppResources5.id.notification_like, "field 'notificationLikeView'", ImageView.class);
    target.timeView = ViewFinder.findViewAsType(source, AppResources5.id.time, "field 'timeView'", TextView.class);
    target.targetContentView = ViewFinder.findViewAsType(source, AppResources5.id.target_content, "field 'targetContentView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationView target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the view's references to its children.
    target.topDividerView = null;
    target.avatarView = null;
    target.officialSignView = null;
    target.userNameView = null;
    target.notificationContentView = null;
    target.notificationLikeView = null;
    target.timeView = null;
    target.targetContentView = null;
  }
}
