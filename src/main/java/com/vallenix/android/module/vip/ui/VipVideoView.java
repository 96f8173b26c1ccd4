/*
 * A membership-gated video view for list items. bind stores the episode and a position key, then
 * checks membership; updateVipState either shows a claim or buy prompt, or shows the play button
 * and loads stream metadata. A play click either routes to another page or starts inline playback
 * with a portrait controller. Full screen moves this view into the activity's content root and
 * swaps in a landscape controller. While that move runs, the switchingScreen flag stops detach and
 * visibility callbacks from releasing or pausing the player. The singleton VideoPlayerManager
 * keeps every bound view by position, so starting one view pauses the others.
 */
package com.vallenix.android.module.vip.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.vip.data.TrailMember;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.videoplayer.FbDefaultVideoView;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils;
import unnamed.ToastUtils;
import unnamed.UiHelper;
import unnamed.AliLogUploader;
import unnamed.MediaMetaRequest;
import unnamed.R;
import unnamed.MemberManager;
import unnamed.ApiRequest;
import unnamed.Router;
import unnamed.VideoPlayerListener;
import unnamed.PlayerConfig;
import unnamed.VideoController;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class VipVideoView extends FbLinearLayout {

    // Preferred order of media qualities when picking a stream
    private static List<Integer> qualityOrder = new ArrayList<>();

    @BindView
    FbDefaultVideoView videoView;
    @BindView
    ViewGroup videoContainer;
    @BindView
    View coverView;
    @BindView
    ViewGroup vipViewGroup;
    @BindView
    TextView vipTipView;
    @BindView
    TextView vipBuyView;
    @BindView
    View playContainer;
    @BindView
    View loadingView;
    @BindView
    RelativeLayout controllerContainer;
    @BindView
    View playBigView;

    /**
     * Set by bind; onPlayClick and loadMediaMeta dereference it, so bind must precede any play
     * click or membership update.
     */
    private VideoInfo videoInfo;
    private VideoEventListener listener;

    /**
     * Index into playbackSpeeds kept on the host, so the chosen speed survives swapping between
     * portrait and landscape controllers.
     */
    private int speedIndex = 0;
    private static float[] playbackSpeeds = new float[]{1f, 1.2f, 1.5f, 1.7f, 2.0f};

    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver memberStateReceiver;

    private String kePrefix;
    private PortControlView portControlView;
    private LandControlView landControlView;
    private boolean fullScreen;
    /**
     * True from enterFullScreen or exitFullScreen until onConfigurationChanged. While it is set,
     * detaching does not release the player and visibility changes do not pause it.
     */
    private boolean switchingScreen;
    /**
     * Saved by enterFullScreen and read by exitFullScreen, which therefore needs a prior
     * enterFullScreen.
     */
    private ViewGroup originalParent;
    private ViewGroup.LayoutParams originalLayoutParams;
    /**
     * The activity's content root, looked up in bind; enterFullScreen attaches this view to it.
     */
    private FrameLayout contentView;
    /**
     * Null until the metadata request succeeds; until then a play click on media type 1 does
     * nothing.
     */
    private MediaMeta mediaMeta;
    /**
     * Reset by bind and set by the first onPlayEnded, so the end-of-play overlay hiding runs once
     * per bind.
     */
    private boolean playEnded;

    static {
        qualityOrder.add(3);
        qualityOrder.add(0);
        qualityOrder.add(2);
        qualityOrder.add(1);
    }

    public VipVideoView(Context context) {
        super(context);
    }

    public VipVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the layout, binds the views, wires the big play button and registers the
     * membership-change receiver. onAttachedToWindow registers the receiver again.
     */
    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(R.layout.vip_video_view, this);
        ButterKnife.bind(this);

        playBigView.setOnClickListener(this::onPlayClick);

        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        memberStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive before bind are ignored, because updateVipState needs
                // kePrefix and loadMediaMeta needs videoInfo.
                if (videoInfo == null) {
                    return;
                }
                updateVipState();
            }
        };
        localBroadcastManager.registerReceiver(memberStateReceiver, new IntentFilter("broadcast.member.state.change"));
    }

    /**
     * Pauses every other registered view first, then branches on media type. Type 0 opens a route
     * instead of playing here; for example, prefix "abc" and episode id 42 give
     * "/abc/lecture/0/episode/42/video". Type 1 plays inline only once mediaMeta has a URL. Any
     * other type does nothing beyond the pause.
     */
    private void onPlayClick(View v) {
        VipVideoView.VideoPlayerManager.getInstance().pauseOthers(this);
        if (videoInfo.episode.getMediaType() == 0) {
            Router.getInstance()
                    .open(getContext(), new ApiRequest.Builder()
                            .setUrl(String.format("/%s/lecture/%s/episode/%s/video", videoInfo.kePrefix, 0, videoInfo.episode.getId()))
                            .addParam("downloadEnable", false)
                            .build());
        } else if (1 == videoInfo.episode.getMediaType()) {
            if (mediaMeta != null && !CollectionUtils.isEmpty(mediaMeta.getUrl())) {
                videoView.setVideoPath(mediaMeta.getUrl(), new PlayerConfig.Builder(getContext()).build());
                videoView.start();
                playContainer.setVisibility(GONE);
                // Removing the earlier portrait controller keeps repeated play clicks from
                // stacking controllers in the container.
                if (portControlView != null) {
                    controllerContainer.removeView(portControlView);
                }
                portControlView = new PortControlView(getContext());
                portControlView.bindHost(this);
                controllerContainer.addView(portControlView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                videoView.setMediaController(portControlView);
                if (listener != null) {
                    listener.onPlayStarted();
                }
            }
        }
    }

    /**
     * If the caller left position unset, the view's hashCode becomes its key. Binding another view
     * under an existing key replaces the earlier entry in the manager.
     */
    public void bind(VideoInfo videoInfo, String kePrefix, VideoEventListener listener) {
        if (videoInfo.position == VideoInfo.NO_POSITION) {
            videoInfo.position = hashCode();
        }
        this.videoInfo = videoInfo;
        this.kePrefix = kePrefix;
        this.listener = listener;
        this.contentView = getActivity().findViewById(android.R.id.content);
        playEnded = false;
        checkPermission();
        VideoPlayerManager.getInstance().put(videoInfo.position, this);
    }

    /**
     * Uses the cached member state when one exists; otherwise it refreshes and updates the UI from
     * the callback.
     */
    private void checkPermission() {
        if (MemberManager.getInstance().getUserMemberState(kePrefix) != null) {
            updateVipState();
        } else {
            MemberManager.getInstance().refreshWithCallback(this::onPermissionChecked);
        }
    }

    /**
     * The callback's argument is ignored; the state is re-read from MemberManager inside
     * updateVipState.
     */
    private Boolean onPermissionChecked(Boolean aBoolean) {
        updateVipState();
        return true;
    }

    /**
     * Hides the prompt and play button and shows the cover, then picks one branch. A member gets
     * the play button, a metadata load and a player listener. A user who can claim a trial and has
     * not yet claimed one gets the free-claim prompt. Everyone else gets the buy prompt.
     */
    private void updateVipState() {
        vipViewGroup.setVisibility(GONE);
        playContainer.setVisibility(GONE);
        coverView.setVisibility(VISIBLE);
        if (MemberManager.getInstance().isMember(kePrefix)) {
            playContainer.setVisibility(VISIBLE);

            loadMediaMeta();

            videoView.setResizeMode(0);
            // Each call installs a fresh listener, replacing the one from any earlier membership
            // update.
            videoView.setMediaListener(new VideoPlayerListener() {
                @Override
                public void onPlayEnded() {
                    super.onPlayEnded();
                    if (!playEnded) {
                        vipViewGroup.setVisibility(GONE);
                        coverView.setVisibility(GONE);
                        playContainer.setVisibility(GONE);
                        playEnded = true;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Logs the stream URL, the current speed and the cause, then shows a toast.
                    // The URL is empty when no metadata was loaded, and the cause is left out when
                    // e is null.
                    HashMap<String, String> data = new HashMap<>();
                    data.put("videoUrl", mediaMeta == null || CollectionUtils.isEmpty(mediaMeta) ? "" : mediaMeta.getUrl());
                    data.put("speed", "" + getSpeed());
                    if (e != null) {
                        data.put("cause", "" + e.getCause());
                    }
                    AliLogUploader.getInstance().log("videoError", data, e != null ? e.toString() : "");
                    UiHelper.showToast("videoError:" + e);
                }
            });
        } else if (MemberManager.getInstance().canDraw(kePrefix) && !MemberManager.getInstance().hasDraw(kePrefix)) {
            TrailMember trailMember = MemberManager.getInstance().getTrailMemberByPrefix(kePrefix);
            // The tip includes the trial period when a TrailMember exists for the prefix;
            // otherwise it shows generic trial text.
            vipTipView.setText(trailMember != null ? String.format("会员专享，免费赠送你%s天会员体验", trailMember.getPeriod()) : "会员专享，免费体验");
            vipBuyView.setText("免费领取");
            vipBuyView.setOnClickListener(this::onFreeClaimClick);
            vipViewGroup.setVisibility(VISIBLE);
        } else {
            vipTipView.setText("会员专享，观看解析视频请开通会员");
            vipBuyView.setText("开通会员");
            vipBuyView.setOnClickListener(this::onBuyVipClick);
            vipViewGroup.setVisibility(VISIBLE);
        }
    }

    private void onFreeClaimClick(View onFreeClaimClick) {
        if (listener != null) {
            listener.onFreeClaim();
        }
    }

    private void onBuyVipClick(View buyVipView) {
        if (listener != null) {
            listener.onBuyVip();
        }
    }

    /**
     * Only media type 1 needs stream metadata; type 0 is routed away in onPlayClick. On success,
     * selectMediaMeta picks one entry from the list using qualityOrder. On failure, a network
     * toast is shown and mediaMeta keeps its old value.
     */
    private void loadMediaMeta() {
        if (videoInfo.episode.getMediaType() != 1) {
            return;
        }
        new MediaMetaRequest(videoInfo.kePrefix, 0L, videoInfo.episode.getId(), videoInfo.episode.getBizType()) {
            @Override
            public void onSuccess(Object resultObj) {
                List<MediaMeta> result = (List<MediaMeta>) resultObj;
                handleMediaMetas(result);
            }

            protected void handleMediaMetas(final List<MediaMeta> mediaMetas) {
                super.onSuccess(mediaMetas);
                mediaMeta = MediaMetaRequest.selectMediaMeta(mediaMetas, qualityOrder);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                ToastUtils.show("视频信息加载失败，请检查网络");
            }
        }.call(null);
    }

    /**
     * init has already registered the receiver, so unregistering first leaves a single
     * registration after each attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        localBroadcastManager.unregisterReceiver(memberStateReceiver);
        localBroadcastManager.registerReceiver(memberStateReceiver, new IntentFilter("broadcast.member.state.change"));
    }

    /**
     * During a full-screen move the view is detached and re-added, so release and manager removal
     * are skipped then. The receiver is always unregistered and comes back on the next attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!switchingScreen) {
            videoView.release();
            if (videoInfo != null) {
                VideoPlayerManager.getInstance().remove(videoInfo.position);
            }
        }
        localBroadcastManager.unregisterReceiver(memberStateReceiver);
    }

    /**
     * Any visibility change of this view or an ancestor pauses playback, including becoming
     * visible, except while the screen is switching.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!switchingScreen) {
            videoView.pause();
        }
    }

    /**
     * switchingScreen is cleared only here, so its guards stay on until this view receives a
     * configuration change.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switchingScreen = false;
    }

    public void pause() {
        videoView.pause();
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    Player getPlayer() {
        return videoView.getPlayer();
    }

    float getSpeed() {
        return playbackSpeeds[speedIndex];
    }

    /**
     * Cycles through the speed table and wraps around: index 4 (2.0x) becomes 5, which is out of
     * range, so it resets to 0 (1.0x).
     */
    void switchSpeed() {
        speedIndex++;
        if (speedIndex >= playbackSpeeds.length) {
            speedIndex = 0;
        }
    }

    /**
     * switchingScreen is set before removeView so the detach callback skips releasing the player.
     * The view moves to the content root at full size, the activity goes landscape with the
     * full-screen window flag, and the portrait controller is replaced by a landscape one. The
     * view is then marked as the manager's current one.
     */
    public void enterFullScreen() {
        fullScreen = true;
        switchingScreen = true;
        videoContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        originalParent = (ViewGroup) getParent();
        originalLayoutParams = getLayoutParams();
        originalParent.removeView(this);
        contentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Activity activity = getActivity();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Only the portrait controller is removed here; the landscape controller created below
        // takes its place in the container.
        if (portControlView != null) {
            controllerContainer.removeView(portControlView);
        }
        landControlView = new LandControlView(getContext());
        landControlView.bindHost(this);
        landControlView.setTitle(videoInfo.episode.getTitle());
        landControlView.setBackListener(this::onBackPressed);
        controllerContainer.addView(landControlView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setMediaController(landControlView);
        VideoPlayerManager.getInstance().setCurrent(this);
    }

    private void onBackPressed() {
        getActivity().onBackPressed();
    }

    /**
     * Reverses enterFullScreen: it sets the container height back to 0, restores the saved parent
     * and layout params, requests portrait, clears the full-screen flag, replaces the landscape
     * controller with a new portrait one and clears the manager's current view.
     */
    public void exitFullScreen() {
        fullScreen = false;
        switchingScreen = true;
        videoContainer.getLayoutParams().height = 0;

        contentView.removeView(this);
        originalParent.addView(this, originalLayoutParams);

        Activity activity = getActivity();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (landControlView != null) {
            controllerContainer.removeView(landControlView);
        }

        portControlView = new PortControlView(getContext());
        portControlView.bindHost(this);
        controllerContainer.addView(portControlView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setMediaController(portControlView);
        VideoPlayerManager.getInstance().setCurrent(null);
    }

    /**
     * Walks down the ContextWrapper chain until it finds an Activity. It returns null if there is
     * none, and bind and the full-screen methods use the result directly.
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
     * Process-wide singleton created lazily with double-checked locking on the volatile field. It
     * holds bound views by position key; current is the full-screen view, or null.
     */
    public static class VideoPlayerManager {

        private static volatile VideoPlayerManager instance;

        Map<Integer, VipVideoView> players = new HashMap<>();
        VipVideoView current;

        private VideoPlayerManager() {
        }

        public static VideoPlayerManager getInstance() {
            if (instance == null) {
                synchronized (VideoPlayerManager.class) {
                    if (instance == null) {
                        instance = new VideoPlayerManager();
                    }
                }
            }
            return instance;
        }

        public void put(int position, VipVideoView player) {
            players.put(position, player);
        }

        public void remove(int position) {
            if (players.containsKey(position)) {
                players.remove(position);
            }
        }

        public VipVideoView get(int position) {
            if (players.containsKey(position)) {
                return players.get(position);
            }
            return null;
        }

        public VipVideoView getCurrent() {
            return current;
        }

        public void setCurrent(VipVideoView current) {
            this.current = current;
        }

        public void clear() {
            current = null;
            players.clear();
        }

        /**
         * A host without videoInfo maps to NO_POSITION, which bind never stores as a key, so every
         * registered view gets paused.
         */
        void pauseOthers(VipVideoView host) {
            if (host == null) {
                return;
            }
            pauseOthersExcept(host.videoInfo != null ? host.videoInfo.position : VideoInfo.NO_POSITION);
        }

        /**
         * Pauses each registered view whose key differs from position, including views that are
         * not playing.
         */
        public void pauseOthersExcept(int position) {
            for (Map.Entry<Integer, VipVideoView> entry : players.entrySet()) {
                if (entry.getKey() != position) {
                    entry.getValue().pause();
                }
            }
        }
    }

    /**
     * All callbacks have empty defaults, so a listener overrides only the events it needs.
     */
    public interface VideoEventListener {
        default void onFreeClaim() {
        }

        default void onBuyVip() {
        }

        default void onPlayStarted() {
        }
    }

    /**
     * Portrait controller handed to the player. bindHost must run before a speed click, because
     * the click goes through host.
     */
    static class PortControlView extends FbLinearLayout implements VideoController {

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

        VipVideoView host;

        public PortControlView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public PortControlView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public PortControlView(Context context) {
            super(context);
        }

        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            super.init(context, inflater, attrs);
            inflater.inflate(R.layout.vip_video_controller_port, this);
            ButterKnife.bind(this);

            speedView.setOnClickListener(this::onSpeedClick);
        }

        /**
         * Advances the host's speed, applies it to the player and relabels the button. For
         * example, at 1.0x a click sets 1.2 and shows "1.2x".
         */
        private void onSpeedClick(View v) {
            host.switchSpeed();
            float speed = host.getSpeed();
            host.getPlayer().setPlaybackParameters(new PlaybackParameters(speed));
            speedView.setText(String.format("%.1fx", speed));
        }

        public void bindHost(VipVideoView host) {
            this.host = host;
            speedView.setText(String.format("%.1fx", host.getSpeed()));
        }

        @Override
        public void onShowChanged(boolean show) {

        }

        @Override
        public void onLockChanged(boolean lock) {

        }

        @Override
        public int getHideTimeout() {
            return 0;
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
        public TextView getCurrTimeView() {
            return videoPortTimeCurr;
        }

        @Override
        public ProgressBar getProgressBar() {
            return videoPortProgressBar;
        }

        /**
         * Whenever playback starts, all other registered views are paused, keeping one active
         * player.
         */
        @Override
        public void onPlayStateChanged(boolean playing) {
            if (playing) {
                VideoPlayerManager.getInstance().pauseOthers(host);
            }
            videoPortPlay.setImageResource(playing ? R.drawable.vip_video_pause : R.drawable.vip_video_play);
        }

        /**
         * The argument is ignored; the host's own fullScreen flag decides which way to switch.
         */
        @Override
        public void onFullScreenToggle(boolean isFullScreen) {
            if (host.isFullScreen()) {
                host.exitFullScreen();
            } else {
                host.enterFullScreen();
            }
        }

        @Override
        public View getView() {
            return this;
        }
    }

    /**
     * Landscape controller used while in full screen. It adds a title and a back button that
     * forwards to backListener; its speed handling matches the portrait controller.
     */
    static class LandControlView extends FbLinearLayout implements VideoController {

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

        VipVideoView host;
        /**
         * Set by enterFullScreen to call the activity's back handling; while it is null, the back
         * button does nothing.
         */
        BackPressedListener backListener;

        public LandControlView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public LandControlView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LandControlView(Context context) {
            super(context);
        }

        public void bindHost(VipVideoView host) {
            this.host = host;
            speedView.setText(String.format("%.1fx", host.getSpeed()));
        }

        public void setTitle(String title) {
            videoLandBarTitle.setText(title);
        }

        public void setBackListener(BackPressedListener backListener) {
            this.backListener = backListener;
        }

        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            super.init(context, inflater, attrs);
            super.init(context, inflater, attrs);
            inflater.inflate(R.layout.vip_video_controller_land, this);
            ButterKnife.bind(this);

            videoLandBarBack.setOnClickListener(this::onBackClick);
            speedView.setOnClickListener(this::onSpeedClick);
        }

        private void onBackClick(View v) {
            if (backListener != null) {
                backListener.onBackPressed();
            }
        }

        /**
         * Same speed cycle as the portrait controller, applied to the host's shared speed index.
         */
        private void onSpeedClick(View v) {
            host.switchSpeed();
            float speed = host.getSpeed();
            host.getPlayer().setPlaybackParameters(new PlaybackParameters(speed));
            speedView.setText(String.format("%.1fx", speed));
        }

        @Override
        public void onShowChanged(boolean show) {

        }

        @Override
        public void onLockChanged(boolean lock) {

        }

        @Override
        public int getHideTimeout() {
            return 0;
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
        public TextView getCurrTimeView() {
            return videoLandBarTimeCurr;
        }

        @Override
        public ProgressBar getProgressBar() {
            return videoLandBarProgress;
        }

        @Override
        public void onPlayStateChanged(boolean playing) {
            if (playing) {
                VideoPlayerManager.getInstance().pauseOthers(host);
            }
            videoLandBarPlay.setImageResource(playing ? R.drawable.vip_video_pause : R.drawable.vip_video_play);
        }

        /**
         * Uses the host's flag rather than the argument, so the disable-full-screen button in
         * landscape leads to exitFullScreen.
         */
        @Override
        public void onFullScreenToggle(boolean isFullScreen) {
            if (host.isFullScreen()) {
                host.exitFullScreen();
            } else {
                host.enterFullScreen();
            }
        }

        @Override
        public View getView() {
            return this;
        }

        interface BackPressedListener {
            void onBackPressed();
        }
    }

    /**
     * Data passed to bind. position is the manager key, and kePrefix and episode build the route
     * and the metadata request.
     */
    public static class VideoInfo extends BaseData {

        /**
         * Marks an unset position; bind replaces it with the view's hashCode.
         */
        static final int NO_POSITION = Integer.MIN_VALUE;

        public int position = NO_POSITION;

        public String kePrefix;

        public Episode episode;

        public Object extraData;

        public VideoInfo() {
        }

        public VideoInfo(String kePrefix, Episode episode) {
            this.kePrefix = kePrefix;
            this.episode = episode;
        }
    }
}
