/*
 * Shows the solution analysis of the jam named by the routed jamId. loadPaper fetches the paper
 * solution. When it arrives, the flattened questions go to onQuestionsLoaded, which then loads the
 * exercise and requests video info for each question id. The analysis appears only once the
 * exercise comes back non-null, and a null paper or exercise shows a load-failed toast and closes
 * the screen. The paper loader also holds the jam and the running jams that openSolution needs to
 * open the solution PDF.
 */
package com.vallenix.android.essay.feature.jam.activity;

import unnamed.ViewModelFactories;
import androidx.annotation.Nullable;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.essay.data.question.Exercise;
import com.vallenix.android.essay.data.question.PaperSolution;
import com.vallenix.android.essay.data.question.QuestionSolution;
import com.vallenix.android.essay.feature.exercise.activity.EssayAnalysisActivity;
import com.vallenix.android.essay.feature.jam.data.Jam;
import com.vallenix.android.essay.feature.jam.data.RunningJams;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppResources3;
import unnamed.CollectionUtils2;
import unnamed.ExerciseController;
import unnamed.JamExerciseLoader;
import unnamed.JamPaperSolutionLoader;
import androidx.lifecycle.Observer;
import unnamed.PaperPdfCache;
import unnamed.UiHelper;
import unnamed.VipVideoInfoViewModel;
import androidx.lifecycle.ViewModelProviders;

@Route(value = "/shenlun/analysis/mkds", priority = 1)
public class EssayJamAnalysisActivity extends EssayAnalysisActivity {
    /**
     * Filled from the route request; checkParams lets zero through here, while the exam screen
     * requires a positive id.
     */
    @RequestParam
    private long jamId;

    private JamPaperSolutionLoader paperViewModel;
    private JamExerciseLoader exerciseViewModel;


    @Override
    public ExerciseController getExerciseViewModel() {
        // Stays null until onQuestionsLoaded has run, so a caller reaching this before the paper
        // arrives gets null.
        return exerciseViewModel;
    }

    @Override
    public boolean checkParams() {
        return jamId >= 0;
    }

    @Override
    public void loadPaper() {
        // The factory hands jamId to the loader, and ViewModelProviders returns the same loader to
        // this activity across configuration changes.
        paperViewModel = ViewModelProviders.of(this, new JamPaperSolutionLoader.JamPaperSolutionLoaderFactory(jamId))
                .get(JamPaperSolutionLoader.class);
        paperViewModel.getPaperSolution().observe(this, this::onPaperLoaded);
    }

    private void onPaperLoaded(PaperSolution paperSolution) {
        if (paperSolution == null) {
            UiHelper.showToast(getString(AppResources3.string.tip_load_failed_server_error));
            finish();
        } else {
            // onQuestionsLoaded runs before showPaper, so the exercise observer and the video
            // request are set up before the paper is drawn.
            onQuestionsLoaded(flattenQuestions(paperSolution.getQuestions()));
            showPaper(paperSolution);
        }
    }

    @Override
    public void onQuestionsLoaded(final List<QuestionSolution> questions) {
        exerciseViewModel = ViewModelProviders.of(this, new JamExerciseLoader.JamExerciseLoaderFactory(jamId))
                .get(JamExerciseLoader.class);
        // The observer is raw, so the value is cast to Exercise; showAnalysis receives the
        // questions list captured from this method's argument.
        exerciseViewModel.getExercise().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object value) {
                handleExercise((Exercise) value);
            }

            public void handleExercise(@Nullable Exercise exercise) {
                // The loading dialog is dismissed whichever way the exercise load ends.
                mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                if (exercise == null) {
                    UiHelper.showToast(getString(AppResources3.string.tip_load_failed_server_error));
                    finish();
                } else {
                    showAnalysis(questions);
                }
            }
        });

        // Each question id is cast from long to int, so an id beyond int range keeps only its low
        // 32 bits.
        List<Integer> caseIds = new ArrayList<>();
        for (QuestionSolution q : questions) {
            caseIds.add((int) q.getId());
        }

        int[] ids = CollectionUtils2.toIntArray(caseIds);
        // solutionViewModel is an inherited field; its factory gets the int ids built above, and
        // loadVideoInfos is called only after the observer is in place.
        solutionViewModel = ViewModelProviders.of(this, ViewModelFactories.wrap(
                new VipVideoInfoViewModel.VipVideoInfoViewModelFactory("gwy",
                        2, ids)))
                .get(VipVideoInfoViewModel.class);
        solutionViewModel.getVideoInfos().observe(this, this::onVideoInfoLoaded);
        solutionViewModel.loadVideoInfos();
    }

    private void onVideoInfoLoaded(Map videoInfos) {
        // The map is stored even when empty, but updateVideoInfo runs only when it has at least
        // one entry.
        videoInfoMap = videoInfos;
        if (videoInfoMap.size() > 0) {
            updateVideoInfo();
        }
    }

    @Override
    public void openSolution() {
        // Does nothing until the paper loader holds both the jam and the running jams.
        if (paperViewModel == null || paperViewModel.getJam() == null
                || paperViewModel.getRunningJams() == null) {
            return;
        }
        Jam jam = paperViewModel.getJam();
        RunningJams runningJams = paperViewModel.getRunningJams();
        // Opens with the label version, a true flag and "type_solution"; openPdf on the exam
        // screen uses the data version, false and "type_paper" instead.
        PaperPdfCache.openPaperPdf(getActivity(),
                jam.getId(),
                runningJams.getLabelVersion(), jam.getSubject(), "jam",
                true, "type_solution");
    }
}
