package com.vallenix.android.essay.feature.question.list;

import com.vallenix.android.common.data.BaseData;
import java.io.Serializable;

/**
 * A question in the essay question list. status 1 means exercised, 0 means an exercise was
 * started and not finished; exerciseId is that exercise.
 */
public class EssayQuestion extends BaseData implements Serializable {
    private int questionId;
    private long exerciseId;
    private long sheetId;
    private int status;
    private String content;
    private String source;
    private boolean hasVideo;
    private SheetMeta sheetMeta;

    public int getQuestionId() {
        return questionId;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }

    public long getSheetId() {
        return sheetId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public SheetMeta getSheetMeta() {
        return sheetMeta;
    }

    /** How many exercises were taken on the question's sheet. */
    public static class SheetMeta implements Serializable {
        private int exerciseCount;

        public int getExerciseCount() {
            return exerciseCount;
        }
    }
}
