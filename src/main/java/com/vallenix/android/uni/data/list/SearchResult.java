package com.vallenix.android.uni.data.list;

import com.vallenix.android.common.data.BaseData;

/**
 * One question found by keyword search, with the highlighted snippet and where it came from.
 */
public class SearchResult extends BaseData {
    private int courseId;
    private int questionId;
    private int materialId;
    private int type;
    private String snippet;
    private String source;

    public int getCourseId() {
        return courseId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getMaterialId() {
        return materialId;
    }

    public int getType() {
        return type;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getSource() {
        return source;
    }

    /**
     * A question that belongs to a shared material (reading passage etc.).
     */
    public boolean isMaterialQuestion() {
        return materialId > 0;
    }
}
