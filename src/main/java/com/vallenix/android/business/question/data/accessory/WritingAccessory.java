package com.vallenix.android.business.question.data.accessory;

/**
 * Writing question related info.
 */
public class WritingAccessory extends Accessory {
    /**
     * Filled by Gson. getType returns the deserialized type field.
     */
    public int wordCount;

    public double score;
}
