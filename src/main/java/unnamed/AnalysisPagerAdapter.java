/*
 * Pager adapter that adds, under each question page, an analysis panel built from per-question
 * data supplied through setters before pages are created. Most data is looked up in maps by the
 * solution's id, while analyses is an array read by page position; any missing piece reaches the
 * panel as null. The panel also gets the scroll container from the base adapter, plus the mode and
 * start index stored here.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.essay.data.question.QuestionSolution;
import com.vallenix.android.essay.data.question.Source;
import com.vallenix.android.essay.data.question.UserAnswer;
import com.vallenix.android.essay.feature.exercise.ui.EssayAnalysisPanel;
import com.vallenix.android.essay.feature.smartcheck.data.QuestionAnalysis;
import com.vallenix.android.essay.feature.smartcheck.data.QuestionDiagnose;
import com.vallenix.android.module.vip.ui.VipVideoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalysisPagerAdapter extends QuestionSolutionPagerAdapter {
    private int mode;
    private List<QuestionSolution> analysisSolutions;
    private HashMap<Long, UserAnswer> userAnswers;
    private HashMap<Long, QuestionDiagnose> diagnoses;
    private QuestionAnalysis[] analyses;
    private Map<Long, VipVideoView.VideoInfo> videoInfos;
    private Map<Long, Source> sources;
    private int startIndex;
    private UbbSelectionController ubbHandler;

    public AnalysisPagerAdapter(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSolutions(List<QuestionSolution> solutions) {
        this.analysisSolutions = solutions;
    }

    public void setUserAnswers(HashMap<Long, UserAnswer> userAnswers) {
        this.userAnswers = userAnswers;
    }

    public void setDiagnoses(HashMap<Long, QuestionDiagnose> diagnoses) {
        this.diagnoses = diagnoses;
    }

    public void setAnalyses(QuestionAnalysis[] analyses) {
        this.analyses = analyses;
    }

    public void setVideoInfos(Map<Long, VipVideoView.VideoInfo> videoInfos) {
        setVideoInfos(videoInfos, 0);
    }

    /**
     * The one-argument overload stores a start index of 0; the index is passed unchanged to every
     * panel.
     */
    public void setVideoInfos(Map<Long, VipVideoView.VideoInfo> videoInfos, int startIndex) {
        this.videoInfos = videoInfos;
        this.startIndex = startIndex;
    }

    public void setSources(Map<Long, Source> sources) {
        this.sources = sources;
    }

    public void setUbbHandler(UbbSelectionController ubbHandler) {
        this.ubbHandler = ubbHandler;
    }

    @Override
    protected View createAdditionalView(int position) {
        // With no solutions set, no panel is added and the base adapter hides the extra area. The
        // position indexes analysisSolutions here, not the base class solutions list, so both
        // lists are read by the same position.
        if (CollectionUtils2.isEmpty(analysisSolutions)) {
            return null;
        }
        QuestionSolution solution = analysisSolutions.get(position);
        long questionId = solution.getId();
        EssayAnalysisPanel panel = new EssayAnalysisPanel(context);
        // container is the scroll view of the page the base class inflated just before calling
        // this method.
        panel.setUbbHandler(ubbHandler, container);

        UserAnswer userAnswer = CollectionUtils2.isEmpty(userAnswers) ? null
                : userAnswers.get(questionId);

        QuestionDiagnose diagnose = CollectionUtils2.isEmpty(diagnoses) ? null
                : diagnoses.get(questionId);

        VipVideoView.VideoInfo videoInfo = CollectionUtils2.isEmpty(videoInfos) ? null :
                videoInfos.get(questionId);

        // 设置题目来源
        String source = (!CollectionUtils2.isEmpty(sources) && sources.get(questionId) != null)
                ? sources.get(questionId).getSource() : null;

        // The VideoInfo object held in the map is updated in place with the page position it is
        // shown on.
        if (videoInfo != null) {
            videoInfo.position = position;
        }

        QuestionAnalysis analysis = null;
        // Unlike the maps, analyses is read by page position, so entry 2 belongs to the third
        // page.
        if (!CollectionUtils2.isEmpty(analyses)) {
            analysis = analyses[position];
        }
        panel.showAnalysis(mode, solution, userAnswer, diagnose, analysis, videoInfo, source, startIndex);
        return panel;
    }
}
