/*
 * Records one voice clip on the teacher side and returns its file path to the caller. On creation
 * it requests any missing microphone and storage permissions and closes if one is denied. Clicks
 * on the play button toggle between starting and stopping: starting stores the start time, shows
 * the timer UI and starts an AudioRecorder, while a one-second tick chain posted on the button
 * refreshes the elapsed time. When the recorder reports a finished file, the page returns
 * RESULT_OK with the path and elapsed milliseconds and closes; onDestroy cancels the tick and
 * releases the recorder.
 */
package com.vallenix.android.module.interview_qa.teacher.audiorecord;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResIds;
import unnamed.ArrayUtils;
import unnamed.AudioRecorder;
import unnamed.CollectionUtils;
import unnamed.StatusBarUtils2;
import unnamed.TimeUtils;
import unnamed.ToastUtils;

/**
 * 用于老师端录语音
 */
@Route("/mnms/audio/record")
public class AudioRecordActivity extends BaseActivity {
    Runnable tickTask;
    long startTime;
    /**
     * Filled by the router from the request parameter; shown above the timer only when non-empty.
     */
    @RequestParam
    String title;
    // 录音状态，0：没开始录音，1：录音中
    int recordState = 0;
    @BindView
    TextView titleView;
    @BindView
    TextView timeView;
    @BindView
    ImageView playBtn;
    @BindView
    TextView tipView;
    AudioRecorder recorder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once so scheduleTick and cancelTick post and remove the same Runnable instance,
        // since removeCallbacks matches only that exact object.
        tickTask = () -> {
            onTick();
        };
        playBtn.setOnClickListener(this::onPlayClick);
        checkPermissions();
    }

    private void onTick() {
        // Elapsed time is measured against startTime on each tick rather than counted, so late
        // ticks do not make the display drift.
        long duration = System.currentTimeMillis() - startTime;
        updateTime(duration);
        scheduleTick();
    }

    private void onPlayClick(View v) {
        if (recordState == 0) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    @Override
    public void setStatusBar() {
        StatusBarUtils2.setTransparent(getWindow());
        StatusBarUtils2.setStatusBarColor(getWindow(), AppResIds.color.audio_record_activity_bg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTick();
        if (recorder != null) {
            recorder.releaseRecorder();
        }
    }

    private void startRecording() {
        recordState = 1;
        startTime = System.currentTimeMillis();
        scheduleTick();
        showRecordingUi();

        // A recorder left from an earlier attempt is stopped before start is called on it again;
        // otherwise a new one is built with the application context.
        if (recorder != null) {
            recorder.stopAndNotify();
        } else {
            recorder = new AudioRecorder(getApplicationContext());
        }
        recorder.start(new AudioRecorder.RecordCallback() {
            @Override
            public void onStartFailed() {
                ToastUtils.show("录音失败");
                stopRecording();
            }

            @Override
            public void onRecordFinished(String path) {
                // playBtn.post moves the result handling onto the main thread, where setResult and
                // finish are called.
                playBtn.post(() -> finishWithFile(path));
            }

            private void finishWithFile(String path) {
                Intent intent = new Intent();
                intent.putExtra("audio.record.file.path", path);
                // Milliseconds from the click that started recording to the moment the file path
                // arrives.
                intent.putExtra("audio.record.time", System.currentTimeMillis() - startTime);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void stopRecording() {
        recorder.stopAndNotify();
        // Dropping the reference means the next start creates a fresh AudioRecorder.
        recorder = null;
        recordState = 0;
        resetUi();
    }

    public void scheduleTick() {
        playBtn.postDelayed(tickTask, 1000);
    }

    public void cancelTick() {
        if (tickTask != null) {
            playBtn.removeCallbacks(tickTask);
        }
    }

    private void resetUi() {
        titleView.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);

        playBtn.setImageResource(AppResIds.drawable.mic_white);
        tipView.setText("点击开始录音");
    }

    private void showRecordingUi() {
        if (!CollectionUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        updateTime(0);
        timeView.setVisibility(View.VISIBLE);

        tipView.setText("再次点击，完成录音");
        playBtn.setImageResource(AppResIds.drawable.mic_stop);
    }

    private void updateTime(long duration) {
        // The timer shows whole seconds: 65400 ms becomes 65 before formatting.
        timeView.setText(TimeUtils.formatDuration(duration / 1000));
    }

    @Override
    public int getWindowBgResId() {
        return android.R.color.transparent;
    }

    @Override
    public int getLayoutId() {
        return AppResIds.layout.audio_record_activity;
    }

    private void checkPermissions() {
        List<String> permissionsList = new ArrayList<>();

        // Runtime permission checks exist only from Android 6.0 (API 23); below that permissions
        // are granted at install and nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.RECORD_AUDIO);
            }

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            // All missing permissions are requested together under AUDIO_REQUEST_CODE, the code
            // onRequestPermissionsResult checks for.
            if (permissionsList.size() > 0) {
                String[] permissions = permissionsList.toArray(new String[permissionsList.size()]);
                requestPermissions(permissions, AUDIO_REQUEST_CODE);
            }
        }
    }

    private static final int AUDIO_REQUEST_CODE = 111;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, which Android delivers when the request is interrupted, goes to
        // super without closing the page.
        if (ArrayUtils.isEmpty(grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        switch (requestCode) {
            case AUDIO_REQUEST_CODE: {
                // Any denied result closes the page.
                boolean denied = false;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        denied = true;
                    }
                }
                if (denied) {
                    Toast.makeText(this, "请允许相应权限", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
