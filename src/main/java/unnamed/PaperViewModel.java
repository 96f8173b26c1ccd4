package unnamed;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import org.apache.commons.lang3.StringUtils;

import com.vallenix.android.essay.data.question.PaperSolution;

/**
 * Loads an essay paper with its solutions: the whole paper (paperId), a set of questions
 * (questionIds) or a single question (questionId). The load starts the first time the paper is
 * asked for; a failed load gives null. Subclasses may load it elsewhere by overriding loadPaper
 * and filling solutionData.
 */
public class PaperViewModel extends ViewModel {

    protected LiveSubject<PaperSolution> solutionData = new LiveSubject<>();

    protected long paperId;
    protected long questionId;
    protected long[] questionIds;
    private boolean loadStarted;

    public PaperViewModel() {
    }

    void setup(long paperId, long questionId, long[] questionIds) {
        this.paperId = paperId;
        this.questionId = questionId;
        this.questionIds = questionIds;
    }

    public LiveData<PaperSolution> getSolutionData() {
        if (!loadStarted) {
            loadStarted = true;
            loadPaper();
        }
        return solutionData;
    }

    public LiveData<PaperSolution> getPaperLiveData() {
        return getSolutionData();
    }

    public LiveData<PaperSolution> getPaperData() {
        return getSolutionData();
    }

    public void loadPaper() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            PaperSolution solution;
            try {
                solution = fetchPaper();
            } catch (Exception e) {
                solution = null;
            }
            solutionData.postValue(solution);
        });
    }

    private PaperSolution fetchPaper() throws Exception {
        if (paperId > 0) {
            return NetworkCalls.requestObject(ApiUrls.paperSolutionUrl(paperId), null, PaperSolution.class, false);
        }
        if (questionIds != null && questionIds.length > 0) {
            RequestParams params = new RequestParams();
            params.addParam("ids", StringUtils.join(questionIds, ','));
            return NetworkCalls.requestObject(ApiUrls.solutionQuestionsUrl(), params, PaperSolution.class, false);
        }
        return NetworkCalls.requestObject(ApiUrls.questionSolutionUrl(questionId), null, PaperSolution.class, false);
    }
}
