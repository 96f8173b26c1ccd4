/*
 * Adds an upload media id string to MediaMeta, exposed through a read-only getter.
 */
package com.vallenix.android.one_to_one.detail.data;

import com.vallenix.android.business.ke.data.MediaMeta;

public class QuestionAudioContent extends MediaMeta {
    private String uploadMediaId;

    public String getUploadMediaId() {
        return uploadMediaId;
    }
}
