/*
 * Plays a recorded replay of one episode and reports how far the user watched. The flow runs from
 * onCreate through loadData: the episode comes from the network, or from a downloaded record when
 * offline. Its media list is then loaded, loadVideoSource picks a local file or the preferred
 * online format, and playback resumes at the saved position once the player is prepared.
 * PlayerController holds the playback state that every freshly built control view is bound to, and
 * it also handles gestures, favorites and progress reporting. Orientation changes rebuild the
 * control view, and a sensor listener re-enabled after 500 ms lets the screen follow the device
 * again after a forced rotation.
 */
package com.vallenix.android.module.video.module.replay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.business.ke.api.GetEpisodeApi;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.essay.exception.NoSdcardException;
import com.vallenix.android.module.video.data.EpisodeExtractInfo;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeDownloadBean;
import com.vallenix.android.module.video.table.PlayProgressBean;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.videoplayer.FbVideoView;
import com.google.android.exoplayer2.PlaybackParameters;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.blankj.utilcode.util.BrightnessUtils;
import unnamed.ScreenUtils;
import unnamed.ToastUtils;
import unnamed.UserSession;
import unnamed.UiHelper;
import unnamed.AliLogUploader;
import unnamed.R;
import unnamed.FavoriteEpisodeDeleteRequest;
import unnamed.EpisodeExtractInfoRequest;
import unnamed.FavoriteLectureEpisodeDeleteRequest;
import unnamed.EpisodeWatchProgressRequest;
import unnamed.MediaMetaRequest;
import unnamed.EpisodeFileHelper;
import unnamed.EpisodeDownloadQuery;
import unnamed.PlayerGestureCallback;
import unnamed.BrightnessSetter;
import unnamed.StatusBarUtils2;
import unnamed.MediaListener;
import unnamed.PlayerConfig;

/**
 * The activity is routed by prefix and episode id; the remaining inputs arrive as request
 * parameters. onCreate rejects a call whose id does not agree with a passed-in episode.
 */
@Route("/{kePrefix}/video/replay/{episodeId}")
public class ReplaysActivity extends BaseActivity implements Handler.Callback {

    @PathVariable
    protected String kePrefix;
    @PathVariable
    protected long episodeId;
    @RequestParam
    protected Episode episode;
    @RequestParam
    protected long lectureId;
    @RequestParam
    protected int bizType;
    @RequestParam
    protected int episodeType;
    /**
     * Resume position taken as milliseconds as-is; it wins over watchedProgress when both are
     * positive.
     */
    @RequestParam
    protected long progressTime;
    @RequestParam
    boolean favoriteEnable = true;


    /**
     * Resume position in seconds; loadVideoSource multiplies it by 1000, so 90 becomes 90000 ms.
     */
    @RequestParam
    protected int watchedProgress;

    /**
     * Portrait height of the video area used while videoHeight is still 0, before the media size
     * is known.
     */
    private static final int defaultVideoHeight = UiHelper.dpToPx(200);
    private int videoHeight;


    @BindView
    protected ViewGroup videoContainer;

    @BindView
    protected FbVideoView videoView;

    @BindView
    protected RelativeLayout descContainer;

    @BindView
    View controlContainer;
    @BindView
    ImageView controllImgView;
    @BindView
    TextView controllTipView;
    @BindView
    ProgressBar controllProgressBar;
    /**
     * Carries only message 56, which re-enables orientationListener after a delay.
     */
    private Handler handler;
    private PlayerController playerController;

    protected int orientation;
    /**
     * Heading in degrees that the sensor listener compares against; -1 means "take the next
     * reading as the baseline".
     */
    private int lastOrientation;
    private OrientationEventListener orientationListener;

    protected VideoControlView controlView;
    protected TeacherView teacherView;
    int streamType = AudioManager.STREAM_MUSIC;
    protected AudioManager audioManager;
    BrightnessController brightnessController;

    /**
     * Replaced by the loaded list; controlView and findMetaByFormat read it to offer and find
     * qualities.
     */
    private List<MediaMeta> mediaMetas = new LinkedList<>();

    /**
     * Set after loading starts; reportProgress sends the time since then, in seconds.
     */
    private long startTime;

