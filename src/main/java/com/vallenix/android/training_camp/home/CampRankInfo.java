/*
 * Holds a forecast rank and a total count, both exposed through getters with no setters.
 */
package com.vallenix.android.training_camp.home;

import com.vallenix.android.common.data.BaseData;

/**
 * 大营的榜单信息。
 */
public class CampRankInfo extends BaseData {
    private int totalNum;
    private int forecastRank;

    public int getForecastRank() {
        return forecastRank;
    }

    public int getTotalNum() {
        return totalNum;
    }
}
