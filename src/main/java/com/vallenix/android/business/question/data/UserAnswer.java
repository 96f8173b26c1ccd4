/*
 * Holds a user's answer to one question: the question id, its position, the time spent, the answer
 * object and a bit flag that includes an overtime bit. The type-based constructor picks an empty
 * answer class for the question type, and isDone defers to that answer, so a user answer with a
 * null answer counts as not done.
 */
package com.vallenix.android.business.question.data;

import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.business.question.data.answer.RichTextAnswer;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.common.data.BaseData;

import unnamed.AnswerUtils;

/**
 * 用户对question的完整answer和所花的时间
 */
public class UserAnswer extends BaseData {
    private static final int FLAG_OVERTIME = 2;

    private int questionId;
    private int questionIndex;
    private int time;
    private Answer answer;
    private int flag;

    public UserAnswer() {
    }

    public UserAnswer(int questionType, int questionId, int questionIndex) {
        this.questionId = questionId;
        this.questionIndex = questionIndex;
        // The checks run in order and the first match wins, so a type that AnswerUtils accepts in
        // more than one group gets the earlier class. An unmatched type gets UnknownTypeAnswer, so
        // answer is never null after this constructor.
        if (AnswerUtils.isChoiceType(questionType)) {
            answer = new ChoiceAnswer();
        } else if (AnswerUtils.isMultiChoiceType(questionType)) {
            answer = new RichTextAnswer();
        } else if (AnswerUtils.isBlankFillingType(questionType)) {
            answer = new BlankFillingAnswer();
        } else if (AnswerUtils.isSubjectiveType(questionType)) {
            answer = new WritingAnswer();
        } else {
            answer = new Answer.UnknownTypeAnswer();
        }
    }

    public boolean isDone() {
        return answer != null && answer.isDone();
    }

    /**
     * Sets or clears only the FLAG_OVERTIME bit (value 2) and leaves the other bits alone. For
     * example, flag 1 becomes 3 when set, and 3 goes back to 1 when cleared.
     */
    public void setOverTime(boolean overTime) {
        if (overTime) {
            flag |= FLAG_OVERTIME;
        } else {
            flag &= ~FLAG_OVERTIME;
        }
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    // Clonable Interface
    @Override
    protected UserAnswer clone() throws CloneNotSupportedException {
        UserAnswer cpy = (UserAnswer) super.clone();
        // answer must be non-null here, because its own clone is called so the copy does not share
        // the answer object.
        cpy.setAnswer(cpy.answer.clone());
        return cpy;
    }

    // copy only contains questionId and answer
    public UserAnswer(UserAnswer userAnswer) {
        this.questionId = userAnswer.getQuestionId();
        this.answer = userAnswer.getAnswer();
    }

}
