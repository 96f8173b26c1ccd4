/*
 * Shows one weekly interview-training schedule, chosen by a positive request parameter, and lets
 * the user enroll in a daily interview from it. On create it loads the schedule. It then binds the
 * date range, the attendee count, the remaining enroll count and a grid with one row per time
 * group in the current week and seven weekday columns. Tapping an enrollable cell wraps it in a
 * SelectedSlot and sends it through a Handler, which either warns that the limit is reached or
 * opens a confirm dialog. That dialog's button click arrives as a broadcast and calls
 * submitEnroll, whose result reloads the whole schedule and rebuilds the grid.
 */
package com.vallenix.android.uni.feature.interviewTraining.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.feature.interviewTraining.data.DailyInterview;
import com.vallenix.android.uni.feature.interviewTraining.data.UserDailyInterview;
import com.vallenix.android.uni.feature.interviewTraining.data.UserWeeklyInterview;
import com.vallenix.android.uni.feature.interviewTraining.ui.LiveInfoItemView;
import com.vallenix.android.uni.feature.interviewTraining.ui.VerticalPeriodView;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.BroadcastRegistry;
import unnamed.DialogButtonClickIntent;
import unnamed.UiHelper;
import unnamed.DateUtils2;
import unnamed.DailyInterviewEnrollRequest;
import unnamed.UserWeeklyInterviewRequest;
import unnamed.UmengStatistics;

/**
 * The {kePrefix} path segment fills kePrefix, which both network requests receive as their first
 * argument.
 */
@Route({"/{kePrefix}/interview/training/enroll"})
public class WeeklyInterviewEnrollActivity extends BaseActivity {
    private static String[] weekdayNames = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    // Hidden, and replaced by emptyContainer, when the schedule request fails.
    @ViewId(R.id.main_container)
    private ScrollView mainContainer;

    @ViewId(R.id.empty_container)
    private ViewGroup emptyContainer;

    // Disabled by bindDailyGroups when enrollClosed is true, in which case no grid is built.
    @ViewId(R.id.enroll_status_bar)
    private ViewGroup enrollStatusBar;

    @ViewId(R.id.weekly_live_period)
    private TextView weeklyLivePeriodView;

    @ViewId(R.id.enrolled_number)
    private TextView enrolledNumberView;

    @ViewId(R.id.available_enroll_count)
    private TextView availableEnrollCountView;

    @ViewId(R.id.live_period_container)
    private ViewGroup livePeriodContainer;

    @ViewId(R.id.live_info_container)
    private ViewGroup liveInfoContainer;

    @ViewId(R.id.monday_date)
    private TextView mondayDate;

    @ViewId(R.id.tuesday_date)
    private TextView tuesDayDate;

    @ViewId(R.id.wednesday_date)
    private TextView wednesdayDate;

    @ViewId(R.id.thursday_date)
    private TextView thursdayDate;

    @ViewId(R.id.friday_date)
    private TextView fridayDate;

    @ViewId(R.id.saturday_date)
    private TextView saturdayDate;

    @ViewId(R.id.sunday_date)
    private TextView sundayDate;

    // Must be positive; onCreate rejects zero or negative ids before any request is made.
    @RequestParam
    private long weeklyInterviewId;

    @PathVariable
    private String kePrefix;

    private boolean enrollClosed = false;
    // Set to true by bindDailyGroups as soon as one group starts inside the current week; the null
    // or empty group case sets it back to false.
    private boolean hasCourses = false;
    // Guards initWeekDays so the week boundaries and dayKeys are computed once per activity
    // instance and then reused by every reload.
    private boolean dayKeysReady = false;
    // Seven calendar days starting at DateUtils2.startOfWeek of the current time; index i feeds
    // grid column i and the i-th date label.
    private DayKey[] dayKeys;
    // Local midnight of dayKeys[0]; weekEndMillis is exactly seven days of milliseconds later.
    private long weekStartMillis;
    private long weekEndMillis;

