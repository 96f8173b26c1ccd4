/*
 * Loads an exercise with its solutions, and submits the exercise's answers. Loading first fetches
 * the exercise and restores its saved answers into a fresh answer cache. It then fetches the
 * solutions, copies the type, first material and keypoints onto each one, and appends them to the
 * inherited question list and map. Load status goes to the inherited state live data and submit
 * status to eventLiveData: Result 1 means success, 2 means failure, and 0 is sent when a submit
 * starts.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.shenlun.trainingcamp.data.ExternalSolution;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class SolutionViewModel2 extends ExerciseStore {

    public Exercise exercise;

    public LiveSubject<Result> eventLiveData = new LiveSubject<>();
    public String paperId;

    Map<Long, Boolean> collapseStates = new HashMap<>();

    public void loadSolutions(String paperId, long courseId, long exerciseId) {
        this.paperId = paperId;
        // Any earlier answer cache is told to stop auto-submitting before it is replaced by a
        // cache for this paper and exercise.
        if (answerSheet != null) {
            answerSheet.stopAutoSubmit();
        }
        answerSheet = new AnswerCache(paperId, exerciseId);
        RetrofitManager.getInstance().getService(QuestionApi.buildPrefix(this.paperId), QuestionApi.class).getExercise(exerciseId)
                .flatMap(exercise -> {
                    this.exercise = exercise;


                    // Saved answers arrive keyed by Integer question id and are re-keyed by long
                    // before going into the cache; for example, key 17 becomes 17L.
                    if (!CollectionUtils.isEmpty(this.exercise.userAnswers)) {
                        Map longAnswers = new HashMap<>();
                        for (Integer qId : this.exercise.userAnswers.keySet()) {
                            longAnswers.put(qId.longValue(), this.exercise.userAnswers.get(qId));
                        }
                        answerSheet.setAnswers(longAnswers);
                    }
                    // The solution request starts only after the exercise arrives, so exercise is
                    // already set when the solutions are processed.
                    return RetrofitManager.getInstance().getService(ShenlunApi.buildPrefix(paperId), ShenlunApi.class).getSolutions(courseId, exerciseId);
                })
                .map(list -> {
                    // Only the first material is kept. An empty material or keypoint list leaves
                    // that field of the solution unchanged.
                    for (ExternalSolution externalSolution : list) {
                        externalSolution.solution.type = externalSolution.questionType;
                        if (!CollectionUtils.isEmpty(externalSolution.materialList)) {
                            externalSolution.solution.material = externalSolution.materialList.get(0);
                        }
                        if (!CollectionUtils.isEmpty(externalSolution.keypoints)) {
                            externalSolution.solution.keypoints = externalSolution.keypoints;
                        }

                        questions.add(externalSolution.solution);
                        questionMap.put((long) externalSolution.solution.id, externalSolution.solution);
                    }
                    return questions;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError(
                        throwable -> {
                            // Failures are reported here; the empty error consumer in subscribe
                            // only keeps the error from going unhandled.
                            stateLiveData.setValue(new Result(2));
                        })
                .subscribe(list -> stateLiveData.setValue(new Result(1)), throwable -> {});
    }

    /**
     * Sends 0 before the request, then 1 after setting the exercise status to 1, or 2 on error.
     * loadSolutions must have set the answer cache and the exercise first.
     */
    public void submitSolution(String paperId) {
        eventLiveData.setValue(new Result(0));
        requestSubmit(paperId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnError(throwable -> eventLiveData.setValue(new Result(2)))
                .subscribe(aVoid -> {
                    exercise.setStatus(1);
                    eventLiveData.setValue(new Result(1));
                }, throwable -> {});
    }

    /**
     * Submits every cached answer first, and only after that response asks the server to submit
     * the exercise by its id.
     */
    protected Observable<Response<Void>> requestSubmit(String paperId) {
        return answerSheet.submitAll()
                .flatMap(response ->
                        RetrofitManager.getInstance().getService(QuestionApi.buildPrefix(paperId), QuestionApi.class).submitExercise(exercise.getId(), 1, 1)
                );
    }

    /**
     * An id with no stored flag reads as not collapsed.
     */
    public boolean isCollapsed(long id) {
        if (!collapseStates.containsKey(id)) return false;
        return collapseStates.get(id);
    }
}
