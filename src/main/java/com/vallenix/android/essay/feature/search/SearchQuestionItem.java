package com.vallenix.android.essay.feature.search;

import com.vallenix.android.common.data.BaseData;

/**
 * One question found by the essay search: the matched material and question snippets (UBB) and
 * the plain-text source.
 */
public class SearchQuestionItem extends BaseData {
    private long questionId;
    private String materialSnippet;
    private String questionSnippet;
    private String source;
    private boolean hasVideo;

    public long getQuestionId() {
        return questionId;
    }

    public String getMaterialSnippet() {
        return materialSnippet;
    }

    public String getQuestionSnippet() {
        return questionSnippet;
    }

    public String getSource() {
        return source;
    }

    public boolean hasVideo() {
        return hasVideo;
    }
}
