/*
 * Wires a RecordDialog's views after its layout is inflated. The constructor resolves each view by
 * id from the given root and stores it in the dialog's fields. It also routes taps on the close
 * button to the dialog's onViewClicked. unbind undoes this once, clearing the fields and the close
 * listener, and a second call throws.
 */
package com.live.puzzle.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.live.puzzle.R;

import de.hdodenhof.circleimageview.CircleImageView;

import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class RecordDialog_ViewBinding implements Unbinder {
  private RecordDialog target;

  /**
   * Kept so that unbind can detach the click listener even after the dialog's own btnClose field
   * has been cleared.
   */
  private View btnCloseView;

  @UiThread
  public RecordDialog_ViewBinding(final RecordDialog target, View source) {
    this.target = target;

    View view;
    // The close button is looked up once and serves both as the typed btnClose field and as the
    // click source.
    view = ViewFinder.find(source, R.id.btnClose, "field 'btnClose' and method 'onViewClicked'");
    target.btnClose = ViewFinder.castView(view, R.id.btnClose, "field 'btnClose'", ImageView.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTitle = ViewFinder.find(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivTitle = ViewFinder.find(source, R.id.ivTitle, "field 'ivTitle'", ImageView.class);
    target.tvMessage = ViewFinder.find(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    target.btnUp = ViewFinder.find(source, R.id.btnUp, "field 'btnUp'", Button.class);
    target.btnDown = ViewFinder.find(source, R.id.btnDown, "field 'btnDown'", Button.class);
    target.ivMarkup = ViewFinder.find(source, R.id.ivMarkup, "field 'ivMarkup'", CircleImageView.class);
    target.tvNickName = ViewFinder.find(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordDialog target = this.target;
    // target is cleared right after this check, so a repeated unbind always fails here instead of
    // touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnClose = null;
    target.tvTitle = null;
    target.ivTitle = null;
    target.tvMessage = null;
    target.btnUp = null;
    target.btnDown = null;
    target.ivMarkup = null;
    target.tvNickName = null;

    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
