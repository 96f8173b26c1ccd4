/*
 * Binds the title bar, tip text, code input and try-again views of AbstractMobileVerifyActivity by
 * layout id, and clears them on unbind.
 */
package com.vallenix.android.module.account.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.ui.RichInputCell;

import unnamed.R;
import unnamed.ViewFinder;

public class AbstractMobileVerifyActivity_ViewBinding implements Unbinder {
  private AbstractMobileVerifyActivity target;

  @UiThread
  public AbstractMobileVerifyActivity_ViewBinding(AbstractMobileVerifyActivity target,
      View source) {
    // This binding has no parent binding, so it binds every field itself and keeps the target for
    // unbind.
    this.target = target;

    target.titleBar = ViewFinder.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.tipView = ViewFinder.findRequiredViewAsType(source, R.id.text_tip, "field 'tipView'", TextView.class);
    target.vericodeInput = ViewFinder.findRequiredViewAsType(source, R.id.input_vericode, "field 'vericodeInput'", RichInputCell.class);
    target.tryAgain = ViewFinder.findRequiredViewAsType(source, R.id.try_again, "field 'tryAgain'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractMobileVerifyActivity target = this.target;
    // Calling unbind twice throws. @CallSuper requires any overriding subclass to call this
    // method, so these four fields are cleared too.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tipView = null;
    target.vericodeInput = null;
    target.tryAgain = null;
  }
}
