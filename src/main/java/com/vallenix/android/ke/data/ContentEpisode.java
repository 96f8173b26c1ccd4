/*
 * Pairs an Episode with the course and content it belongs to: a course id, a content type, a
 * content id and a content title. All five fields are exposed only through getters.
 */
package com.vallenix.android.ke.data;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.data.BaseData;

public class ContentEpisode extends BaseData {
    private int courseId;
    private int contentType;
    private int contentId;
    private String contentTitle;
    private Episode episode;

    public Episode getEpisode() {
        return episode;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getContentType() {
        return contentType;
    }

    public int getContentId() {
        return contentId;
    }

    public String getContentTitle() {
        return contentTitle;
    }
}
