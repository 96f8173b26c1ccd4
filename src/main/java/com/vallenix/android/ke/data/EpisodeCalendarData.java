/*
 * Carries today's episodes together with a list of calendar days, each day pairing a lecture id
 * string with a start time. Both lists are stored and returned as given, with no copying.
 */
package com.vallenix.android.ke.data;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class EpisodeCalendarData extends BaseData {

    private List<Episode> todayEpisodes;
    private List<CalendarDay> list;

    public List<Episode> getTodayEpisodes() {
        return todayEpisodes;
    }

    public void setTodayEpisodes(List<Episode> todayEpisodes) {
        this.todayEpisodes = todayEpisodes;
    }

    public List<CalendarDay> getList() {
        return list;
    }

    public void setList(List<CalendarDay> list) {
        this.list = list;
    }

    /**
     * Non-static inner class, so creating one with new requires an enclosing EpisodeCalendarData
     * instance.
     */
    public class CalendarDay extends BaseData {
        private String lectureId;
        private long startTime;

        public String getLectureId() {
            return lectureId;
        }

        public void setLectureId(String lectureId) {
            this.lectureId = lectureId;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }
    }
}