    // The most recent successful response; it is replaced on every reload, and the Handler reads
    // its enroll limit and count.
    private UserWeeklyInterview weeklyInterview;
    // Created in onCreate with the no-argument constructor, so it is bound to the creating
    // thread's looper and receives the messages posted by grid cell clicks.
    private Handler handler;
    // Grid of cells indexed [row][column], where row counts only groups inside the current week
    // and column is the weekday index 0..6.
    private LiveInfoItemView[][] itemViews;
    private TextView[] dayDateViews;
    // Last tapped cell; used to restore the old cell's colors on the next tap, to keep the
    // highlight after a rebuild and to name the interview that submitEnroll sends.
    private SelectedSlot selectedSlot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An id of zero or less means the route carried no usable weeklyInterviewId, so nothing is
        // loaded.
        if (this.weeklyInterviewId <= 0) {
            illegalCall();
            return;
        }
        // The handler must exist before any grid cell does, because each enrollable cell's click
        // listener posts to it.
        initHandler();
        requestWeeklyInterview();
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The slot is stored before the limit check, so it stays selected even when the
                // toast is shown instead of the dialog.
                selectedSlot = (SelectedSlot) msg.obj;
                // An enroll limit of 0 means there is no cap; with limit 3 and enrolledCount 3 the
                // toast appears, while with enrolledCount 2 the confirm dialog opens.
                if (weeklyInterview.getEnrollLimit() != 0 &&
                        weeklyInterview.getEnrolledCount() >= weeklyInterview.getEnrollLimit()) {
                    UiHelper.showToast("报名次数已满");
                } else {
                    Bundle bundle = new Bundle();
                    // EnrollConfirmDialog reads the interview back from this same
                    // "interview.daily" key in its onCreate.
                    bundle.putParcelable("interview.daily", selectedSlot.getInterview());
                    mContextDelegate.showDialog(EnrollConfirmDialog.class, bundle);
                }
            }
        };
    }

    private void requestWeeklyInterview() {
        // The loading dialog is dismissed in onFinish, which runs after success and after failure
        // alike.
        mContextDelegate.showDialog(LoadingDialog.class);
        new UserWeeklyInterviewRequest(kePrefix, weeklyInterviewId) {
            @Override
            public void onSuccess(UserWeeklyInterview o) {
                handleSuccess(o);
            }

            // Passes the response to the base class first, then stores it and rebinds every view
            // from it.
            protected void handleSuccess(UserWeeklyInterview userWeeklyInterview) {
                super.onSuccess(userWeeklyInterview);
                weeklyInterview = userWeeklyInterview;
                bindAll();
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                // On failure the schedule area is swapped for an empty view with a retry hint, and
                // weeklyInterview keeps its previous value.
                mainContainer.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.VISIBLE);
                UiHelper.showEmptyView(emptyContainer, "无法获取报名信息，请退出重试");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mContextDelegate.dismissDialog(LoadingDialog.class);
            }
        }.call(this.getActivity());
    }

    /**
     * 加载并绑定所有的报名信息，包括：周直播时间段，已报名次数，可报名次数，每日待报名课程
     */
    private void bindAll() {
        // A successful call can still deliver a null body; nothing is bound then.
        if (weeklyInterview == null) {
            UiHelper.showToast(getString(R.string.tip_load_failed_server_error));
            return;
        }
        // Each bind step reads weeklyInterview, which the check above guarantees is non-null.
        bindPeriodText();
        bindEnrolledCount();
        bindAvailableCount();
        bindDailyGroups();
    }

    /**
     * 绑定周直播时间段
     */
    private void bindPeriodText() {
        // DateUtils2.formatDateRange turns the start and end times into the text of the week's
        // live period.
        weeklyLivePeriodView.setVisibility(View.VISIBLE);
        weeklyLivePeriodView.setText(DateUtils2.formatDateRange(weeklyInterview.getStartTime(), weeklyInterview.getEndTime()));
    }

    /**
     * 绑定已报名人数信息
     */
    private void bindEnrolledCount() {
        enrolledNumberView.setVisibility(View.VISIBLE);
        // The highlight starts at character 2 and covers as many characters as the attendee count
        // has digits; with 125 attendees the span is [2, 5). This relies on the formatted string
        // resource placing the number at index 2.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.btn_text_yellow));
        SpannableStringBuilder enrolledCountText = new SpannableStringBuilder(
                getString(R.string.interview_training_has_enrolled, weeklyInterview.getTotalAttendNum()));
        enrolledCountText.setSpan(colorSpan, 2, String.valueOf(weeklyInterview.getTotalAttendNum()).length() + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        enrolledNumberView.setText(enrolledCountText);
    }

    /**
     * 绑定可报名次数信息：
     * 可报名xx次
     */
    private void bindAvailableCount() {
        // A limit of 0 means no cap, so the count view is made INVISIBLE, which keeps its space in
        // the layout.
        if (weeklyInterview.getEnrollLimit() == 0) {
            availableEnrollCountView.setVisibility(View.INVISIBLE);
            return;
        }
        // The remainder is clamped to 0, so an enrolledCount above the limit never shows a
        // negative number.
        int availableEnrollCount = weeklyInterview.getEnrollLimit() - weeklyInterview.getEnrolledCount();
        if (availableEnrollCount < 0) {
            availableEnrollCount = 0;
        }
        String text = String.format("可报名%s次", availableEnrollCount);
        // The text has a three-character prefix and a one-character suffix, so the span covers
        // just the digits; for 2 the text is five characters long and the span is [3, 4).
        int colorStartIndex = 3;
        int colorEndIndex = text.length() - 1;
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_blue));
        SpannableStringBuilder textBuilder = new SpannableStringBuilder(text);
        textBuilder.setSpan(colorSpan, colorStartIndex, colorEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        availableEnrollCountView.setText(textBuilder);
        availableEnrollCountView.setVisibility(View.VISIBLE);
    }

    // Rebuilds the schedule grid from weeklyInterview; it runs after the first load and again
    // after every enroll attempt, so it clears the old rows before adding new ones.
    private void bindDailyGroups() {
        if (weeklyInterview == null) {
            UiHelper.showToast(getString(R.string.tip_no_enroll_info));
            return;
        }

        // A null or empty group list shows a toast and builds no grid.
        if (weeklyInterview.getDailyInterviewGroups() == null ||
                weeklyInterview.getDailyInterviewGroups().isEmpty()) {
            hasCourses = false;
            UiHelper.showToast("本期无报名课程");
            return;
        }

        // Finding at least one group whose start time falls inside the current week is enough to
        // go on and build the grid.
        for (UserWeeklyInterview.UserDailyInterviewGroup dailyInterviewGroup : weeklyInterview.getDailyInterviewGroups()) {
            if (isInCurrentWeek(dailyInterviewGroup.getStartTime())) {
                hasCourses = true;
                break;
            }
        }

        if (!hasCourses) {
            UiHelper.showToast("本期无报名课程");
            return;
        }

        if (enrollClosed) {
            enrollStatusBar.setEnabled(false);
            return;
        }

        // initWeekDays has normally run already through isInCurrentWeek, so this call returns
        // early; bindDayLabels needs dayKeys to be filled.
        initWeekDays();
        bindDayLabels();

        // Both containers are emptied because this method runs on every reload; without this each
        // reload would append a duplicate set of rows.
        livePeriodContainer.removeAllViews();
        liveInfoContainer.removeAllViews();

        // Sorts the response's own list in place by ascending start time, so rows appear from the
        // earliest time group to the latest.
        Collections.sort(weeklyInterview.getDailyInterviewGroups(), new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                return compareGroups((UserWeeklyInterview.UserDailyInterviewGroup) o,
                        (UserWeeklyInterview.UserDailyInterviewGroup) t1);
            }
            public int compareGroups(UserWeeklyInterview.UserDailyInterviewGroup lhs,
                    UserWeeklyInterview.UserDailyInterviewGroup rhs) {
                return (lhs.getStartTime() - rhs.getStartTime()) >= 0 ? 1 : -1;
            }
        });

        // interview count of the week, which is how many rows will the table contain
        final int rows = weeklyInterview.getDailyInterviewGroups().size();
        // the columns will always be 7
        final int columns = 7;
        // Sized from all groups, including those outside the current week; only the first rows,
        // one per in-week group, are filled.
        itemViews = new LiveInfoItemView[rows][columns];
        // one row for each interview group of the current week
        int row = 0;
        // Each in-week group adds a period view and a divider on the left and a seven-cell row and
        // a divider on the right, which keeps both containers aligned row for row.
        for (final UserWeeklyInterview.UserDailyInterviewGroup dailyInterviewGroup : weeklyInterview.getDailyInterviewGroups()) {
            if (!isInCurrentWeek(dailyInterviewGroup.getStartTime())) {
                continue;
            }
            addPeriodView(dailyInterviewGroup);
            addDivider(livePeriodContainer);
            addLiveRow(row, dailyInterviewGroup.getDailyInterviews());
            addDivider(liveInfoContainer);
            row += 1;
        }
    }

    private void addPeriodView(UserWeeklyInterview.UserDailyInterviewGroup dailyInterviewGroup) {
        VerticalPeriodView periodView = new VerticalPeriodView(getActivity());
        // The period view shows the group's start and end time in the left-hand column.
        periodView.setPeriod(dailyInterviewGroup.getStartTime(), dailyInterviewGroup.getEndTime());
        livePeriodContainer.addView(periodView);
    }

    private void addLiveRow(final int row, final List<UserDailyInterview> interviews) {
        // need to insert blank spots for weekdays without interviews
        LinearLayout rowView = new LinearLayout(getActivity());
        // Each column gets a disabled placeholder with weight 1.0, so the seven cells share the
        // row width equally; the cell is added before its params are read, because addView gives
        // it LinearLayout params for the cast.
        for(int dayIndex = 0; dayIndex < 7; ++dayIndex) {
            LiveInfoItemView emptyItem = new LiveInfoItemView(getActivity());
            emptyItem.setEnabled(false);
            rowView.addView(emptyItem);
            ViewGroup.LayoutParams params = emptyItem.getLayoutParams();
            ((LinearLayout.LayoutParams) params).weight = 1.0f;
            emptyItem.setLayoutParams(params);
            // 默认为空
            itemViews[row][dayIndex] = emptyItem;
        }
        // Interviews that cannot be placed leave their placeholder as an empty, disabled cell.
        for(int i = 0; i < interviews.size(); ++i) {
            // DateUtils2.weekdayIndex must return 1..7 for the index into dayKeys to be valid; a
            // value of 3 gives column 2, the Wednesday label.
            int dayIndex = DateUtils2.weekdayIndex(interviews.get(i).getStartTime()) - 1;
            final int column = dayIndex;
            // put everything in the correct slot
            // for the got interview, make it clickable
            if (isSameDay(dayKeyOf(interviews.get(i).getStartTime()), dayKeys[column])) {
                // Placed only when the interview's calendar day equals that column's day of the
                // current week, so an interview on the same weekday of another week stays blank; a
                // cell becomes clickable only when bindEnrollState returns true.
                if (itemViews[row][column].bindEnrollState(interviews.get(i))) {
                    // keep the current selection marked after the row is rebuilt
                    if (selectedSlot != null && selectedSlot.getColumn() == column && selectedSlot.getRow() == row) {
                        itemViews[row][column].resetColors();
                    }
                    // The loop index is copied into a final local so the click listener can read
                    // the interview later.
                    final int index = i;
                    itemViews[row][column].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 取消上一次选中的状态
                            if (selectedSlot != null) {
                                    // Restores the previously selected cell's enroll colors before
                                    // the new cell is highlighted.
                                    itemViews[selectedSlot.getRow()][selectedSlot.getColumn()]
                                            .updateEnrollColors(
                                                    selectedSlot.getInterview());
                            }
                            itemViews[row][column].resetColors();
                            UserDailyInterview targetInterview = interviews.get(index);
                            // The slot travels as the message object with what 0; the handler
                            // reads it once this click handler returns.
                            Message selectedSlotMessage = handler.obtainMessage(0,
                                    new SelectedSlot(targetInterview, row, column));
                            handler.sendMessage(selectedSlotMessage);
                        }
                    });
                }
            }
        }
        // The row is added first so that getLayoutParams returns non-null params to set the 40dp
        // height and full width on.
        liveInfoContainer.addView(rowView);
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams params = rowView.getLayoutParams();
        params.height = UiHelper.dpToPx(40);
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        rowView.setLayoutParams(params);
        rowView.setGravity(Gravity.CENTER_VERTICAL);
    }

    private void addDivider(ViewGroup parent) {
        // A 1dp full-width gray line, used under each row in both the period container and the
        // info container.
        View dividerView = new View(getActivity());
        parent.addView(dividerView);
        ViewGroup.LayoutParams params = dividerView.getLayoutParams();
        params.height = UiHelper.dpToPx(1);
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        dividerView.setLayoutParams(params);
        dividerView.setBackgroundColor(getResources().getColor(R.color.divider_gray));
    }

    // Uses the default time zone; the month is zero-based as Calendar reports it, so any DayKey
    // compared with this one must come from Calendar too.
    private static DayKey dayKeyOf(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return new DayKey(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    // DayKey does not override equals, so days are compared field by field.
    private boolean isSameDay(DayKey dateOfInterview, DayKey day) {
        return dateOfInterview.getYear() == day.getYear() &&
                dateOfInterview.getMonth() == day.getMonth() &&
                dateOfInterview.getDay() == day.getDay();
    }

    // weekStartMillis, weekEndMillis in milli seconds
    private boolean isInCurrentWeek(long timeInMillis) {
        // Initializes the week on first use; both bounds are inclusive, so a time exactly at
        // weekEndMillis, the next week's first midnight, counts as inside.
        initWeekDays();
        return timeInMillis >= weekStartMillis && timeInMillis <= weekEndMillis;
    }

    // computes the seven days of the current week once
    private void initWeekDays() {
        // Once computed, the week is not recomputed, even if the activity stays open past the
        // week's end.
        if (dayKeysReady) {
            return;
        }
        // Each slot is filled with the year, zero-based month and day of month of one consecutive
        // day.
        dayKeys = new DayKey[7];
        // first day of the current week
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtils2.startOfWeek(System.currentTimeMillis()));
        dayKeys[0] = new DayKey(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // reset the time part of Calendar just for calculating the start and end day of week
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        // Zeroing the time fields makes weekStartMillis local midnight of the first day; 1000 * 60
        // * 60 * 24 * 7 = 604,800,000 ms, which still fits in int arithmetic.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // start of the first day of the week, 00:00:00
        weekStartMillis = calendar.getTimeInMillis();
        // seven days after the start of the week
        weekEndMillis = weekStartMillis + 1000 * 60 * 60 * 24 * 7;

        // Calendar.add carries over month and year, so a week starting on December 29 yields
        // December 30, December 31 and then January 1 of the next year.
        for (int i = 1; i < 7; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            dayKeys[i] = new DayKey(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
        dayKeysReady = true;
    }

    private void bindDayLabels() {
        // Index i pairs the fixed Monday-to-Sunday label views with dayKeys[i]; each label shows
        // only the day of the month.
        dayDateViews = new TextView[7];
        dayDateViews[0] = mondayDate;
        dayDateViews[1] = tuesDayDate;
        dayDateViews[2] = wednesdayDate;
        dayDateViews[3] = thursdayDate;
        dayDateViews[4] = fridayDate;
        dayDateViews[5] = saturdayDate;
        dayDateViews[6] = sundayDate;
        for (int i = 0; i < 7; i++) {
            dayDateViews[i].setText(String.valueOf(dayKeys[i].getDay()));
        }
    }

    private void submitEnroll() {
        // Without a tapped cell there is no interview id to send, so a toast asks the user to pick
        // a time instead.
        if (selectedSlot == null) {
            UiHelper.showToast("请选择上课时间");
            return;
        }
        mContextDelegate.showDialog(EnrollDialog.class);
        // The EnrollDialog progress dialog is closed in onFinish whatever the outcome.
        new DailyInterviewEnrollRequest(kePrefix, selectedSlot.getInterviewId()) {
            @Override
            public void onSuccess(Boolean o) {
                handleEnrollResult(o);
            }

            protected void handleEnrollResult(Boolean success) {
                super.onSuccess(success);
                // The schedule is reloaded whether the server answers true or false, so counts and
                // cell states are refreshed from the server.
                requestWeeklyInterview();
                if (success) {
                    UmengStatistics.getInstance().logEvent(getActivity(), "fb_interview_guidance_apply_success");
                    // Marks the locally held interview as enrolled; the reload started above later
                    // replaces weeklyInterview and rebuilds the grid.
                    selectedSlot.getInterview().setHasEnrolled(true);
                } else {
                    UmengStatistics.getInstance().logEvent(getActivity(), "fb_interview_guidance_apply_fail");
                    UiHelper.showToast(getString(R.string.interview_training_enroll_failed));
                }
            }

            @Override
            public void onFailed(int errCode, String msg) {
                super.onFailed(errCode, msg);
                UmengStatistics.getInstance().logEvent(getActivity(), "fb_interview_guidance_apply_fail");
                UiHelper.showToast(msg);
                // For error code -5 the code logs the "full" event, sets the slot's remaining
                // count to 0, rebinds that cell and clears the selection; other codes only show
                // the server message.
                if (errCode == -5) {
                    UmengStatistics.getInstance().logEvent(getActivity(), "fb_interview_guidance_apply_full");
                    selectedSlot.getInterview().setLeftEnrollCount(0);
                    itemViews[selectedSlot.getRow()][selectedSlot.getColumn()]
                            .bindEnrollState(selectedSlot.getInterview());
                    selectedSlot = null;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mContextDelegate.dismissDialog(EnrollDialog.class);
            }
        }.call(this.getActivity());
    }

    @Override
    public void onBackPressed() {
        // The analytics event is logged after the base class has handled the back press.
        super.onBackPressed();
        UmengStatistics.getInstance().logEvent(getActivity(), "fb_interview_guidance_apply_back");
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Subscribes to dialog button clicks so the confirm dialog's answer reaches onBroadcast.
        return super.onCreateBroadcastConfig()
                .addListener("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent dialogButtonClickIntent = new DialogButtonClickIntent(intent);
            // Only clicks from EnrollConfirmDialog shown by this activity lead to submitEnroll;
            // clicks from other dialogs are ignored.
            if (dialogButtonClickIntent.isDialogOf(this, EnrollConfirmDialog.class)) {
                submitEnroll();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_weekly_interview_enroll;
    }

    // Progress dialog shown while the weekly schedule request is in flight.
    public static class LoadingDialog extends ProgressDialogFragment {
        @Override
        public String getMessage() {
            return getString(R.string.loading);
        }
    }

    // Progress dialog shown while the enroll request is in flight.
    public static class EnrollDialog extends FbProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            return getString(R.string.interview_training_enroll_loading);
        }
    }

    // Alert whose title names the enrolled interview, its date and its time range, with a confirm
    // label and a null cancel label.
    public static class EnrollSuccessDialog extends FbAlertDialogFragment {
        private DailyInterview interview;

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getCancelLabel();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getConfirmLabel();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reads the interview from its arguments and falls back to the saved state under the
            // same key, which onSaveInstanceState writes.
            interview = getArguments().getParcelable("interview.daily");
            if (interview == null && savedInstanceState != null) {
                interview = savedInstanceState.getParcelable("interview.daily");
            }
        }

        @Override
        public String getTitle() {
            return String.format("已成功报名%s%s, 上课时间为: %s",
                    DateUtils2.formatDate(interview.getStartTime()), interview.getTitle(),
                    DateUtils2.formatTimeRange(interview.getStartTime(), interview.getEndTime()));
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putParcelable("interview.daily", interview);
        }

        protected String getConfirmLabel() {
            return getString(R.string.confirm);
        }

        protected String getCancelLabel() {
            return null;
        }
    }

    // Confirmation shown by the Handler for a tapped cell; its button click is turned into the
    // broadcast that starts submitEnroll.
    public static class EnrollConfirmDialog extends FbAlertDialogFragment {
        private UserDailyInterview interview;

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getCancelLabel();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getConfirmLabel();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The interview comes from the "interview.daily" argument put in place by the Handler,
            // and getTitle needs it to be non-null.
            interview = getArguments().getParcelable("interview.daily");
        }

        @Override
        public String getTitle() {
            // DateUtils2.formatMonthDay turns the interview's start time into the date shown in
            // the question.
            return String.format("确定报名%s的课程?", DateUtils2.formatMonthDay(interview.getStartTime()));
        }

        protected String getConfirmLabel() {
            return getString(R.string.confirm);
        }

        protected String getCancelLabel() {
            return getString(R.string.cancel);
        }
    }

    // Year, zero-based month and day of month of one calendar day, built from Calendar fields by
    // dayKeyOf and initWeekDays.
    public static class DayKey {
        private int year;
        private int month;
        private int day;

        public DayKey(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }
    }

    // A tapped interview together with its [row][column] position in itemViews; the position is
    // used to recolor or rebind that cell later.
    public static class SelectedSlot {
        UserDailyInterview interview;
        int row;
        int column;

        public SelectedSlot(UserDailyInterview interview, int row, int column) {
            this.interview = interview;
            this.row = row;
            this.column = column;
        }

        public UserDailyInterview getInterview() {
            return interview;
        }

        /**
         * The id sent with DailyInterviewEnrollRequest in submitEnroll.
         */
        public long getInterviewId() {
            return interview.getId();
        }
        public int getColumn() {
            return column;
        }

        public int getRow() {
            return row;
        }
    }

    /**
     * A calendar day; month is zero-based, as in Calendar.
     */
    public static class DayDate {
        public final int year;
        public final int month;
        public final int day;

        public DayDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }
}
