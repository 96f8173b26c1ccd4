/*
 * Full-screen looping player for the media at the "path" extra. onCreate builds a MediaPlayer with
 * that source. surfaceCreated attaches the player to the SurfaceView and starts asynchronous
 * preparation, and onPrepared starts playback. onStop releases the player and nulls it, so a later
 * surfaceCreated builds a new one from the same extra. Any touch closes the screen.
 */
package com.vallenix.android.im.timchat.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

import unnamed.AppRes;

public class VideoActivity extends Activity implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {
    /**
     * Null after onStop until the next surfaceCreated rebuilds it.
     */
    MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(AppRes.layout.activity_video);
        surfaceView = (SurfaceView) findViewById(AppRes.id.video);
        surfaceView.getHolder().addCallback(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setLooping(true);
        try {
            String path = getIntent().getStringExtra("path");
            mediaPlayer.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
            // If the source cannot be set, the activity ends.
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Rebuilds the player when onStop has released it, for example after the screen comes back
        // from the background.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setLooping(true);
            try {
                mediaPlayer.setDataSource(getIntent().getStringExtra("path"));
            } catch (IOException e) {
                e.printStackTrace();
                finish();
                return;
            }
        }
        // The display is attached before prepareAsync so video frames have a surface; start waits
        // for onPrepared.
        mediaPlayer.setDisplay(holder);
        mediaPlayer.prepareAsync();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event, including the first down, finishes the activity.
        finish();
        return false;
    }
}
