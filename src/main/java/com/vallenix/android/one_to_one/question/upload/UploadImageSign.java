/*
 * Holds a resource id and the URL to upload that resource to, readable only through getters.
 */
package com.vallenix.android.one_to_one.question.upload;

import com.vallenix.android.common.data.BaseData;

public class UploadImageSign extends BaseData {
    private String resourceId;
    private String resourceUploadUrl;

    public String getResourceId() {
        return resourceId;
    }

    public String getResourceUploadUrl() {
        return resourceUploadUrl;
    }
}
