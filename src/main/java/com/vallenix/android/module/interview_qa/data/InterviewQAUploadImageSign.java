/*
 * Holds a resource id and an upload url for an image upload; this class has no setters and assigns
 * neither field.
 */
package com.vallenix.android.module.interview_qa.data;

import com.vallenix.android.common.data.BaseData;

public class InterviewQAUploadImageSign extends BaseData {

    private String resourceId;

    private String resourceUploadUrl;

    public String getResourceId() {
        return resourceId;
    }

    public String getResourceUploadUrl() {
        return resourceUploadUrl;
    }
}
