package com.vallenix.android.uni.feature.mkds.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The jams open for enrolling, one meta each, with the description shown under the list.
 */
public class JamEnroll extends BaseData {

    private List<JamEnrollMeta> metas;
    private String jamDesc;

    public List<JamEnrollMeta> getMetas() {
        return metas;
    }

    public String getJamDesc() {
        return jamDesc;
    }
}
