package com.vallenix.android.business.question.data.accessory;

/**
 * The options of a choice question, each option in ubb
 */
public class RichOptionAccessory extends Accessory {
    private String[] options;

    public String[] getOptions() {
        return options;
    }
}
