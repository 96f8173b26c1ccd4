/*
 * A SurfaceView that plays a stream through native code, with sound going to an AudioTrack the
 * view owns. init must come before play, because play and its surface callbacks use the url, delay
 * and listener that init stores. play starts native playback at once if the surface is valid, or
 * else waits for surfaceCreated. start runs the native play call on a background thread and posts
 * its callbacks to the view's handler. stop signals the native side through setState and stops
 * audio; surface destruction and detaching from the window both call stop, and mPlayerStatu keeps
 * play and stop from running twice.
 */
package com.live.quiz.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class LQPlayer extends SurfaceView {

    /**
     * Values returned by getPlayerStatus; they differ from the event ids 0 to 4 below.
     */
    public static final int PLAY_STATUS = 5;
    public static final int STOP_STATUS = 6;

    /**
     * Event ids for LQListener.onEvent; start also passes EVENT_TRY_CONNECT to the native setState
     * before it launches the playback thread.
     */
    public static final int EVENT_TRY_CONNECT = 0;
    public static final int EVENT_CONNECT_SUSCCEES = 1;
    public static final int EVENT_CONNECT_FAILED = 2;
    public static final int EVENT_FIRST_FRAME = 3;
    public static final int EVENT_STOP = 4;


    static {
        // Runs once when the class loads, before any instance can call setState or play; a missing
        // library makes loading the class fail with UnsatisfiedLinkError.
        System.loadLibrary("avcodec");
        System.loadLibrary("avformat");
        System.loadLibrary("avutil");
        System.loadLibrary("swresample");
        System.loadLibrary("swscale");
        System.loadLibrary("lqplayer");
    }

    /**
     * Starts as STOP_STATUS and changes only in play, stop and the deferred surfaceCreated
     * callback.
     */
    private int mPlayerStatu = STOP_STATUS;
    /**
     * Built with the view, so it posts to the looper of the thread that created the view; listener
     * calls reach the caller there.
     */
    private Handler handler = new Handler();
    /**
     * Created with the view; onDetachedFromWindow releases it, which leaves its state
     * uninitialized, and onAttachedToWindow then builds a new one.
     */
    private AudioTrack audioTrack = createAudioTrack();
    private String url;
    private long delay;
    private LQListener listener;
    /**
     * The single registered callback; play removes the old one before adding a new one, so
     * repeated plays don't stack callbacks.
     */
    private SurfaceHolder.Callback surfaceCallback;

    public LQPlayer(Context context) {
        super(context);
    }

    public LQPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPlayerStatus() {
        return mPlayerStatu;
    }

    /**
     * Sets volume 1, which is full gain on both channels.
     */
    public void init(String url, long delay, LQListener listener) {
        this.url = url;
        this.delay = delay;
        this.listener = listener;
        setVolume(1);
    }

    /**
     * PLAY_STATUS is set before the surface check, so a play still waiting for its surface already
     * counts as playing and a second call returns at once.
     */
    public synchronized void play() {
        if (mPlayerStatu == PLAY_STATUS) return;
        mPlayerStatu = PLAY_STATUS;
        final SurfaceHolder surfaceHolder = getHolder();
        if (surfaceCallback != null) surfaceHolder.removeCallback(surfaceCallback);

        // With no valid surface yet, native playback is put off until surfaceCreated; in both
        // branches surfaceDestroyed calls stop.
        if(surfaceHolder.getSurface() == null || !surfaceHolder.getSurface().isValid()) {
            getHolder().addCallback(surfaceCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // surfaceDestroyed may have set STOP_STATUS, so this puts PLAY_STATUS back and
                    // playback restarts each time the surface is created again.
                    mPlayerStatu = PLAY_STATUS;
                    start(url, delay, listener, holder);
                }
                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }
                @Override
                public void surfaceDestroyed(final SurfaceHolder holder) {
                    stop();
                }
            });
        } else {
            start(url, delay, listener, surfaceHolder);
            // This callback does nothing in surfaceCreated, so after surfaceDestroyed has stopped
            // playback only a new play call starts it again.
            getHolder().addCallback(surfaceCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {

                }
                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }
                @Override
                public void surfaceDestroyed(final SurfaceHolder holder) {
                    stop();
                }
            });
        }
    }



    Thread thread;
    private void start(final String filePath, final long delay, final LQListener listener, final SurfaceHolder surfaceHolder) {
        // Only one playback thread at a time: while the earlier one is alive, the call returns
        // without sending EVENT_TRY_CONNECT or starting audio.
        if(thread != null && thread.isAlive()) return;
        setState(EVENT_TRY_CONNECT);
        // The track is put into the playing state before the native loop receives it.
        audioTrack.play();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The wrapper runs on the playback thread and hands each callback to the handler,
                // so the caller's listener never runs on this thread; with a null listener,
                // callbacks are dropped.
                play(filePath, delay, surfaceHolder.getSurface(), audioTrack, new LQListener() {
                    @Override
                    public void updateTime(final long time, final long total) {
                        if (listener != null) handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.updateTime(time, total);
                            }
                        });
                    }

                    @Override
                    public void onEvent(final int eventId) {
                        if (listener != null) handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onEvent(eventId);
                            }
                        });
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Builds a 44.1 kHz, stereo, 16-bit PCM streaming track with the minimum buffer size, so the
     * native side has to write samples in that format.
     */
    private static AudioTrack createAudioTrack() {
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int sample_rate = 44100;
        int frequency = 44100;
        int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        int bufferSize = AudioTrack.getMinBufferSize(sample_rate, channelConfig, audioFormat);
        return new AudioTrack(AudioManager.STREAM_MUSIC,  frequency, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
    }

    private native void setState(int state);

    /**
     * Returns if already stopped; it only signals the native side and stops the track, and does
     * not wait for the playback thread to end.
     */
    public synchronized void stop() {
        if (mPlayerStatu == STOP_STATUS) return;
        mPlayerStatu = STOP_STATUS;
        // native stop state
        setState(2);
        audioTrack.stop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) audioTrack = createAudioTrack();
    }

    @Override
    protected void onDetachedFromWindow() {
        // stop runs first, so the native side is told to end before the track it was given is
        // released.
        stop();
        audioTrack.release();
        super.onDetachedFromWindow();
    }

    public void setVolume(float volume) {
        audioTrack.setStereoVolume(volume, volume);
    }

    /**
     * Hiding a SurfaceView destroys its surface, which calls stop; showing it again recreates the
     * surface, and the deferred callback restarts playback.
     */
    public void doOnResume() {
        setVisibility(View.VISIBLE);
    }

    public void doOnPause() {
        setVisibility(View.INVISIBLE);
    }

    /**
     * Called on the background thread with the surface, the shared AudioTrack and the wrapping
     * listener.
     */
    private native void play(String filePath, long delay, Surface surface, AudioTrack audioTrack, LQListener listener);

    /**
     * Callers implement this; the view wraps it so that both methods arrive on the handler's
     * thread.
     */
    public interface LQListener {
        void updateTime(long time, long total);

        void onEvent(int eventId);
    }

}
