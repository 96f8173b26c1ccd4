/*
 * Shows a fixed, non-paging list of daily live interview sessions that the host activity supplies
 * through fragment arguments, saved state or later setInterviews calls. Tapping a row acts on its
 * type. Type 2 rows only show a toast. Type 1 rows open the live list when the user has already
 * enrolled, or send an enrollment request when seats remain. The enrollment request shows a
 * progress dialog and opens the live list on a true result; on failure code -8 it asks the
 * registered reload listener to refetch. A touch listener passes pull-to-refresh control to the
 * host activity, so that activity must be an InterviewTrainingCampActivity.
 */
package com.vallenix.android.uni.feature.interviewTraining.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.ke.fragment.BaseListFragment;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.feature.interviewTraining.data.UserDailyInterview;

import java.util.ArrayList;

import unnamed.DailyInterviewEnrollRequest;
import unnamed.DateUtils2;
import unnamed.HeaderFooterAdapter;
import unnamed.InterviewNavigator;
import unnamed.UiHelper;

public class LiveDailyInterviewsFragment extends BaseListFragment {

    /**
     * Course-set prefix passed to navigation and to enrollment requests; it is stored and restored
     * under the key "keCourseSetPrefix".
     */
    private String coursePrefix;
    private LiveDailyInterviewAdapter adapter;
    /**
     * List shown by the adapter and written back to saved state; it stays null if neither bundle
     * supplied it.
     */
    private ArrayList<UserDailyInterview> interviews;
    /**
     * Called only when enrollment fails with code -8, and stays null until setReloadListener is
     * called.
     */
    private InterviewTrainingCampActivity.OnReloadDataListener reloadListener;

    /**
     * Y position of the previous touch event, used to work out the drag direction between MOVE
     * events.
     */
    private int lastTouchY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments take precedence: when they exist, savedInstanceState is ignored, because both
        // bundles use the same keys.
        if (getArguments() != null) {
            restoreState(getArguments());
        } else if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public boolean isPullRefreshEnabled() {
        // The fragment's own pull-to-refresh is off; the touch listener below toggles the host
        // activity's refresh instead.
        return false;
    }

