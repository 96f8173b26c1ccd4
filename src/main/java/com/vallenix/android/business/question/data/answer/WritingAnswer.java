/*
 * Free-text answer for writing questions; it counts as done once the text is non-empty.
 */
package com.vallenix.android.business.question.data.answer;

import unnamed.CollectionUtils;

public class WritingAnswer extends Answer {
    String answer;
    
    public WritingAnswer(){
        type = WRITING_TYPE;
    }

    public WritingAnswer(String answer){
        this();
        this.answer = answer;
    }

    @Override
    public boolean isDone() {
        return !CollectionUtils.isEmpty(answer);
    }

    public String getAnswer() {
        return answer;
    }
 
    /**
     * Sets the text and returns this, so calls can be chained after construction.
     */
    public WritingAnswer answer(String answer){
        this.answer = answer;
        return this;
    }
}
