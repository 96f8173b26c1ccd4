/*
 * Drives recording for a PlayerControl view: a click on its play view either stops the
 * VoiceInputHelper or requests RECORD_AUDIO, and a grant starts recording. Recorder callbacks push
 * state back to the view: a stop resets it, volume feeds progress and a result goes to setSource.
 * It observes the host activity's lifecycle, so a pause stops recording and a destroy releases the
 * recorder.
 */
package com.vallenix.android.question.common.view.speech;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import unnamed.PermissionRequester;
import unnamed.PlayerControl;
import unnamed.ToastUtils;
import unnamed.VoiceInputHelper;
import io.reactivex.disposables.Disposable;

public class SpeechPresenter implements LifecycleObserver {
    Disposable subscription;
    Context context;
    PlayerControl inputView;
    VoiceInputHelper recorder;

    PermissionRequester permissionHelper;

    public SpeechPresenter(FragmentActivity activity, final PlayerControl inputView) {
        // Delegates to the private constructor with the activity's base context, then registers
        // for lifecycle events and builds the permission requester from the activity itself.
        this(activity.getBaseContext(), inputView);
        activity.getLifecycle().addObserver(this);
        permissionHelper = new PermissionRequester(activity);
    }
    private SpeechPresenter(Context activity, final PlayerControl inputView) {
        this.context = activity;
        this.inputView = inputView;
        recorder = new VoiceInputHelper(activity, new VoiceInputHelper.Callback() {
            @Override
            public void onStart() {

            }

            // Keeps the view in sync whenever the helper reports a stop.
            @Override
            public void onStop() {
                inputView.setPlaying(false);
            }

            @Override
            public void onResult(String result) {
                inputView.setSource(result);
            }

            @Override
            public void onError(VoiceInputHelper.VoiceError error) {

            }

            @Override
            public void onVolume(int volume) {
                inputView.setProgress(volume);
            }
        });
        inputView.getPlayView().setOnClickListener(this::onPlayClick);
    }

    private void onPlayClick(View v) {
        // The recorder's own listening flag decides the toggle, not the icon the view is showing.
        if (recorder.isListening()) {
            stopRecording();
        } else {
            // Each start attempt requests the permission again; the Disposable of the latest
            // request replaces any earlier one held in subscription.
            subscription = permissionHelper.request(
                    new String[]{"android.permission.RECORD_AUDIO"})
                    .subscribe(this::onPermissionResult);
        }
    }

    private void onPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            startRecording();
        } else {
            ToastUtils.show("请允许权限申请");
        }
    }

    public void startRecording() {
        recorder.start();
        inputView.setPlaying(true);
    }

    public void stopRecording() {
        recorder.stop();
        inputView.setPlaying(false);
    }

    public void releaseRecorder() {
        recorder.destroy();
        inputView.setPlaying(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onHostPause() {
        stopRecording();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onHostDestroy() {
        releaseRecorder();
    }
}
