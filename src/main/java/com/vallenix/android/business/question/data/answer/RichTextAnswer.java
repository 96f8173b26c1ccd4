/*
 * An answer counts as done only when its text holds a non-whitespace character; the constructor
 * sets its type to rich text.
 */
package com.vallenix.android.business.question.data.answer;

/**
 * A free text answer in ubb.
 */
public class RichTextAnswer extends Answer {
    private String answer;

    public RichTextAnswer() {
        type = RICH_TEXT_TYPE;
    }

    @Override
    public boolean isDone() {
        return answer != null && answer.trim().length() > 0;
    }

    public String getAnswer() {
        return answer;
    }
}
