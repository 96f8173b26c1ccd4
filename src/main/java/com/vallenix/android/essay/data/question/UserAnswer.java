package com.vallenix.android.essay.data.question;

import com.vallenix.android.common.data.BaseData;

/**
 * A user's answer to one essay question: the answer text and the seconds spent on it.
 */
public class UserAnswer extends BaseData {
    private long questionId;
    private int questionIndex;
    private long time;
    private Answer answer;

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    /**
     * The answer body: its type and the text the user wrote.
     */
    public static class Answer extends BaseData {
        private int type;
        private String answer;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }
}
