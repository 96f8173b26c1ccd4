package com.vallenix.android.essay.feature.jam.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The user's enrolments in essay mock exams.
 */
public class JamEnroll extends BaseData {
    private List<JamEnrollMeta> jamEnrollMetas;

    public List<JamEnrollMeta> getJamEnrollMetas() {
        return jamEnrollMetas;
    }
}
