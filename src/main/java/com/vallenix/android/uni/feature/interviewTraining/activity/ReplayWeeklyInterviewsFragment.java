/*
 * Shows a paged list of weekly interview summaries for a course prefix, loading 10 per request.
 * The first page is requested in onActivityCreated and later pages through loadMore; pageIndex
 * holds the next page to fetch, and each new request cancels the previous one. Page 0 replaces the
 * adapter contents, later pages append, and a short page ends paging. Failures show a toast, plus
 * a failure tip when nothing is loaded. Tapping a row opens the replay episode list for that
 * summary, and the touch listener passes pull-to-refresh control to the host
 * InterviewTrainingCampActivity.
 */
package com.vallenix.android.uni.feature.interviewTraining.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.vallenix.android.ke.fragment.BaseListFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.feature.interviewTraining.data.WeeklyInterviewSummary;

import java.util.List;

import unnamed.DateUtils2;
import unnamed.HeaderFooterAdapter;
import unnamed.InterviewNavigator;
import unnamed.UiHelper;
import unnamed.UmengStatistics;
import unnamed.WeeklyInterviewSummaryRequest;

public class ReplayWeeklyInterviewsFragment extends BaseListFragment {

    /**
     * Next page to request. It starts at 0 and becomes page + 1 only after a successful load, so
     * after a failure loadMore asks for the same page again.
     */
    private int pageIndex = 0;

    /**
     * The current request, cancelled before a new one starts and in onDestroy.
     */
    private WeeklyInterviewSummaryRequest summaryApi;

    private String coursePrefix;

    /**
     * Y position of the previous touch event, used for drag direction between MOVE events.
     */
    private int lastTouchY;

    private ReplayWeeklyInterviewAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            restoreState(getArguments());
        } else if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        // The adapter is created here, before initViews and loadPage use it.
        adapter = new ReplayWeeklyInterviewAdapter(getActivity());
    }

    @Override
    public void initViews() {
        super.initViews();

        listView.setDividerHeight(0);
        adapter.clearFooters();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 统计事件
                UmengStatistics.getInstance().trackEvent(getActivity(), "fb_interview_guidance_replay_weekly_lecture");

                WeeklyInterviewSummary dailyInterview = adapter.getItem(position);
                // Opens the replay episode list using the summary's id as the lecture id and its
                // title as the screen title.
                InterviewNavigator.openReplayList(getActivity(), coursePrefix, dailyInterview.getId(), dailyInterview.getTitle());
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int curY = (int) event.getY();
                if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    int dy = curY - lastTouchY;
                    // An empty list always lets the host refresh; otherwise refresh is allowed
                    // only on a downward drag with the first row flush at the top.
                    if (listView.getCount() == 0) {
                        ((InterviewTrainingCampActivity) getActivity()).setRefreshEnabled(true);
                    } else if (dy > 0 && listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0) {
                        ((InterviewTrainingCampActivity) getActivity()).setRefreshEnabled(true);
                    } else {
                        ((InterviewTrainingCampActivity) getActivity()).setRefreshEnabled(false);
                    }
                }
                // This is updated on every event, including ACTION_DOWN, so the first MOVE is
                // measured from the press point.
                lastTouchY = curY;
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested once the activity exists; pageIndex is not reset here.
        loadPage(0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the prefix is saved; loaded summaries are not, and are fetched again from page 0.
        outState.putString("keCourseSetPrefix", coursePrefix);
    }

    public void restoreState(Bundle savedInstanceState) {
        coursePrefix = savedInstanceState.getString("keCourseSetPrefix");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (summaryApi != null) {
            summaryApi.cancel();
        }
    }

    @Override
    public void loadMore() {
        super.loadMore();
        // Requests the page after the last successful one. For example, after pages 0 and 1 load,
        // pageIndex is 2.
        loadPage(pageIndex);
    }

    private void loadPage(final int page) {
        if (summaryApi != null) {
            summaryApi.cancel();
        }
        summaryApi = new WeeklyInterviewSummaryRequest(coursePrefix, page, 10) {
            @Override
            public void onSuccess(List<WeeklyInterviewSummary> data) {
                handleResult(data);
            }

            protected void handleResult(java.util.List<WeeklyInterviewSummary> data) {
                super.onSuccess(data);

                // Page 0 replaces the existing rows; any later page appends to them.
                if (page == 0) {
                    adapter.clearItems();
                }
                adapter.addItems(data);

                // Fewer than 10 items means no more pages. For example, page 2 returning 7 items
                // calls finishLoad(true), while a full page of 10 keeps load-more active.
                if (data.size() < 10) {
                    finishLoad(true);
                } else {
                    finishLoadSimple();
                }

                updateEmptyView();
                pageIndex = page + 1;
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                // The flag passed to finishLoad is true only when no rows have loaded at all.
                finishLoad(adapter.getDataCount() == 0);
                UiHelper.showToast(getActivity(), com.live.puzzle.R.string.tip_load_failed_server_error);
                // The failure tip replaces the list only when nothing is shown; existing rows stay
                // visible after a failed later page.
                if (adapter.getDataCount() == 0) {
                    UiHelper.showEmptyView(pullRefreshWrapper, getString(com.live.puzzle.R.string.empty_tip_failed), false);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        };
        summaryApi.call(getRequestHost());
    }

    private void updateEmptyView() {
        if (adapter.getDataCount() == 0) {
            UiHelper.showEmptyView(pullRefreshWrapper, getString(R.string.empty_tip_interview_no_replay_lecture), false);
        } else {
            UiHelper.hideEmptyView(pullRefreshWrapper);
            // The adapter is notified here only when data exists; an empty result shows the
            // no-replay tip instead.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isPullRefreshEnabled() {
        return false;
    }

    /**
     * 回放题目适配器。
     */
    public static class ReplayWeeklyInterviewAdapter extends HeaderFooterAdapter<WeeklyInterviewSummary> {

        public ReplayWeeklyInterviewAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.biz_interview_item_replay_weekly_interview;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.biz_interview_item_replay_weekly_interview, null);
            return convertView;
        }

        @Override
        public void bindItemView(int position, View convertView) {
            WeeklyInterviewSummary interview = getItem(position);
            TextView titleTxt = (TextView) convertView.findViewById(R.id.weekly_title_txt);
            TextView timeTxt = (TextView) convertView.findViewById(R.id.weekly_time_txt);

            titleTxt.setText(interview.getTitle());
            // Only the date range is shown for a weekly summary, formatted from its start and end
            // times.
            timeTxt.setText(DateUtils2.formatDateRange(interview.getStartTime(), interview.getEndTime()));
        }

    }

}
