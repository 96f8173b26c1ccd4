/*
 * Holds one exercise's solutions as a ViewModel. It fetches the exercise, then questions,
 * solutions and keypoints for its question ids together, and joins them into one Solution per
 * question id. Results go out through per-question LiveSubjects and a state subject that gets 1 on
 * success and 2 on any error. Views may ask for a question's subject before load finishes; load
 * posts to every subject created so far, and synchronized access keeps that map consistent.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.question.common.data.PureSolution;
import com.vallenix.android.question.common.data.Solution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExerciseSolutions extends ViewModel implements ExerciseDataSource, SolutionPresenter {
    public Exercise exercise;
    public LiveSubject<Integer> stateSubject = new LiveSubject();
    /**
     * Created on demand by getSolutionSubject and filled by load; both touch it only while holding
     * this object's lock.
     */
    Map<Long, LiveSubject<Solution>> solutionSubjects = new HashMap();
    Map<Long, UserAnswer> userAnswers = new HashMap();
    Map<Long, Solution> solutions = new HashMap();
    private List<Long> questionIds = new ArrayList();
    /**
     * Local mark state only; questions never set report false.
     */
    Map<Long, Boolean> markedQuestions = new HashMap();

    public void load(String prefix, long exerciseId, String token) {
        final QuestionApi api = RetrofitManager.getInstance().getService(QuestionApi.buildPrefix(prefix), QuestionApi.class);
        api.getExerciseWithToken(exerciseId, token).flatMap(loaded -> {
            ExerciseSolutions.this.exercise = loaded;
            // With no sheet or no question ids, the chain yields an empty map: solutions end up
            // empty and state 1 is still posted.
            if (ExerciseSolutions.this.exercise.sheet == null || CollectionUtils.isEmpty(ExerciseSolutions.this.exercise.sheet.questionIds)) {
                return Observable.just(new HashMap());
            }
            ExerciseSolutions.this.questionIds.clear();
            // The sheet stores ids as ints; they are widened to Long here so they match the map
            // keys used everywhere else.
            for (int i : ExerciseSolutions.this.exercise.sheet.questionIds) {
                ExerciseSolutions.this.questionIds.add(Long.valueOf((long) i));
            }
            ExerciseSolutions.this.userAnswers.clear();
            Map map = ExerciseSolutions.this.userAnswers;
            if (ExerciseSolutions.this.exercise.userAnswers != null) {
                for (UserAnswer userAnswer : ExerciseSolutions.this.exercise.userAnswers.values()) {
                    if (userAnswer != null) {
                        // Answers are re-keyed by their own question id, whatever keys the
                        // exercise's map used.
                        map.put(Long.valueOf((long) userAnswer.getQuestionId()), userAnswer);
                    }
                }
            }
            String joinLongs = IdUtils.joinLongs(ExerciseSolutions.this.questionIds);
            // zip emits once, when all three calls have returned, and any single failure sends the
            // whole chain to the error handler.
            return Observable.zip(api.getQuestions(joinLongs), api.getPureSolutions(joinLongs), api.getSolutionKeypoints(joinLongs), (list, list2, list3) -> {
                Map hashMap = new HashMap();
                Map questionsById = new HashMap();
                for (Question question : list) {
                    questionsById.put(Long.valueOf((long) question.getId()), question);
                }
                Map solutionsById = new HashMap();
                for (PureSolution pureSolution : list2) {
                    solutionsById.put(Long.valueOf(pureSolution.id), pureSolution);
                }
                for (int i = 0; i < ExerciseSolutions.this.questionIds.size(); i++) {
                    Long l = ExerciseSolutions.this.questionIds.get(i);
                    Question question = (Question) questionsById.get(l);
                    PureSolution pureSolution = (PureSolution) solutionsById.get(l);
                    // Questions and solutions are matched by id, but keypoint lists by position:
                    // entry i belongs to questionIds[i]. An empty keypoint list becomes null.
                    IdName[] keypoints = (CollectionUtils.isEmpty((Collection) list3.get(i)) ? null : (IdName[]) ((List) list3.get(i)).toArray(new IdName[0]));
                    // A question missing its question or its solution gets no entry, so
                    // getSolution returns null for it.
                    if (!(question == null || pureSolution == null)) {
                        Solution solution = new Solution(question, pureSolution);
                        solution.keypoints = keypoints;
                        hashMap.put(l, solution);
                    }
                }
                return hashMap;
            });
        }).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(map -> {
            ExerciseSolutions.this.solutions.clear();
            ExerciseSolutions.this.solutions.putAll(map);
            synchronized (ExerciseSolutions.this) {
                for (Long longValue : ExerciseSolutions.this.solutionSubjects.keySet()) {
                    // A subject created for an id that got no solution receives null.
                    ExerciseSolutions.this.solutionSubjects.get(longValue).postValue(ExerciseSolutions.this.solutions.get(longValue));
                }
            }
            ExerciseSolutions.this.stateSubject.postValue(Integer.valueOf(1));
        }, th -> {
            th.printStackTrace();
            ExerciseSolutions.this.stateSubject.postValue(Integer.valueOf(2));
        });
    }

    @Override
    public Solution getSolution(long questionId) {
        return this.solutions.get(Long.valueOf(questionId));
    }

    @Override
    public synchronized LiveSubject<Solution> getSolutionSubject(long questionId) {
        if (this.solutionSubjects.get(Long.valueOf(questionId)) == null) {
            this.solutionSubjects.put(Long.valueOf(questionId), new LiveSubject());
        }
        return this.solutionSubjects.get(Long.valueOf(questionId));
    }

    @Override
    public Exercise getExercise() {
        return this.exercise;
    }

    @Override
    public List<Long> getQuestionIds() {
        return this.questionIds;
    }

    @Override
    public List<Chapter> getChapters() {
        if (this.exercise.sheet == null || this.exercise.sheet.chapters == null) {
            return new ArrayList();
        }
        List<Chapter> arrayList = new ArrayList();
        // Returns a new list, so callers can change it without touching the exercise sheet.
        for (Chapter add : this.exercise.sheet.chapters) {
            arrayList.add(add);
        }
        return arrayList;
    }

    @Override
    public UserAnswer getUserAnswer(long questionId) {
        return this.userAnswers.get(Long.valueOf(questionId));
    }

    public Answer getAnswer(long questionId) {
        UserAnswer userAnswer = getUserAnswer(questionId);
        return userAnswer == null ? null : userAnswer.getAnswer();
    }

    @Override
    public LiveSubject getStateSubject() {
        return this.stateSubject;
    }

    @Override
    public int getQuestionCount() {
        return this.questionIds.size();
    }

    // Returns the question count when the id is not found.
    @Override
    public int indexOfQuestion(long questionId) {
        int i = 0;
        // Stops at the first match. For ids [7, 9, 4], id 9 advances the counter once and returns
        // 1; an absent id returns 3.
        for (int index = 0; index < this.questionIds.size() && questionId != this.questionIds.get(index).longValue(); index++) {
            i++;
        }
        return i;
    }

    @Override
    public void setMarked(long questionId, boolean marked) {
        this.markedQuestions.put(Long.valueOf(questionId), Boolean.valueOf(marked));
    }

    @Override
    public boolean isMarked(long questionId) {
        if (!this.markedQuestions.containsKey(Long.valueOf(questionId))) {
            return false;
        }
        return this.markedQuestions.get(Long.valueOf(questionId)).booleanValue();
    }

    @Override
    public void onQuestionEnter(long questionId) {
    }

    @Override
    public Object getExtra(long questionId) {
        return null;
    }
}
