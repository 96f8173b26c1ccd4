/*
 * Keeps a per-question record of a learner's answers for one exercise and uploads the changed
 * answers in batches. putAnswer updates the full answer map and queues the entry in
 * pendingAnswers. flush sends the queued entries as JSON to the exercise's increment endpoint,
 * either when three are queued or when the timer from startAutoSubmit finds two minutes have
 * passed since the last successful submit. countState carries 1 when an upload starts, 2 on
 * success and 3 on an API error, after which the sent entries are queued again. submitAll returns
 * a separate Observable that sends whatever is pending without removing it from the queue.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableSource;
import io.reactivex.Observable;
import android.os.SystemClock;

import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.retrofit.exception.ApiException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class AnswerCache {

    /**
     * Entries in both maps are the same UserAnswer objects, so an edit through putAnswer is seen
     * in both.
     */
    Map<Long, UserAnswer> answers = new ConcurrentHashMap<>();
    Map<Long, UserAnswer> pendingAnswers = new ConcurrentHashMap<>();
    private String tikuPrefix;
    private long exerciseId;
    private LiveSubject<Integer> countState = new LiveSubject<>();
    Disposable subscription;
    /**
     * Elapsed-realtime milliseconds of the last successful flush. Because it starts at 0, the
     * first timer check flushes anything pending once the device has been up more than two
     * minutes.
     */
    long lastSubmitTime = 0;

    public AnswerCache(String tikuPrefix, long exerciseId) {
        this.tikuPrefix = tikuPrefix;
        this.exerciseId = exerciseId;
    }

    /**
     * Disposing the earlier subscription first keeps only one timer running. Observable.interval
     * emits on RxJava's computation scheduler by default, so checkTimeout and flush run off the
     * main thread.
     */
    public void startAutoSubmit() {
        if (subscription != null) {
            subscription.dispose();
        }
        //每10s检查一次，达到条件才提交
        subscription = Observable.interval(10L, TimeUnit.SECONDS)
                .subscribe(this::checkTimeout);
    }

    private void checkTimeout(Long aLong) throws Exception {
        // 两次提交超过 2 分钟便触发 flush.
        if (SystemClock.elapsedRealtime() - lastSubmitTime > 120 * 1000) {
            flush();
        }
    }

    public void stopAutoSubmit() {
        if (subscription != null) {
            subscription.dispose();
        }
    }

    public void setAnswers(Map<Long, UserAnswer> maps) {
        // Replaces the whole answer map but leaves pendingAnswers as it is.
        answers.clear();
        answers.putAll(maps);
    }

    public Map<Long, UserAnswer> getAnswers() {
        return answers;
    }

    /**
     * interval is added to the time already stored, so time builds up over repeated visits to a
     * question; for example, 12 then 5 gives 17.
     */
    public void putAnswer(int questionIndex, long questionId, Answer answer, int interval) {
        if (!answers.containsKey(questionId)) {
            answers.put(questionId, new UserAnswer());
        }
        UserAnswer userAnswer = answers.get(questionId);
        // The long id is cast to int, which keeps only its low 32 bits.
        userAnswer.setQuestionId((int) questionId);
        userAnswer.setQuestionIndex(questionIndex);
        userAnswer.setAnswer(answer);
        userAnswer.setTime(userAnswer.getTime() + interval);

        // Putting the same question again replaces its pending entry, so a question counts once
        // toward the threshold of three.
        pendingAnswers.put(questionId, userAnswer);

        if (pendingAnswers.size() >= 3) {
            flush();
        }
    }

    /**
     * Returns null for a question that has no record.
     */
    public Answer getAnswer(long questionId) {
        if (answers.containsKey(questionId)) {
            return answers.get(questionId).getAnswer();
        }
        return null;
    }

    public int countAnswered() {
        int count = 0;
        for (UserAnswer v : answers.values()) {
            // Entries with no answer, or with an answer not marked answered, are not counted.
            if (v.getAnswer() != null && v.getAnswer().isAnswered()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The body is built from pendingAnswers at subscription time, and the pending entries stay
     * queued afterwards.
     */
    public Observable<Response<Void>> submitAll() {
        return Observable.just(Integer.valueOf(1))
                .map(this::buildBody)
                .flatMap(this::submitBody);
    }

    private RequestBody buildBody(Integer integer) throws Exception {
        RequestBody body;
        if (CollectionUtils.isEmpty(pendingAnswers)) {
            // An empty body has content length 0, which submitBody treats as nothing to send.
            body = RequestBody.create(null, "");
        } else {
            String jsonBody = JsonUtils.toJson(pendingAnswers.values());
            body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonBody);
        }
        return body;
    }

    private ObservableSource submitBody(RequestBody body) throws Exception {
        if (body.contentLength() == 0) {
            // Skips the network and reports success with a null body.
            return Observable.just(Response.success(null));
        }
        return RetrofitManager.getInstance().getService(QuestionApi.buildPrefix(tikuPrefix), QuestionApi.class).incrementExercise(exerciseId, body);
    }

    /**
     * Synchronized so the timer thread and a caller of putAnswer cannot both take the same pending
     * entries.
     */
    public synchronized void flush() {
        if (pendingAnswers.size() == 0) {
            return;
        }
        countState.postValue(Integer.valueOf(1));

        final Map<Long, UserAnswer> snapshot = new HashMap<>();
        snapshot.putAll(pendingAnswers);
        for (Map.Entry<Long, UserAnswer> entry : snapshot.entrySet()) {
            // The two-argument remove drops a key only while it still maps to the snapshot's
            // object.
            pendingAnswers.remove(entry.getKey(), entry.getValue());
        }

        String jsonBody = JsonUtils.toJson(snapshot.values());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), jsonBody);

        QuestionApi service = RetrofitManager.getInstance().getService(QuestionApi.buildPrefix(tikuPrefix), QuestionApi.class);
        service.incrementExercise(exerciseId, body)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Response<Void>>() {
                    @Override
                    public void onData(Response<Void> data) {
                        // Only a successful submit resets the two-minute clock.
                        lastSubmitTime = SystemClock.elapsedRealtime();
                        countState.postValue(Integer.valueOf(2));
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        super.onApiError(e);
                        // The failed batch goes back into the queue; putAll overwrites any entry
                        // queued for the same question in the meantime.
                        pendingAnswers.putAll(snapshot);
                        countState.postValue(Integer.valueOf(3));
                    }
                });
    }
}
