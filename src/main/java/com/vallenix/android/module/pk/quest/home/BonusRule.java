/*
 * Gson-mapped bonus table with separate daily and weekly lists. Each Detail pairs a rank range,
 * read from the JSON keys low and high, with a bonus amount.
 */
package com.vallenix.android.module.pk.quest.home;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BonusRule extends BaseData {

    /**
     * A list stays null when its key is absent from the JSON, because no default is assigned.
     */
    private List<Detail> dayRankInfoList;
    private List<Detail> weekRankInfoList;

    public List<Detail> getDayRankInfoList() {
        return dayRankInfoList;
    }

    public List<Detail> getWeekRankInfoList() {
        return weekRankInfoList;
    }

    public static class Detail extends BaseData {
        @SerializedName("low")
        private int lowRank;
        @SerializedName("high")
        private int highRank;
        private float bonus;

        Detail() {
        }

        public int getLowRank() {
            return lowRank;
        }

        public int getHighRank() {
            return highRank;
        }

        public float getBonus() {
            return bonus;
        }
    }
}
