/*
 * Holds the state of an exercise session: the question list with an id lookup map, the answer
 * sheet with one LiveSubject per question, an answering-time counter and per-question flags.
 * saveAnswer ties these together. It files the answer in the sheet with the question's list
 * position and the counter's consumed delta, then posts it to any live data already created by
 * getAnswerLiveData. answerSheet starts null and nothing here assigns it, so it must be set before
 * saveAnswer, getAnswer or isAllAnswered is called.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.answer.Answer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 题目、答案、计时与标记的 ViewModel store
 */
public class ExerciseStore extends ViewModel {
    protected LiveSubject<Result> stateLiveData = new LiveSubject<>();

    // 当前题目列表
    protected List<Question> questions = new ArrayList<>();
    /**
     * Must be kept in step with questions: getQuestion reads only this map, while indexOfQuestion
     * reads only the list.
     */
    protected Map<Long, Question> questionMap = new HashMap<>();

    // 答案 & live data
    protected AnswerCache answerSheet;
    /**
     * Entries are created lazily by getAnswerLiveData.
     */
    Map<Long, LiveSubject<Answer>> answerLiveDataMap = new HashMap<>();

    // 做题时间计时器
    protected SecondCounter answerCounter = new SecondCounter();

    // 标记
    protected Map<Long, Boolean> flagMap = new HashMap<>();

    public LiveSubject<Result> getStateLiveData() {
        return stateLiveData;
    }

    public Question getQuestion(long questionId) {
        return questionMap.get(questionId);
    }

    public int getQuestionCount() {
        return questions.size();
    }

    /**
     * Linear scan that returns -1 when the id is absent. saveAnswer passes that -1 on as the index
     * for an unknown question.
     */
    public int indexOfQuestion(long questionId) {
        for (int i = 0; i < questions.size(); ++i) {
            Question question = questions.get(i);
            if (question.getId() == questionId) {
                return i;
            }
        }

        return -1;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public List<Long> getQuestionIds() {
        // Returns a new list on each call, so callers can change it without touching questions.
        List<Long> lst = new ArrayList<>();
        if (CollectionUtils.isEmpty(questions)) {
            return lst;
        }
        for (Question question : questions) {
            lst.add((long) question.id);
        }
        return lst;
    }

    public void saveAnswer(long questionId, Answer answer) {
        answerSheet.putAnswer(indexOfQuestion(questionId), questionId, answer, answerCounter.consumeDelta());

        if (answerLiveDataMap.containsKey(questionId)) {
            // Only live data already created through getAnswerLiveData is notified; saveAnswer
            // creates none.
            answerLiveDataMap.get(questionId).postValue(answer);
        }
    }

    public Answer getAnswer(long questionId) {
        return answerSheet.getAnswer(questionId);
    }

    public LiveSubject<Answer> getAnswerLiveData(long questionId) {
        if (!answerLiveDataMap.containsKey(questionId)) {
            answerLiveDataMap.put(questionId, new LiveSubject<>());
        }
        return answerLiveDataMap.get(questionId);
    }

    public AnswerCache getAnswerSheet() {
        return answerSheet;
    }

    // 是否所有题目都已作答
    public boolean isAllAnswered() {
        if (questions == null) {
            return false;
        }

        boolean result = true;
        // Stops at the first question that has no answer or whose answer is not done. An empty
        // question list counts as fully answered and returns true.
        for (Question question : questions) {
            Answer answer = getAnswer(question.getId());
            if (answer == null || !answer.isDone()) {
                result = false;
                break;
            }
        }

        return result;
    }

    public SecondCounter getAnswerCounter() {
        return answerCounter;
    }

    public boolean isFlagged(long questionId) {
        // A question that was never flagged reads as false.
        if (!flagMap.containsKey(questionId)) {
            return false;
        }
        return flagMap.get(questionId);
    }

    public void setFlagged(long questionId, boolean value) {
        flagMap.put(questionId, value);
    }
}
