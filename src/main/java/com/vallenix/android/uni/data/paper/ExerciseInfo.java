package com.vallenix.android.uni.data.paper;

import com.vallenix.android.common.data.BaseData;

/**
 * The exercise created for a paper and the paper's sheet name, used to fetch its pdf.
 */
public class ExerciseInfo extends BaseData {
    private long exerciseId;
    private String sheetName;

    public long getExerciseId() {
        return exerciseId;
    }

    public String getSheetName() {
        return sheetName;
    }
}
