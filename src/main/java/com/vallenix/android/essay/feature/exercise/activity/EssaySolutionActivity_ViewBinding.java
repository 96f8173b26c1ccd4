/*
 * Binds EssaySolutionActivity to its layout after the base paper binding has filled the inherited
 * fields. It assigns the app bar, container, more button, both tab labels and the question page,
 * and attaches a listener only to the back view, forwarding to back(). unbind clears those fields
 * and that listener once; a second call throws.
 */
package com.vallenix.android.essay.feature.exercise.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.essay.feature.exercise.ui.EssaySolutionQuestionPage;
import com.google.android.material.appbar.AppBarLayout;

import unnamed.AppResources3;
import butterknife.internal.DebouncingOnClickListener;
import unnamed.ViewFinder;

public class EssaySolutionActivity_ViewBinding extends EssayBasePaperActivity_ViewBinding {
   private EssaySolutionActivity target;
   /**
    * The back view is not stored on the activity, so this is the only reference unbind can use to
    * detach its listener.
    */
   private View backClickView;

   @UiThread
   public EssaySolutionActivity_ViewBinding(EssaySolutionActivity target, View source) {
      super(target, source);
      this.target = target;
      target.appBar = ViewFinder.findRequiredViewAsType(source, AppResources3.id.appbar_layout, "field 'appBar'", AppBarLayout.class);
      target.appbarContainer = ViewFinder.findRequiredViewAsType(source, AppResources3.id.appbar_container, "field 'appbarContainer'", ConstraintLayout.class);
      target.moreView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.more_view, "field 'moreView'", ImageView.class);
      target.materialView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.material_view, "field 'materialView'", TextView.class);
      target.questionView = ViewFinder.findRequiredViewAsType(source, AppResources3.id.question_view, "field 'questionView'", TextView.class);
      target.essayQuestionPage = ViewFinder.findRequiredViewAsType(source, AppResources3.id.essay_question_page, "field 'essayQuestionPage'", EssaySolutionQuestionPage.class);
      // Only back is wired here; the more, tab and download listeners are set by the activity
      // itself in onCreate, so unbind does not remove them.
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
      EssaySolutionActivity target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Clearing target first makes a repeated unbind hit the exception above.
         this.target = null;
         target.appBar = null;
         target.appbarContainer = null;
         target.moreView = null;
         target.materialView = null;
         target.questionView = null;
         target.essayQuestionPage = null;
         this.backClickView.setOnClickListener(null);
         this.backClickView = null;
         super.unbind();
      }
   }
}
