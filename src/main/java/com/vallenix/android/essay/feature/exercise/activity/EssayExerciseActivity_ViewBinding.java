/*
 * Wires an EssayExerciseActivity to its layout. The constructor first lets the base paper binding
 * fill its fields, then looks up each view by id in source and stores it in the matching activity
 * field. It also attaches click listeners that forward taps to submit, onKeyboardClicked,
 * onCameraClicked, onVoiceClicked and back. The five clickable views are kept in this object as
 * well, so that unbind can detach the listeners, null every field it set and hand over to the base
 * unbind; unbind may run only once.
 */
package com.vallenix.android.essay.feature.exercise.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseAnswerEditPage;
import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseQuestionPage;
import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseTimerView;
import com.vallenix.android.essay.feature.exercise.voice.EssayVoiceView;
import com.google.android.material.appbar.AppBarLayout;

import unnamed.AppResources3;
import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class EssayExerciseActivity_ViewBinding extends EssayBasePaperActivity_ViewBinding {
   /**
    * Set in the constructor and cleared by unbind; a null value marks this binding as already
    * released, which is how a second unbind is detected.
    */
   private EssayExerciseActivity target;
   /**
    * Each of these holds the view whose listener this binding installed, so unbind can still
    * remove exactly those listeners after the activity's own fields have been nulled.
    */
   private View submitClickView;
   private View keyboardClickView;
   private View cameraClickView;
   private View voiceClickView;
   private View backClickView;

   @UiThread
   public EssayExerciseActivity_ViewBinding(EssayExerciseActivity target, View source) {
      // The base binding runs first, so fields declared on the parent activity are filled before
      // the ones specific to this screen.
      super(target, source);
      this.target = target;
      target.appBar = ViewFinder.findRequiredViewAsType(source, AppResources3.id.appbar_layout, "field 'appBar'", AppBarLayout.class);
      target.appbarContainer = ViewFinder.findRequiredViewAsType(source, AppResources3.id.appbar_container, "field 'appbarContainer'", ConstraintLayout.class);
      target.scratchView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.scratch_view, "field 'scratchView'", ImageView.class);
      target.timerView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.timer_view, "field 'timerView'", EssayExerciseTimerView.class);
      target.downloadView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.download_view, "field 'downloadView'", ImageView.class);
      // A view that has both a field and a click handler is fetched once untyped and then cast for
      // the field, so the same instance gets the listener; the description string names both the
      // field and the method this lookup serves.
      View viewsubmitView = ViewFinder.findRequiredView(source, AppResources3.id.submit_view, "field 'submitView' and method 'submit'");
      target.submitView = ViewFinder.castView(viewsubmitView, AppResources3.id.submit_view, "field 'submitView'", ImageView.class);
      this.submitClickView = viewsubmitView;
      // The debouncing listener filters taps that arrive in quick succession, so a double tap does
      // not normally call submit twice.
      viewsubmitView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View view) {
            target.submit();
         }
      });
      target.moreView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.more_view, "field 'moreView'", ImageView.class);
      target.essayQuestionPage = ViewFinder.findRequiredViewAsType(source, AppResources3.id.essay_question_page, "field 'essayQuestionPage'", EssayExerciseQuestionPage.class);
      target.essayAnswerEditPage = ViewFinder.findRequiredViewAsType(source, AppResources3.id.essay_answer_edit_page, "field 'essayAnswerEditPage'", EssayExerciseAnswerEditPage.class);
      target.controlBar = ViewFinder.findRequiredViewAsType(source, AppResources3.id.control_bar, "field 'controlBar'", ViewGroup.class);
      target.materialView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.material_view, "field 'materialView'", TextView.class);
      target.questionView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.question_view, "field 'questionView'", TextView.class);
      target.inputContainer = ViewFinder.findRequiredViewAsType(source, AppResources3.id.input_container, "field 'inputContainer'", ViewGroup.class);
      View viewkeyboardView = ViewFinder.findRequiredView(source, AppResources3.id.keyboard_view, "field 'keyboardView' and method 'onKeyboardClicked'");
      target.keyboardView = ViewFinder.castView(viewkeyboardView, AppResources3.id.keyboard_view, "field 'keyboardView'", TextView.class);
      this.keyboardClickView = viewkeyboardView;
      viewkeyboardView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View view) {
            target.onKeyboardClicked();
         }
      });
      View viewcameraView = ViewFinder.findRequiredView(source, AppResources3.id.camera_view, "field 'cameraView' and method 'onCameraClicked'");
      target.cameraView = ViewFinder.castView(viewcameraView, AppResources3.id.camera_view, "field 'cameraView'", ImageView.class);
      this.cameraClickView = viewcameraView;
      viewcameraView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View view) {
            target.onCameraClicked();
         }
      });
      View viewvoiceView = ViewFinder.findRequiredView(source, AppResources3.id.voice_view, "field 'voiceView' and method 'onVoiceClicked'");
      target.voiceView = ViewFinder.castView(viewvoiceView, AppResources3.id.voice_view, "field 'voiceView'", ImageView.class);
      this.voiceClickView = viewvoiceView;
      viewvoiceView.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View view) {
            target.onVoiceClicked();
         }
      });
      target.essayVoiceView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.essay_voice_view, "field 'essayVoiceView'", EssayVoiceView.class);
      // The back view has no field in the activity; it is looked up only to attach the listener,
      // so backClickView is the only reference kept.
      View view = ViewFinder.findRequiredView(source, AppResources3.id.back_view, "method 'back'");
      this.backClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View view) {
            target.back();
         }
      });
   }

   @Override
   public void unbind() {
      // Copying to a local lets the field be cleared first while the remaining steps still reach
      // the activity.
      EssayExerciseActivity target = this.target;
      if(target == null) {
         // A second unbind is treated as a lifecycle error rather than ignored.
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         // Nulling the view fields drops the activity's references to the layout, so later access
         // through them fails with a NullPointerException.
         target.appBar = null;
         target.appbarContainer = null;
         target.scratchView = null;
         target.timerView = null;
         target.downloadView = null;
         target.submitView = null;
         target.moreView = null;
         target.essayQuestionPage = null;
         target.essayAnswerEditPage = null;
         target.controlBar = null;
         target.materialView = null;
         target.questionView = null;
         target.inputContainer = null;
         target.keyboardView = null;
         target.cameraView = null;
         target.voiceView = null;
         target.essayVoiceView = null;
         // Removing the listeners breaks the link from each view back to the activity through the
         // anonymous listener, which captures target.
         this.submitClickView.setOnClickListener(null);
         this.submitClickView = null;
         this.keyboardClickView.setOnClickListener(null);
         this.keyboardClickView = null;
         this.cameraClickView.setOnClickListener(null);
         this.cameraClickView = null;
         this.voiceClickView.setOnClickListener(null);
         this.voiceClickView = null;
         this.backClickView.setOnClickListener(null);
         this.backClickView = null;
         // The parent is released last, after this class has cleared its own fields and listeners.
         super.unbind();
      }
   }
}
