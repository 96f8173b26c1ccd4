package com.vallenix.android.business.question.data.accessory;

/**
 * The options of a choice question
 */
public class OptionAccessory extends Accessory {
    private String[] options;

    public String[] getOptions() {
        return options;
    }
}
