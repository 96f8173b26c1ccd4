package com.vallenix.android.uni.feature.mkds.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The user's mock exam report list with its version.
 */
public class JamReportBrief extends BaseData {
    private long userVersion;
    private List<MkdsReportBrief> jamBriefReports;

    public long getUserVersion() {
        return userVersion;
    }

    public List<MkdsReportBrief> getJamBriefReports() {
        return jamBriefReports;
    }
}
