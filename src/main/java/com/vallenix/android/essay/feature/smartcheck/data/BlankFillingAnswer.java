/*
 * Holds a fill-in-the-blank answer as one string per blank, with type code 202. isDone needs every
 * blank filled, while isAnswered needs only a non-blank entry as judged by QuestionTypes.
 * isCorrect and isWrong check this answer against a reference answer passed in, whose blanks may
 * list several accepted values separated by "/". equals and hashCode both work on the contents of
 * the blanks array.
 */
package com.vallenix.android.essay.feature.smartcheck.data;

import unnamed.QuestionTypes;
import java.util.Arrays;

import unnamed.AnswerUtils;
import unnamed.ArrayCopyUtils;
import unnamed.ArrayUtils;
import unnamed.ArrayUtils2;
import unnamed.LogUtils;
import org.apache.commons.lang3.StringUtils;

public class BlankFillingAnswer extends Answer {
    private String[] blanks;

    /**
     * Separates the accepted alternatives inside one blank of the reference answer.
     */
    private final static String SPLIT_CHAR = "/";

    public BlankFillingAnswer() {
        super();
        this.type = 202;
    }

    public BlankFillingAnswer(String[] blanks) {
        this();
        setBlanks(blanks);
    }

    @Override
    public boolean isDone() {
        if (ArrayUtils.isEmpty(blanks)) {
            return false;
        }
        for (String blank : blanks) {
            if (StringUtils.isEmpty(blank)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isAnswered() {
        return QuestionTypes.hasNonBlank(blanks);
    }

    /**
     * Throws NullPointerException if blanks was never set.
     */
    public int getBlankCount() {
        return blanks.length;
    }

    public String[] getBlanks() {
        return blanks;
    }

    public void setBlanks(String[] blanks) {
        this.blanks = blanks;
    }

    /**
     * Touches only the first slot: it allocates a one-element array when none exists, and
     * otherwise overwrites index 0 of the existing array.
     */
    public void setBlank(String blank) {
        if (blanks == null) {
            blanks = new String[1];
        }
        blanks[0] = blank;
    }

    @Override
    public boolean isCorrect(Answer answerObj) {

        if (!(answerObj instanceof BlankFillingAnswer)) {
            LogUtils.error(this, new Exception("correct answer type error!"));
            return false;
        }

        BlankFillingAnswer answer = (BlankFillingAnswer) answerObj;
        // Correct only when the reference has every blank filled, this answer has something filled
        // in, and each blank matches.
        return isAnswered(answer) && isAnswerCorrect(answer);
    }

    private boolean isAnswered(BlankFillingAnswer answer) {
        return answer != null && answer.isDone() && isAnswered();
    }

    private boolean isAnswerCorrect(BlankFillingAnswer answer) {
        // Example: reference {"red/crimson","blue"} and this {"crimson","blue"}. The lengths
        // match, "crimson" is in ["red","crimson"] and "blue" is in ["blue"], so the result is
        // true.
        if (blanks.length != answer.blanks.length) {
            return false;
        }

        for (int i = 0; i < blanks.length; i++) {
            if (!ArrayUtils2.contains(answer.blanks[i].split(SPLIT_CHAR), blanks[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isWrong(Answer answerObj) {
        // Unlike isCorrect, this casts without a type check, so passing another Answer type throws
        // ClassCastException.
        BlankFillingAnswer answer = (BlankFillingAnswer) answerObj;
        return isAnswered(answer) && !isAnswerCorrect(answer);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof BlankFillingAnswer)) return false;

        BlankFillingAnswer that = (BlankFillingAnswer) o;
        if (!Arrays.equals(blanks, that.blanks)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Follows equals by hashing the array contents; a null array hashes to 0.
        return blanks != null ? Arrays.hashCode(blanks) : 0;
    }

    @Override
    public Answer clone() throws CloneNotSupportedException {
        BlankFillingAnswer answer = (BlankFillingAnswer) super.clone();
        // Replaces the array reference shared by super.clone with the result of
        // ArrayCopyUtils.copyArray.
        answer.setBlanks(ArrayCopyUtils.copyArray(answer.getBlanks()));
        return answer;
    }
}
