/*
 * Question cache for jam exams that supplies questions, exercise sheets, user answers and reports
 * through blocking API calls. Questions are fetched through MkdsQuestionFetcher and stored in its
 * database table. getExercise builds an Exercise from the sheet plus optional answers.
 * getExerciseReport first checks the running-jam list to decide whether to request a report at
 * all. A version supplier, when set, is called with null, and its result is used as the province
 * id for sheet and question requests; 0 is used when none is set.
 */
package unnamed;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.feature.mkds.data.RunningJam;
import com.vallenix.android.uni.feature.mkds.data.RunningJams;

import java.util.List;

public class MkdsExerciseRepository extends QuestionDataCache {
    private static volatile MkdsExerciseRepository instance;
    protected Transformer<Void, Long> versionSupplier;
    private final static String TAG = "cns";

    protected MkdsExerciseRepository() { }

    public static MkdsExerciseRepository getInstance() {
        if (instance == null) {
            synchronized (MkdsExerciseRepository.class) {
                if (instance == null) {
                    instance = new MkdsExerciseRepository();
                }
            }
        }
        return instance;
    }

    public void setVersionSupplier(Transformer<Void, Long> versionSupplier) {
        this.versionSupplier = versionSupplier;
    }

    @Override
    protected List<Question> fetchQuestions(int courseId, int jamId, int[] qids) throws RequestAbortedException, ApiException {
        long provinceId = (versionSupplier == null) ? 0 : versionSupplier.apply(null);
        MkdsQuestionFetcher fetcher = new MkdsQuestionFetcher(jamId, provinceId, courseId, qids);
        // Goes to the server through the fetcher, which tries with the local-cache flag set first.
        Question items[] = fetcher.fetchQuestions(courseId, qids);
        List<Question> ret = CollectionUtils2.toList(items);
        // Fetched questions are written to the database before returning, so later
        // getCachedQuestions calls can find them.
        saveQuestions(courseId, ret);
        return ret;
    }

    @Override
    protected List<Question> getCachedQuestions(int courseId, int[] qids) {
        // Returns whatever the table holds for these ids, possibly fewer questions than qids and
        // not in qid order.
        return MkdsQuestionFetcher.getQuestionsFromDb(courseId, qids);
    }

    @Override
    protected void saveQuestions(int courseId, List<Question> questions) {
        MkdsQuestionFetcher.saveQuestionsToDb(courseId, questions);
    }

    public Exercise getExercise(int courseId, int jamId) throws RequestAbortedException, ApiException {
        return getExercise(courseId, jamId, true);
    }

    public Exercise getExercise(int course, int jamId, boolean fetchUserAnswer) throws RequestAbortedException, ApiException {
        return getExercise(course, jamId, fetchUserAnswer, false, null);
    }

    protected Exercise getExercise(int courseId, int jamId, boolean fetchUserAnswer, boolean detect, String positionId) throws RequestAbortedException, ApiException {
        // The returned Exercise always carries jamId as its id, whatever the sheet contains.
        Exercise ret = new Exercise();
        ret.setId(jamId);

        // Served from RunningJamsManager's five-second cache when it is fresh; otherwise this is a
        // network request.
        RunningJams runningJams = RunningJamsManager.getInstance().getRunningJams(null);
        long provinceId = (versionSupplier == null) ? 0 : versionSupplier.apply(null);
        // The sheet request uses the running list's data version, so a new data version yields a
        // new sheet request.
        SheetApi sa = new SheetApi(jamId, provinceId, runningJams.getDataVersion());
        Sheet sheet = (Sheet) sa.syncCall(null);
        ret.setSheet(sheet);
        // When true, user answers are requested with the detect flag and position id and added to
        // the exercise.
        if (fetchUserAnswer) {
            UserAnswersApi ua = new UserAnswersApi(jamId, detect, positionId, null);
            List userAnswers = (List) ua.syncCall(null);
            ret.putUserAnswers(userAnswers);
        }
        return ret;
    }

    public Exercise getExerciseWithUserAnswers(int courseId, int jamId, String positionId) throws RequestAbortedException, ApiException {
        return getExercise(courseId, jamId, true, true, positionId);
    }

    @Override
    public ExerciseReport getExerciseReport(int courseId, int jamId, String positionId) throws RequestAbortedException, ApiException {
        RunningJams runningJams = RunningJamsManager.getInstance().getRunningJams(null);
        // 不在进行中列表里的考试也请求报告
        boolean get = true, shouldDetect = true;
        for (RunningJam runningJam : runningJams.getRunning()) {
            if (runningJam.getId() == jamId) {
                get = runningJam.getStatus() == 1022;
                shouldDetect = false;
                break;
            }
        }
        // Example: jam 42 listed with status 12 sets get to false and returns null; jam 42 absent
        // from the list leads to a request with detect true and the list's label version.
        return get ?
                getExerciseReport(courseId, jamId, runningJams.getLabelVersion(), shouldDetect, positionId) : null;
    }

    public ExerciseReport getExerciseReport(int courseId, int jamId, long labelVersion, boolean detect) throws RequestAbortedException, ApiException {
        return getExerciseReport(courseId, jamId, labelVersion, detect, null);
    }

    public ExerciseReport getExerciseReport(int courseId, int jamId, long labelVersion, boolean detect, String positionId) throws RequestAbortedException, ApiException {
        ExerciseReportCacheApi api = new ExerciseReportCacheApi(courseId, jamId, labelVersion, detect, positionId);
        ExerciseReport ret = null;
        try {
            // The call runs against the login error handler's current activity. Only a detected,
            // non-null report is saved. A response that fails to decode is logged and yields null,
            // while other API exceptions propagate.
            ret = (ExerciseReport) api.syncCall(LoginErrorHandler.getInstance().getCurrentActivity());
            if (detect && ret != null) {
                saveExerciseReport(courseId, jamId, ret);
            }
        } catch (DecodeResponseException e) {
            LogUtils.error(TAG, e.getMessage());
        }
        return ret;
    }
}
