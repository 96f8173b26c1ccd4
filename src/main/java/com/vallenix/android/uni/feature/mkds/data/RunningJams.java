/*
 * A plain data holder filled by Gson. The six version counters are read from short JSON keys, and
 * the two lists hold RunningJam entries parsed the same way.
 */
package com.vallenix.android.uni.feature.mkds.data;

import com.google.gson.annotations.SerializedName;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The running mock exams and forecast exams of a course, with the versions used to tell when
 * cached exam data, labels and reports are stale.
 */
public class RunningJams extends BaseData {
    /**
     * A key missing from the JSON leaves its version at 0.
     */
    @SerializedName("uv")
    private long userVersion;
    @SerializedName("dv")
    private long dataVersion;
    @SerializedName("jv")
    private long jamVersion;
    @SerializedName("lv")
    private long labelVersion;
    @SerializedName("fuv")
    private long forecastUserVersion;
    @SerializedName("fdv")
    private long forecastDataVersion;

    /**
     * Null when the JSON lacks the key. The getters hand out these lists themselves, so a change
     * made by a caller shows up in this object.
     */
    private List<RunningJam> running;
    private List<RunningJam> forecastRunning;

    public long getUserVersion() {
        return userVersion;
    }

    public long getDataVersion() {
        return dataVersion;
    }

    public long getJamVersion() {
        return jamVersion;
    }

    public long getLabelVersion() {
        return labelVersion;
    }

    public long getForecastUserVersion() {
        return forecastUserVersion;
    }

    public long getForecastDataVersion() {
        return forecastDataVersion;
    }

    public List<RunningJam> getRunning() {
        return running;
    }

    public List<RunningJam> getForecastRunning() {
        return forecastRunning;
    }
}
