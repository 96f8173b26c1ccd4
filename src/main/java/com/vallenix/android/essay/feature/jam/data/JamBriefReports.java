package com.vallenix.android.essay.feature.jam.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The user's jam reports together with the user version they were read at.
 */
public class JamBriefReports extends BaseData {
    private long userVersion;
    private List<JamBriefReport> jamBriefReports;

    public long getUserVersion() {
        return userVersion;
    }

    public List<JamBriefReport> getJamBriefReports() {
        return jamBriefReports;
    }
}
