/*
 * Holds a feed entry's id, title, image URLs and content URL.
 */
package com.vallenix.android.training_camp.summary;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.CollectionUtils;

public class FeedSummary extends BaseData {
    private String id;
    private String title;
    private List<String> imgURLs;
    private String contentURL;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Null when CollectionUtils reports the image list empty. Otherwise only the first image URL
     * is used and the rest are ignored.
     */
    public String getThumbnailUrl() {
        if(CollectionUtils.isEmpty(this.imgURLs)) return null;
        return imgURLs.get(0);
    }

    public String getContentURL() {
        return contentURL;
    }
}
