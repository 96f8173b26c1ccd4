/*
 * Runs a stopwatch for one study-plan task and reports its seconds to the server. The user can
 * pause it, resume it, finish it or enter a duration by hand. The task, plan and prefix fill
 * fields named like the route's placeholders, and the title and starting seconds come from request
 * parameters. A start records the wall-clock time in PreferenceStore under a per-user, per-task
 * key. onCreate reads that key back to add the time spent away, and stopTimer deletes it.
 * elapsedSecond is the one counter that the timer raises, the clock shows and saveTime sends.
 */
package com.vallenix.android.studyplan.timetask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import unnamed.AliLogUploader;
import unnamed.ApiObserver;
import unnamed.CollectionUtils;
import unnamed.CountDownTimer2;
import unnamed.PlanApi;
import unnamed.PreferenceStore;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.R;
import unnamed.RetrofitManager;
import unnamed.StatusBarUtils2;
import unnamed.Statistics2;
import unnamed.UserSession;

@Route("/{kePrefix}/studyplan/{planId}/timetask/{taskId}")
public class TimeTaskActivity extends BaseActivity {

    @BindView
    TitleBar titleBar;

    @BindView
    TextView time;

    @BindView
    View taskStatusArea;

    @BindView
    ImageView taskStatusBtn;

    @BindView
    TextView taskStatusBtnTip;

    @BindView
    View taskEndArea;

    @BindView
    View customTime;

    // 当前计时任务id
    @PathVariable
    private long taskId;

    @PathVariable
    private String kePrefix;

    @PathVariable
    private long planId;

    @RequestParam
    private String title;

    @RequestParam
    private long elapsedSecond; // 当前计时(秒)

    // 计时器
    private CountDownTimer2 timer;

    /**
     * True while a timer is ticking; updateStatusView makes the status button's icon and label
     * follow it.
     */
    private boolean isTiming = false;

    // 计时开始的时间戳(毫秒)，用于重新进入页面时恢复计时
    private long timerStartTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (CollectionUtils.isEmpty(title)) {
            title = "计时";
        }
        titleBar.setTitle(title);
        bindClickListeners();
        // A stored value above 0 means timing was still active when the page last went away
        // without stopTimer, so the seconds since then are added. Example: elapsedSecond 120 with
        // a start 90000 ms ago gives 120 + 90 = 210.
        timerStartTime = PreferenceStore.get(
                "module.studyplan", buildTimerKey(taskId), Long.valueOf(0));
        if (timerStartTime > 0) {
            isTiming = true;
            elapsedSecond += (System.currentTimeMillis() - timerStartTime) / 1000;
        }
        // Above 6*3600 = 21600 seconds the count and the stored start are dropped and the user is
        // asked to enter a time. The early return skips drawing the clock and restarting the
        // timer.
        if (elapsedSecond > 6 * 3600) {
            elapsedSecond = 0;
            isTiming = false;
            timerStartTime = 0;
            PreferenceStore.remove("module.studyplan", buildTimerKey(taskId));
            showLongDurationDialog();
            return;
        }
        // At zero the clock keeps whatever text the layout gives it.
        if (elapsedSecond > 0) {
            updateTimeText(elapsedSecond);
        }
        // timerStartTime is still above 0 here, so startTimer keeps the stored start instead of
        // overwriting it.
        if (isTiming) {
            startTimer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A non-null timer means timing was active. stopTimer removes the stored start, so a later
        // visit will not resume from it, and the count so far is sent unfinished with the reply
        // ignored.
        if (timer != null) {
            stopTimer();
            // 退出时，进行一次同步
            saveTime(elapsedSecond, false, new ApiObserver<BaseRsp<String>>() {
                @Override
                public void onData(BaseRsp<String> data) {
                }
            });
        }
    }

    private void bindClickListeners() {
        taskStatusArea.setOnClickListener(this::onTaskStatusClick);
        taskEndArea.setOnClickListener(this::onTaskEndClick);
        customTime.setOnClickListener(this::onCustomTimeClick);
    }

