package com.vallenix.android.essay.feature.miniJam.data;

import com.vallenix.android.common.data.BaseData;

/**
 * The state of the current essay mini mock exam: its status code, start time and the sheet,
 * paper and exercise it goes with (0 when there is none).
 */
public class MiniJamInfo extends BaseData {
    private int status;
    private long startTime;
    private long sheetId;
    private long paperId;
    private long exerciseId;

    public int getStatus() {
        return status;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getSheetId() {
        return sheetId;
    }

    public long getPaperId() {
        return paperId;
    }

    public long getExerciseId() {
        return exerciseId;
    }
}
