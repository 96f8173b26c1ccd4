/*
 * Choice answer stored as a single id string. The int[] constructor builds that string with
 * AnswerUtils.toIdString, and isSelected parses it back with AnswerUtils.parseIdString on every
 * call.
 */
package com.vallenix.android.business.question.data.answer;

import unnamed.AnswerUtils;
import unnamed.StringUtils2;

public class ChoiceAnswer extends Answer {

    private String choice;

    public ChoiceAnswer() {
        type = CHOICE_TYPE;
    }

    public ChoiceAnswer(String choice) {
        this();
        this.choice = choice;
    }

    public ChoiceAnswer(int[] choice) {
        this();
        this.choice = AnswerUtils.toIdString(choice);
    }

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public boolean isSelected(final int value) {
        final int[] ret = AnswerUtils.parseIdString(choice);
        for (int val : ret) {
            if (val == value) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDone() {
        // Any non-empty string counts as done, even before it is parsed.
        return !StringUtils2.isEmpty(choice);
    }

    @Override
    public String toString() {
        return "choice : " + choice;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ChoiceAnswer)) {
            return false;
        }

        ChoiceAnswer that = (ChoiceAnswer) o;

        // Compares the raw strings, so two answers match only when their id strings are identical;
        // null equals only null.
        if (choice != null ? !choice.equals(that.choice) : that.choice != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        if (choice!=null) {
           return choice.hashCode();
        }
        return 0;
    }

}
