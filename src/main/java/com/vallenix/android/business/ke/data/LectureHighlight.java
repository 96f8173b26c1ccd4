/*
 * Holds the title spans to highlight as an array of start and end index pairs; the array stays
 * null unless something fills it.
 */
package com.vallenix.android.business.ke.data;

import com.vallenix.android.common.data.BaseData;

/**
 * 课程搜索结果中的高亮区间
 */
public class LectureHighlight extends BaseData {

    private Highlight[] title;

    public Highlight[] getTitle() {
        return title;
    }

    /**
     * 标题中 [start, end) 区间需要高亮
     */
    public static class Highlight extends BaseData {
        private int start;
        private int end;

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }
}