    private void onTaskStatusClick(View view) {
        // Pausing needs confirmation; on confirm it stops the timer and sends the count with
        // finish 0. When paused, a tap resumes at once from the current elapsedSecond.
        if (isTiming) {
            new AlertDialog.AlertDialogBuilder(getActivity()).setManager(getDialogManager())
                    .setMessage("暂停任务后，计时将中止，记得回来继续完成任务哦")
                    .setListener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositiveClick() {
                            stopTimer();
                            // 暂停时，进行一次同步
                            saveTime(elapsedSecond, false, new ApiObserver<BaseRsp<String>>() {
                                @Override
                                public void onData(BaseRsp<String> data) {
                                }
                            });
                        }
                    }).build().show();
        } else {
            isTiming = true;
            startTimer();
        }
    }

    private void onTaskEndClick(View view) {
        // On confirm, finishTask stops the clock and submits elapsedSecond as the final time.
        new AlertDialog.AlertDialogBuilder(getActivity()).setManager(getDialogManager())
                .setMessage("确认完成该任务并终止计时吗")
                .setListener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositiveClick() {
                        finishTask();
                    }
                }).build().show();
    }

    private void onCustomTimeClick(View view) {
        Statistics2.logEventWithId(30040409L);
        showTimeSelectDialog();
    }

    private void startTimer() {
        // Only a fresh start, with timerStartTime at 0, records the current time, so a resume
        // restored in onCreate keeps its original start.
        if (timerStartTime == 0) {
            PreferenceStore.put(
                    "module.studyplan", buildTimerKey(taskId), Long.valueOf(System.currentTimeMillis()));
        }
        // An existing timer is cancelled first so that two timers never both increment
        // elapsedSecond.
        if (timer != null) {
            timer.cancel();
            AliLogUploader.getInstance().log("warning", null,
                    String.format("%s page startTimer timer is not null", TimeTaskActivity.class.getName()));
        }
        // 间隔1000毫秒, 总时长48小时
        timer = new CountDownTimer2(172800000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick adds one second to the counter instead of recomputing it from the
                // stored start.
                elapsedSecond++;
                updateTimeText(elapsedSecond);
            }

            @Override
            public void onFinish() {
                AliLogUploader.getInstance().log("warning", null,
                        String.format("%s page Integer.MAX_VALUE timer finish", TimeTaskActivity.class.getName()));
            }
        };
        timer.start();
        isTiming = true;
        updateStatusView(isTiming);
    }

    /**
     * Cancels and drops the timer, switches the button to resume, and clears both the in-memory
     * and the stored start, so the next startTimer records a new one.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isTiming = false;
        updateStatusView(isTiming);
        timerStartTime = 0;
        PreferenceStore.remove("module.studyplan", buildTimerKey(taskId));
    }

    private void showLongDurationDialog() {
        new AlertDialog.AlertDialogBuilder(this).setManager(dialogManager)
                .setMessage("本次任务时长超过6小时，可能存在问题，请手动输入任务用时")
                .setListener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositiveClick() {
                        showTimeSelectDialog();
                    }
                })
                .build().show();
    }

    private void showTimeSelectDialog() {
        // The chosen duration is submitted directly as the final time; the running counter is not
        // used.
        new TimeSelectDialog(getActivity(), dialogManager, new TimeSelectDialog.TimeSelectCallback() {
            @Override
            public void onTimeSelected(long timeSeconds) {
                submitAndFinish(timeSeconds);
            }
        }).show();
    }

    private void finishTask() {
        // Stopping first freezes elapsedSecond, so the submitted value matches what the clock
        // showed.
        stopTimer();
        submitAndFinish(elapsedSecond);
    }

    private void submitAndFinish(final long timeSeconds) {
        // Sends with finish set. Only on success are taskId and the seconds returned as result
        // extras with RESULT_OK and the page closed; an API error leaves the page open.
        saveTime(timeSeconds, true, new ApiObserver<BaseRsp<String>>() {
            @Override
            public void onData(BaseRsp<String> data) {
                Intent intent = new Intent();
                intent.putExtra("timetask.id", taskId);
                intent.putExtra("timetask.time", timeSeconds);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onApiError(ApiException e) {
                super.onApiError(e);
            }
        });
    }

    private void saveTime(final long timeSeconds, boolean finish, ApiObserver<BaseRsp<String>> observer) {
        // finish maps to 1 or 0 for saveProgress. The request runs on an io thread and results
        // arrive on the main thread, so observers may touch views.
        RetrofitManager.getInstance().getService(PlanApi.getPointsUrl(), PlanApi.class)
                .saveProgress(taskId, timeSeconds, finish ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private void updateStatusView(boolean isTiming) {
        if (isTiming) {
            taskStatusBtn.setImageResource(R.drawable.studyplan_time_pause);
            taskStatusBtnTip.setText("暂停");
        } else {
            taskStatusBtn.setImageResource(R.drawable.studyplan_time_start);
            taskStatusBtnTip.setText("继续");
        }
    }

    private void updateTimeText(long timeSeconds) {
        // Hours do not wrap at 24. Example: 3725 seconds gives 1, 2 and 5, shown as 01:02:05.
        long hours = timeSeconds / 3600;
        long minutes = (timeSeconds % 3600) / 60;
        long seconds = timeSeconds % 60;
        time.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
    }

    /**
     * Keying by user id and task id keeps the start times of different users or tasks on one
     * device apart.
     */
    private static String buildTimerKey(long taskId) {
        return String.format("task.timer.start_%s_%s", UserSession.getInstance().getUserId(), taskId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.time_activity;
    }

    @Override
    public void setStatusBar() {
        StatusBarUtils2.setTranslucent(getWindow());
        StatusBarUtils2.setColor(getWindow(), 0);
        StatusBarUtils2.setLightMode(getWindow());
    }
}