    @Override
    public int getLayoutId() {
        return R.layout.replays_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // With no episode passed in, any nonzero id is accepted; with one, its id must equal the
        // path id. If the check fails, nothing below runs, so handler and playerController stay
        // null, and onDestroy checks for that.
        if (!(episode == null ? episodeId != 0 : episodeId == episode.getId())) {
            illegalCall();
            return;
        }

        // The handler, controller, audio and brightness helpers must exist before initViews,
        // because setupPortraitLayout and bindControlView read playerController and
        // brightnessController.
        handler = new Handler(this);
        playerController = new PlayerController();
        this.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        this.brightnessController = new BrightnessController();
        setVolumeControlStream(streamType);

        initViews();

        loadData();
        // Taken after loadData has started its requests, so the watch time sent by reportProgress
        // counts from here.
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void setStatusBar() {
        StatusBarUtils2.setTransparent(getWindow());
        StatusBarUtils2.setColor(getWindow(), Color.TRANSPARENT);
    }

    /**
     * The activity handles rotation itself, so the matching layout is rebuilt here instead of by
     * recreation.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        updateLayoutForOrientation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.brightnessController.onFocusChanged(hasFocus);
    }

    private void initViews() {
        // Watches the raw sensor while the listener is enabled. The first reading after a forced
        // rotation becomes the baseline, and a later turn of more than 30 degrees disables the
        // listener. Unless the user locked rotation, it also hands the orientation back to the
        // sensor.
        orientationListener = new OrientationEventListener(getBaseContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (-1 == lastOrientation) {
                    lastOrientation = orientation;
                }
                // The difference wraps around the circle: 350 and 10 give 340, folded to 20, which
                // stays under the 30 degree threshold.
                int diff = Math.abs(lastOrientation - orientation);
                if (diff > 180) {
                    diff = 360 - diff;
                }
                if (diff > 30) {
                    disable();
                    if (!playerController.orientationLocked) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    }
                }
            }
        };

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // The volume and brightness overlay stays hidden until a scroll gesture shows it.
        controlContainer.setVisibility(View.GONE);

        // updateTeacherView creates teacherView once and reuses it, so a second call from loadData
        // only refreshes the teacher.
        if (episode != null) {
            updateTeacherView();
        }

        // This first layout runs before the media size is known, so it uses defaultVideoHeight.
        setupPortraitLayout();
    }

    private void loadData() {

        if (episode == null) {
            fetchEpisode();
        } else {
            updateTeacherView();
            loadMediaList();
        }
    }

    /**
     * Online, the episode comes from GetEpisodeApi; offline, from the download record matched by
     * id and prefix. Either failure shows a toast and finishes the activity.
     */
    private void fetchEpisode() {
        // The loading dialog stays up until onVideoPrepared dismisses it.
        mContextDelegate.showDialog(LoadingDataDialog.class);
        if (NetworkUtils.isConnected()) {
            new GetEpisodeApi(kePrefix, episodeId) {
                @Override
                public void onSuccess(Object apiResult) {
                    GetEpisodeApi.ApiResult result = (GetEpisodeApi.ApiResult) apiResult;
                    super.onSuccess(result);
                    episode = result.getEpisode();
                    onEpisodeLoaded();
                }

                @Override
                public void onFailed(ApiException e) {
                    super.onFailed(e);
                    showLoadFailAndExit();
                }
            }.call(this);
        } else {
            RuntimeExceptionDao<EpisodeDownloadBean, Long> dao = DbHelper.createDao(EpisodeDownloadBean.class);
            EpisodeDownloadBean dbObject = EpisodeDownloadQuery.find(dao, episodeId, kePrefix);
            if (dbObject == null) {
                showLoadFailAndExit();
            } else {
                episode = dbObject.getEpisodeDetailObj();
                onEpisodeLoaded();
            }
        }
    }

    private void showLoadFailAndExit() {
        ToastUtils.showToast(R.string.load_data_fail);
        finish();
    }

    private void onEpisodeLoaded() {

        updateTeacherView();

        loadMediaList();
    }

    private void loadMediaList() {
        mContextDelegate.showDialog(LoadingDataDialog.class);
        // Offline, playback needs both a download record and exactly one file in the replay
        // directory. That single local entry becomes the whole media list.
        if (NetworkUtils.isConnected()) {
            new MediaMetaRequest(kePrefix, lectureId, episodeId, bizType) {
                @Override
                public void onSuccess(Object metas) {
                    super.onSuccess(metas);
                    List<MediaMeta> result = (List<MediaMeta>) metas;
                    mediaMetas = result;
                    onMediaListLoaded();
                }

                @Override
                public void onFailed(ApiException e) {
                    super.onFailed(e);
                    showLoadFailAndExit();
                }
            }.call(this);
        } else {
            RuntimeExceptionDao<EpisodeDownloadBean, Long> dao = DbHelper.createDao(EpisodeDownloadBean.class);
            EpisodeDownloadBean dbObject = EpisodeDownloadQuery.find(dao, episodeId, kePrefix);
            if (dbObject != null) {
                File replayFile = findLocalReplayFile();
                if (replayFile != null) {
                    MediaMeta mediaMeta = dbObject.getMediaEpisodeMetaObj();
                    mediaMetas = new ArrayList<>();
                    mediaMetas.add(mediaMeta);
                    onMediaListLoaded();
                } else {
                    showLoadFailAndExit();
                }
            } else {
                showLoadFailAndExit();
            }
        }
    }

    /**
     * The video height comes from the first meta's aspect ratio at screen width: a screen 1080
     * wide and a 1280x720 meta give 1080*720/1280 = 607. It takes effect the next time
     * setupPortraitLayout runs.
     */
    private void onMediaListLoaded() {
        if (mediaMetas.size() > 0) {
            int videoWidth = mediaMetas.get(0).getWidth();
            int videoHeight = mediaMetas.get(0).getHeight();
            if (videoHeight > 0) {
                this.videoHeight = (int) (1.0f * ScreenUtils.getScreenWidth() * videoHeight / videoWidth);
            }
        }

        loadVideoSource();

        // The favorite state is fetched after playback setup, so the control view's favorite
        // button updates later, in that request's callback.
        playerController.checkFavorite();
    }

    /**
     * Returns the lone entry of the episode's replay directory for its replay data version.
     * Returns null when the directory is missing, cannot be listed, holds zero or several entries,
     * or the storage helper throws NoSdcardException. Needs episode to be set.
     */
    private File findLocalReplayFile() {
        try {
            String replayDirPath = EpisodeFileHelper.getReplayDir(episode.getId(), episode.getReplayDataVersion(), kePrefix);
            File replayDir = new File(replayDirPath);
            if (!replayDir.exists()) {
                return null;
            }
            File[] allFiles = replayDir.listFiles();
            if (allFiles == null || allFiles.length != 1) {
                return null;
            }
            return allFiles[0];
        } catch (NoSdcardException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void updateLayoutForOrientation() {

        // Orientation values other than portrait or landscape leave the current layout in place.
        orientation = getResources().getConfiguration().orientation;
        if (isLandscape(orientation)) {
            setupLandscapeLayout();
        } else if (isPortrait(orientation)) {
            setupPortraitLayout();
        }
    }

    // 竖屏
    protected void setupPortraitLayout() {
        // Each layout change discards the old control view and builds a new one. bindControlView
        // then copies the current player state into it, so nothing shown depends on the discarded
        // view.
        playerController.showStatusBar();
        descContainer.setVisibility(View.VISIBLE);

        setViewSize(videoContainer, LayoutParams.MATCH_PARENT, videoHeight == 0 ? defaultVideoHeight : videoHeight);

        if (controlView != null) {
            videoContainer.removeView(controlView);
        }
        controlView = new VideoControlPortView(this);
        videoContainer.addView(controlView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        bindControlView();
    }

    // 横屏
    protected void setupLandscapeLayout() {

        // Landscape goes fullscreen: the status bar and the description area are hidden, and the
        // video fills the screen.
        playerController.hideStatusBar();
        descContainer.setVisibility(View.GONE);
        setViewSize(videoContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        if (controlView != null) {
            videoContainer.removeView(controlView);
        }
        controlView = new VideoControlLandView(this);
        videoContainer.addView(controlView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        bindControlView();

    }

    /**
     * Pushes every piece of PlayerController and brightness state into the current control view.
     * It must run after each control view swap, or the new view would show its default state.
     * scaleMode indexes VideoControlView.SPEEDS.
     */
    protected void bindControlView() {
        controlView.setPresenter(playerController);
        controlView.setGestureListener(playerController.gestureListener);
        controlView.updatePlayState(playerController.isPlaying);
        controlView.updateFavorite(playerController.favoriteEnabled, playerController.isFavorite);
        controlView.updateProgress(playerController.duration,
                playerController.progress, playerController.bufferedPosition);
        controlView.showSpeed(VideoControlView.SPEEDS[playerController.scaleMode]);
        controlView.updateQualities(mediaMetas, playerController.format);
        controlView.updateRotationLock(playerController.orientationLocked);
        controlView.updateBrightness(brightnessController.systemBrightness, 255);
    }

    private void setViewSize(View view, int viewWidth, int viewHeight) {
        view.getLayoutParams().width = viewWidth;
        view.getLayoutParams().height = viewHeight;
    }

    private void updateTeacherView() {
        if (teacherView == null) {
            teacherView = new TeacherView(this);
            descContainer.addView(teacherView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        teacherView.showTeacher(episode.getTeacher());
    }

    protected boolean isInLandscape() {
        return isLandscape(orientation);
    }

    /**
     * Forces the requested orientation, then re-arms the sensor listener after 500 ms so a later
     * physical turn can free it.
     */
    protected void requestOrientation(int requestOrientation) {
        if (isLandscape(requestOrientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        scheduleOrientationUnlock();
    }

    /**
     * Resets the baseline and restarts the 500 ms delay; removing the pending message first means
     * repeated calls enable the listener only once.
     */
    private void scheduleOrientationUnlock() {
        lastOrientation = -1;
        handler.removeMessages(56);
        handler.sendEmptyMessageDelayed(56, 500);
    }

    private void loadVideoSource() {

        if (mediaMetas == null || mediaMetas.size() == 0) {
            ToastUtils.showToast("视频不存在");
            finish();
            return;
        }
        String videoUrl = null;

        // A downloaded file takes priority over streaming. Its format comes from the download
        // record, so the quality list marks the right entry.
        RuntimeExceptionDao<EpisodeDownloadBean, Long> dao = DbHelper.createDao(EpisodeDownloadBean.class);
        EpisodeDownloadBean bean = EpisodeDownloadQuery.find(dao, episodeId, kePrefix);
        if (bean != null) {
            File replayFile = findLocalReplayFile();
            if (replayFile != null) {
                videoUrl = replayFile.toURI().toString();
                MediaMeta mediaMeta = bean.getMediaEpisodeMetaObj();
                playerController.format = mediaMeta.getFormat();
            }
        }
        if (videoUrl == null) {
            // Online sources are keyed by format, with a later meta overwriting an earlier one of
            // the same format. Format 2 is preferred, then 3, then 1, then 0; if none is present
            // the activity closes.
            Map<Integer, MediaMeta> mediaMetaMap = new HashMap<>();
            for (MediaMeta meta : mediaMetas) {
                int format = meta.getFormat();
                mediaMetaMap.put(format, meta);
            }
            if (mediaMetaMap.containsKey(2)) {
                playerController.format = 2;
            } else if (mediaMetaMap.containsKey(3)) {
                playerController.format = 3;
            } else if (mediaMetaMap.containsKey(1)) {
                playerController.format = 1;
            } else if (mediaMetaMap.containsKey(0)) {
                playerController.format = 0;
            } else {
                ToastUtils.showToast("视频不存在");
                finish();
                return;
            }
            MediaMeta meta = mediaMetaMap.get(playerController.format);

            videoUrl = meta.getUrl();
        }

        // This only stores the start position. onVideoPrepared performs the seek, and until then
        // updateProgress ignores reports because seeking starts true.
        if (progressTime > 0) {
            playerController.progress = (int) progressTime;
        } else if (watchedProgress > 0) {
            playerController.progress = watchedProgress * 1000;
        }

        controlView.updateQualities(mediaMetas, playerController.format);

        videoView.setMediaListener(mediaListener);
        // Local file URIs are played with no PlayerConfig; any other scheme gets one built for
        // this context.
        boolean isLocal = "file".equals(Uri.parse(videoUrl).getScheme());
        videoView.setVideoPath(videoUrl,
                isLocal ? null : new PlayerConfig.Builder(getBaseContext()).build());

        videoView.play();
        // playerController.play sets isPlaying and refreshes the play button, which is what
        // onResume and the double-tap gesture read.
        playerController.play();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes only if the user had not paused; onPause pauses the view regardless.
        if (playerController.isPlaying) {
            videoView.play();
        }

        brightnessController.initBrightness();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back rotates to portrait and clears the rotation lock instead of leaving.
        if (isInLandscape()) {
            playerController.orientationLocked = false;
            requestOrientation(Configuration.ORIENTATION_PORTRAIT);
        } else {
            // The result carries whole seconds and a fraction: progress 45000 ms of duration
            // 180000 gives watch.progress 45 and watched_percent 0.25. Without a known duration
            // and progress, no result is set.
            if (playerController.duration > 0 && playerController.progress > 0) {
                Intent intent = new Intent();
                intent.putExtra("episode_id", episodeId);
                intent.putExtra("watch.progress", (int) (playerController.progress / 1000f));
                double percent = playerController.progress * 1.0d / playerController.duration;
                intent.putExtra("watched_percent", percent);
                setResult(Activity.RESULT_OK, intent);
            }

            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (handler != null) {
            handler.removeMessages(56);
        }
        if (videoView != null) {
            videoView.release();
        }
        // Progress is saved and reported on every destroy that follows a completed onCreate; the
        // null checks cover the early return there.
        if (playerController != null) {
            playerController.reportProgress();
        }
    }

    private void onBuffering() {
    }

    private void onVideoPrepared() {
        mContextDelegate.dismissDialog(LoadingDataDialog.class);
        // Clearing seeking here lets progress reports through again. The seek restores the resume
        // or pre-switch position, because updateProgress kept progress from being overwritten
        // while preparing.
        playerController.seeking = false;
        videoView.seekTo(playerController.progress);
    }

    private void updateProgress(int progress, int duration, int bufferedPosition) {
        // While seeking is set (before prepare, or during a format switch), reports are dropped so
        // the stored position survives until onVideoPrepared seeks to it.
        if (playerController.seeking) {
            return;
        }

        playerController.duration = duration;
        playerController.progress = progress;
        playerController.bufferedPosition = bufferedPosition;
        controlView.updateProgress(playerController.duration,
                playerController.progress, playerController.bufferedPosition);
    }

    private void onVideoCompleted() {
    }

    private void onVideoError() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Sent by scheduleOrientationUnlock 500 ms after a forced rotation, so the listener
            // starts watching once the screen has settled.
            case 56:
                orientationListener.enable();
                break;
            default:
                return false;
        }
        return true;
    }

    protected static boolean isPortrait(int orientation) {
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }


    protected static boolean isLandscape(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Maps a left-side vertical scroll to stream volume, relative to the volume when the scroll
     * began.
     */
    class VolumeController {

        int baseVolume = 0;

        public void adjustVolume(float distance) {
            // A base of 0 means the scroll has just begun, so the current volume is read;
            // hideControls resets it at scroll end.
            if (baseVolume == 0) {
                baseVolume = audioManager.getStreamVolume(streamType);
            }
            int maxVolume = audioManager.getStreamMaxVolume(streamType);
            // The full scroll distance covers 80% of the range: base 5, max 15 and distance 0.5
            // give 5 + 15*0.5*0.8 = 11.
            int level = (int) (baseVolume + maxVolume * distance * 0.8);
            audioManager.setStreamVolume(streamType, level, 0);

            // The overlay's icon, label and maximum are set only when it first appears during a
            // scroll; after that only the bar position changes.
            if (controlContainer.getVisibility() == View.GONE) {
                controllTipView.setText("音量");
                controllImgView.setImageResource(R.drawable.video_controller_sound);
                controllProgressBar.setMax(maxVolume);
                controlContainer.setVisibility(View.VISIBLE);
            }
            controllProgressBar.setProgress(level);
        }

        public void hideControls() {

            controlContainer.setVisibility(View.GONE);
            baseVolume = 0;
        }
    }

    /**
     * Tracks this window's brightness on a 0 to 255 scale. A level of -1 means the system value,
     * which is tracked as 127. The user's chosen level is reapplied when focus returns, but only
     * while automatic brightness stays on.
     */
    class BrightnessController {
        private int baseBrightness = 0;
        private boolean initialized = false;
        private int systemBrightness = -1;
        private boolean isAutoBrightness = false;
        private int lastBrightness = -1;

        /**
         * Runs once, from the first onResume. With automatic brightness on, the actual level is
         * not read, so the midpoint 127 stands in for it.
         */
        public void initBrightness() {
            if (initialized) {
                return;
            }
            initialized = true;
            isAutoBrightness = BrightnessUtils.isAutoBrightnessEnabled();
            if (isAutoBrightness) {
                systemBrightness = 127; // half
            } else {
                systemBrightness = BrightnessUtils.getWindowBrightness(getWindow());
            }
        }

        public void onFocusChanged(boolean hasFocus) {
            BaseActivity activity = getActivity();
            // Losing focus hands the window back to system brightness. Regaining it restores the
            // user's level only if automatic brightness was and still is on, and a level was
            // saved; otherwise the saved level is cleared.
            if (!hasFocus) {
                BrightnessSetter.setWindowBrightness(activity, -1);
            } else {
                if (isAutoBrightness && BrightnessUtils.isAutoBrightnessEnabled() && lastBrightness >= 0) {
                    setBrightness(lastBrightness, false, true);
                } else {
                    lastBrightness = -1;
                    setBrightness(-1, false, true); // 使用系统亮度
                }
                isAutoBrightness = BrightnessUtils.isAutoBrightnessEnabled();
            }
        }

        /**
         * Brightness moves relative to its level at scroll start, and the result is clamped to
         * 0..255. Base 127 and distance 0.3 give 203; distance -0.6 gives -26, which clamps to 0.
         */
        public void adjustBrightness(float distance) {
            if (baseBrightness == 0) {
                baseBrightness = systemBrightness;
            }

            int level = (int) (baseBrightness + distance * 255f);
            if (level < 0) {
                level = 0;
            } else if (level > 255) {
                level = 255;
            }
            setBrightness(level, true, false);

            if (controlContainer.getVisibility() == View.GONE) {
                controllTipView.setText("亮度");
                controllImgView.setImageResource(R.drawable.video_controller_brightness);
                controllProgressBar.setMax(255);
                controlContainer.setVisibility(View.VISIBLE);
            }
            controllProgressBar.setProgress(level);
        }

        public void hideControls() {
            controlContainer.setVisibility(View.GONE);
            baseBrightness = 0;
        }

        /**
         * Changes of 15 or less from the tracked level are skipped unless reset is set. From 127,
         * a request for 135 is ignored, but one for 150 applies. saveToLast records the applied
         * level for onFocusChanged.
         */
        private void setBrightness(int brightness, boolean saveToLast, boolean reset) {
            if (Math.abs(brightness - systemBrightness) > 0x0f || reset) {
                BrightnessSetter.setWindowBrightness(getActivity(), brightness);
                if (brightness < 0) {
                    // 使用系统亮度，将亮度值置为127
                    systemBrightness = 127;
                } else {
                    systemBrightness = brightness;
                }
                if (saveToLast) {
                    lastBrightness = systemBrightness;
                }
            }
        }
    }

    /**
     * Forwards player events to the activity. Buffered position is always passed as 0, and
     * onProgress gives duration before progress, so the arguments are reordered.
     */
    private MediaListener mediaListener = new MediaListener() {

        @Override
        public void onPrepared() {
            ReplaysActivity.this.onVideoPrepared();
        }

        @Override
        public void onCompletion() {
            ReplaysActivity.this.onVideoCompleted();
        }

        @Override
        public void onProgress(int duration, int progress) {
            ReplaysActivity.this.updateProgress(progress, duration, 0);
        }

        @Override
        public void onException(Throwable e) {
        }

        @Override
        public void onError() {
            ReplaysActivity.this.onVideoError();
        }

        @Override
        public void onBufferingChanged(boolean isBuffering) {
            onBuffering();
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onSeekComplete(int position) {

        }
    };

    /**
     * Shared playback state that bindControlView copies into every new control view, plus the
     * actions the control view calls through setPresenter. Progress and duration are in
     * milliseconds.
     */
    public class PlayerController {

        public boolean isFavorite;
        public int duration;
        public int progress;
        public int bufferedPosition;
        public boolean orientationLocked;

        public int scaleMode;
        public boolean isPlaying;
        /**
         * Copied from the request parameter when onCreate creates the controller; checkFavorite
         * does nothing when it is false.
         */
        public boolean favoriteEnabled = favoriteEnable;
        public int format = 2;
        /**
         * Starts true so no progress report overwrites the resume position before the first
         * prepare.
         */
        public boolean seeking = true;

        private VolumeController volumeController = new VolumeController();


        /**
         * Single tap toggles the controls, and double tap toggles play and pause. Left and right
         * vertical scrolls drive volume and brightness, and scroll end hides the overlay and
         * resets both scroll bases.
         */
        PlayerGestureCallback gestureListener = new PlayerGestureCallback() {

            @Override
            public boolean onSingleTap() {
                controlView.toggleControls();
                return true;
            }

            @Override
            public boolean onDoubleTap() {
                if (playerController.isPlaying) {
                    playerController.pause();
                } else {
                    playerController.play();
                }
                return true;
            }

            @Override
            public void onHorizontalScroll(float distance) {
            }

            @Override
            public void onLeftScroll(float distance) {
                volumeController.adjustVolume(distance);
            }

            @Override
            public void onRightScroll(float distance) {
                brightnessController.adjustBrightness(distance);
                // The control view's brightness display is refreshed from the tracked level after
                // every step.
                controlView.updateBrightness(brightnessController.systemBrightness, 255);
            }

            @Override
            public void onScrollEnd() {
                volumeController.hideControls();
                brightnessController.hideControls();
                controlView.updateBrightness(brightnessController.systemBrightness, 255);
            }
        };


        /**
         * Stores the target first, so the position survives a rebind of the control view.
         */
        public void seekTo(int progress) {
            ReplaysActivity.this.playerController.progress = progress;
            ReplaysActivity.this.videoView.seekTo(progress);
        }

        /**
         * Sets seeking so stale reports are dropped until onVideoPrepared seeks back to the saved
         * position. If no meta has the format, the selection still changes but the current source
         * keeps playing.
         */
        public void switchFormat(int format) {
            seeking = true;
            ReplaysActivity.this.playerController.format = format;
            controlView.updateQualities(mediaMetas, ReplaysActivity.this.playerController.format);

            MediaMeta mediaMeta = findMetaByFormat(format);
            if (mediaMeta == null) {
                return;
            }
            videoView.pause();
            videoView.setVideoPath(mediaMeta.getUrl(),
                    new PlayerConfig.Builder(getBaseContext()).build());
            videoView.play();
        }

        public void setSpeed(float scale) {
            videoView.getPlayer().setPlaybackParameters(new PlaybackParameters(scale));
        }

        /**
         * Applies a brightness level and records it as the user's choice; reset bypasses the
         * 15-step threshold in setBrightness.
         */
        public void seekAndResume(int brightness, boolean reset) {
            brightnessController.setBrightness(brightness, true, reset);
        }

        public void exit() {
            ReplaysActivity.this.onBackPressed();
        }

        /**
         * Locking pins the current orientation. Unlocking does not rotate at once; it re-arms the
         * sensor listener after 500 ms.
         */
        public void setOrientationLock(boolean locked) {
            ReplaysActivity.this.playerController.orientationLocked = locked;
            if (locked) {
                ReplaysActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                ToastUtils.showToast(R.string.play_orientation_lock_on);
            } else {
                ReplaysActivity.this.scheduleOrientationUnlock();
                Toast.makeText(getBaseContext(), R.string.play_orientation_lock_off, Toast.LENGTH_SHORT).show();
            }
        }

        public void switchToLandscape() {
            ReplaysActivity.this.requestOrientation(Configuration.ORIENTATION_LANDSCAPE);
        }


        private void hideStatusBar() {
            ReplaysActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        private void showStatusBar() {
            ReplaysActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }


        private MediaMeta findMetaByFormat(int format) {
            for (MediaMeta mediaMeta : mediaMetas) {
                if (mediaMeta.getFormat() == format) {
                    return mediaMeta;
                }
            }
            return null;
        }

        public void release() {
        }

        public void play() {
            isPlaying = true;
            videoView.play();
            controlView.updatePlayState(isPlaying);
        }

        public void pause() {
            isPlaying = false;
            videoView.pause();
            controlView.updatePlayState(isPlaying);
        }

        /**
         * Progress is saved in whole seconds, in a local row keyed by user and episode, and is
         * then logged and sent to the server. Without a logged-in user, the local save is skipped
         * but the log and request still go out.
         */
        public void reportProgress() {
            int progress = playerController.progress / 1000;
            RuntimeExceptionDao<PlayProgressBean, Long> dao = DbHelper.createDao(PlayProgressBean.class);
            try {
                // An existing row is updated in place, so each user and episode pair keeps one
                // row.
                int uid = UserSession.getInstance().getUserIdOrThrow();
                PlayProgressBean bean = dao.queryBuilder()
                        .where().eq("uid", uid)
                        .and().eq("episodeId", episodeId)
                        .queryForFirst();
                if (bean != null) {
                    bean.setProgress(progress);
                } else {
                    bean = new PlayProgressBean(uid, episodeId, progress);
                }
                dao.createOrUpdate(bean);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (NotLoginException e) {
                e.printStackTrace();
            }
            AliLogUploader.getInstance().log("ReportWatchProgress", null, "media replay episodeId:" + episodeId + " progress:" + progress + " isClassFinished:" + (playerController.duration > 0 && playerController.progress >= playerController.duration));
            // The duration and the time since startTime are sent in seconds. isClassFinished is
            // true when the duration is known and progress has reached it.
            new EpisodeWatchProgressRequest(kePrefix, episodeId, bizType,
                    progress, playerController.duration / 1000, (SystemClock.elapsedRealtime() - startTime) / 1000,
                    false, playerController.duration > 0 && playerController.progress >= playerController.duration, episodeType, lectureId).call(null);
        }

        /**
         * Skipped when favorites are disabled; a null result leaves the current state unchanged.
         */
        public void checkFavorite() {
            if (!favoriteEnabled) {
                return;
            }
            new EpisodeExtractInfoRequest(kePrefix, episodeId, bizType) {
                @Override
                public void onSuccess(Object result) {
                    EpisodeExtractInfo tag = (EpisodeExtractInfo) result;
                    if (tag != null) {
                        playerController.isFavorite = tag.isInFavorites();
                        controlView.updateFavorite(playerController.favoriteEnabled, playerController.isFavorite);
                    }
                }
            }.call(getActivity());
        }

        /**
         * The state flips only inside the success callbacks, so a failed request leaves the button
         * as it was. An episode already favorited goes through FavoriteEpisodeDeleteRequest, and
         * any other through FavoriteLectureEpisodeDeleteRequest.
         */
        public void toggleFavorite() {
            if (isFavorite) {
                new FavoriteEpisodeDeleteRequest(kePrefix, episodeId, bizType) {
                    @Override
                    public void onSuccess(Object tag) {
                        super.onSuccess(tag);
                        isFavorite = false;
                        UiHelper.showToast(R.string.episode_disfavor_ok);
                        controlView.updateFavorite(playerController.favoriteEnabled, playerController.isFavorite);
                    }
                }.call(getActivity());
            } else {
                new FavoriteLectureEpisodeDeleteRequest(kePrefix, lectureId, episodeId, bizType) {
                    @Override
                    public void onSuccess(Object tag) {
                        super.onSuccess(tag);
                        isFavorite = true;
                        UiHelper.showToast(R.string.episode_favor_ok);
                        controlView.updateFavorite(playerController.favoriteEnabled, playerController.isFavorite);
                    }
                }.call(getActivity());
            }
        }
    }


}
