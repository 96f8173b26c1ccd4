package com.vallenix.android.moment.article.model;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/** The audio of an article: its source, title, singer, cover and duration in milliseconds. */
public class Audio extends BaseData implements Serializable {
    private String sourceURL;
    private String name;
    private String singer;
    private String coverURL;
    private int duration;

    public String getSourceURL() {
        return sourceURL;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public String getCoverURL() {
        return coverURL;
    }

    public int getDuration() {
        return duration;
    }
}
