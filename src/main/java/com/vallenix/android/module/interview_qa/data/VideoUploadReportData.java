package com.vallenix.android.module.interview_qa.data;

import com.vallenix.android.common.data.BaseData;

/**
 * Sent after a media upload finishes: which exercise and question it belongs to, the upload id
 * and the final address of the file.
 */
public class VideoUploadReportData extends BaseData {
    private long exerciseId;
    private long questionId;
    private String mediaId;
    private String url;

    public VideoUploadReportData(long exerciseId, long questionId, String mediaId, String url) {
        this.exerciseId = exerciseId;
        this.questionId = questionId;
        this.mediaId = mediaId;
        this.url = url;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public long getQuestionId() {
        return questionId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getUrl() {
        return url;
    }
}