    @Override
    public void initViews() {
        super.initViews();

        // setInterviews does nothing until this line has run, because it returns early while the
        // adapter is null.
        adapter = new LiveDailyInterviewAdapter(getActivity());
        adapter.setItems(interviews);
        listView.setDividerHeight(0);
        // Footers are cleared here and the load-more view removed below because the whole list
        // arrives at once and never pages.
        adapter.clearFooters();
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserDailyInterview interview = adapter.getItem(position);
                // Only types 1 and 2 are handled; a row of any other type does nothing when
                // tapped.
                if (interview.getType() == 2) {
                    UiHelper.showToast("未到直播时间");
                } else if (interview.getType() == 1) {
                    if (interview.isHasEnrolled()) {
                        InterviewNavigator.openLiveList(getActivity(), coursePrefix, interview.getId());
                    } else {
                        // An unenrolled user can enroll only while getLeftEnrollCount is positive;
                        // at 0 a "full" toast is shown instead.
                        if (interview.getLeftEnrollCount() > 0) {
                            enroll(interview.getId());
                        } else {
                            UiHelper.showToast("直播已满员");
                        }
                    }
                }
            }
        });
        listView.clearLoadMoreView();
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int curY = (int) event.getY();
                if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    int dy = curY - lastTouchY;
                    // An empty list always lets the host refresh. Otherwise refresh is allowed
                    // only when dragging down with the first row's top at 0. For example, a press
                    // at y=100 followed by a move to y=112 gives dy=12 and enables refresh if the
                    // list is scrolled to the top.
                    if (listView.getCount() == 0) {
                        ((InterviewTrainingCampActivity) getActivity()).setRefreshEnabled(true);
                    } else if (dy > 0 && listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0) {
                        ((InterviewTrainingCampActivity) getActivity()).setRefreshEnabled(true);
                    } else {
                        ((InterviewTrainingCampActivity) getActivity()).setRefreshEnabled(false);
                    }
                }
                // This is updated on every event, including ACTION_DOWN, so the first MOVE
                // measures its delta from the press point.
                lastTouchY = curY;
                // Returning false leaves the event unconsumed, so the list still scrolls normally.
                return false;
            }
        });
        // Shows the empty tip when no interviews were supplied, and hides it otherwise.
        updateEmptyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys match restoreState, so a fragment recreated without arguments gets the same
        // prefix and list back.
        outState.putString("keCourseSetPrefix", coursePrefix);
        outState.putParcelableArrayList("live.interviews", interviews);
    }

    private void restoreState(Bundle savedInstanceState) {
        coursePrefix = savedInstanceState.getString("keCourseSetPrefix");
        interviews = savedInstanceState.getParcelableArrayList("live.interviews");
    }

    private void updateEmptyView() {
        if (adapter.getDataCount() == 0) {
            UiHelper.showEmptyView(pullRefreshWrapper, "暂无直播", false);
        } else {
            UiHelper.hideEmptyView(pullRefreshWrapper);
        }
    }

    public void setReloadListener(InterviewTrainingCampActivity.OnReloadDataListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    public void setInterviews(ArrayList<UserDailyInterview> interviews) {
        if (adapter == null) {
            return;
        }
        this.interviews = interviews;
        // Clearing before setItems makes sure no rows from the previous list remain.
        adapter.clearItems();
        adapter.setItems(interviews);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void enroll(final long interviewId) {
        // The dialog shown here is dismissed on both the success path and the failure path below.
        contextDelegate.showDialog(ProgressDialogFragment.class);
        new DailyInterviewEnrollRequest(coursePrefix, interviewId) {
            @Override
            public void onSuccess(Boolean data) {
                handleEnrollResult(data);
            }

            protected void handleEnrollResult(Boolean result) {
                super.onSuccess(result);
                contextDelegate.dismissDialog(ProgressDialogFragment.class);

                // A false result shows an enrollment-failed toast; true opens the live list for
                // the same interview id.
                if (result) {
                    InterviewNavigator.openLiveList(LiveDailyInterviewsFragment.this.getActivity(), coursePrefix, interviewId);
                } else {
                    UiHelper.showToast("报名失败");
                }
            }

            @Override
            public void onFailed(int failCode, String failMsg) {
                super.onFailed(failCode, failMsg);
                contextDelegate.dismissDialog(ProgressDialogFragment.class);
                UiHelper.showToast(failMsg);
                // Only code -8 triggers a reload of host data, and only when a listener was set;
                // other codes just show the server message.
                if (failCode == -8 && reloadListener != null) {
                    reloadListener.onReloadData();
                }
            }
        }.call(null);
    }

    /**
     * Renders type 1 and type 2 interviews with different icons, colours, status text and
     * visibility of the count and arrow.
     */
    public static class LiveDailyInterviewAdapter extends HeaderFooterAdapter<UserDailyInterview> {

        public LiveDailyInterviewAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.biz_interview_item_live_daily_interview;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // A new view is inflated on every call with no parent, and the passed convertView is
            // ignored.
            convertView = inflater.inflate(R.layout.biz_interview_item_live_daily_interview, null);
            return convertView;
        }

        @Override
        public void bindItemView(int position, View convertView) {
            UserDailyInterview interview = getItem(position);

            ImageView imageIcon = (ImageView) convertView.findViewById(R.id.icon);
            ImageView imageArrow = (ImageView) convertView.findViewById(R.id.arrow);
            TextView titleTxt = (TextView) convertView.findViewById(R.id.title_txt);
            TextView statusTxt = (TextView) convertView.findViewById(R.id.status_txt);
            TextView timeTxt = (TextView) convertView.findViewById(R.id.time_txt);
            TextView countTxt = (TextView) convertView.findViewById(R.id.count_txt);

            titleTxt.setText(interview.getTitle());

            timeTxt.setText(DateUtils2.formatDateTimeRange(interview.getStartTime(), interview.getEndTime()));
            // Type 1 status text depends on the row's state: enrolled shows blue, seats left shows
            // yellow, and full shows gray. The participant count and arrow are shown.
            if (interview.getType() == 1) {
                statusTxt.setVisibility(View.VISIBLE);
                if (interview.isHasEnrolled()) {
                    statusTxt.setText("进入直播");
                    statusTxt.setTextColor(convertView.getResources().getColor(com.live.puzzle.R.color.text_blue));
                } else {
                    if (interview.getLeftEnrollCount() > 0) {
                        statusTxt.setText("报名参加");
                        statusTxt.setTextColor(convertView.getResources().getColor(com.live.puzzle.R.color.btn_text_yellow));
                    } else {
                        statusTxt.setText("直播已满员");
                        statusTxt.setTextColor(convertView.getResources().getColor(com.live.puzzle.R.color.text_gray_light));
                    }
                }

                imageIcon.setImageResource(R.drawable.biz_interview_icon_circle_bule);
                timeTxt.setTextColor(convertView.getResources().getColor(com.live.puzzle.R.color.text_blue));
                countTxt.setVisibility(View.VISIBLE);
                countTxt.setText(interview.getInRoomCount() + "人参与");
                imageArrow.setVisibility(View.VISIBLE);
            } else if (interview.getType() == 2) {
                statusTxt.setVisibility(View.VISIBLE);
                statusTxt.setText("等待直播");
                statusTxt.setTextColor(convertView.getResources().getColor(com.live.puzzle.R.color.text_gray_light));

                imageIcon.setImageResource(R.drawable.biz_interview_icon_circle_gray);
                timeTxt.setTextColor(convertView.getResources().getColor(com.live.puzzle.R.color.text_gray));
                countTxt.setVisibility(View.GONE);
                imageArrow.setVisibility(View.INVISIBLE);
            }
        }

    }

}
