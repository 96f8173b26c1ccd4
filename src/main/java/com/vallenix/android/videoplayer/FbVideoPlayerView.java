/*
 * Shows one video with a cover image, a big play button and a loading indicator, and swaps between
 * a portrait and a landscape controller. setVideo stores the video, applies its aspect ratio and
 * installs a media listener that hides the cover on the first start; a play click then loads the
 * URL and, when not in full screen, adds a portrait controller. Both controllers call back into
 * this view to toggle full screen and cycle playback speed. Full screen moves this view from its
 * parent into a full-screen container, forces landscape, and restores the saved parent and params
 * on exit. The orientationChanging flag stops the detach and visibility handlers from releasing or
 * pausing the player while the view is moved between parents.
 */
package com.vallenix.android.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.CollectionUtils;
import unnamed.DelegatingMediaListener;
import unnamed.MediaListener;
import unnamed.PlayerConfig;
import unnamed.R;
import unnamed.VideoController;
import androidx.constraintlayout.widget.ConstraintSet;

public class FbVideoPlayerView extends LinearLayout {
    /**
     * The bound fields are filled by FbVideoPlayerView_ViewBinding when initView calls
     * ButterKnife.bind; they are null until then.
     */
    @BindView
    ViewGroup videoContainer;
    @BindView
    FbDefaultVideoView videoView;
    @BindView
    RelativeLayout controllerContainer;
    @BindView
    View playBigView;
    @BindView
    ImageView coverView;
    @BindView
    View loadingView;

    /**
     * Set by enterFullScreen and cleared by exitFullScreen; while it is true, onPlayClick keeps
     * the current controller and handleBackPressed consumes the back press.
     */
    private boolean fullScreen;
    /**
     * Kept as a field so the same instance is passed to register on attach and to unregister on
     * detach.
     */
    FbActivity.OnBackPressedCallback backPressCallback;
    /**
     * Defaults to the activity's content frame; a container passed to setFullScreenContainer is
     * used only if it is set before enterFullScreen runs.
     */
    private FrameLayout fullScreenContainer;
    /**
     * True while enterFullScreen or exitFullScreen is moving this view between parents; it is
     * cleared once the move completes.
     */
    private boolean orientationChanging;
    /**
     * Captured by enterFullScreen so exitFullScreen can put the view back; exitFullScreen depends
     * on enterFullScreen having run first.
     */
    private ViewGroup originalParent;
    private ViewGroup.LayoutParams originalLayoutParams;

    /**
     * Reset by each setVideo, so the first onStart of the new video hides the cover and play
     * button once.
     */
    private boolean coverHidden;
    /**
     * Null until setVideo; onPlayClick does nothing while it is null, and enterFullScreen reads
     * the title from it.
     */
    private VideoInfo videoInfo;

    private OnPlayStartListener playStartListener;

    public FbVideoPlayerView(Context context) {
        this(context, null);
    }

