/*
 * Loads one exercise together with its solutions and its report, fills lookup maps from them, and
 * publishes the outcome through state. loadExercise fires three requests combined by
 * Observable.zip, and onDataLoaded runs once all three have answered. It rebuilds the answer,
 * solution and analysis maps, after which state receives Result(1), or Result(2) if any request
 * fails. getUserAnswer and getQuestionAnalysis read those maps, so they return null until a load
 * has succeeded.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;
import android.os.Bundle;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.essay.feature.smartcheck.data.QuestionAnalysis;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.shenlun.trainingcamp.data.ExternalSolution;
import com.vallenix.android.shenlun.trainingcamp.report.ShenlunReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExerciseDataLoader extends SolutionListViewModel {
    public Exercise exercise;
    protected MutableState<Result> state = new MutableState<>();

    Map<Long, UserAnswer> userAnswers = new HashMap<>();
    Map<Long, QuestionAnalysis> questionAnalyses = new HashMap<>();

    public MutableState<Result> getState() {
        return state;
    }

    public void loadExercise(String prefix, long lectureId, long exerciseId) {
        QuestionApi exerciseApi = RetrofitManager.getInstance().getService(QuestionApi.buildPrefix(prefix), QuestionApi.class);
        ShenlunApi shenlunApi = RetrofitManager.getInstance().getService(ShenlunApi.buildPrefix(prefix), ShenlunApi.class);
        // zip emits only after each source has produced an item; an error in any one skips
        // onDataLoaded and goes to onLoadError. Both scheduler calls use io, so the state update
        // runs on a background thread.
        Observable.zip(exerciseApi.getExercise(exerciseId),
                fetchSolutions(prefix, exerciseId, lectureId),
                shenlunApi.getShenlunReport(exerciseId, 30, lectureId),
                this::onDataLoaded)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onLoadSuccess, this::onLoadError);
    }

    /**
     * Each map is cleared before refilling so a reload never mixes in entries from an earlier
     * exercise. With duplicate ids the later entry wins in the maps, while the solution list keeps
     * both.
     */
    private Boolean onDataLoaded(Exercise exercise, List<Solution> solutions, ShenlunReport shenlunReport) throws Exception {
        this.exercise = exercise;

        userAnswers.clear();
        if (!CollectionUtils.isEmpty(exercise.userAnswers)) {
            for (Integer id : exercise.userAnswers.keySet()) {
                // The cast widens each Integer key to long so it boxes to Long; lookups by a long
                // question id would never match an Integer key.
                userAnswers.put((long) id, exercise.userAnswers.get(id));
            }
        }

        super.solutions.clear();
        solutionsById.clear();
        super.solutions.addAll(solutions);
        for (Solution solution : solutions) {
            solutionsById.put((long) solution.id, solution);
        }

        questionAnalyses.clear();
        if (!CollectionUtils.isEmpty(shenlunReport.getQuestionAnalyses())) {
            for (QuestionAnalysis analysis : shenlunReport.getQuestionAnalyses()) {
                questionAnalyses.put(analysis.getQuestionId(), analysis);
            }
        }
        // zip needs a combined value; the Boolean only signals completion to onLoadSuccess.
        return true;
    }

    private void onLoadError(Throwable e) throws Exception {
        state.setValue(new Result(2));
    }

    private void onLoadSuccess(Boolean aBoolean) throws Exception {
        state.setValue(new Result(1));
    }

    public QuestionAnalysis getQuestionAnalysis(long id) {
        return questionAnalyses.containsKey(id) ? questionAnalyses.get(id) : null;
    }

    /**
     * The API takes the lecture id before the exercise id, the reverse of this method's
     * parameters.
     */
    private Observable<List<Solution>> fetchSolutions(String prefix, long exerciseId, long lectureId) {
        return RetrofitManager.getInstance().getService(ShenlunApi.buildPrefix(prefix), ShenlunApi.class)
                .getSolutions(lectureId, exerciseId)
                .flatMap(ExerciseDataLoader::convertSolutions);
    }

    /**
     * Edits each embedded Solution in place: it copies the question type, takes only the first
     * material, and replaces keypoints only when the external list is non-empty. The list is
     * wrapped in a one-item Observable so flatMap can use it.
     */
    private static ObservableSource convertSolutions(List<ExternalSolution> externalSolutions) throws Exception {
        List<Solution> solutions = new ArrayList<>();
        for (ExternalSolution external : externalSolutions) {
            Solution s = external.solution;
            s.type = external.questionType;
            if (!CollectionUtils.isEmpty(external.materialList)) {
                s.material = external.materialList.get(0);
            }
            if (!CollectionUtils.isEmpty(external.keypoints)) {
                s.keypoints = external.keypoints;
            }
            solutions.add(s);
        }
        return Observable.just(solutions);
    }

    @Override
    public void saveCollapseState(Bundle bundle) {
        super.saveCollapseState(bundle);
    }

    /**
     * Null when no entry exists for the id or the stored entry is null.
     */
    public Answer getUserAnswer(long questionId) {
        if (!userAnswers.containsKey(questionId)) {
            return null;
        }
        UserAnswer userAnswer = userAnswers.get(questionId);
        return userAnswer == null ? null : userAnswer.getAnswer();
    }
}
