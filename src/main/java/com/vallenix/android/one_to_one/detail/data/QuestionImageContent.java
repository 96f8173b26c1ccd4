/*
 * Describes one image attached to a question: a resource id string and a URL, both read-only.
 */
package com.vallenix.android.one_to_one.detail.data;

import com.vallenix.android.common.data.BaseData;

public class QuestionImageContent extends BaseData {
    private String resourceId;
    private String url;

    public String getResourceId() {
        return resourceId;
    }

    public String getUrl() {
        return url;
    }
}
