package com.vallenix.android.essay.feature.member;

import com.vallenix.android.common.data.BaseData;

/**
 * The banner above the history paper list: its image and the route it opens.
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
