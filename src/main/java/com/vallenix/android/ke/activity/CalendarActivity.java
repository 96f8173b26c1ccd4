/*
 * Shows a calendar of lecture episodes for a 120-day window that starts at the beginning of the
 * current week. The screen is routed by a path that supplies kePrefix. onCreate sets the date
 * range and the day-selection listener, then requests the calendar list for the window. That reply
 * shows today's episodes, stores calendarDays and adds a Day for each calendar entry to the day
 * view. Selecting a day finds the lecture ids for that day in calendarDays, cancels any earlier
 * episodes request, and requests that day's episodes, switching between the list and the empty
 * view. A day selected before the list reply arrives finds no ids and shows the empty view.
 */
package com.vallenix.android.ke.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.ke.api.GetCalendarEpisodesApi;
import com.vallenix.android.ke.api.GetCalendarListApi;
import com.vallenix.android.ke.data.EpisodeCalendarData;
import com.vallenix.android.ke.ui.calendar.CalendarDayView;
import com.vallenix.android.ke.ui.calendar.CalendarEpisodeListView;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.AppResources4;
import unnamed.DateUtils2;
import unnamed.StatLogger;

@Route({"/{kePrefix}/episode/calendar"})
public class CalendarActivity extends BaseActivity {

    @BindView
    CalendarDayView calendarDayView;

    @BindView
    LinearLayout episodeListViewGroup;
    @BindView
    CalendarEpisodeListView episodeListView;
    @BindView
    RelativeLayout noEpisodeView;

    @PathVariable
    private String kePrefix;

    private final int rangeDays = 120;

    private long startTime;
    private long endTime;

    // Day markers passed to the day view. Items are appended from the calendar list reply, which
    // is requested once, in onCreate.
    private LinkedList<CalendarDayView.Day> dayItems = new LinkedList<>();
    // Stays null until the calendar list reply arrives; getLectureIdsOn treats null as no
    // lectures.
    private List<EpisodeCalendarData.CalendarDay> calendarDays;
    private List<Episode> episodes = new ArrayList<>();
    // Holds the latest episodes request, so it can be cancelled when another day is selected.
    private GetCalendarEpisodesApi episodesApi;

    @Override
    public int getLayoutId() {
        return AppResources4.LayoutRes2.activity_calendar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initCalendar();
        loadCalendarList();
    }

    private void initCalendar() {
        startTime = DateUtils2.startOfWeek(System.currentTimeMillis());
        // rangeDays days in milliseconds
        endTime = startTime + ((long)rangeDays) * 86400000L;
        calendarDayView.setDateRange(startTime, endTime, null);

        calendarDayView.setListener(new CalendarDayView.DaySelectListener() {
            @Override
            public void onDaySelected(long startDay) {
                StatLogger.getInstance().trackEvent(getActivity(), "fb_lecture_kalendar_open_item");
                List<String> lectureIds = getLectureIdsOn(startDay);
                // The request covers the selected day from its start to its end, as given by
                // DateUtils2.
                long day = DateUtils2.startOfDay(startDay);
                long nextDay = DateUtils2.endOfDay(startDay);
                if(episodesApi != null) {
                    episodesApi.cancel();
                }
                // With no lecture ids no request is sent, and the empty view is shown at once.
                if(lectureIds.size() > 0) {
                    episodesApi = new GetCalendarEpisodesApi(kePrefix, lectureIds, day, nextDay) {
                        @Override
                        public void onSuccess(ApiResult result) {
                            handleResult(result);
                        }

                        protected void handleResult(ApiResult result) {
                            // handleResult calls the base onSuccess first and then ignores a null
                            // result.
                            super.onSuccess(result);
                            if(result == null) {
                                return;
                            }
                            List<Episode> list = result.getList();
                            // An empty reply shows the empty view.
                            if(list.size() > 0) {
                                episodeListView.setEpisodes(list);
                                noEpisodeView.setVisibility(View.GONE);
                                episodeListViewGroup.setVisibility(View.VISIBLE);
                            } else {
                                episodeListViewGroup.setVisibility(View.GONE);
                                noEpisodeView.setVisibility(View.VISIBLE);
                            }
                        }
                    };

                    episodesApi.call(CalendarActivity.this);
                } else {
                    episodeListViewGroup.setVisibility(View.GONE);
                    noEpisodeView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadCalendarList() {
        new GetCalendarListApi(kePrefix, startTime, endTime) {

            @Override
            public void onSuccess(ApiResult result) {
                handleResult(result);
            }

            protected void handleResult(ApiResult result) {
                super.onSuccess(result);
                if(result == null) {
                    return;
                }
                EpisodeCalendarData episodeCalendarData = result.getEpisodeCalendarData();
                List<Episode> todayEpisodes = episodeCalendarData.getTodayEpisodes();
                // Today's episodes are shown only when there is at least one. Otherwise the list
                // and empty views keep their current visibility.
                if(todayEpisodes.size() > 0) {
                    episodeListView.setEpisodes(todayEpisodes);
                    noEpisodeView.setVisibility(View.GONE);
                    episodeListViewGroup.setVisibility(View.VISIBLE);
                }
                calendarDays = episodeCalendarData.getList();
                if(calendarDays != null && calendarDays.size() > 0) {
                    for(EpisodeCalendarData.CalendarDay cd : calendarDays) {
                        // Each calendar entry becomes one Day flagged true. Two entries on the
                        // same day produce two Day items.
                        CalendarDayView.Day dayItem = new CalendarDayView.Day(cd.getStartTime(), true);
                        dayItems.add(dayItem);
                    }
                }
                // setDays is called even when no days were added.
                calendarDayView.setDays(dayItems);
            }

        }.call(this);
    }

    // Scans every calendar entry and keeps the lecture id of each one on the same day as the given
    // time. For example, two lectures that start on the selected day give two ids, and repeated
    // ids are kept.
    private List<String> getLectureIdsOn(long day) {
        List<String> lectureIds = new ArrayList<>();
        if(calendarDays != null && calendarDays.size() > 0) {
            for(EpisodeCalendarData.CalendarDay cd : calendarDays) {
                if(DateUtils2.isSameDay(day, cd.getStartTime())) {
                    lectureIds.add(cd.getLectureId());
                }
            }
        }
        return lectureIds;
    }
}
