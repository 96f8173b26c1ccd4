package com.vallenix.android.uni.feature.member.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The banner over the history paper list: its image and the route it opens.
 */
public class HistoryPaperBanner extends BaseData {

    private String imageUrl;
    private String url;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
