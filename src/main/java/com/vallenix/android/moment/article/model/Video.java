package com.vallenix.android.moment.article.model;

import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

/** The video of an article or post, shown by its cover image. */
public class Video extends BaseData implements Serializable {
    private String coverURL;

    public String getCoverURL() {
        return coverURL;
    }
}
