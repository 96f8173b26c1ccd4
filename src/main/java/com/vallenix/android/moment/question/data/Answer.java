/*
 * Holds one answer's text, creation time and image URLs as read-only values, and turns its numeric
 * scored flag into a boolean.
 */
package com.vallenix.android.moment.question.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class Answer extends BaseData {
    private long id;
    private String text;
    private int isScored;
    private long createdTime;
    private List<String> imgUrls;

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    /**
     * Only a stored 1 counts as scored; 0 or any other value reads as false.
     */
    public boolean isScored() {
        return isScored == 1;
    }
}
