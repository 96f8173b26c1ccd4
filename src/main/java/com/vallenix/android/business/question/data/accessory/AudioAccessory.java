package com.vallenix.android.business.question.data.accessory;

/**
 * An audio attachment: url and duration in seconds.
 */
public class AudioAccessory extends Accessory {
    public String url;
    public int duration;
}
