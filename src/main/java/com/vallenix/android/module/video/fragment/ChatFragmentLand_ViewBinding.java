/*
 * Binds the two extra views of ChatFragmentLand on top of the base chat bindings and clears them
 * again on unbind.
 */
package com.vallenix.android.module.video.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;

import unnamed.R;
import butterknife.internal.Utils;

public class ChatFragmentLand_ViewBinding extends ChatFragment_ViewBinding {
  private ChatFragmentLand target;

  @UiThread
  public ChatFragmentLand_ViewBinding(ChatFragmentLand target, View source) {
    // Base fields are bound first, so the full chat view set is in place before the subclass
    // fields.
    super(target, source);

    this.target = target;

    target.onlineNumberView = Utils.findRequiredViewAsType(source, R.id.message_online_count, "field 'onlineNumberView'", TextView.class);
    target.messageListContainer = Utils.findRequiredViewAsType(source, R.id.message_list_container, "field 'messageListContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ChatFragmentLand target = this.target;
    // A second unbind fails here before the base class is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.onlineNumberView = null;
    target.messageListContainer = null;

    // The subclass fields are cleared before the base ones, the reverse of the binding order.
    super.unbind();
  }
}
