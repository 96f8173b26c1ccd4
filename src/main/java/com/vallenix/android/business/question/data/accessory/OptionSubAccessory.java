package com.vallenix.android.business.question.data.accessory;

/**
 * Names the sub type of an option question.
 */
public class OptionSubAccessory extends Accessory {
    private String name;

    public String getName() {
        return name;
    }
}