    public FbVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        initView(inflater);
    }

    public FbVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        initView(inflater);
    }

    private void initView(LayoutInflater inflater) {
        inflater.inflate(R.layout.media_player_view, this);
        ButterKnife.bind(this);
        playBigView.setOnClickListener(this::onPlayClick);
        // android.R.id.content is the activity's root content frame; getActivity unwraps the
        // context to reach that activity.
        fullScreenContainer = (FrameLayout) getActivity().findViewById(android.R.id.content);
        backPressCallback = this::handleBackPressed;
    }

    private void onPlayClick(View view) {
        // A click with no video or an empty URL is ignored; otherwise each click builds a fresh
        // PlayerConfig and starts playback.
        if (videoInfo != null && !CollectionUtils.isEmpty(videoInfo.getUrl())) {
            videoView.setVideoPath(videoInfo.getUrl(), new PlayerConfig.Builder(getContext()).build());
            videoView.play();
            playBigView.setVisibility(GONE);
            // In full screen the landscape controller installed by enterFullScreen stays in place.
            if (!fullScreen) {
                PortControlView controlView = new PortControlView(getContext());
                controlView.bindPlayer(this);
                setController(controlView, controlView);
            }
            // Fires right after play() is called, separately from the media listener's onStart.
            if (playStartListener != null) {
                playStartListener.onPlayStart();
            }
        }
    }

    private boolean handleBackPressed() {
        if (isFullScreen()) {
            exitFullScreen();
            return true;
        }
        return false;
    }

    public void setFullScreenContainer(FrameLayout fullScreenContainer) {
        this.fullScreenContainer = fullScreenContainer;
    }

    public void setScaleType(int scaleType) {
        videoView.setScaleType(scaleType);
    }

    public ImageView getCoverView() {
        return coverView;
    }

    public void setCover(int res) {
        coverView.setImageResource(res);
    }

    public void setVideo(String title, String url, MediaListener mediaListener) {
        setVideo(new VideoInfo(title, url), mediaListener, null);
    }

    @Deprecated
    public void setVideo(VideoInfo videoInfo, OnPlayStartListener playStartListener) {
        setVideo(videoInfo, null, playStartListener);
    }

    /**
     * videoInfo must be non-null, since updateAspectRatio reads its size; the view is registered
     * under videoInfo.key, which stays 0 unless setKey was called, so views sharing a key replace
     * one another in the manager.
     */
    private void setVideo(VideoInfo videoInfo, MediaListener mediaListener, OnPlayStartListener playStartListener) {
        this.videoInfo = videoInfo;
        this.playStartListener = playStartListener;
        this.coverHidden = false;
        updateAspectRatio(videoInfo);
        setVideo(mediaListener);
        PlayerManager.getInstance().register(videoInfo.key, this);
    }


    private void updateAspectRatio(VideoInfo videoInfo) {
        // The ratio is applied only when both dimensions are positive; for example width 1280 and
        // height 720 give the string "1280:720" on the video container. Otherwise the layout's own
        // constraint is left unchanged.
        if (videoInfo.width > 0 && videoInfo.height > 0) {
            ConstraintLayout contentContainer = findViewById(R.id.content_container);
            ConstraintSet constraintSet = new ConstraintSet();
            // Cloning copies the current constraints, so applying the set changes only the ratio.
            constraintSet.clone(contentContainer);
            constraintSet.setDimensionRatio(R.id.video_container,
                    String.format(Locale.getDefault(), "%d:%d",
                            videoInfo.width, videoInfo.height));
            constraintSet.applyTo(contentContainer);
        }
    }

    /**
     * mediaListener is null when the deprecated overload is used.
     */
    private void setVideo(MediaListener mediaListener) {
        coverView.setVisibility(View.VISIBLE);
        playBigView.setVisibility(View.VISIBLE);

        videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        videoView.setMediaListener(new DelegatingMediaListener(mediaListener) {
            @Override
            public void onStart() {
                super.onStart();
                // Only the first onStart after setVideo hides the cover; later restarts find
                // coverHidden already true.
                if (!coverHidden) {
                    coverView.setVisibility(View.GONE);
                    playBigView.setVisibility(GONE);
                    coverHidden = true;
                }
            }

            @Override
            public void onLoading(boolean loading) {
                super.onLoading(loading);
                loadingView.setVisibility(loading ? View.VISIBLE : GONE);
            }

            @Override
            public void onStop() {
                super.onStop();
                // After a stop the big play button returns, but the cover stays hidden because
                // coverHidden remains true.
                playBigView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration happens only when the context itself is an FbActivity; unlike getActivity,
        // no ContextWrapper layers are unwrapped.
        if (getContext() instanceof FbActivity) {
            ((FbActivity) getContext()).registerOnBackPressedCallback(backPressCallback);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The move between parents in enterFullScreen and exitFullScreen detaches this view
        // briefly; the flag keeps that from releasing the player and unregistering the view.
        if (!orientationChanging) {
            videoView.release();
            if (videoInfo != null) {
                PlayerManager.getInstance().unregister(videoInfo.key);
            }
        }
        // The callback is removed on every detach, including the one during a move; the re-add
        // attaches the view again, and onAttachedToWindow then registers it again.
        if (backPressCallback != null && getContext() instanceof FbActivity) {
            ((FbActivity) getContext()).unregisterOnBackPressedCallback(backPressCallback);
        }
    }


    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any visibility change of this view or an ancestor, to visible or not, pauses playback
        // unless a move between parents is in progress.
        if (videoView != null && !orientationChanging) {
            videoView.pause();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Also clears the flag after a configuration change, such as the rotation requested by
        // enterFullScreen or exitFullScreen.
        orientationChanging = false;
    }

    public void pause() {
        videoView.pause();
    }

    public void release() {
        videoView.release();
    }


    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * The speed table is static and shared, but speedIndex belongs to each view, so every player
     * starts at 1.0x.
     */
    private static float[] speeds = new float[]{1.0f, 1.2f, 1.5f, 1.7f, 2.0f};
    private int speedIndex = 0;

    Player getPlayer() {
        return videoView.getPlayer();
    }

    float getSpeed() {
        return speeds[speedIndex];
    }

    void switchSpeed() {
        // Cycles through the table and wraps: at index 4 (2.0x) the increment gives 5, which
        // equals the length, so the index resets to 0 (1.0x).
        speedIndex++;
        if (speedIndex >= speeds.length) {
            speedIndex = 0;
        }
    }

    /**
     * Needs a parent view, a non-null fullScreenContainer and a videoInfo, since the title is read
     * from it.
     */
    public void enterFullScreen() {
        fullScreen = true;
        orientationChanging = true;
        // exitFullScreen sets 0 so the ratio constraint governs the height again.
        videoContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The parent and params are saved before the view is removed, so exitFullScreen can
        // restore the same placement.
        originalParent = (ViewGroup) getParent();
        originalLayoutParams = getLayoutParams();
        originalParent.removeView(this);
        fullScreenContainer.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        orientationChanging = false;

        Activity activity = getActivity();
        // Landscape is requested only after the move; the resulting configuration change clears
        // orientationChanging again.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Each call builds a new landscape controller, replacing the current one. Its back button
        // goes through the activity's onBackPressed rather than calling exitFullScreen directly.
        LandControlView controlView = new LandControlView(getContext());
        controlView.bindPlayer(this);
        controlView.setTitle(videoInfo.getTitle());
        controlView.setBackPressedListener(this::finishActivity);
        setController(controlView, controlView);
        // The manager keeps a single full-screen view; exitFullScreen sets it back to null.
        PlayerManager.getInstance().setFullScreenView(this);
    }

    private void finishActivity() {
        getActivity().onBackPressed();
    }

    public void exitFullScreen() {
        fullScreen = false;
        orientationChanging = true;
        videoContainer.getLayoutParams().height = 0;
        fullScreenContainer.removeView(this);
        // The saved params are restored, but addView with params appends the view after existing
        // siblings, so the view's former index among its siblings is not kept.
        originalParent.addView(this, originalLayoutParams);
        orientationChanging = false;

        Activity activity = getActivity();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        PortControlView controlView = new PortControlView(getContext());
        controlView.bindPlayer(this);
        setController(controlView, controlView);
        PlayerManager.getInstance().setFullScreenView(null);
    }

    /**
     * Unwraps ContextWrapper layers until one is an Activity. Returns null when the chain reaches
     * a base context that is not a wrapper without finding an Activity.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Only one controller is present at a time: the old views are removed before the new one is
     * added, and the video view is pointed at the same object.
     */
    private void setController(View view, VideoController controller) {
        controllerContainer.removeAllViews();
        controllerContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setMediaController(controller);
    }

    /**
     * Portrait control bar. It inflates its layout, binds its widgets and exposes them to the
     * video view through VideoController. bindPlayer must run before the first speed click, since
     * onSpeedClick uses player.
     */
    static class PortControlView extends LinearLayout implements VideoController {
        @BindView
        ImageView videoPortPlay;
        @BindView
        TextView videoPortTimeCurr;
        @BindView
        SeekBar videoPortProgressBar;
        @BindView
        TextView videoPortTimeTotal;
        @BindView
        ImageView videoFullScreen;
        @BindView
        TextView speedView;

        FbVideoPlayerView player;

        public PortControlView(Context context) {
            super(context);
            initView(LayoutInflater.from(context));
        }

        private void initView(LayoutInflater inflater) {
            inflater.inflate(R.layout.video_controller_port, this);
            ButterKnife.bind(this, this);
            speedView.setOnClickListener(this::onSpeedClick);
        }

        /**
         * Advances the player's speed index, applies the new speed to the ExoPlayer instance, and
         * shows it with one decimal, e.g. 1.5f becomes "1.5x" (the separator follows the default
         * locale).
         */
        private void onSpeedClick(View view) {
            player.switchSpeed();
            float speed = player.getSpeed();
            player.getPlayer().setPlaybackParameters(new PlaybackParameters(speed));
            speedView.setText(String.format("%.1fx", speed));
        }


        /**
         * Shows the speed already in effect, so a controller created later, for example after a
         * switch between full screen and portrait, matches the current speed.
         */
        public void bindPlayer(FbVideoPlayerView player) {
            this.player = player;
            speedView.setText(String.format("%.1fx", player.getSpeed()));
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public View getPlayView() {
            return videoPortPlay;
        }

        @Override
        public View getFullScreenView() {
            return videoFullScreen;
        }

        @Override
        public TextView getTotalTimeView() {
            return videoPortTimeTotal;
        }

        @Override
        public TextView getCurrentTimeView() {
            return videoPortTimeCurr;
        }

        @Override
        public ProgressBar getProgressBar() {
            return videoPortProgressBar;
        }

        @Override
        public int getHideDelay() {
            return 0;
        }

        @Override
        public void setControllerVisible(boolean visible) {

        }

        @Override
        public void setPlaying(boolean playing) {
            videoPortPlay.setImageResource(playing ? R.drawable.video_pause
                    : R.drawable.video_play);
        }

        /**
         * The argument is ignored; the player's own fullScreen flag decides the direction.
         */
        @Override
        public void toggleFullScreen(boolean fullScreen) {
            if (player.isFullScreen()) {
                player.exitFullScreen();
            } else {
                player.enterFullScreen();
            }
        }

        @Override
        public void setLoading(boolean loading) {

        }
    }

    /**
     * Landscape control bar. It adds a title and a back button to the portrait set of play, time,
     * progress, full-screen and speed widgets.
     */
    static class LandControlView extends LinearLayout implements VideoController {
        @BindView
        ImageView videoLandBarTopBg;
        @BindView
        ImageView videoLandBarBack;
        @BindView
        TextView videoLandBarTitle;
        @BindView
        ImageView videoLandBarPlay;
        @BindView
        TextView videoLandBarTimeCurr;
        @BindView
        SeekBar videoLandBarProgress;
        @BindView
        TextView videoLandBarTimeTotal;
        @BindView
        ImageView videoLandBarDisFullScreen;
        @BindView
        TextView speedView;

        FbVideoPlayerView player;

        public LandControlView(Context context) {
            super(context);
            initView(LayoutInflater.from(context));
        }

        public void bindPlayer(FbVideoPlayerView player) {
            this.player = player;
            speedView.setText(String.format("%.1fx", player.getSpeed()));
        }

        public void setTitle(String title) {
            videoLandBarTitle.setText(title);
        }

        public void setBackPressedListener(BackPressedListener backPressedListener) {
            this.backPressedListener = backPressedListener;
        }

        private void initView(LayoutInflater inflater) {
            inflater.inflate(R.layout.video_controller_land, this);
            ButterKnife.bind(this, this);
            videoLandBarBack.setOnClickListener(this::onBackClick);
            speedView.setOnClickListener(this::onSpeedClick);
        }

        private BackPressedListener backPressedListener;

        /**
         * With no listener set, the back button does nothing; enterFullScreen always sets one.
         */
        private void onBackClick(View view) {
            if (backPressedListener != null) {
                backPressedListener.onBackPressed();
            }
        }

        private void onSpeedClick(View view) {
            player.switchSpeed();
            float speed = player.getSpeed();
            player.getPlayer().setPlaybackParameters(new PlaybackParameters(speed));
            speedView.setText(String.format("%.1fx", speed));
        }



        @Override
        public View getView() {
            return this;
        }

        @Override
        public View getPlayView() {
            return videoLandBarPlay;
        }

        @Override
        public View getFullScreenView() {
            return videoLandBarDisFullScreen;
        }

        @Override
        public TextView getTotalTimeView() {
            return videoLandBarTimeTotal;
        }

        @Override
        public TextView getCurrentTimeView() {
            return videoLandBarTimeCurr;
        }

        @Override
        public ProgressBar getProgressBar() {
            return videoLandBarProgress;
        }

        @Override
        public int getHideDelay() {
            return 0;
        }

        @Override
        public void setControllerVisible(boolean visible) {

        }

        @Override
        public void setPlaying(boolean playing) {
            videoLandBarPlay.setImageResource(playing ? R.drawable.video_pause
                    : R.drawable.video_play);
        }

        @Override
        public void toggleFullScreen(boolean fullScreen) {
            // As in the portrait controller, the player's state decides the direction, not the
            // argument.
            if (player.isFullScreen()) {
                player.exitFullScreen();
            } else {
                player.enterFullScreen();
            }
        }

        @Override
        public void setLoading(boolean loading) {

        }

        interface BackPressedListener {
            void onBackPressed();
        }
    }

    /**
     * Has no abstract method, so it cannot be written as a lambda; implementers override
     * onPlayStart.
     */
    public interface OnPlayStartListener {
        default void onPlayStart() {

        }
    }

    /**
     * Process-wide singleton, created lazily with double-checked locking on the volatile field. It
     * maps video keys to views and remembers which view is in full screen.
     */
    public static class PlayerManager {
        private static volatile PlayerManager instance;

        Map<Integer, FbVideoPlayerView> viewsById = new HashMap<>();
        FbVideoPlayerView fullScreenView;

        private PlayerManager() {
        }

        public static PlayerManager getInstance() {
            if (instance == null) {
                synchronized (PlayerManager.class) {
                    if (instance == null) {
                        instance = new PlayerManager();
                    }
                }
            }
            return instance;
        }

        public void register(int key, FbVideoPlayerView playerView) {
            // put replaces any view already registered under the same key.
            viewsById.put(key, playerView);
        }

        public void unregister(int key) {
            // Unknown keys are ignored.
            if (viewsById.containsKey(key)) {
                viewsById.remove(key);
            }
        }

        public FbVideoPlayerView getFullScreenView() {
            return fullScreenView;
        }

        public void setFullScreenView(FbVideoPlayerView fullScreenView) {
            this.fullScreenView = fullScreenView;
        }

        /**
         * Drops every reference held, including the full-screen view.
         */
        public void clear() {
            fullScreenView = null;
            viewsById.clear();
        }
    }

    /**
     * key, width and height default to 0; a zero width or height means no aspect ratio is applied.
     */
    public static class VideoInfo {
        private final String title;
        private final String url;
        private int key;
        private int width;
        private int height;

        public VideoInfo(String title, String url) {
            this.title = title;
            this.url = url;
        }

        /**
         * Takes effect only if called before setVideo, because updateAspectRatio reads the size
         * only there.
         */
        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public void setKey(int key) {
            this.key = key;
        }
    }
}
