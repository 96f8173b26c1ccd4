/*
 * Records one audio answer on a transparent screen and returns the file to the caller as an
 * activity result. onCreate wires the button and a one-second timer. checkPermissions then either
 * starts recording at once or asks for the microphone and storage permissions and waits for
 * onRequestPermissionsResult. While recording, onTick redraws the elapsed time each second from
 * startTime, and pressing the button calls stopRecording. The result is set and the screen
 * finished only from the recorder's onRecordFinished callback. Back presses are swallowed, so the
 * user cannot leave mid-recording with the back key.
 */
package com.vallenix.android.one_to_one.question.record;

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
import com.vallenix.android.ui.SoundWave;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArrayUtils;
import unnamed.AudioRecorder;
import unnamed.CollectionUtils;
import unnamed.R;
import unnamed.StatusBarUtils2;
import unnamed.TimeUtils;
import unnamed.ToastUtils;

@Route("/one2one/audio/record")
public class AudioRecordActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView titleView;

    @BindView(R.id.time)
    TextView timeView;

    @BindView(R.id.playBtn)
    ImageView playBtn;

    @BindView(R.id.tip)
    TextView tipView;

    @BindView(R.id.sound_ware)
    SoundWave soundWave;

    @RequestParam
    String title;

    int recordState = 1;
    /**
     * Non-null from startRecording until stopRecording clears it; onDestroy releases it only if it
     * is still set.
     */
    AudioRecorder recorder;

    /**
     * Wall-clock millis when recording began; both the on-screen timer and the returned duration
     * are measured from it.
     */
    long startTime;

    Runnable timerRunnable;

    /**
     * Each tick shows the elapsed time and posts the next tick, so the timer keeps running until
     * cancelTick removes the pending runnable.
     */
    private void onTick() {
        updateTimeView(System.currentTimeMillis() - startTime);
        scheduleTick();
    }

    @Override
    public void setStatusBar() {
        StatusBarUtils2.setTransparent(getWindow());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once here so scheduleTick and cancelTick post and remove the same runnable
        // instance, since removeCallbacks matches by identity.
        timerRunnable = () -> onTick();
        playBtn.setOnClickListener(this::onPlayBtnClick);

        checkPermissions();
    }

    private void onPlayBtnClick(View v) {
        stopRecording();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending tick keeps it from touching views after the screen is gone.
        cancelTick();
        if (recorder != null) {
            recorder.releaseRecorder();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.o2o_audio_record_activity;
    }

    @Override
    public int getWindowBgResId() {
        return android.R.color.transparent;
    }

    private void startRecording() {
        recordState = 1;

        // Timing starts before the recorder does, so the shown and returned durations include
        // recorder setup.
        startTime = System.currentTimeMillis();
        scheduleTick();
        showRecordingUi();

        // A leftover recorder is stopped and then reused for the new start rather than replaced.
        if (recorder != null) {
            recorder.stopAndNotify();
        } else {
            recorder = new AudioRecorder(getApplicationContext());
        }
        recorder.start(new AudioRecorder.RecordCallback() {
            @Override
            public void onRecordFinished(String filePath) {
                // Posting through the button runs returnResult on the main thread, whatever thread
                // the callback arrives on.
                playBtn.post(() -> returnResult(filePath));
            }

            private void returnResult(String filePath) {
                Intent data = new Intent();
                data.putExtra("audio.record.file.path", filePath);
                // The returned duration is in milliseconds, taken when the file is reported. For
                // example, a start at 10000 and a report at 42500 gives 32500.
                data.putExtra("audio.record.time", System.currentTimeMillis() - startTime);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void onStartFailed() {
                ToastUtils.show("录音失败");
                // stopRecording also nulls the recorder. A later button press then returns early,
                // and onDestroy does not release it.
                stopRecording();
            }
        });
    }

    private void stopRecording() {
        // The recorder is already gone after a failed start or an earlier stop
        if (recorder == null) {
            return;
        }
        recorder.stopAndNotify();
        recorder = null;
        recordState = 0;
    }


    public void scheduleTick() {
        playBtn.postDelayed(timerRunnable, 1000);
    }

    public void cancelTick() {
        if (timerRunnable != null) {
            playBtn.removeCallbacks(timerRunnable);
        }
    }

    private void showRecordingUi() {
        if (!CollectionUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        updateTimeView(0);
        timeView.setVisibility(View.VISIBLE);

        playBtn.setImageDrawable(getResources().getDrawable(R.drawable.o2o_audio_record_finish));
        playBtn.setVisibility(View.VISIBLE);

        soundWave.setVisibility(View.VISIBLE);

        tipView.setText("再次点击，完成录音");
        tipView.setVisibility(View.VISIBLE);
    }

    private void updateTimeView(long duration) {
        // Milliseconds are truncated to whole seconds before formatting; for example, 65900 ms
        // becomes 65.
        timeView.setText(TimeUtils.formatDuration(duration / 1000));
    }

    private void checkPermissions() {
        List<String> permissions = new ArrayList<>();
        // Below API 23 permissions are granted at install, so recording starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions.size() > 0) {
                // Request code 111 ties this request to the branch in onRequestPermissionsResult
                // that starts recording or closes the screen.
                requestPermissions(permissions.toArray(new String[permissions.size()]), 111);
            } else {
                startRecording();
            }
        } else {
            startRecording();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as when the request is cancelled, closes the screen without recording.
        if (ArrayUtils.isEmpty(grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode == 111) {
                finish();
            }
            return;
        }
        switch (requestCode) {
            case 111:
                // Recording starts only when every requested permission is granted; an interrupted
                // request (no results) closes the page too.
                boolean granted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                    }
                }
                if (granted) {
                    startRecording();
                } else {
                    Toast.makeText(this, "请允许相应权限", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // ignore back press
    }
}
