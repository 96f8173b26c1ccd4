/*
 * Plays frames from a queue shared with other code on a SurfaceView, with overlays for a closed
 * video, a loading indicator, a nick label and a countdown. A PlaybackThread takes bitmaps from
 * the queue, draws each one fitted and rotated onto the surface, and recycles it. That thread
 * reaches the UI only through a Handler, whose messages 1 and 2 show and hide loading. The surface
 * callbacks set and clear surfaceHolder, which the thread reads. setDataQueue must come before
 * startPlayback, and setVideoOpened stops any running thread.
 */
package com.vallenix.android.module.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.video.data.RotationBitmap;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import unnamed.R;

public class VideoView extends FbLinearLayout {

    private SurfaceHolder surfaceHolder;

    @BindView
    SurfaceView surfaceView;
    @BindView
    View notOpenView;
    @BindView
    View loadingView;
    @BindView
    ViewGroup nickArea;
    @BindView
    TextView nickView;
    @BindView
    VideoMicTimeView countDownView;

    private PlaybackThread playbackThread;
    private LinkedBlockingQueue<RotationBitmap> frameQueue;

    private boolean opened;
    private Handler handler;

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.video_view, this);
        ButterKnife.bind(this);
        
        // The handler runs on the looper of the thread that calls init, so the loading views
        // change there and not on the playback thread.
        handler = new Handler(Looper.myLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        showLoading();
                        break;
                    case 2:
                        hideLoading();
                        break;
                }
                return false;
            }
        });

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Fills the surface with the same background color that drawFrame uses, before any
                // frame arrives.
                Canvas canvas = holder.lockCanvas();
                canvas.drawColor(0xFFF0F0F0);
                holder.unlockCanvasAndPost(canvas);
                surfaceHolder = holder;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // A null holder makes the playback thread sleep instead of drawing.
                surfaceHolder = null;
            }
        });

        refresh();
    }

    public void setDataQueue(LinkedBlockingQueue<RotationBitmap> frameQueue) {
        // Also swaps the queue in a running thread, so it reads the new queue on its next poll.
        this.frameQueue = frameQueue;
        if (playbackThread != null) {
            playbackThread.setFrameQueue(frameQueue);
        }
    }

    public void setVideoOpened(boolean opened) {
        this.opened = opened;
        // Any running thread is stopped whatever the new state, so startPlayback must be called
        // again to show frames.
        stopPlayback();
        if (surfaceView == null) {
            return;
        }
        refresh();
    }

    public void refresh() {
        // The surface view is not made visible here; startPlayback does that.
        if (this.opened) {
            showLoading();
        } else {
            surfaceView.setVisibility(GONE);
            loadingView.setVisibility(GONE);
            notOpenView.setVisibility(VISIBLE);

        }
    }

    public void startPlayback() {
        if (frameQueue == null) {
            // Throws when setDataQueue has not been called first.
            throw new RuntimeException("Illegal call");
        }
        // Drops frames that were queued before playback starts.
        frameQueue.clear();
        // A second call while playing reuses the running thread.
        if (playbackThread == null) {
            playbackThread = new PlaybackThread(frameQueue, "VideoView-" + hashCode());
            playbackThread.start();
        }
        surfaceView.setVisibility(VISIBLE);
    }

    public void stopPlayback() {
        if (playbackThread != null) {
            // Only sets the thread's stop flag and returns at once; the thread leaves its loop at
            // its next check, within about 100 ms.
            playbackThread.shutdown();
            playbackThread = null;
        }
    }

    public boolean isPlaying() {
        // True from startPlayback until stopPlayback, whether or not frames are arriving.
        return playbackThread != null;
    }

    public void setNick(String nick) {
        nickView.setText(nick);
    }

    public void updateCountDown(boolean visible, int time) {
        if (visible) {
            countDownView.setTime(time);
            countDownView.setVisibility(VISIBLE);
        } else {
            countDownView.setVisibility(GONE);
        }
    }

    public void hideNickArea() {
        nickArea.setVisibility(GONE);
    }

    private void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    private void showLoading() {
        notOpenView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    class PlaybackThread extends Thread {
        private LinkedBlockingQueue<RotationBitmap> frameQueue;
        private volatile boolean stopped;

        private long lastFrameTime = 0;
        /**
         * Starts true so that the first frame sends message 2 and hides the loading view.
         */
        private boolean waiting = true;
        private Paint paint;

        public PlaybackThread(LinkedBlockingQueue<RotationBitmap> frameQueue, String name) {
            super(name);
            this.frameQueue = frameQueue;

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
        }

        @Override
        public void run() {
            super.run();

            while (true) {
                if (stopped) {
                    return;
                }
                // Without a surface the thread checks every 100 ms and leaves queued frames in the
                // queue.
                if (surfaceHolder == null) {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                try {
                    // The 100 ms timeout keeps the loop checking stopped and the surface while the
                    // queue is empty.
                    RotationBitmap bitmap = frameQueue.poll(100, TimeUnit.MILLISECONDS);
                    if (bitmap == null) {
                        // No frame for more than a second: show the loading view again
                        if (!waiting && System.currentTimeMillis() - lastFrameTime > 1000) {
                            // If the last frame came at 5000 ms, empty polls show loading once the
                            // clock passes 6000; waiting keeps the message from being sent again.
                            waiting = true;
                            handler.sendEmptyMessage(1);
                        }
                        continue;
                    }

                    // A frame taken after shutdown is recycled and not drawn.
                    if (stopped) {
                        bitmap.bitmap.recycle();
                        return;
                    }

                    if (waiting) {
                        waiting = false;
                        handler.sendEmptyMessage(2);
                    }

                    drawFrame(bitmap);
                    bitmap.bitmap.recycle();
                    lastFrameTime = System.currentTimeMillis();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }


        private void drawFrame(RotationBitmap bitmap) {
            // The local copy keeps the holder used here fixed even if surfaceDestroyed clears the
            // field in the meantime.
            SurfaceHolder holder = surfaceHolder;
            if (holder == null) {
                return;
            }
            Canvas canvas = holder.lockCanvas();

            if (canvas == null) {
                return;
            }

            canvas.drawColor(0xFFF0F0F0);

            int width, height;

            canvas.save();
            if (bitmap.rotation != 0) {
                // Rotating by 360 minus rotation about the center turns the picture the other way
                // by rotation degrees; e.g. 90 becomes a 270-degree turn.
                canvas.rotate(360 - bitmap.rotation, canvas.getWidth()/2, canvas.getHeight()/2);
            }

            Bitmap curBitmap = bitmap.bitmap;
            float imageWHRatio = 1.0f * curBitmap.getWidth() / curBitmap.getHeight();
            float canvasWHRatio = 1.0f * canvas.getWidth() / canvas.getHeight();
            // Fits the whole image inside the canvas. A 640x480 bitmap on a 1000x1000 canvas is
            // the wider one, so it is drawn 1000x750 at left 0, top 125.
            if (imageWHRatio > canvasWHRatio) {
                width = canvas.getWidth();
                height = (int)(1.0f * curBitmap.getHeight() / curBitmap.getWidth() * width);
            } else {
                height = canvas.getHeight();
                width = (int) (1.0f * curBitmap.getWidth() / curBitmap.getHeight() * height);
            }
            int left = (canvas.getWidth() - width) / 2;
            int top = (canvas.getHeight() - height) / 2;
            canvas.drawBitmap(bitmap.bitmap,
                    null,
                    new Rect(left, top, left + width, top + height),
                    paint);
            // restore undoes the rotation before the canvas is posted.
            canvas.restore();


            holder.unlockCanvasAndPost(canvas);

        }

        public void shutdown() {
            stopped = true;
        }

        public void setFrameQueue(LinkedBlockingQueue<RotationBitmap> frameQueue) {
            this.frameQueue = frameQueue;
        }
    }

}
