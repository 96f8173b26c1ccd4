/*
 * Connects InputFragment's annotated view fields to views in an inflated layout and later clears
 * them. The constructor looks up each field by its resource id in the source view. unbind nulls
 * the same fields and may run only once, because a second call throws. The string passed with each
 * lookup names the field, so any error can say which binding failed.
 */
package com.vallenix.android.shenlun.trainingcamp.question;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.question.common.view.speech.SpeechInputView;

import unnamed.AppResources6;
import unnamed.ViewFinder;

/**
 * Holds its target only between construction and unbind; a null target marks the bindings as
 * cleared.
 */
public class InputFragment_ViewBinding implements Unbinder {
  private InputFragment target;

  @UiThread
  public InputFragment_ViewBinding(InputFragment target, View source) {
    this.target = target;

    target.maskView = ViewFinder.find(source, AppResources6.id.input_mask, "field 'maskView'");
    target.contentView = ViewFinder.find(source, AppResources6.id.input_content, "field 'contentView'");
    // Lookups that pass a class also fix the view type, so the result fits typed fields such as
    // ImageView, EditText and TextView.
    target.collapseView = ViewFinder.find(source, AppResources6.id.input_collapse, "field 'collapseView'", ImageView.class);
    target.confirmView = ViewFinder.find(source, AppResources6.id.input_confirm, "field 'confirmView'");
    target.editView = ViewFinder.find(source, AppResources6.id.input_edit, "field 'editView'", EditText.class);
    target.speechInputView = ViewFinder.find(source, AppResources6.id.input_speech_input, "field 'speechInputView'", SpeechInputView.class);
    target.statusView = ViewFinder.find(source, AppResources6.id.input_status, "field 'statusView'", TextView.class);
    target.lenView = ViewFinder.find(source, AppResources6.id.input_len, "field 'lenView'", TextView.class);
    target.cameraView = ViewFinder.find(source, AppResources6.id.input_camera, "field 'cameraView'");
    target.speechView = ViewFinder.find(source, AppResources6.id.input_speech, "field 'speechView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    InputFragment target = this.target;
    // Guards against double unbinding: the first call clears target, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field bound in the constructor so the fragment holds no views after unbinding.
    target.maskView = null;
    target.contentView = null;
    target.collapseView = null;
    target.confirmView = null;
    target.editView = null;
    target.speechInputView = null;
    target.statusView = null;
    target.lenView = null;
    target.cameraView = null;
    target.speechView = null;
  }
}
