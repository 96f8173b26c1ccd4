/*
 * Answer for fill-in-the-blank questions, holding one string per blank. isCorrect and isWrong
 * compare it against a reference answer whose blanks may list alternatives separated by "/". Both
 * first require the reference to be done and this answer to pass isAnswered. equals and hashCode
 * compare the blanks arrays element by element.
 */
package com.vallenix.android.business.question.data.answer;

import java.util.Arrays;

import unnamed.ArrayCopier;
import unnamed.ArrayUtils;
import unnamed.CollectionUtils2;
import unnamed.LogUtils;
import unnamed.QuestionTypes;
import unnamed.StringUtils2;

public class BlankFillingAnswer extends Answer {

    private String[] blanks;

    public BlankFillingAnswer() {
        type = BLANK_FILLING_TYPE;
    }

    public BlankFillingAnswer(String[] blanks) {
        this();
        this.setBlanks(blanks);
    }

    @Override
    public boolean isDone() {
        // Done only when there is at least one blank and every blank is non-blank.
        if (CollectionUtils2.isEmpty(blanks)) {
            return false;
        }
        for (String blank : blanks) {
            if (StringUtils2.isBlank(blank)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean isAnswered() {
        // Delegates to QuestionTypes.hasNonBlank, so the result can differ from isDone.
        return QuestionTypes.hasNonBlank(blanks);
    }

    /**
     * Throws if blanks has not been set.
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
     * Allocates a one-slot array when none exists; otherwise overwrites slot 0, which must exist.
     */
    public void setBlank(String blank) {
        if (blanks == null) {
            blanks = new String[1];
        }
        blanks[0] = blank;
    }

    /* 正确答案有多个时 */
    private static final String SPLIT_CHAR = "/";

    @Override
    public boolean isCorrect(Answer correctAnswer) {
        // A reference of another type is logged and treated as not correct.
        if (!(correctAnswer instanceof BlankFillingAnswer)) {
            LogUtils.error(this, new Exception("correct answer type error!"));
            return false;
        }

        BlankFillingAnswer blankFillingAnswer = (BlankFillingAnswer) correctAnswer;
        if (!isAnswered(blankFillingAnswer))
            return false;

        if (!isAnswerCorrect(blankFillingAnswer))
            return false;
        return true;
    }

    private boolean isAnswered(BlankFillingAnswer blankFillingAnswer) {
        return blankFillingAnswer != null
                && blankFillingAnswer.isDone()
                && isAnswered();
    }

    /**
     * Blank counts must match, then each blank must equal one alternative. A reference of
     * {"cat/kitten","dog"} accepts {"kitten","dog"} but rejects {"kitten"}.
     */
    private boolean isAnswerCorrect(BlankFillingAnswer correctAnswer) {
        if (blanks.length != correctAnswer.blanks.length)
            return false;

        for (int i = 0; i < blanks.length; i++) {
            if (!ArrayUtils.contains(correctAnswer.blanks[i].split(SPLIT_CHAR), blanks[i]))
                return false;
        }
        return true;
    }

    /**
     * Needs a BlankFillingAnswer argument, since it casts without checking. An unanswered case is
     * neither correct nor wrong.
     */
    @Override
    public boolean isWrong(Answer correctAnswer) {
        BlankFillingAnswer answer = (BlankFillingAnswer) correctAnswer;
        return isAnswered(answer) && !isAnswerCorrect(answer);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Uses instanceof and ignores the type field, so a BlankFillingShenlunAnswer with the same
        // blanks is equal.
        if (!(object instanceof BlankFillingAnswer)) {
            return false;
        }

        BlankFillingAnswer that = (BlankFillingAnswer) object;

        if (!Arrays.equals(blanks, that.blanks))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return blanks != null ? Arrays.hashCode(blanks) : 0;
    }

    @Override
    public Answer clone() throws CloneNotSupportedException {
        // super.clone leaves the copy sharing this answer's blanks array, so that array is
        // replaced with the result of ArrayCopier.copy.
        BlankFillingAnswer answer = (BlankFillingAnswer) super.clone();
        answer.setBlanks(ArrayCopier.copy(answer.getBlanks()));
        return answer;
    }
}
