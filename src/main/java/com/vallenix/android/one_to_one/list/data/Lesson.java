/*
 * Holds one lesson's id, title, absolute start and end times, episode and teacher, exposed through
 * Lombok-generated getters.
 */
package com.vallenix.android.one_to_one.list.data;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;

import lombok.Getter;

@Getter
public class Lesson extends BaseData {
    private long id;
    private String title;
    private long absoluteStartTime;
    private long absoluteEndTime;
    private PrefixEpisode episode;
    private Teacher teacher;
}
