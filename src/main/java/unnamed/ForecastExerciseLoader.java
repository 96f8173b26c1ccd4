/*
 * Supplies forecast exercises, questions and reports to the base repository it extends. Questions
 * come through ForecastQuestionFetcher, which also holds the local question cache. An exercise is
 * assembled from a fetched sheet and, when asked, the user's saved answers. The sheet and report
 * methods read the current running jams first, and versionSupplier, when set, supplies the version
 * for question and sheet fetches; without it 0 is used.
 */
package unnamed;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.feature.mkds.data.RunningJam;
import com.vallenix.android.uni.feature.mkds.data.RunningJams;

import java.util.List;

public class ForecastExerciseLoader extends MkdsExerciseRepository {

    private static final String TAG = "clw";
    private static volatile ForecastExerciseLoader instance;

    private ForecastExerciseLoader() {
    }

    public static ForecastExerciseLoader getInstance() {
        if (instance == null) {
            synchronized (ForecastExerciseLoader.class) {
                if (instance == null) {
                    instance = new ForecastExerciseLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Fetched questions are written to the local cache before they are returned.
     */
    @Override
    protected List<Question> fetchQuestions(int courseId, int exerciseId, int[] questionIds) throws RequestAbortedException, ApiException {
        long questionFetchVersion = 0;
        if (versionSupplier != null) {
            questionFetchVersion = versionSupplier.apply(null);
        }
        ForecastQuestionFetcher fetcher = new ForecastQuestionFetcher(exerciseId, questionFetchVersion, courseId, questionIds);
        // The raw cast lets the list built from fetchItems be returned as List<Question>.
        List<Question> questions = (List) CollectionUtils2.toList(fetcher.fetchItems(courseId, questionIds));
        saveQuestions(courseId, questions);
        return questions;
    }

    @Override
    protected List<Question> getCachedQuestions(int courseId, int[] questionIds) {
        return ForecastQuestionFetcher.loadQuestions(courseId, questionIds);
    }

    @Override
    protected void saveQuestions(int courseId, List<Question> list) {
        ForecastQuestionFetcher.saveQuestionList(courseId, list);
    }

    /**
     * Builds the Exercise locally with only its id, its sheet and optionally answers. The cached
     * flag decides whether saved user answers are fetched; offlineMode and savedQuestionsVersion
     * go only to that answers request.
     */
    @Override
    protected Exercise getExercise(int courseId, int exerciseId, boolean cached, boolean offlineMode, String savedQuestionsVersion) throws RequestAbortedException, ApiException {
        Exercise e = new Exercise();
        e.setId(exerciseId);
        RunningJams runningJams = RunningJamsManager.getInstance().getRunningJams(null);
        long version = 0;
        if (versionSupplier != null) {
            version = versionSupplier.apply(null);
        }

        // The sheet request carries the supplied version and the running jams' forecast data
        // version.
        SheetApi sheetApi = new SheetApi(exerciseId, version, runningJams.getForecastDataVersion());
        Sheet sheet = (Sheet) sheetApi.syncCall(null);
        e.setSheet(sheet);

        if (cached) {
            UserAnswersApi answersApi = new UserAnswersApi(exerciseId, offlineMode, savedQuestionsVersion, null);
            List answers = (List) answersApi.syncCall(null);
            e.putUserAnswers(answers);
        }
        return e;
    }

    /**
     * A report is looked up for any exercise that is not in the running list, and for a running
     * one that passes the status check below; otherwise null is returned. lastTwoPapers becomes
     * false only when the exercise is found in the running list.
     */
    @Override
    public ExerciseReport getExerciseReport(int courseId, int exerciseId, String reportVersion) throws RequestAbortedException, ApiException {
        RunningJams runningJams = RunningJamsManager.getInstance().getRunningJams(null);
        List<RunningJam> runningJamList = runningJams.getForecastRunning();
        boolean lastTwoPapers = true;
        boolean reportExists = true;
        // Only the first running jam with this id is considered.
        for (RunningJam info : runningJamList) {
            if (info.getId() == exerciseId) {
                // a running jam only has a report in status 1022
                if (info.getStatus() != 1022) {
                    reportExists = false;
                }
                lastTwoPapers = false;
                break;
            }
        }
        if (reportExists) {
            return getExerciseReport(courseId, exerciseId, runningJams.getLabelVersion(), lastTwoPapers, reportVersion);
        }
        return null;
    }
}
