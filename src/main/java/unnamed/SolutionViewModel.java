/*
 * Keeps caches keyed by question id: loaded solutions, one LiveSubject per question for pages to
 * observe, panel expansion flags, and the ids whose request is in flight. requestSolution is the
 * only path that fills the solution cache. It zips three calls to the course's QuestionApi into
 * one Solution, stores it and posts it to the question's subject. setTiCourse has to come before
 * any request, because the API prefix is built from it. Every subscription is disposed when the
 * ViewModel is cleared.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.question.common.data.PureSolution;
import com.vallenix.android.question.common.data.Solution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Solutions of a browsed question list (favorites, notes, a paper, a keypoint), loaded one
 * question at a time as its page asks. There is no exercise behind them, so no user answers.
 */
public class SolutionViewModel extends ViewModel implements SolutionPresenter {

    private String tiCourse;
    /**
     * List order defines each question's page index in indexOfQuestion.
     */
    private List<Long> questionIds = new ArrayList<>();
    /**
     * Concurrent because the subscriber writes it on an io-scheduler thread while pages read it.
     */
    private final Map<Long, Solution> solutions = new ConcurrentHashMap<>();
    /**
     * Plain map; it is only touched inside the synchronized getSolutionSubject.
     */
    private final Map<Long, LiveSubject<Solution>> solutionSubjects = new HashMap<>();
    private final Map<Long, Boolean> expandedStates = new HashMap<>();
    /**
     * Concurrent set; add returns false when a request for the id is already running.
     */
    private final Set<Long> pending = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void setTiCourse(String tiCourse) {
        this.tiCourse = tiCourse;
    }

    public void setQuestionIds(List<Long> questionIds) {
        // A null list becomes an empty one, so the count and index methods never see null.
        this.questionIds = questionIds == null ? new ArrayList<>() : questionIds;
    }

    @Override
    public Solution getSolution(long questionId) {
        return solutions.get(questionId);
    }

    @Override
    public synchronized LiveSubject<Solution> getSolutionSubject(long questionId) {
        // Created on first use, so a page can subscribe before any request, and later calls return
        // the same subject.
        LiveSubject<Solution> subject = solutionSubjects.get(questionId);
        if (subject == null) {
            subject = new LiveSubject<>();
            solutionSubjects.put(questionId, subject);
        }
        return subject;
    }

    @Override
    public UserAnswer getUserAnswer(long questionId) {
        return null;
    }

    @Override
    public int getQuestionCount() {
        return questionIds.size();
    }

    /**
     * Index of the id in the list, or the list size when it is not there.
     */
    @Override
    public int indexOfQuestion(long questionId) {
        int index = questionIds.indexOf(questionId);
        // A missing id maps past the end: with ids [11, 22], asking for 33 returns 2.
        return index < 0 ? questionIds.size() : index;
    }

    /**
     * Fetches the question, its solution and its keypoints together and posts the solution to its
     * subject. A request already running for the id is not repeated.
     */
    @Override
    public void requestSolution(final long questionId) {
        // Skips ids that are already loaded. pending.add both checks and reserves the id in one
        // call.
        if (solutions.containsKey(questionId) || !pending.add(questionId)) {
            return;
        }
        // The endpoints take a single id as a string, so each request carries one question.
        final String ids = String.valueOf(questionId);
        final QuestionApi api = RetrofitManager.getInstance()
                .getService(QuestionApi.buildPrefix(tiCourse), QuestionApi.class);
        disposables.add(Observable.zip(api.getQuestions(ids), api.getPureSolutions(ids), api.getSolutionKeypoints(ids),
                (List<Question> questions, List<PureSolution> pureSolutions, List<List<IdName>> keypoints) -> {
                    // A missing question or solution throws inside the zip, which routes to the
                    // error handler.
                    if (CollectionUtils.isEmpty(questions) || CollectionUtils.isEmpty(pureSolutions)) {
                        throw new IllegalStateException("No solution for question " + questionId);
                    }
                    // Only the first question and first solution are used, since exactly one id
                    // was requested.
                    Solution solution = new Solution(questions.get(0), pureSolutions.get(0));
                    // Keypoints are optional; when none come back, the solution keeps its
                    // keypoints unchanged.
                    if (!CollectionUtils.isEmpty(keypoints) && !CollectionUtils.isEmpty(keypoints.get(0))) {
                        solution.keypoints = keypoints.get(0).toArray(new IdName[0]);
                    }
                    return solution;
                })
                .subscribeOn(Schedulers.io())
                .subscribe(solution -> {
                    // Clearing pending on success and on error lets a failed id be requested
                    // again.
                    pending.remove(questionId);
                    solutions.put(questionId, solution);
                    // postValue is used because this runs on the io thread, not the main thread.
                    getSolutionSubject(questionId).postValue(solution);
                }, throwable -> {
                    pending.remove(questionId);
                    // Failures are only logged; the subject receives nothing.
                    throwable.printStackTrace();
                }));
    }

    @Override
    public boolean isExpanded(long questionId) {
        Boolean expanded = expandedStates.get(questionId);
        // Questions never toggled count as collapsed.
        return expanded != null && expanded;
    }

    @Override
    public void setExpanded(long questionId, boolean expanded) {
        expandedStates.put(questionId, expanded);
    }

    @Override
    protected void onCleared() {
        // Cancels requests still running, so no result is stored after the ViewModel is gone.
        disposables.dispose();
        super.onCleared();
    }
}
