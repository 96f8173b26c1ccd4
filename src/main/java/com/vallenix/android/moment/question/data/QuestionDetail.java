/*
 * Wraps the detail response: the question, its optional answer, a viewing price and two 0/1 flags
 * read as booleans; only the favored flag can change after loading.
 */
package com.vallenix.android.moment.question.data;

import com.vallenix.android.common.data.BaseData;

public class QuestionDetail extends BaseData {
    private int showAnswer;// 是否显示回答
    private int favored;// 是否收藏，0没有，1有
    private Answer answer;
    private Question question;
    private double focusPrice;//围观价格

    public Answer getAnswer() {
        return answer;
    }

    public Question getQuestion() {
        return question;
    }

    public boolean showAnswer() {
        return showAnswer == 1;
    }

    public boolean isFavored() {
        return favored == 1;
    }

    /**
     * Stores 1 for true and 0 for false, which matches how isFavored reads it back.
     */
    public void setFavored(boolean favored) {
        this.favored = favored ? 1 : 0;
    }

    public double getFocusPrice() {
        return focusPrice;
    }
}
