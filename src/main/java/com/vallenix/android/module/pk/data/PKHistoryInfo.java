/*
 * Holds one past PK as decoded from the history list, read only through getters. The result code
 * and the PK type are raw ints, and nothing here maps them to meanings.
 */
package com.vallenix.android.module.pk.data;

import com.vallenix.android.common.data.BaseData;

/** One past PK: ids, time, both scores and the result code. */
public class PKHistoryInfo extends BaseData {

    private int pkId;
    private int pkType;
    private int exerciseId;
    private int sheetId;
    /**
     * Unlike the int fields around it, the PK time is a long.
     */
    private long pkTime;
    private int myScore;
    private int rivalScore;
    private int result;

    public int getPkId() {
        return pkId;
    }

    public int getPkType() {
        return pkType;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public int getSheetId() {
        return sheetId;
    }

    public long getPkTime() {
        return pkTime;
    }

    public int getMyScore() {
        return myScore;
    }

    public int getRivalScore() {
        return rivalScore;
    }

    public int getResult() {
        return result;
    }
}
