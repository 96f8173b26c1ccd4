/*
 * Read-only holder of three strings, a url, a content text and a cover, exposed through getters
 * with no setters.
 */
package com.vallenix.android.training_camp.home;

import com.vallenix.android.common.data.BaseData;

public class CampEggContent extends BaseData {

    private String url;
    private String content;
    private String cover;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }
}
