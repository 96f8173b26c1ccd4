/*
 * Groups ContentEpisode items under one start time. Both fields are package-private, so classes in
 * this package can also write them directly.
 */
package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class ContentEpisodePeriod extends BaseData {
    long startTime;
    List<ContentEpisode> episodes;

    public long getStartTime() {
        return startTime;
    }

    public List<ContentEpisode> getEpisodes() {
        return episodes;
    }
}
