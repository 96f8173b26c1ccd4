/*
 * Bundles a list of ContentEpisodePeriod objects with a map from Integer keys to LectureCourse so
 * both travel as one BaseData value; the constructor keeps the caller's list and map references,
 * so later changes to them show through the getters.
 */
package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

import java.util.HashMap;
import java.util.List;

public class PeriodEpisodesWrapper extends BaseData {
    private List<ContentEpisodePeriod> periodEpisodes;
    private HashMap<Integer, LectureCourse> courseConfigs;

    public PeriodEpisodesWrapper(List<ContentEpisodePeriod> periodEpisodes, HashMap<Integer, LectureCourse> courseConfigs) {
        this.periodEpisodes = periodEpisodes;
        this.courseConfigs = courseConfigs;
    }

    public List<ContentEpisodePeriod> getPeriodEpisodes() {
        return periodEpisodes;
    }

    public HashMap<Integer, LectureCourse> getCourseConfigs() {
        return courseConfigs;
    }
}
