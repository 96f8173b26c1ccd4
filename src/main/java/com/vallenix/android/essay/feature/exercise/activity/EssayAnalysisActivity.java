/*
 * Shows the analysis of a finished essay exercise: per-question diagnoses and report analyses, the
 * material page, video explanations and a solution PDF. On top of the base class's paper sources
 * it needs a report and a positive exerciseId. The base loads the paper, then onQuestionsLoaded
 * creates the exercise view model (sheet and user answers) and the video-info view model. When the
 * exercise arrives, sources are requested for sheet types 3 and 26 and the analysis is drawn.
 * Material and question pages overlap and are switched by two tabs; for a named type-3 sheet,
 * sliding one scrolls the other. The shared video player manager is paused on slide, consulted on
 * back and cleared on destroy.
 */
package com.vallenix.android.essay.feature.exercise.activity;

import unnamed.ViewModelFactories;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.essay.data.question.Exercise;
import com.vallenix.android.essay.data.question.PaperSolution;
import com.vallenix.android.essay.data.question.QuestionSolution;
import com.vallenix.android.essay.data.question.Sheet;
import com.vallenix.android.essay.data.question.Source;
import com.vallenix.android.essay.feature.exercise.ui.EssayAdjustFontSizeFragment;
import com.vallenix.android.essay.feature.exercise.ui.EssayAnalysisQuestionPage;
import com.vallenix.android.essay.feature.exercise.ui.EssayBaseQuestionPage;
import com.vallenix.android.essay.feature.smartcheck.data.ExerciseReport;
import com.vallenix.android.essay.feature.smartcheck.data.QuestionDiagnose;
import com.vallenix.android.module.vip.ui.VipVideoView;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppInfoService;
import unnamed.AppResources3;
import unnamed.CollectionUtils2;
import unnamed.ExerciseController;
import unnamed.ExerciseRequestBuilder;
import unnamed.PaperPdfCache;
import unnamed.SourceListViewModel;
import org.apache.commons.lang3.StringUtils;
import unnamed.UserAnswerRequestFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import unnamed.VipVideoInfoViewModel;
import unnamed.UiHelper;

@Route(value = "/shenlun/analysis", priority = 1)
public class EssayAnalysisActivity extends EssayBasePaperActivity {

    @BindView
    protected EssayAnalysisQuestionPage essayQuestionPage;

    @BindView
    TextView materialView;

    @BindView
    TextView questionView;

    @BindView
    ImageView moreView;

    /**
     * Must be positive, or checkParams rejects the launch.
     */
    @RequestParam
    protected long exerciseId;

    @RequestParam
    protected String token;

    @RequestParam
    protected String from;

    /**
     * Required; it supplies the report type, the diagnoses and the analyses that showAnalysis
     * passes to the question page.
     */
    @RequestParam
    public ExerciseReport report;

    protected UserAnswerRequestFactory exerciseViewModel;
    protected SourceListViewModel sourceViewModel;
    protected VipVideoInfoViewModel solutionViewModel;
    /**
     * Starts empty so updateVideoInfo can run from showQuestions before any video data has
     * arrived; onVideoInfoLoaded replaces it wholesale.
     */
    protected Map<Long, VipVideoView.VideoInfo> videoInfoMap = new HashMap<>();
    /**
     * Created once in onQuestionsLoaded and reused if questions load again.
     */
    protected ViewModelProvider.Factory viewModelFactory;

