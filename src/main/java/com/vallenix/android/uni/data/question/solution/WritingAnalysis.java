package com.vallenix.android.uni.data.question.solution;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * Automatic review of a writing answer: score, overall comment, and suggestions that point at
 * spans of the answer text.
 */
public class WritingAnalysis extends BaseData {
    public int questionId;
    public double score;
    public double fullMark;
    public String comment;
    public List<Suggestion> suggestionLabels;

    /**
     * One suggestion on the answer span [startCharOffset, endCharOffset).
     */
    public static class Suggestion extends BaseData {
        public int type;
        public String title;
        public String suggestion;
        public String explains;
        public int startCharOffset;
        public int endCharOffset;
    }
}
