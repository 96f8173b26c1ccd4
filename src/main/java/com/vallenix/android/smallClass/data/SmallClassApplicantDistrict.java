/*
 * A read-only district entry with a position id, name and quiz id, filled by Gson as items of
 * ApplicantDistrictListApi.ApiResult.datas. It has no setters.
 */
package com.vallenix.android.smallClass.data;

import com.vallenix.android.common.data.BaseData;

/**
 * 招生地市
 */

public class SmallClassApplicantDistrict extends BaseData {
    private int positionId;
    private String positionName;
    private int quizId;

    public int getPositionId() {
        return positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    public int getQuizId() {
        return quizId;
    }
}