    @Override
    public int getLayoutId() {
        return AppResources3.layout.essay_analysis_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected boolean checkParams() {
        if (!super.checkParams()) {
            return false;
        }
        // A missing report rejects the launch; the base onCreate then shows a toast and finishes
        // before anything loads.
        if (this.report == null) {
            return false;
        }

        return this.exerciseId > 0;
    }

    @OnClick
    public void back() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        VipVideoView.VideoPlayerManager manager = VipVideoView.VideoPlayerManager.getInstance();
        VipVideoView video = manager.getCurrent();

        // Back first leaves full-screen video and only closes the screen when no video is full
        // screen.
        if (video != null && video.isFullScreen()) {
            video.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    protected void initView() {
        // The screen opens on the question tab.
        showQuestionPage();

        materialView.setOnClickListener(v -> {
            onMaterialClick(v);
        });
        questionView.setOnClickListener(v -> {
            onQuestionClick(v);
        });

        essayQuestionPage.setQuestionSlideListener((oldIndex, newIndex) -> onQuestionSlide(oldIndex,
                newIndex));

        // essayMaterialPage is declared and bound by the base class.
        essayMaterialPage.setMaterialSlideListener(index -> onMaterialSlide(index));

        moreView.setOnClickListener(v -> {
            onMoreClick(v);
        });

        findViewById(AppResources3.id.download_view).setOnClickListener(v -> {
            onDownloadClick(v);
        });
    }

    private void onMaterialClick(View v) {
        showMaterialPage();
    }

    private void onQuestionClick(View v) {
        showQuestionPage();
    }

    private void onQuestionSlide(int oldIndex, int newIndex) {
        // Pauses the video of the question being left; re-selecting the same index keeps it
        // playing.
        if (oldIndex != newIndex) {
            VipVideoView.VideoPlayerManager manager = VipVideoView.VideoPlayerManager.getInstance();
            VipVideoView video = manager.get(oldIndex);
            if (video != null) {
                video.pause();
            }
        }

        // The material page follows only under the sheet condition checked in scrollMaterialTo.
        scrollMaterialTo(newIndex);
    }

    private void onMaterialSlide(int index) {
        scrollQuestionTo(index);
    }

    private void onMoreClick(View v) {
        // Opens the font-size dialog; text resizing is enabled by the base class's
        // isTextResizeEnable.
        EssayAdjustFontSizeFragment fragment =
                mContextDelegate.showDialog(EssayAdjustFontSizeFragment.class);
    }

    private void onDownloadClick(View v) {
        openSolution();
    }

    private void scrollMaterialTo(int index) {
        // Slides are ignored until the exercise has loaded, and pages are linked only for a type-3
        // sheet with a non-empty name; for other sheets the two pages scroll on their own.
        if (exerciseViewModel == null || exerciseViewModel.getExerciseLiveData() == null
                || exerciseViewModel.getExerciseLiveData().getValue() == null) {
            return;
        }

        Sheet sheet = exerciseViewModel.getExerciseLiveData().getValue().getSheet();
        if (sheet != null &&
                sheet.getType() == 3 &&
                !StringUtils.isEmpty(sheet.getName())
        ) {
            essayMaterialPage.setCurrentMaterial(index);
        }
    }

    /**
     * Mirror of scrollMaterialTo in the other direction, under the same load and sheet conditions.
     */
    private void scrollQuestionTo(int index) {
        if (exerciseViewModel == null || exerciseViewModel.getExerciseLiveData() == null
                || exerciseViewModel.getExerciseLiveData().getValue() == null) {
            return;
        }

        Sheet sheet = exerciseViewModel.getExerciseLiveData().getValue().getSheet();
        if (sheet != null &&
                sheet.getType() == 3 &&
                !StringUtils.isEmpty(sheet.getName())
        ) {
            essayQuestionPage.selectQuestion(index);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared player manager so no video from this screen stays registered after it
        // is gone.
        VipVideoView.VideoPlayerManager.getInstance().clear();
    }

    /**
     * Exposes the exercise view model as an ExerciseController; showAnalysis reads the user
     * answers through this.
     */
    protected ExerciseController getExerciseViewModel() {
        return exerciseViewModel;
    }

    @Override
    public void onQuestionsLoaded(List<QuestionSolution> questions) {
        // Does not call super, so the loading dialog the base would dismiss here stays up until
        // onExerciseLoaded dismisses it.
        if (viewModelFactory == null) {
            viewModelFactory = ExerciseRequestBuilder.buildForAnalysis(this.exerciseId, token);
        }

        // ViewModelProviders scopes the instance to this activity, so a second call returns the
        // same view model.
        exerciseViewModel =
                ViewModelProviders.of(this, viewModelFactory).get(UserAnswerRequestFactory.class);

        // Each emission of the exercise calls onExerciseLoaded with the question list captured
        // here.
        exerciseViewModel.getExerciseLiveData().observe(this,
                exercise -> onExerciseLoaded(questions, exercise));

        List<Integer> questionIds = new ArrayList<>();
        for (QuestionSolution question : questions) {
            // Ids are narrowed to int because the video factory takes an int array.
            questionIds.add((int) question.getId());
        }
        // The "gwy" and 2 arguments are passed to the video-info factory as they stand;
        // loadVideoInfos starts the request after the observer is attached.
        solutionViewModel = ViewModelProviders.of(this, ViewModelFactories.wrap(
                new VipVideoInfoViewModel.VipVideoInfoViewModelFactory("gwy", 2, CollectionUtils2.toIntArray(questionIds)
                ))).get(VipVideoInfoViewModel.class);
        solutionViewModel.getVideoInfos().observe(this, data -> onVideoInfoLoaded(data));
        solutionViewModel.loadVideoInfos();
    }

    private void onExerciseLoaded(List<QuestionSolution> questions, Exercise exercise) {
        // Dismisses the loading dialog left open by onQuestionsLoaded, whether or not the exercise
        // loaded.
        mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);

        // A null exercise shows a server-error toast and closes the screen.
        if (exercise == null) {
            UiHelper.showToast(getString(AppResources3.string.tip_load_failed_server_error));
            finish();
        } else {
            loadSources(questions);
        }
    }

    private void onVideoInfoLoaded(Map data) {
        // An empty result is stored but not applied; non-empty infos go to the question page at
        // once.
        videoInfoMap = data;
        if (videoInfoMap.size() > 0) {
            updateVideoInfo();
        }
    }

    protected void loadSources(List<QuestionSolution> questions) {
        // The exercise value is read without a null check; the only caller, onExerciseLoaded, has
        // already checked it.
        Sheet sheet = exerciseViewModel.getExerciseLiveData().getValue().getSheet();

        if (sheet != null) {
            // A named type-3 sheet puts its name on both pages as the title.
            if (sheet.getType() == 3 &&
                    !StringUtils.isEmpty(sheet.getName())) {
                essayQuestionPage.showTitle(sheet.getName());
                essayMaterialPage.showMaterialTitle(sheet.getName());
            }

            // Sources are requested only for sheet types 3 and 26; any other type, or a null
            // sheet, gets none.
            if (sheet.getType() == 3
                    || sheet.getType() == 26) {
                List<Integer> questionIds = new ArrayList<>();
                for (QuestionSolution question : questions) {
                    questionIds.add((int) question.getId());
                }
                sourceViewModel = ViewModelProviders.of(this, ExerciseRequestBuilder.buildForSources(
                        CollectionUtils2.toIntArray(questionIds))).get(
                        SourceListViewModel.class);

                sourceViewModel.getSources()
                        .observe(this, sources -> onSourcesLoaded(sources));
            }
        }

        // The analysis is drawn without waiting; sources arrive later and are set on the question
        // page then.
        showAnalysis(questions);
    }

    private void onSourcesLoaded(List sources) {
        if (CollectionUtils2.isEmpty((Collection) sources)) {
            return;
        }

        Map<Long, Source> sourceMap = new HashMap<>();
        for (Source source : (List<Source>) sources) {
            // Drops sources with a non-positive id or empty text; when two sources share an id,
            // the later one wins.
            if (source.getId() > 0 && !StringUtils.isEmpty(source.getSource())) {
                sourceMap.put(source.getId(), source);
            }
        }

        essayQuestionPage.setSources(sourceMap);
    }

    @Override
    protected EssayBaseQuestionPage getQuestionPage() {
        return essayQuestionPage;
    }

    public void showMaterialPage() {
        essayMaterialPage.setVisibility(View.VISIBLE);
        essayQuestionPage.setVisibility(View.GONE);

        // The selected tab gets the blue background and white text, and the other gets the gray
        // background with dark text; showQuestionPage applies the reverse.
        materialView.setBackground(getResources().getDrawable(AppResources3.drawable.essay_exercise_round_blue));
        materialView.setTextColor(getResources().getColor(AppResources3.color.white_default));

        questionView.setBackground(getResources().getDrawable(AppResources3.drawable.essay_exercise_round_gray));
        questionView.setTextColor(Color.parseColor("#3C464F"));

    }

    public void showQuestionPage() {
        essayMaterialPage.setVisibility(View.GONE);
        essayQuestionPage.setVisibility(View.VISIBLE);

        materialView.setBackground(getResources().getDrawable(AppResources3.drawable.essay_exercise_round_gray));
        materialView.setTextColor(Color.parseColor("#3C464F"));

        questionView.setBackground(getResources().getDrawable(AppResources3.drawable.essay_exercise_round_blue));
        questionView.setTextColor(getResources().getColor(AppResources3.color.white_default));
    }

    public void showAnalysis(List<QuestionSolution> questions) {

        // Diagnoses are keyed by question id, and a duplicate id keeps the later one; a report
        // without diagnoses yields an empty map.
        HashMap<Long, QuestionDiagnose> map = new HashMap<>();
        ArrayList<QuestionDiagnose> list = new ArrayList<>();

        if (!CollectionUtils2.isEmpty(report.getDiagnoses())) {
            list.addAll(Arrays.asList(report.getDiagnoses()));

            if (list.size() > 0) {
                for (QuestionDiagnose diagnose : list) {
                    map.put(diagnose.getQuestionId(), diagnose);
                }
            }
        }
        // Assumes the exercise is loaded, which holds on the loadSources path.
        essayQuestionPage.setAnalysisData(report.getReportType(), questions,
                getExerciseViewModel().getExerciseLiveData().getValue().getUserAnswers(),
                map,
                report.getAnalyses());
    }

    protected void updateVideoInfo() {
        for (VipVideoView.VideoInfo info : videoInfoMap.values()) {
            // Tags every video with 1 when the screen was opened with a paper id and 26 otherwise;
            // for example, a launch with only questionIds has paperId 0 and gives 26.
            info.extraData = paperId > 0 ? 1 : 26;
        }
        essayQuestionPage.setVideoInfos(videoInfoMap);
    }

    @Override
    protected void showQuestions(List<QuestionSolution> questions) {
        essayQuestionPage.setQuestions(questions);
        updateVideoInfo();
    }

    protected void openSolution() {
        // Needs both the paper and the exercise to be loaded; otherwise the download click does
        // nothing.
        if (paperViewModel == null || paperViewModel.getPaperLiveData() == null) {
            return;
        }
        PaperSolution paper = paperViewModel.getPaperLiveData().getValue();
        if (paper == null) {
            return;
        }
        long globalVersion =
                AppInfoService.getInstance().getAppInfo().getGlobalVersion();

        Exercise exercise = exerciseViewModel.getExerciseLiveData().getValue();
        if (exercise == null) {
            return;
        }
        Sheet sheet = exercise.getSheet();
        String title = sheet != null ? sheet.getName() : null;
        // Falls back to the paper's name when the sheet is missing or has no name.
        if (StringUtils.isEmpty(title)) {
            title = paper.getName();
        }
        PaperPdfCache.openPaperPdf(getActivity(), exerciseId, globalVersion, title, "exercise",
                true, "type_solution");
    }
}
