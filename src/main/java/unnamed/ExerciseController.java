package unnamed;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonObject;
import com.vallenix.android.essay.data.question.Exercise;
import com.vallenix.android.essay.data.question.UserAnswer;
import com.vallenix.android.network.exception.HttpStatusException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the essay exercise being answered: loads it, keeps the user's answers, uploads them and
 * submits the exercise. Subclasses supply the requests: createSubmitRequest uploads answers,
 * createStatusRequest (essay exercises) or createLoadRequest (mock exams) hands the exercise in.
 * Requests run on a worker thread; listeners are called on the main thread.
 */
public abstract class ExerciseController extends ViewModel {

    /** Answer type of an essay text answer. */
    private static final int ESSAY_ANSWER_TYPE = 204;

    protected MutableLiveData<Exercise> state = new LiveSubject<>();

    protected long exerciseId;
    protected long paperId;
    protected long questionId;
    protected long sheetId;
    protected int questionType;
    protected String from;
    protected String token;

    /** Answers saved since the last successful upload, by question id. */
    private final Map<Long, UserAnswer> pendingAnswers = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loadStarted;

    /**
     * Sets what the exercise is built from; called once by the factory before the first load.
     * An exerciseId above 0 opens that exercise, otherwise a new one is created for the paper,
     * the question or the sheet.
     */
    void setup(long exerciseId, long paperId, long questionId, long sheetId, int questionType,
               String from, String token) {
        this.exerciseId = exerciseId;
        this.paperId = paperId;
        this.questionId = questionId;
        this.sheetId = sheetId;
        this.questionType = questionType;
        this.from = from;
        this.token = token;
        init();
    }

    /**
     * Hook run after setup.
     */
    protected void init() {
    }

    public LiveData<Exercise> getExercise() {
        startLoadOnce();
        return state;
    }

    public LiveData<Exercise> getExerciseLiveData() {
        return getExercise();
    }

    private void startLoadOnce() {
        if (!loadStarted) {
            loadStarted = true;
            loadExercise();
        }
    }

