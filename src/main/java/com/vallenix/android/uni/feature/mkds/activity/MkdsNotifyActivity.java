/*
 * Shows a reminder screen for one jam passed in the intent, turning the screen on and appearing
 * over the lock screen. The enter button triggers a background lookup of the running jams;
 * depending on the matching jam's status, the screen either opens the list and closes, switches to
 * a late message, or closes with an error toast. The wait button dismisses the screen. Any alarm
 * is stopped when the activity is destroyed.
 */
package com.vallenix.android.uni.feature.mkds.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.uni.feature.mkds.data.Jam;
import com.vallenix.android.uni.feature.mkds.data.RunningJam;
import com.vallenix.android.uni.feature.mkds.data.RunningJams;
import com.live.puzzle.R;

import unnamed.UiHelper;
import unnamed.AlarmScheduler;
import unnamed.MkdsNavigator;
import unnamed.RunningJamsManager;
import unnamed.UmengStatistics;

public class MkdsNotifyActivity extends BaseActivity {
    @ViewId(R.id.mkds_notify_title)
    TextView titleView;
    @ViewId(R.id.mkds_notify_late)
    TextView lateView;
    @ViewId(R.id.mkds_notify_enter)
    Button btn;
    @ViewId(R.id.mkds_notify_wait)
    View waitBtn;
    /**
     * Holds the running lookup so that a repeated tap or onDestroy can cancel it.
     */
    AsyncTask task;
    private RunningJams runningJams;
    private String from;
    private Jam jam;
    private RunningJam runningJam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These window flags wake the device and show the screen above the keyguard when it is
        // launched from a reminder.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // The "mkds.jam" extra is needed: showJamInfo and the lookup in enterExam both read jam's
        // fields.
        if (getIntent() != null) {
            from = getIntent().getStringExtra("from");
            jam = getIntent().getParcelableExtra("mkds.jam");
        }

        initWaitButton();
        showJamInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null) {
            task.cancel(true);
        }
        // The alarm is stopped on destroy, so every way of leaving the screen silences it.
        AlarmScheduler.getInstance().stopAlarm();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mkds_notify;
    }

    /**
     * Starts with the title and late message hidden; showJamInfo then shows the title right away.
     */
    private void initWaitButton() {
        titleView.setVisibility(View.GONE);
        lateView.setVisibility(View.GONE);

        waitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatistics.getInstance().trackEvent(getActivity(), "fb_mkds_second_remind_show_normal_neglect");
                onBackPressed();
            }
        });
    }

    private void showJamInfo() {
        titleView.setText(jam.getSubject());
        titleView.setVisibility(View.VISIBLE);
        btn.setText("进入考场");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterExam();
            }
        });
    }

    /**
     * Hides the wait button, shows the late message, and rebinds the main button so it only closes
     * the screen.
     */
    private void showLateState() {
        waitBtn.setVisibility(View.GONE);
        lateView.setVisibility(View.VISIBLE);
        btn.setText("我知道了");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * A previous lookup is cancelled before a new one starts, so only the latest result is
     * handled.
     */
    private void enterExam() {
        if (task != null) {
            task.cancel(true);
        }
        mContextDelegate.showDialog(ProgressDialogFragment.class);
        task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    runningJams = RunningJamsManager.getInstance().getRunningJams(getActivity());
                    // Takes the first running jam whose id matches the intent's jam; no match or
                    // any thrown exception makes the result false.
                    if (runningJams != null && runningJams.getRunning().size() != 0) {
                        for (RunningJam jam : runningJams.getRunning()) {
                            if (jam.getId() == MkdsNotifyActivity.this.jam.getId()) {
                                runningJam = jam;
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                mContextDelegate.dismissDialog(ProgressDialogFragment.class);
                if (result) {
                    // Status 13 or 20 counts as enterable. For example, status 20 sends the
                    // broadcast, opens the list and finishes, while status 21 shows the late
                    // state.
                    if (runningJam.getStatus() == 13
                            || runningJam.getStatus() == 20) {
                        UmengStatistics.getInstance().trackEvent(getActivity(), "fb_mkds_second_remind_show_normal_enter");
                        // The local broadcast goes out before the list opens, so listeners learn
                        // the exam is being entered.
                        mContextDelegate.sendLocalBroadcast("mkds.notify.exam");
                        MkdsNavigator.openList(getActivity(), "from.mkds.notify");
                        finish();
                    } else if (runningJam.getStatus() > 20) {
                        showLateState();
                    }
                } else {
                    // Covers both a failed request and a jam that is not in the running list.
                    exitOnLoadFail();
                }
            }
        }.execute();
    }

    private void exitOnLoadFail() {
        UiHelper.showToast(getActivity(), R.string.load_data_fail);
        finish();
    }
}
