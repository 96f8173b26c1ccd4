package com.vallenix.android.essay.feature.search;

import com.vallenix.android.common.data.BaseData;

/**
 * One paper found by the essay search: its id and the matched title snippet (UBB).
 */
public class SearchPaperItem extends BaseData {
    private long paperId;
    private String paperSnippet;
    private boolean hasVideo;

    public long getPaperId() {
        return paperId;
    }

    public String getPaperSnippet() {
        return paperSnippet;
    }

    public boolean hasVideo() {
        return hasVideo;
    }
}