    /**
     * Loads the exercise into state; null is posted when it fails.
     */
    protected void loadExercise() {
        loadStarted = true;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            Exercise exercise;
            try {
                exercise = fetchExercise();
            } catch (Exception e) {
                exercise = null;
            }
            state.postValue(exercise);
        });
    }

    private Exercise fetchExercise() throws Exception {
        if (exerciseId > 0) {
            return ExerciseApi.getExercise(exerciseId);
        }
        RequestParams params = new RequestParams();
        if (paperId > 0) {
            params.addParam("paperId", paperId);
        }
        if (questionId > 0) {
            params.addParam("questionId", questionId);
        }
        if (sheetId > 0) {
            params.addParam("sheetId", sheetId);
        }
        if (questionType > 0) {
            params.addParam("type", questionType);
        }
        return new DefaultFormApi<RequestParams, Exercise>(ApiUrls.exercisesUrl(), params) {
            @Override
            public Exercise decodeResponse(String rawData) {
                return JsonUtils.fromJson(rawData, Exercise.class);
            }
        }.syncCall(null);
    }

    /**
     * The request that uploads answers of the exercise (or mock exam) with the given id.
     */
    protected abstract FormApi createSubmitRequest(long id, UserAnswer[] answers);

    /**
     * The request that hands in an essay exercise; null when there is none.
     */
    protected FormApi createStatusRequest(long id) {
        return null;
    }

    /**
     * The request that hands in a mock exam; null when there is none.
     */
    protected FormApi createLoadRequest(long id) {
        return null;
    }

    /**
     * Keeps the answer of one question in the exercise and uploads it.
     */
    public void saveAnswer(long questionId, String answer, int elapsedSeconds, SaveListener listener) {
        Exercise exercise = state.getValue();
        if (exercise == null) {
            return;
        }
        UserAnswer userAnswer = buildUserAnswer(questionId, answer, elapsedSeconds);
        HashMap<Long, UserAnswer> answers = exercise.getUserAnswers();
        if (answers == null) {
            answers = new HashMap<>();
        }
        answers.put(questionId, userAnswer);
        exercise.setUserAnswers(answers);
        synchronized (pendingAnswers) {
            pendingAnswers.put(questionId, userAnswer);
        }
        if (listener != null) {
            listener.onSaved(false);
        }
        final long id = exercise.getId();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            boolean uploaded = uploadPending(id);
            mainHandler.post(() -> {
                if (listener == null) {
                    return;
                }
                if (!uploaded) {
                    listener.onUploadFailed(false);
                }
                listener.onSaveFinished();
            });
        });
    }

    private static UserAnswer buildUserAnswer(long questionId, String text, int elapsedSeconds) {
        JsonObject answer = new JsonObject();
        answer.addProperty("type", ESSAY_ANSWER_TYPE);
        answer.addProperty("answer", text);
        JsonObject userAnswer = new JsonObject();
        userAnswer.addProperty("questionId", questionId);
        userAnswer.addProperty("time", elapsedSeconds);
        userAnswer.add("answer", answer);
        return GsonHelper.getGson().fromJson(userAnswer, UserAnswer.class);
    }

    /**
     * Uploads the answers not uploaded yet; true when there were none or all went up.
     */
    private boolean uploadPending(long id) {
        List<UserAnswer> answers;
        synchronized (pendingAnswers) {
            answers = new ArrayList<>(pendingAnswers.values());
        }
        if (answers.isEmpty()) {
            return true;
        }
        try {
            createSubmitRequest(id, answers.toArray(new UserAnswer[0])).syncCall(null);
        } catch (Exception e) {
            return false;
        }
        synchronized (pendingAnswers) {
            for (UserAnswer answer : answers) {
                pendingAnswers.values().remove(answer);
            }
        }
        return true;
    }

    /**
     * Hands in an essay exercise: uploads the pending answers, then sends the hand-in request.
     * A failed hand-in reports its HTTP status (402 no correction left, 409 already handed in).
     */
    public void submit(SubmitListener listener, long id) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            int status = handIn(id, createStatusRequest(id));
            mainHandler.post(() -> {
                listener.onSubmitting();
                if (status == 0) {
                    listener.onSubmitSuccess();
                } else {
                    listener.onSubmitFailed(status);
                }
            });
        });
    }

    /**
     * Hands in a mock exam: uploads the pending answers, then sends the exam's hand-in request.
     */
    public void submitExercise(SubmitCallback callback, long id) {
        callback.onSubmitStart();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            int status = handIn(id, createLoadRequest(id));
            mainHandler.post(() -> {
                if (status == 0) {
                    callback.onSubmitSuccess();
                } else {
                    callback.onSubmitFailed(status);
                }
            });
        });
    }

    /**
     * 0 on success, else the HTTP status of the failure (-1 when there is none).
     */
    private int handIn(long id, FormApi request) {
        if (!uploadPending(id)) {
            return -1;
        }
        if (request == null) {
            return 0;
        }
        try {
            request.syncCall(null);
            return 0;
        } catch (Exception e) {
            Throwable cause = e;
            while (cause != null && !(cause instanceof HttpStatusException)) {
                cause = cause.getCause();
            }
            return cause != null ? ((HttpStatusException) cause).getStatusCode() : -1;
        }
    }

    public interface SaveListener {
        void onSaved(boolean isDraft);

        void onUploadFailed(boolean isDraft);

        void onSaveFinished();
    }

    public interface SubmitListener {
        void onSubmitSuccess();

        void onSubmitFailed(int status);

        void onSubmitting();
    }

    public interface SubmitCallback {
        void onSubmitStart();

        void onSubmitSuccess();

        void onSubmitFailed(int status);
    }
}
