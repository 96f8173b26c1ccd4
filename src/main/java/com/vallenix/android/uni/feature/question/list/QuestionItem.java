package com.vallenix.android.uni.feature.question.list;

import com.vallenix.android.common.data.BaseData;

/**
 * One question of a keypoint's question list. exerciseId is the user's last exercise on it (0
 * when never answered) and status tells whether that exercise is finished (1) or not (0).
 */
public class QuestionItem extends BaseData {

    private int sheetId;
    private long questionId;
    private String content;
    private String source;
    private boolean hasVideo;
    private long exerciseId;
    private int status;
    private SheetMeta sheetMeta;

    public int getSheetId() {
        return sheetId;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    public long getQuestionId() {
        return questionId;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public SheetMeta getSheetMeta() {
        return sheetMeta;
    }

    /**
     * Counts over all users for the question's sheet.
     */
    public static class SheetMeta extends BaseData {

        private int exerciseCount;

        public int getExerciseCount() {
            return exerciseCount;
        }
    }
}
