/*
 * Shows the solutions of a past paper, reachable through the "/essay/solution" route, with two
 * tabs that switch between the material page and the question page. onCreate wires the download
 * button and then calls bindClickListeners, which opens on the material tab and hooks up the more
 * menu and both tab labels. The question page is exposed to the parent through getQuestionPage and
 * filled through showQuestions. Downloading opens the paper's PDF only once the view model already
 * holds the paper data.
 */
package com.vallenix.android.essay.feature.exercise.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallenix.android.essay.data.question.PaperSolution;
import com.vallenix.android.essay.data.question.QuestionSolution;
import com.vallenix.android.essay.feature.exercise.ui.EssayAdjustFontSizeFragment;
import com.vallenix.android.essay.feature.exercise.ui.EssayBaseQuestionPage;
import com.vallenix.android.essay.feature.exercise.ui.EssaySolutionQuestionPage;
import com.vallenix.android.router.annotation.Route;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import unnamed.AppInfoService;
import unnamed.AppResources3;
import unnamed.PaperPdfCache;

@Route({"/essay/solution"})
public class EssaySolutionActivity extends EssayBasePaperActivity {
   @BindView
   AppBarLayout appBar;
   @BindView
   ConstraintLayout appbarContainer;
   @BindView
   ImageView moreView;
   @BindView
   TextView materialView;
   @BindView
   TextView questionView;
   @BindView
   EssaySolutionQuestionPage essayQuestionPage;

   @OnClick
   public void back() {
      this.onBackPressed();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // download_view has no bound field here, so its listener is attached by id after
      // super.onCreate.
      this.findViewById(AppResources3.id.download_view).setOnClickListener((view) -> {
         this.onDownloadClicked(view);
      });
      // Runs after super.onCreate and dereferences moreView, materialView and questionView, so
      // those fields must be bound by then or it throws.
      this.bindClickListeners();
   }

   private void onDownloadClicked(View view) {
      this.downloadPaper();
   }

   protected void bindClickListeners() {
      // The material tab is selected before any listener is attached, so the screen always starts
      // on the material page.
      this.showMaterialPage();
      this.moreView.setOnClickListener((view) -> {
         this.onMoreClicked(view);
      });
      this.materialView.setOnClickListener((view) -> {
         this.onMaterialClicked(view);
      });
      this.questionView.setOnClickListener((view) -> {
         this.onQuestionClicked(view);
      });
   }

   private void onMoreClicked(View view) {
      // The fragment gets a fixed "type" string in its arguments bundle and is shown through
      // mContextDelegate.
      Bundle arguments = new Bundle();
      arguments.putString("type", "历史真题");
      this.mContextDelegate.showFragment(EssayAdjustFontSizeFragment.class, arguments);
   }

   private void onMaterialClicked(View view) {
      this.showMaterialPage();
   }

   private void onQuestionClicked(View view) {
      this.showQuestionPage();
   }

   @Override
   protected EssayBaseQuestionPage getQuestionPage() {
      return this.essayQuestionPage;
   }

   public void showMaterialPage() {
      // Exactly one page shows and the hidden one takes no layout space. showQuestionPage mirrors
      // these calls, so change both together.
      this.essayMaterialPage.setVisibility(View.VISIBLE);
      this.essayQuestionPage.setVisibility(View.GONE);
      // The selected tab gets the blue drawable with white text and the other tab gets the gray
      // drawable with #3C464F text; showQuestionPage swaps the two sets.
      this.materialView.setBackground(this.getResources().getDrawable(AppResources3.drawable.essay_exercise_round_blue));
      this.materialView.setTextColor(this.getResources().getColor(AppResources3.color.white_default));
      this.questionView.setBackground(this.getResources().getDrawable(AppResources3.drawable.essay_exercise_round_gray));
      this.questionView.setTextColor(Color.parseColor("#3C464F"));
   }

   public void showQuestionPage() {
      this.essayMaterialPage.setVisibility(View.GONE);
      this.essayQuestionPage.setVisibility(View.VISIBLE);
      this.materialView.setBackground(this.getResources().getDrawable(AppResources3.drawable.essay_exercise_round_gray));
      this.materialView.setTextColor(Color.parseColor("#3C464F"));
      this.questionView.setBackground(this.getResources().getDrawable(AppResources3.drawable.essay_exercise_round_blue));
      this.questionView.setTextColor(this.getResources().getColor(AppResources3.color.white_default));
   }

   @Override
   protected void showQuestions(List<QuestionSolution> questions) {
      this.essayQuestionPage.setQuestions(questions);
   }

   @Override
   public int getLayoutId() {
      return AppResources3.layout.essay_solution_activity;
   }

   private void downloadPaper() {
      // Each link of the chain is checked, so a tap before the paper data has arrived does nothing
      // and shows no message.
      if (this.paperViewModel != null && this.paperViewModel.getPaperData() != null && this.paperViewModel.getPaperData().getValue() != null) {
         // The value is cast to PaperSolution, so the view model on this screen is expected to
         // hold that type; its name is passed along.
         PaperSolution paperSolution = (PaperSolution)this.paperViewModel.getPaperData().getValue();
         // The app's global version is passed with the paper id, alongside fixed string arguments
         // and false.
         long globalVersion = AppInfoService.getInstance().getAppInfo().getGlobalVersion();
         PaperPdfCache.openPaperPdf(this.getActivity(), this.paperId, globalVersion, paperSolution.getName(), "zhenti", false, "type_paper");
      }
   }
}
