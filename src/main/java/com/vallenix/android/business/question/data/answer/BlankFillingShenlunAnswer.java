/*
 * Blank-filling answer tagged BLANK_FILLING_TYPE_SHENLUN; checking, equality and cloning come from
 * BlankFillingAnswer.
 */
package com.vallenix.android.business.question.data.answer;

public class BlankFillingShenlunAnswer extends BlankFillingAnswer {

    public BlankFillingShenlunAnswer() {
        type = BLANK_FILLING_TYPE_SHENLUN;
    }

    public BlankFillingShenlunAnswer(String[] blanks) {
        this();
        this.setBlanks(blanks);
    }
}
