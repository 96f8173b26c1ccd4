/*
 * Puts the message_content view found under a source view into MessageItemView's
 * messageContentView field, and clears that field again on unbind.
 */
package com.vallenix.android.module.video.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import unnamed.R;
import unnamed.ViewFinder;

public class MessageItemView_ViewBinding implements Unbinder {
    private MessageItemView target;

    @UiThread
    public MessageItemView_ViewBinding(MessageItemView target, View source) {
        this.target = target;

        target.messageContentView = ViewFinder.findRequiredViewAsType(source, R.id.message_content, "field 'messageContentView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageItemView target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.messageContentView = null;
    }
}
