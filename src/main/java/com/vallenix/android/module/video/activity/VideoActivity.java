/*
 * Abstract base screen for playing a lecture episode, with a keynote page area, stroke overlay,
 * chat tabs, a landscape mic queue and in-class questions. After onCreate, a message to the
 * activity's own Handler starts the load: the episode comes from GetEpisodeApi, then a ticket
 * comes from the subclass, then startPlayback builds the engine callback and asks the subclass to
 * start the engine. Engine events arrive as numbered messages on a main-looper handler and update
 * the shared RoomInfo, KeynoteInfo and views. Touch gestures map vertical drags to volume or
 * brightness, and an orientation sensor listener switches between the portrait and landscape
 * layouts.
 */
package com.vallenix.android.module.video.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.business.ke.api.GetEpisodeApi;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.question.data.OptionType;
import com.vallenix.android.business.question.view.OptionItemButton;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.essay.exception.NoSdcardException;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.module.video.api.GetTicketApi;
import com.vallenix.android.module.video.data.EpisodeExtractInfo;
import com.vallenix.android.module.video.data.KeynoteInfo;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.RotationBitmap;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.data.Stroke;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.data.UserInfo;
import com.vallenix.android.module.video.data.VideoQuestion;
import com.vallenix.android.module.video.data.VideoQuestionAnswer;
import com.vallenix.android.module.video.data.VideoQuestionSummary;
import com.vallenix.android.module.video.engine.CoreDispatcher;
import com.vallenix.android.module.video.fragment.ChatFragment;
import com.vallenix.android.module.video.fragment.ChatFragmentLand;
import com.vallenix.android.module.video.fragment.MicFragment;
import com.vallenix.android.module.video.fragment.StrokeFragment;
import com.vallenix.android.module.video.view.KeynoteContainer;
import com.vallenix.android.module.video.view.VideoView;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import com.blankj.utilcode.util.BrightnessUtils;
import unnamed.ScreenUtils;
import unnamed.UserSession;
import unnamed.FileDownloader;
import unnamed.AppRuntime;
import unnamed.BroadcastRegistry;
import unnamed.Statistics2;
import unnamed.LogUtils;
import unnamed.UiHelper;
import unnamed.AliLogUploader;
import unnamed.R;
import unnamed.MicQueueAdapter;
import unnamed.LandscapeMicQueueAdapter;
import unnamed.FavoriteEpisodeDeleteRequest;
import unnamed.EpisodeExtractInfoRequest;
import unnamed.FavoriteLectureEpisodeAddRequest;
import unnamed.ReportConfig;
import unnamed.EpisodeFileHelper;
import unnamed.EpisodeFetcher;
import unnamed.MuPdfLoader;
import unnamed.ApiCallback;
import unnamed.SimpleApiCallback;
import unnamed.BrightnessSetter;
import unnamed.StatusBarUtils2;
import unnamed.StringUtils2;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

/**
 * Subclasses must supply loadTicket, startEngine, onEngineJoin, getChatDisplayMode, getUserType
 * and onCallIdle. They may override the boolean and empty hooks, such as canShowQuestion,
 * submitAnswer, handleEngineMessage and onKeynoteScroll, to turn on behaviour the base class
 * leaves off. The class is its own Handler.Callback, so every MSG_ constant below is handled in
 * handleMessage on the main thread.
 */
public abstract class VideoActivity extends BaseActivity implements Handler.Callback {
    protected static final String TAG = VideoActivity.class.getName();
    /**
     * kePrefix, episodeId and lectureId come from the route path, and bizType and favoriteEnable
     * come from request parameters. episodeId must be above zero, or onCreate stops before any
     * setup.
     */
    @PathVariable
    protected String kePrefix;
    @PathVariable
    protected long episodeId;
    @RequestParam
    protected int bizType;
    @PathVariable
    protected long lectureId;
    /**
     * When false, bindFavoriteAndBrightness hides both favourite switches and never sends the
     * favourite check request.
     */
    @RequestParam
    boolean favoriteEnable = true;
    @BindView
    View playAreaMask;
    @BindView
    protected ViewGroup playAreaWrapper;
    @BindView
    protected ViewGroup playArea;
    @BindView
    protected ViewGroup videoContainer;
    @BindView
    protected ViewGroup keynoteContainer;
    @BindView
    protected ViewGroup moreMenu;
    @BindView
    protected ViewGroup coverContainer;
    @BindView
    protected TextView coverTeacherNameView;
    @BindView
    protected TextView coverEpisodeTimeView;
    @BindView
    protected TextView coverEpisodeTitleView;
    @BindView
    protected ImageView videoCaptureSwitchPortView;
    @BindView
    protected ImageView videoCaptureSwitchLandView;
    /**
     * Unlike the fields around it, this view has no binding annotation, yet initViews sets its
     * click listener and the title-bar methods change its visibility, so it must hold a view
     * before initViews runs.
     */
    protected View fullScreenSwitchView;
    @BindView
    protected ViewGroup refreshKeynoteContainer;
    @BindView
    protected View keynoteReloadView;
    @BindView
    protected ProgressBar coverLoadProgressView;
    @BindView
    ImageView videoTeacherStatusView;
    @BindView
    protected VideoView videoBigView;
    @BindView
    ImageView videoBigSwitchLandView;
    @BindView
    ImageView videoBigSwitchPortView;
    @BindView
    protected View barMaskView;
    @BindView
    protected ViewGroup bottomBar;
    @BindView
    protected View titleBarContainer;
    @BindView
    VideoView videoTeacherView;
    @BindView
    protected RelativeLayout titleBarLand;
    @BindView
    protected RelativeLayout titleBarPort;
    @BindView
    protected View backPortView;
    @BindView
    protected View landBarBackView;
    @BindView
    protected ImageView landLockSwitch;
    @BindView
    protected ImageView landFavoriteSwitch;
    @BindView
    protected ImageView portFavoriteSwitch;
    @BindView
    protected TextView landBarTitle;
    @BindView
    protected View landBarMoreView;
    @BindView
    protected View topTipContainer;
    @BindView
    protected TextView topMessageLandView;
    @BindView
    protected View landGuideView;
    @BindView
    protected View portGuideView;
    @BindView
    protected ImageView keynoteView;
    /**
     * Also unbound here; showKeynotePage writes the page label into it after every render, so it
     * has to be assigned before the first keynote page is shown.
     */
    protected TextView keynotePageView;
    @BindView
    SeekBar brightnessBar;
    @BindView
    ViewGroup controllerContainer;
    @BindView
    protected TextView controllerTipTextView;
    @BindView
    protected ImageView controllerImageView;
    @BindView
    protected ProgressBar controllerProgressBar;
    @BindView
    protected ViewGroup chatInputArea;
    @BindView
    protected EditText chatInputView;
    @BindView
    protected ViewGroup chatArea;
    @BindView
    protected ViewPager chatPortContainer;
    @BindView
    protected SmartTabLayout chatPortTabs;
    @BindView
    protected ImageView chatSwitchView;
    @BindView
    protected ViewGroup studentMicAreaLand;
    @BindView
    protected TextView studentNameViewLand;
    @BindView
    protected ListView micQueueListLand;
    @BindView
    protected View micQueueDividerLand;
    @BindView
    protected ImageView micQueueSwitchViewLand;
    @BindView
    protected ViewGroup landRightContainer;
    @BindView
    protected TextView teacherNameViewLand;
    @BindView
    protected TextView teacherOnlineViewLand;
    @BindView
    KeynoteContainer keynoteWrapperView;
    @BindView
    ViewGroup teacherStatusLandArea;
    @BindView
    protected LinearLayout questionAnswerContainer;
    @BindView
    protected LinearLayout questionOptionsContainer;
    @BindView
    protected ViewGroup questionBar;
    @BindView
    protected ViewGroup questionSummaryWrapper;
    @BindView
    protected ViewGroup questionSummaryContainer;
    @BindView
    protected TextView questionAnsweringView;
    @BindView
    protected ViewGroup questionUsersContainer;
    @BindView
    protected TextView questionUsersView;
    @BindView
    protected TextView questionRateView;
    @BindView
    protected View questionSubmitView;

    /**
     * These what codes belong only to the activity's own handler; the engine callback in
     * initPlayCallback uses its own plain integer codes, which are not these constants.
     */
    protected static final int MSG_INITIALIZED = 1;
    protected static final int MSG_INIT_FAILED = 2;
    protected static final int MSG_OFFLINE_REPLAY_ROOM_INIT_FAILED = 12;
    protected static final int MSG_INITIALIZING = 5;
    protected static final int MSG_INIT_KEEPING = 37;
    protected static final int MSG_EPISODE_LOADED = 11;
    protected static final int MSG_KEYNOTE_LOADING = 21;
    protected static final int MSG_KEYNOTE_LOADED = 22;
    protected static final int MSG_KEYNOTE_FAIL = 23;
    protected static final int MSG_KEYNOTE_DOWNLOAD_FINISHED = 24;
    protected static final int MSG_KEYNOTE_DOWNLOAD_PROGRESS_UPDATED = 25;
    protected static final int MSG_KEYNOTE_DOWNLOAD_FAKE_PROGRESS = 26;
    protected static final int MSG_HIDE_CONTROLLER_PANEL = 51;
    protected static final int MSG_ENABLE_ORIENTATION_SENSOR = 56;
    protected static final int MSG_SEND_VIDEO_COUNT = 59;
    protected static final int MSG_HIDE_TOP_MESSAGE = 60;

    /**
     * Holds a Configuration orientation value and is reread from the current configuration in
     * initViews and updateOrientationLayout; isPortrait and isLandscape read only this field.
     */
    protected int orientation;
    /**
     * Set when the engine reports reason 409; after that, later engine error reports dismiss the
     * init dialog but show no new dialog.
     */
    protected boolean kicked = false;
    /**
     * True only once the episode id has passed validation, so onDestroy can skip cleanup of
     * handlers and receivers that were never created.
     */
    protected boolean initialized = false;
    /**
     * Set at the start of onDestroy and checked by both handlers and the mic panel, so messages
     * that are already queued do nothing after teardown.
     */
    protected boolean destroyed = false;
    protected RoomInfo roomInfo;
    protected CoreDispatcher coreDispatcher;
    protected KeynoteInfo keynoteInfo;
    protected Episode episode;
    protected Ticket ticket;
    protected videoViewControllerType videoViewController;
    protected Handler handler;
    protected gestureListenerType gestureListener;
    protected BrightnessController brightnessController;
    protected volumeControllerType volumeController;
    protected OrientationEventListener orientationListener;
    protected FragmentPagerItemAdapter chatPagerAdapter = null;
    protected GestureDetector gestureDetector;
    protected AudioManager audioManager;
    protected com.vallenix.android.module.video.engine.Callback engineCallback;
    protected questionControllerType questionController;
    protected long startTimeMillis;
    protected micQueuePanelType micQueuePanel = null;
    protected ChatFragmentLand chatFragmentLand = null;

    /**
     * Latest pinned chat message for the landscape banner; the hide message clears it 60 seconds
     * after it is shown.
     */
    private Message topMessage;
    private GetEpisodeApi episodeApi;
    /**
     * One reusable bitmap, sized from the first page rendered and then reused for every later
     * page; it is recycled in onDestroy.
     */
    private Bitmap keynoteBitmap = null;
    private MuPdfLoader.PageSource pageSource;
    /**
     * Stays non-null after the task finishes, so loadKeynote starts no second download until
     * reloadKeynote clears it.
     */
    private KeynoteLoadTask keynoteLoadTask = null;
    private boolean landLocked = false;
    private boolean favorited = false;
    private boolean brightnessInited = false;
    /**
     * Brightness on a 0 to 255 scale, -1 until initBrightness runs; setBrightness stores 127 in
     * place of any negative value.
     */
    private int brightness = -1;
    private boolean autoBrightness = false;
    /**
     * Value chosen by the user through the bar or the gesture, or -1 when there is none; it is
     * restored on focus regain only when auto brightness was on before and is still on.
     */
    private int savedBrightness = -1;
    /**
     * Upper bound on the keynote bitmap width: the screen width, cut to four fifths on low-memory
     * devices by readMemoryLimit.
     */
    private int maxBitmapWidth;
    /**
     * Frame queues keyed 0 and 20, created in initViews with a capacity of 48 each. The same map
     * is handed to the engine callback, and showVideo attaches a queue to a VideoView by the same
     * key, where 20 is the teacher and 0 is the first speaker.
     */
    private ConcurrentHashMap<Integer, LinkedBlockingQueue<RotationBitmap>> videoQueues = new ConcurrentHashMap<>();
    /**
     * -1 means the orientation listener has not yet recorded a baseline angle since it was last
     * scheduled to re-enable.
     */
    private int lastOrientation;
    private int screenWidth;
    private int screenHeight;
    /**
     * Audio stream used for the hardware volume keys (through setVolumeControlStream) and for the
     * gesture volume controller.
     */
    int streamType = AudioManager.STREAM_MUSIC;
    private int paddingSize;
    private int rightContainerWidth;
    private int keynoteHeight;

    private final String brightnessKey = "brightness";

    /**
     * Passed to roomInfo.micApplied when the engine reports a mic application; the base class
     * always passes false.
     */
    protected boolean canApplyMic() {
        return false;
    }

    @Override
    public void setStatusBar() {
        // Colour 0 is fully transparent ARGB, so together with the translucent flag the play area
        // can draw under the status bar.
        StatusBarUtils2.setTranslucent(getWindow());
        StatusBarUtils2.setStatusBarColor(getWindow(), 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_play;
    }

    @Override
    public void onStart() {
        super.onStart();
        keepScreenOn();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus hands brightness back by applying -1. Regaining focus reapplies the saved
        // user value only when auto brightness was on at the last check and still is; otherwise
        // the saved value is dropped and -1 is forced.
        BaseActivity act = getActivity();
        if (!hasFocus) {
            BrightnessSetter.apply(act, -1);
        } else {
            if (autoBrightness && BrightnessUtils.isAutoBrightnessEnabled() && savedBrightness >= 0) {
                setBrightness(savedBrightness, false, true);
            } else {
                savedBrightness = -1;
                setBrightness(-1, false, true);
            }
            // Refreshed on every focus regain, so the next regain compares against the system
            // setting as it was at this moment.
            autoBrightness = BrightnessUtils.isAutoBrightnessEnabled();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.debug(TAG, "onConfigurationChanged");
        // Rebuilds the layout for whatever orientation the new configuration reports, including
        // the title bars, the chat visibility and the video switches.
        updateOrientationLayout();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current brightness so a recreated activity keeps it; onRestoreInstanceState
        // then overwrites the value that initBrightness read during onCreate.
        outState.putInt(brightnessKey, brightness);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        brightness = savedInstanceState.getInt(brightnessKey);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first returns to portrait and unlocks rotation; only a back press in
        // portrait runs onPreBack and leaves the screen.
        if (isLandscape()) {
            unlockOrientation();
        } else {
            onPreBack();
            super.onBackPressed();
        }
    }

    protected void onPreBack() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        // With an invalid id, illegalCall runs and initialized stays false, so onDestroy later
        // returns early and touches none of the fields below.
        if (!isEpisodeValid()) {
            illegalCall();
            return;
        }
        initialized = true;
        // The handler must exist before setOrientation and initViews, because both post delayed
        // messages to it.
        handler = new Handler(this);
        // Must run before the first keynote render, since showKeynotePage caps the bitmap width
        // with the value computed here.
        readMemoryLimit();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumeController = new volumeControllerType();
        setVolumeControlStream(streamType);
        brightnessController = new BrightnessController();
        gestureListener = new gestureListenerType();
        gestureDetector = new GestureDetector(this, gestureListener);
        registerReceivers();
        // Besides fixing portrait, this schedules the sensor enable after one second; the
        // orientation listener it enables is created later in initViews, which finishes long
        // before that delay runs out.
        setOrientation(Configuration.ORIENTATION_PORTRAIT);
        initViews();
        // The base version only posts MSG_INITIALIZED, so loading the episode starts after
        // onCreate has returned and the views are bound.
        sendInitMessage();
        startTimeMillis = SystemClock.elapsedRealtime();
    }

    protected void sendInitMessage() {
        handler.sendEmptyMessage(MSG_INITIALIZED);
    }

    @Override
    public void onResume() {
        super.onResume();
        // initBrightness runs only once per instance, so after the first call, which
        // bindFavoriteAndBrightness makes in onCreate, this call does nothing.
        initBrightness();
    }

    @Override
    public void onStop() {
        super.onStop();
        allowScreenOff();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
        // Nothing below was set up when the episode id was invalid, so cleanup is skipped.
        if (!initialized) {
            return;
        }
        // Marking destroyed first makes both handlers ignore messages that are already queued, and
        // removing the callbacks drops pending delayed ones such as the sensor enable and the hide
        // timers.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (episodeApi != null) {
            episodeApi.cancel();
        }
        if (keynoteLoadTask != null) {
            keynoteLoadTask.cancel(true);
        }
        unregisterReceivers();
        if (keynoteBitmap != null && !keynoteBitmap.isRecycled()) {
            keynoteBitmap.recycle();
        }
        if (pageSource != null) {
            pageSource.close();
            pageSource = null;
        }
        // When the episode is not favourited at exit, an app-wide "disfavor" broadcast carries the
        // episode id so that other screens listening for it can react.
        if (!favorited) {
            Intent intent = new Intent("disfavor");
            intent.putExtra("episode_id", episodeId);
            AppRuntime.getInstance().sendBroadcast(intent);
        }
        // Both video views stop playback here because their frame queues live in this activity.
        if (videoBigView != null) {
            videoBigView.stopPlayback();
        }
        if (videoTeacherView != null) {
            videoTeacherView.stopPlayback();
        }
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Adds the exam notice and network change actions to the base class broadcast config; both
        // are handled in onBroadcast.
        return super.onCreateBroadcastConfig().addListener("mkds.notify.exam", this)
                .addListener("network.status.change", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // An exam notice closes the player. A network change shows the mobile-data toast when
        // needed and reports the new status through onEngineJoin with code 2.
        if (intent.getAction().equals("mkds.notify.exam")) {
            finish();
        } else if ("network.status.change".equals(intent.getAction())) {
            showMobileNetworkTip();
            reportNetworkStatus();
        }
        super.onBroadcast(intent);
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        // Returning false after destroy leaves the message unhandled, so no view is touched during
        // teardown.
        if (destroyed) {
            return false;
        }
        LogUtils.debug(TAG, "handleMessage: " + msg.what);
        switch (msg.what) {
            case VideoActivity.MSG_INITIALIZED:
                LogUtils.debug(TAG, "MSG_INITIALIZED");
                // Shows the blocking init dialog, which stays up until the first room info or an
                // init failure dismisses it; cancelling it finishes the activity.
                mContextDelegate.showDialog(VideoActivity.InitDialog.class);
                loadEpisode();
                break;
            case VideoActivity.MSG_INIT_FAILED:
            // Episode, ticket and init failures all end in the same error dialog, which finishes
            // the activity when cancelled.
            case VideoActivity.MSG_OFFLINE_REPLAY_ROOM_INIT_FAILED:
            case VideoActivity.MSG_INIT_KEEPING:
                mContextDelegate.dismissDialog(VideoActivity.InitDialog.class);
                showErrorDialog(getString(R.string.play_offline_init_fail));
                break;
            case VideoActivity.MSG_INITIALIZING:
                // Posted by the engine callback the first time room info arrives; it also arms a
                // single video.count broadcast one minute later.
                mContextDelegate.dismissDialog(VideoActivity.InitDialog.class);
                handler.sendEmptyMessageDelayed(MSG_SEND_VIDEO_COUNT, 60000L);
                break;
            case VideoActivity.MSG_EPISODE_LOADED:
                LogUtils.debug(TAG, "MSG_EPISODE_LOADED");
                bindEpisodeInfo();
                // The episode must be bound first, because the engine callback reads the episode's
                // teacher and replay data version.
                startPlayback();
                break;
            case VideoActivity.MSG_HIDE_CONTROLLER_PANEL:
                setTitleBarVisible(false);
                break;
            case VideoActivity.MSG_KEYNOTE_LOADING:
                coverLoadProgressView.setVisibility(View.VISIBLE);
                break;
            case VideoActivity.MSG_KEYNOTE_LOADED:
                onKeynoteLoaded();
                break;
            case VideoActivity.MSG_KEYNOTE_FAIL:
                showKeynoteRefresh();
                break;
            case VideoActivity.MSG_KEYNOTE_DOWNLOAD_PROGRESS_UPDATED:
                // The percentage is computed by KeynoteDownloadListener, which puts it under the
                // same bundle key.
                int progress = msg.getData().getInt("keynote.download.progress");

                coverLoadProgressView.setProgress(progress);
                break;
            case VideoActivity.MSG_KEYNOTE_DOWNLOAD_FAKE_PROGRESS:
                coverLoadProgressView.setProgress(100);
                break;
            case VideoActivity.MSG_ENABLE_ORIENTATION_SENSOR:
                // The orientation listener disables itself after each large turn; this delayed
                // message turns it back on.
                orientationListener.enable();
                break;
            case VideoActivity.MSG_SEND_VIDEO_COUNT:
                AppRuntime.getInstance().sendBroadcastAction("video.count");
                break;
            case VideoActivity.MSG_HIDE_TOP_MESSAGE:
                topMessageLandView.setVisibility(View.GONE);
                topMessage = null;
                break;
            default:
                return false;
        }
        return true;
    }

    public void onTopMessage(Message message) {
        topMessage = message;
        if (isLandscapeOrientation(orientation)) {
            // Portrait shows no banner, so the message is only stored there; applyLandscapeLayout
            // shows it on the next switch to landscape.
            updateTopMessage();
        }
    }

    /**
     * Receivers registered here are unregistered only in onDestroy, which runs that step only when
     * initialized is true, matching the point where onCreate calls this.
     */
    private void registerReceivers() {
        IntentFilter phoneStateFilter = new IntentFilter();
        phoneStateFilter.addAction("android.intent.action.PHONE_STATE");
        phoneStateFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        registerReceiver(phoneStateReceiver, phoneStateFilter);
        IntentFilter headsetFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        headsetFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        registerReceiver(headsetReceiver, headsetFilter);
    }

    private void unregisterReceivers() {
        unregisterReceiver(phoneStateReceiver);
        unregisterReceiver(headsetReceiver);
    }

    protected boolean isEpisodeValid() {
        // Any id of zero or below makes onCreate call illegalCall and stop.
        return episodeId > 0;
    }

    protected void initViews() {
        // All sizes are read before any layout call, because calcKeynoteSize and applyTopTipWidth
        // depend on the screen dimensions.
        orientation = getResources().getConfiguration().orientation;
        paddingSize = getResources().getDimensionPixelOffset(R.dimen.padding_normal);
        // The right margin the chat switch gets when the landscape panel opens: the panel width
        // minus half a button, so the button overlaps the panel edge by half.
        rightContainerWidth = getResources().getDimensionPixelOffset(R.dimen.play_right_container_w)
                - getResources().getDimensionPixelOffset(R.dimen.image_btn_size) / 2;
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
        calcKeynoteSize();
        showCoverOnly();
        setTitleBarVisible(true);
        // Starts the first five-second hide timer for the title and bottom bars.
        scheduleHideControls();

        applyTopTipWidth();

        fullScreenSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics2.getInstance().trackEvent(getActivity(), "video_fullscreen");
                setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            }
        });
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTitleBar();
            }
        });

        backPortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        landBarBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockOrientation();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        StrokeFragment sf = StrokeFragment.newInstance(episodeId, -1, -1, -1L);

        // The stroke fragment is added under a fixed tag, and getStrokeFragment looks it up by
        // that same tag.
        fm.beginTransaction().add(R.id.stroke_container, sf, "com.vallenix.android.uni.Replay.stroke").commit();
        initChatPager();
        chatPortContainer.setAdapter(chatPagerAdapter);
        // Binding the tabs after setting the adapter lets refreshRoomInfo fetch tab 0's view to
        // show the online count.
        chatPortTabs.setViewPager(chatPortContainer);

        // The first reading after each re-enable becomes the baseline. When the device is
        // unlocked, auto-rotate is on, and the angle moves more than 30 degrees with wraparound,
        // the listener turns itself off, hands rotation to the sensor and re-enables after one
        // second. For example, a baseline of 350 and a reading of 10 give 340, then 360 - 340 =
        // 20, so nothing changes.
        orientationListener = new OrientationEventListener(getBaseContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (-1 == lastOrientation) {
                    lastOrientation = orientation;
                }
                if (!landLocked && isAutoRotateOn()) {
                    int diffy = Math.abs(lastOrientation - orientation);
                    diffy = diffy > 180 ? 360 - diffy : diffy;
                    if (diffy > 30) {
                        disable();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                        scheduleOrientationEnable();
                    }
                }
            }
        };
        micQueuePanel = new micQueuePanelType();
        micQueuePanel.init();
        // Uses commitAllowingStateLoss, so the add goes ahead even when called after state has
        // been saved, at the cost of that fragment state.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        chatFragmentLand = new ChatFragmentLand();
        ft.add(R.id.chat_container_land, chatFragmentLand);
        ft.commitAllowingStateLoss();
        // Toggles the landscape right panel. Collapsing hides the teacher thumbnail and moves the
        // switch to the normal padding. Expanding scrolls chat to the latest message, moves the
        // switch to the panel edge and shows the teacher video when shouldShowTeacherVideo allows
        // it.
        chatSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (landRightContainer.getVisibility() == View.VISIBLE) {
                    landRightContainer.setVisibility(View.GONE);
                    chatSwitchView.setImageResource(R.drawable.video_chat_expand);
                    setChatSwitchMargin(paddingSize);

                    videoViewController.hideVideoView(videoTeacherView);
                    Statistics2.getInstance().trackEvent(getActivity(), "fb_video_chat_land_collapse");
                } else {
                    landRightContainer.setVisibility(View.VISIBLE);
                    chatFragmentLand.scrollToBottom();
                    chatSwitchView.setImageResource(R.drawable.video_chat_collapse);
                    setChatSwitchMargin(rightContainerWidth);

                    videoViewController.showTeacherVideoIfNeeded();
                    Statistics2.getInstance().trackEvent(getActivity(), "fb_video_chat_land_expand");
                }
            }
        });
        // Every touch goes to the gesture detector and is always consumed; ACTION_UP also ends any
        // scroll so that the volume or brightness panel hides and its start value resets.
        keynoteContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    gestureListener.finishScroll(event);
                }
                return true;
            }
        });
        keynoteReloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadKeynote();
            }
        });
        // The guide overlays vanish on the first touch but return false, so the touch still
        // reaches the views beneath.
        landGuideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                landGuideView.setVisibility(View.GONE);
                return false;
            }
        });
        portGuideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                portGuideView.setVisibility(View.GONE);
                return false;
            }
        });
        // Pressing pauses the hide timer and releasing restarts it. The event is then forwarded to
        // the play area so its own listeners still run, and the mask consumes it.
        playAreaMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    cancelHideControls();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scheduleHideControls();
                }
                playArea.dispatchTouchEvent(event);
                return true;
            }
        });
        // Queue keys 0 and 20 must match the stream keys that showVideo uses.
        videoQueues.put(0, new LinkedBlockingQueue<>(48));
        videoQueues.put(20, new LinkedBlockingQueue<>(48));
        // The video and question controllers must exist before updateOrientationLayout, which
        // calls the video controller, and before any engine message arrives.
        videoViewController = new videoViewControllerType();
        videoViewController.init();
        questionController = new questionControllerType();
        questionController.init();
        updateOrientationLayout();
        bindFavoriteAndBrightness();
    }

    protected void initChatPager() {
        // Page order matters: getChatFragment reads page 0 and getMicFragment reads page 1.
        chatPagerAdapter = new FragmentPagerItemAdapter(getActivity().getSupportFragmentManager(),
                FragmentPagerItems.with(getActivity()).add(R.string.play_tab_chat, ChatFragment.class)
                        .add(R.string.play_tab_mic, MicFragment.class).create());
    }

    protected void setOrientation(int orientation) {
        // Requests a fixed orientation, then schedules the sensor to re-enable after one second so
        // a later physical turn can switch again.
        if (isLandscapeOrientation(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        scheduleOrientationEnable();
    }

    protected void unlockOrientation() {
        // Clears the landscape lock and its icon before forcing portrait, so the orientation
        // listener can act again.
        landLocked = false;
        landLockSwitch.setImageResource(R.drawable.video_rotate_unlock);
        setOrientation(Configuration.ORIENTATION_PORTRAIT);
    }

    protected void updateOrientationLayout() {
        // Only the exact portrait or landscape values change the layout; any other configuration
        // value leaves the views as they are.
        orientation = getResources().getConfiguration().orientation;
        if (isLandscapeOrientation(orientation)) {
            applyLandscapeLayout();
            videoViewController.onOrientationChanged(false);
        } else if (isPortraitOrientation(orientation)) {
            applyPortraitLayout();
            videoViewController.onOrientationChanged(true);
        }
    }

    protected void applyLandscapeLayout() {
        Statistics2.getInstance().trackEvent(getActivity(), "fb_video_cross");
        // Enters full screen, hides the portrait chat, gives the play area the whole window and
        // shows the collapsed chat switch and the banner for any stored top message.
        enterFullscreen();
        chatArea.setVisibility(View.GONE);
        setPlayAreaSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setViewSize(topTipContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        applyLandTitleBar();
        chatSwitchView.setImageResource(R.drawable.video_chat_expand);
        chatSwitchView.setVisibility(View.VISIBLE);
        setChatSwitchMargin(paddingSize);
        topMessageLandView.setVisibility(View.VISIBLE);
        updateTopMessage();
    }

    private void calcKeynoteSize() {
        // The keynote area keeps a 4:3 ratio of the screen width, capped at half the screen
        // height. For example, a 1080 x 1920 screen gives 1080 / 1.3333334 = 810, which is below
        // 960 and so is kept.
        keynoteHeight = (int) (screenWidth / 1.3333334F);
        if (keynoteHeight > screenHeight / 2) {
            keynoteHeight = screenHeight / 2;
        }
        resetPlayAreaHeight();
    }

    protected void setChatSwitchMargin(int right) {
        // Changes only the right margin and keeps the other three as they are.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) chatSwitchView.getLayoutParams();

        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, right, layoutParams.bottomMargin);
    }

    protected void applyPortraitLayout() {
        Statistics2.getInstance().trackEvent(getActivity(), "fb_video_vertical");
        // Undoes the landscape layout: restores the 4:3 play height and the tip width, shows the
        // chat tabs, and hides the chat switch, the right panel, the banner and the teacher
        // thumbnail.
        exitFullscreen();
        resetPlayAreaHeight();
        applyTopTipWidth();
        chatArea.setVisibility(View.VISIBLE);
        applyPortTitleBar();
        chatSwitchView.setVisibility(View.GONE);
        landRightContainer.setVisibility(View.GONE);
        topMessageLandView.setVisibility(View.GONE);

        videoViewController.hideVideoView(videoTeacherView);
    }

    protected boolean isLandChatOpen() {
        // True only in landscape with the right panel visible; shouldShowTeacherVideo requires
        // this.
        return (isLandscape() && landRightContainer.getVisibility() == View.VISIBLE);
    }

    private void resetPlayAreaHeight() {
        setPlayAreaSize(ViewGroup.LayoutParams.MATCH_PARENT, keynoteHeight);
    }

    protected void applyLandTitleBar() {
        // Landscape uses its own title bar over a tinted bottom bar and hides the full-screen
        // button; both title-bar modes close the more menu.
        titleBarLand.setVisibility(View.VISIBLE);
        titleBarPort.setVisibility(View.GONE);
        bottomBar.setBackgroundResource(R.color.video_bar_bg);
        fullScreenSwitchView.setVisibility(View.GONE);
        setMoreMenuShown(false);
    }

    protected void applyPortTitleBar() {
        titleBarLand.setVisibility(View.GONE);
        titleBarPort.setVisibility(View.VISIBLE);
        bottomBar.setBackgroundResource(android.R.color.transparent);
        fullScreenSwitchView.setVisibility(View.VISIBLE);
        setMoreMenuShown(false);
    }

    private void applyTopTipWidth() {
        setViewSize(topTipContainer, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void updateTopMessage() {
        // A missing or empty message hides the banner. Otherwise roomInfo must already be set,
        // because the sender is checked against the room's teacher id.
        if (topMessage == null || topMessage.getContent() == null || topMessage.getContent().length() == 0) {
            topMessageLandView.setVisibility(View.GONE);
            return;
        }
        boolean teacher = topMessage.getUserId() == roomInfo.getTeacherId();
        String roleName = getString(teacher ? R.string.user_role_teacher : R.string.user_role_assistant);
        // The teacher's name comes from room info and others use the message nickname; when the
        // name is empty, the user id is shown as text.
        String nickname = teacher ? roomInfo.getTeacherName() : topMessage.getNickname();
        if (StringUtils2.isEmpty(nickname)) {
            nickname = "" + topMessage.getUserId();
        }

        topMessageLandView
                .setText(String.format(getString(R.string.chat_role), roleName) + nickname + getString(R.string.colon_zh)
                        + topMessage.getContent());
        topMessageLandView.setSelected(true);
        topMessageLandView.setVisibility(View.VISIBLE);
        // Removing any pending hide first restarts the 60-second timer for each new message
        // instead of keeping the earlier deadline.
        handler.removeMessages(MSG_HIDE_TOP_MESSAGE);
        handler.sendEmptyMessageDelayed(MSG_HIDE_TOP_MESSAGE, 60000L);
    }

    private void setViewSize(View view, int width, int height) {
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
    }

    private void setPlayAreaSize(int width, int height) {
        // Writes the new size into the wrapper's existing layout params object instead of setting
        // new params.
        ViewGroup.LayoutParams layoutParams = playAreaWrapper.getLayoutParams();

        layoutParams.width = width;
        layoutParams.height = height;
    }

    protected void onRoomEntered(RoomInfo roomInfo) {
        // Runs on every room info message: refreshes the mic panel and room counts, sends the room
        // id to the stroke fragment, restores the video views and restores any question still in
        // progress.
        refreshMicPanel();
        refreshRoomInfo();

        StrokeFragment sf = getStrokeFragment();

        if (sf != null) {
            sf.setRoomId(roomInfo.getRoomId());
        }
        videoViewController.refresh();
        questionController.restoreQuestion();
    }

    protected void refreshRoomInfo() {
        ChatFragment chatFragment = getChatFragment();
        // Tab 0's view shows the online user count with a formatted string; this method assumes
        // the tab view exists, unlike refreshOnlineCount, which checks for null.
        TextView roomNumberView = (TextView) chatPortTabs.getTabAt(0);

        roomNumberView.setText(getString(R.string.play_tab_chat_number, roomInfo.getOnlineUserCount()));
        if (chatFragment != null) {
            chatFragment.setRoomInfo(roomInfo);
        }
        if (chatFragmentLand != null) {
            chatFragmentLand.setRoomInfo(roomInfo);
        }
    }

    protected void onChatMessage(Message msg) {
        // Each message goes to both the portrait and the landscape chat, so switching orientation
        // shows the same history; only the portrait fragment gets the display mode.
        ChatFragment chatFragment = getChatFragment();
        if (chatFragment != null) {
            chatFragment.setDisplayMode(getChatDisplayMode());
            chatFragment.addMessage(msg);
        }
        if (chatFragmentLand != null) {
            chatFragmentLand.addMessage(msg);
        }
    }

    @Nullable
    protected ChatFragment getChatFragment() {
        // Returns null until initChatPager has built the adapter.
        return chatPagerAdapter != null ? (ChatFragment) chatPagerAdapter.getPage(0) : null;
    }

    protected MicFragment getMicFragment() {
        return chatPagerAdapter != null ? (MicFragment) chatPagerAdapter.getPage(1) : null;
    }

    protected void refreshOnlineCount() {
        // Tab 0 may not have a view yet, so this checks for null before updating the count.
        TextView roomNumberView = (TextView) chatPortTabs.getTabAt(0);

        if (roomNumberView != null) {
            roomNumberView.setText(getString(R.string.play_tab_chat_number, roomInfo.getOnlineUserCount()));
        }
        if (chatFragmentLand != null) {
            chatFragmentLand.refresh();
        }
    }

    protected void refreshMicPanel() {
        // Updates the portrait mic tab and the landscape mic panel from the same room info.
        MicFragment fragment = getMicFragment();
        if (fragment != null) {
            fragment.setRoomInfo(roomInfo);
        }
        if (micQueuePanel != null) {
            micQueuePanel.refresh();
        }
    }

    /**
     * The subclass must call back with the ticket result. A null result ends the load silently, a
     * null ticket or an API error shows the init failure dialog, and a ticket starts
     * onEpisodeReady.
     */
    protected abstract void loadTicket(ApiCallback<GetTicketApi.ApiResult> callback);

    protected void bindEpisodeInfo() {
        landBarTitle.setText(episode.getTitle());
        long start = episode.getStartTime();
        // Shows the cover with title, teacher and time while the keynote is still loading.
        showCoverOnly();
        coverEpisodeTitleView.setText(episode.getTitle());
        coverTeacherNameView.setText(episode.getTeacher().getName());
        String timeText = formatTimeRange(start, episode.getEndTime());

        coverEpisodeTimeView.setText(timeText);
    }

    /**
     * The start shows the full date and time, the end only hours and minutes, so both are read as
     * the same day; each call builds new formatters.
     */
    private static String formatTimeRange(long start, long end) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年M月d日 HH:mm");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");

        return sdf1.format(new Date(start)) + " - " + sdf2.format(new Date(end));
    }

    protected void onVolumeScroll(float ratio) {
        // The ratio is the clamped vertical drag fraction from gestureListenerType, positive when
        // dragging up.
        volumeController.adjustVolume(ratio);
    }

    protected void onBrightnessScroll(float ratio) {
        brightnessController.adjustBrightness(ratio);
    }

    /**
     * Horizontal drags land here; the base class ignores them.
     */
    protected void onKeynoteScroll(float ratio) {
    }

    protected void hideScrollTips() {
        // Called when a scroll ends; hiding each panel also resets that controller's cached start
        // value.
        volumeController.hideVolumePanel();
        brightnessController.hideBrightnessPanel();
    }

    protected boolean isTitleBarShown() {
        return titleBarContainer.getVisibility() == View.VISIBLE;
    }

    private void toggleTitleBar() {
        setTitleBarVisible(!isTitleBarShown());
    }

    protected void setTitleBarVisible(boolean visible) {
        if (visible) {
            titleBarContainer.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            barMaskView.setVisibility(View.VISIBLE);
        } else {
            titleBarContainer.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            barMaskView.setVisibility(View.GONE);
        }
        // Hiding the bars also closes the more menu, so it cannot stay open without its bar.
        if (!visible) {
            setMoreMenuShown(false);
        }
    }

    protected void scheduleHideControls() {
        // Each call adds another delayed hide message without removing earlier ones; only
        // cancelHideControls removes them all.
        scheduleHideControlsAfter(5000L);
    }

    protected void scheduleHideControlsAfter(long delayMills) {
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER_PANEL, delayMills);
    }

    protected void cancelHideControls() {
        handler.removeMessages(MSG_HIDE_CONTROLLER_PANEL);
    }

    protected void showCoverOnly() {
        // The play area has three exclusive states: cover, keynote, or the reload prompt after a
        // keynote failure.
        coverContainer.setVisibility(View.VISIBLE);
        keynoteContainer.setVisibility(View.GONE);
        refreshKeynoteContainer.setVisibility(View.GONE);
    }

    protected void showErrorDialog(String message) {
        // The listener's onCancel finishes the activity, so error dialogs end the session.
        new AlertDialog.AlertDialogBuilder(getActivity()).setManager(getDialogManager()).setMessage(message)
                .setNegativeText("").setPositiveText("确定").setListener(new AlertDialog.ButtonListener() {
            @Override
            public void onCancel() {
                VideoActivity.this.finish();
            }
        }).build().show();
    }

    private void showKeynote() {
        keynoteContainer.setVisibility(View.VISIBLE);
        refreshKeynoteContainer.setVisibility(View.GONE);
        coverContainer.setVisibility(View.GONE);
    }

    private void showKeynoteRefresh() {
        refreshKeynoteContainer.setVisibility(View.VISIBLE);
        keynoteContainer.setVisibility(View.GONE);
        coverContainer.setVisibility(View.GONE);
    }

    private void setMoreMenuShown(boolean show) {
        if (show) {
            Statistics2.getInstance().trackEvent(getActivity(), "fb_video_more_menu_show");
            moreMenu.setVisibility(View.VISIBLE);
        } else {
            Statistics2.getInstance().trackEvent(getActivity(), "fb_video_more_menu_hide");
            moreMenu.setVisibility(View.GONE);
        }
    }

    private void toggleMoreMenu() {
        // Toggles from the current visibility, so every change also sends the show or hide
        // tracking event.
        boolean show = moreMenu.getVisibility() != View.VISIBLE;

        setMoreMenuShown(show);
    }

    protected boolean isPortrait() {
        return isPortraitOrientation(orientation);
    }

    protected boolean isLandscape() {
        return isLandscapeOrientation(orientation);
    }

    protected void loadEpisode() {
        // When both episode and ticket are already in memory, the network is skipped and playback
        // starts again.
        if ((episode != null) && (ticket != null)) {
            onEpisodeReady();
            return;
        }
        // Cancels a request still in flight, so only the newest request's callbacks run.
        if (episodeApi != null) {
            episodeApi.cancel();
        }
        episodeApi = new GetEpisodeApi(kePrefix, episodeId) {

            @Override
            public void onSuccess(Object apiResult) {
                GetEpisodeApi.ApiResult result = (GetEpisodeApi.ApiResult) apiResult;
                super.onSuccess(result);
                // A null result returns without a message, so the init dialog stays up.
                if (result == null) {
                    return;
                }
                VideoActivity.this.episode = result.getEpisode();
                VideoActivity.this.loadTicket(new SimpleApiCallback<GetTicketApi.ApiResult>() {
                    @Override
                    public void onResult(GetTicketApi.ApiResult result) {
                        super.onResult(result);
                        if (result == null) {
                            return;
                        }
                        VideoActivity.this.ticket = result.getTicket();
                        if (VideoActivity.this.ticket != null) {
                            VideoActivity.this.onEpisodeReady();
                        } else {
                            VideoActivity.this.handler.sendEmptyMessage(MSG_OFFLINE_REPLAY_ROOM_INIT_FAILED);
                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        super.onApiError(e);
                        VideoActivity.this.handler.sendEmptyMessage(MSG_OFFLINE_REPLAY_ROOM_INIT_FAILED);
                    }
                });
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                VideoActivity.this.handler.sendEmptyMessage(MSG_OFFLINE_REPLAY_ROOM_INIT_FAILED);
            }
        };
        episodeApi.call(getActivity());
    }

    protected void onEpisodeReady() {
        // The episode's own bizType wins; the route's value fills in only when the episode reports
        // 0 and the route gave a positive one.
        if (episode.getBizType() == 0 && bizType > 0) {
            episode.setBizType(bizType);
        }
        handler.sendEmptyMessage(MSG_EPISODE_LOADED);
    }

    protected void onInitFailed() {
        handler.sendEmptyMessage(MSG_INIT_FAILED);
    }

    protected void loadKeynote() {
        LogUtils.debug(TAG, "loadKeynote");
        // Only one load can run; while a task (even a finished one) is held in the field, this
        // only logs.
        if (keynoteLoadTask == null) {
            LogUtils.debug(TAG, "loadKeynote start");
            handler.sendEmptyMessage(MSG_KEYNOTE_LOADING);
            keynoteLoadTask = new KeynoteLoadTask();
            keynoteLoadTask.execute(new Void[0]);
        }
    }

    protected void reloadKeynote() {
        // Cancels the running or finished task and clears it, so that loadKeynote starts a fresh
        // download.
        if (keynoteLoadTask != null) {
            keynoteLoadTask.cancel(true);
            keynoteLoadTask = null;
        }
        loadKeynote();
    }

    protected void startPlayback() {
        // The callback and dispatcher must exist before the subclass starts the engine, because
        // engine events are delivered through them.
        initPlayCallback();
        startEngine();
    }

    protected abstract void startEngine();

    private void onKeynoteLoaded() {
        // Opens the downloaded replay file first. On failure, openReplayData has already queued
        // the failure message, so this only returns.
        openReplayData();
        if (keynoteInfo == null) {
            if (pageSource == null) {
                // the replay data could not be opened
                return;
            }
            int keynoteId = episode.getKeynoteId();

            // Without keynote info from the engine, a local one is built from the episode's
            // keynote id and the file's page count, starting on the first page.
            keynoteInfo = new KeynoteInfo(keynoteId, pageSource.countPages(), 0);
        }
        refreshKeynotePage();
    }

    protected void refreshKeynotePage() {
        // The page is shown even before room info exists; stroke syncing waits for room info and
        // the stroke fragment.
        int pageIndex = keynoteInfo.getCurrentPageIndex();

        showKeynotePage(keynoteInfo.getId(), pageIndex);

        if (roomInfo == null) {
            return;
        }

        StrokeFragment sf = getStrokeFragment();

        if (sf == null) {
            return;
        }
        // Strokes belong to one page, so moving to another page clears the old drawings before the
        // new page state is set.
        if (sf.getPageIndex() != pageIndex) {
            clearStrokes();
        }
        if (canSyncStrokes()) {
            sf.setPageState(keynoteInfo.getId(), pageIndex, roomInfo.getLatestStrokeId());
        }
    }

    protected void clearStrokes() {
        StrokeFragment sf = getStrokeFragment();

        if (sf != null) {
            sf.clearStrokes();
        }
    }

    protected boolean canSyncStrokes() {
        // The base class always syncs strokes; a subclass can return false to keep the page state
        // from being pushed to the stroke fragment.
        return true;
    }

    protected StrokeFragment getStrokeFragment() {
        FragmentManager fm = getSupportFragmentManager();

        // Same tag as the fragment added in initViews.
        return (StrokeFragment) fm.findFragmentByTag("com.vallenix.android.uni.Replay.stroke");
    }

    private void openReplayData() {
        // Opens the file only once; the file stays open until onDestroy or a keynote change closes
        // it. Any exception leads to onKeynoteLoadFailed, which shows the reload prompt.
        if (pageSource == null) {
            try {
                String replayDataPath = EpisodeFileHelper
                        .getReplayDataPath(episodeId, episode.getReplayDataVersion(), kePrefix);

                pageSource = MuPdfLoader.open(replayDataPath);
                return;
            } catch (NoSdcardException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            onKeynoteLoadFailed();
        }
    }

    protected void showKeynotePage(int keynoteId, int pageIndex) {
        if (pageSource == null) {
            return;
        }
        // The wrapper gets the page's own size for its aspect ratio; only the bitmap is scaled to
        // the memory limit. For example, a 1440 x 1080 page with a cap of 864 gives h = 864 * 1080
        // / 1440 = 648.
        PointF wh = pageSource.getPageSize(pageIndex);
        int w = (int) wh.x;
        int h = (int) wh.y;

        keynoteWrapperView.setKeynoteWH(w, h);
        if (w > maxBitmapWidth) {
            w = maxBitmapWidth;
            h = maxBitmapWidth * h / (int) wh.x;
        }
        // The bitmap is made once from the first page's scaled size and reused after that, so
        // later pages render into the same dimensions. Zero or negative sizes are logged and no
        // bitmap is made.
        if (keynoteBitmap == null) {
            if (w > 0 && h > 0) {
                keynoteBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            } else {
                LogUtils.error(TAG, String.format("w:%d h:%d", w, h));
                AliLogUploader.getInstance().log("video", null, String.format(
                        "episodeId:%s, keynoteId:%s, pageIndex:%s, w:%s, h:%s",
                        episodeId, keynoteId, pageIndex, w, h));
            }
        }
        LogUtils.info(TAG, "loadKeynote pageIndex: " + pageIndex);
        if (keynoteBitmap != null) {
            pageSource.renderPage(pageIndex, keynoteBitmap);
        }
        if (keynoteBitmap != null) {
            showKeynote();
            keynoteView.setImageBitmap(keynoteBitmap);
        } else {
            LogUtils.error(TAG,
                    String.format("Empty keynote %d page %d", keynoteId, pageIndex));
        }
        // The label is one-based: page index 0 of a 20-page keynote shows "1/20".
        keynotePageView.setText(pageIndex + 1 + "/" + keynoteInfo.getTotalPageNumber());
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    private void readMemoryLimit() {
        // The screen width is the default cap. The total memory field is read by reflection, and
        // if it is missing or inaccessible the full width stays.
        maxBitmapWidth = ScreenUtils.getScreenWidth();
        ActivityManager as = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

        as.getMemoryInfo(mi);
        try {
            Class memClass = mi.getClass();
            Field realMemField = memClass.getField("totalMem");
            long totalMem = realMemField.getLong(mi);

            // below 1.5 GB of memory the keynote bitmap gets narrower
            if (totalMem < 1.610612736E9D) {
                // Four fifths of the width, for example 1080 becomes 864.
                maxBitmapWidth = (int) (maxBitmapWidth * 4.0F / 5.0F);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void initPlayCallback() {
        // The handler runs on the main looper, so every engine event below runs on the UI thread
        // and may touch views directly.
        engineCallback = new com.vallenix.android.module.video.engine.Callback(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                if (destroyed) {
                    return;
                }
                // Every message is logged except what 2.
                if (msg.what != 2) {
                    LogUtils.debug(VideoActivity.TAG, "playCallback:" + msg.what);
                }
                // A subclass that returns true takes the message completely, and the base switch
                // does not run for it.
                if (handleEngineMessage(msg)) {
                    return;
                }
                LogUtils.debug(VideoActivity.TAG, "Engine callback msg.what:" + msg.what);
                switch (msg.what) {
                    case 1:
                    case 5:
                        break;
                    case 10: {
                        // The first room info dismisses the init dialog through MSG_INITIALIZING;
                        // later ones only replace the room object.
                        if (roomInfo == null) {
                            handler.sendEmptyMessage(VideoActivity.MSG_INITIALIZING);
                        }
                        roomInfo = ((RoomInfo) msg.obj);
                        // The teacher name comes from the loaded episode, and the current user id
                        // is set when a session exists; without a login, the id is just not set.
                        roomInfo.setTeacherName(episode.getTeacher().getName());
                        try {
                            roomInfo.setCurrUid(UserSession.getInstance().getUserIdOrThrow());
                        } catch (NotLoginException e) {
                            e.printStackTrace();
                        }
                        onRoomEntered(roomInfo);
                        break;
                    }
                    case 11: {
                        // User enter and quit messages carry the uid as an Integer and update both
                        // the mic panel and the online count.
                        int uid = (Integer) msg.obj;

                        roomInfo.userEnter(uid);
                        refreshMicPanel();
                        refreshOnlineCount();
                        break;
                    }
                    case 12: {
                        int uid = (Integer) msg.obj;

                        roomInfo.userQuit(uid);
                        refreshOnlineCount();
                        refreshMicPanel();
                        break;
                    }
                    case 13: {
                        if (roomInfo == null) {
                            break;
                        }
                        // A non-zero count also sets the room's ByTruman flag before the count is
                        // stored and shown.
                        int onlineCount = (Integer) msg.obj;

                        if (onlineCount != 0) {
                            roomInfo.setUserCountContainByTruman(true);
                        }
                        roomInfo.setOnlineUserCount(onlineCount);
                        refreshOnlineCount();
                        break;
                    }
                    case 21:
                    case 22:
                        break;
                    case 25: {
                        KeynoteInfo newKeynoteInfo = (KeynoteInfo) msg.obj;

                        // A different keynote id means the replay file on disk belongs to the old
                        // keynote. The open page source is closed, the file is deleted and a fresh
                        // download is forced.
                        if ((keynoteInfo != null)
                                && (keynoteInfo.getId() != newKeynoteInfo.getId())) {
                            if (pageSource != null) {
                                pageSource.close();
                                pageSource = null;
                            }
                            try {
                                File f = new File(EpisodeFileHelper.getReplayDataPath(episodeId,
                                        episode.getReplayDataVersion(), kePrefix));

                                if (f.exists()) {
                                    f.delete();
                                }
                            } catch (NoSdcardException e) {
                                e.printStackTrace();
                            }
                            keynoteInfo = newKeynoteInfo;
                            reloadKeynote();
                        } else {
                            keynoteInfo = newKeynoteInfo;
                            // Same keynote: with no open file yet the download starts, otherwise
                            // the current page is redrawn from the new info.
                            if (pageSource == null) {
                                loadKeynote();
                                break;
                            }
                            refreshKeynotePage();
                        }
                        break;
                    }
                    case 26: {
                        // Page turns only apply once keynote info exists; before that they are
                        // dropped.
                        Integer pageIndex = (Integer) msg.obj;

                        if (keynoteInfo != null) {
                            keynoteInfo.setCurrentPageIndex(pageIndex);
                            refreshKeynotePage();
                        }
                        break;
                    }
                    case 27: {
                        if (keynoteInfo == null) {
                            break;
                        }
                        int pageIndex = keynoteInfo.getCurrentPageIndex();
                        Stroke s = (Stroke) msg.obj;

                        StrokeFragment sf = getStrokeFragment();

                        // Strokes for other pages are dropped, so the overlay shows only the page
                        // on screen.
                        if ((sf != null) && (s.getPageIndex() == pageIndex)) {
                            sf.addStroke(s);
                        }
                        break;
                    }
                    case 28:
                        clearStrokes();
                        break;
                    case 29: {
                        Message message = (Message) msg.obj;

                        onChatMessage(message);
                        break;
                    }
                    case 40: {
                        UserInfo userInfo = (UserInfo) msg.obj;
                        LogUtils.debug(VideoActivity.TAG, "mic applied: " + userInfo.getUid());
                        // The room decides how to record the application using canApplyMic, and
                        // the mic panel redraws from the result.
                        roomInfo.micApplied(userInfo, canApplyMic());
                        refreshMicPanel();
                        break;
                    }
                    case 41: {
                        int myUid = 0;
                        int admin = msg.arg1;
                        Speaker speaker = (Speaker) msg.obj;

                        LogUtils.debug(VideoActivity.TAG, "mic approved: " + myUid);
                        // arg1 carries the approving admin and obj the Speaker; the big video view
                        // reacts to the speaker's video flag.
                        roomInfo.micApproved(admin, speaker);
                        videoViewController.onVideoOpened(speaker.userInfo.getUid(), speaker.isVideoOpen);
                        refreshMicPanel();
                        break;
                    }
                    case 42: {
                        int uid = (Integer) msg.obj;
                        LogUtils.debug(VideoActivity.TAG, "mic canceled: " + uid);
                        roomInfo.micCanceled(uid);
                        refreshMicPanel();
                        videoViewController.onBigUidChanged(uid);
                        break;
                    }
                    case 43:
                        // Closing the queue also hides the big view unless the teacher owns it.
                        roomInfo.closeMicQueue();
                        UiHelper.showToast("学生禁麦");
                        refreshMicPanel();
                        videoViewController.onMicQueueClosed();
                        break;
                    case 44:
                        roomInfo.openMicQueue();
                        UiHelper.showToast("学生禁麦关闭，可以发言了");
                        refreshMicPanel();
                        break;
                    case 45:
                        roomInfo.micCancelAll();
                        refreshMicPanel();
                        break;
                    case 51:
                        // The loading dialog is dismissed before it is shown, so repeated start
                        // messages leave a single dialog.
                        mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                        mContextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
                        break;
                    case 52:
                        mContextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                        break;
                    case 60:
                        // arg1 is the uid that now owns the big video; 0 means nobody, which hides
                        // the big view and its switches.
                        roomInfo.videoBigUid = msg.arg1;
                        videoViewController.onSpeakerUpdate(roomInfo.videoBigUid);
                        break;
                    case 61: {
                        int userId = msg.arg1;
                        boolean isVideoOpen = (Boolean) msg.obj;

                        roomInfo.videoSwitchChanged(userId, isVideoOpen);
                        videoViewController.onSpeakerVideoChanged(userId, isVideoOpen);
                        break;
                    }
                    case 62: {
                        boolean isStarted = (Boolean) msg.obj;

                        roomInfo.videoMainSwitchChanged(isStarted);
                        videoViewController.onBigVideoToggle(isStarted);
                        break;
                    }
                    case 70:
                        // A new question replaces the old one and clears the user's answer and the
                        // summary before it is shown.
                        roomInfo.currQuestion = ((VideoQuestion) msg.obj);
                        roomInfo.myAnswer = null;
                        roomInfo.questionSummary = null;
                        questionController.showQuestion();
                        break;
                    case 71:
                        questionController.onQuestionEnded(((Long) msg.obj).longValue());
                        break;
                    case 72:
                        questionController.onQuestionClosed(((Long) msg.obj).longValue());
                        break;
                    case 73:
                        questionController.onQuestionSummary((VideoQuestionSummary) msg.obj);
                        break;
                    case 74:
                        questionController.onAnswerSubmitted((VideoQuestionAnswer) msg.obj);
                        break;
                    case 999: {
                        mContextDelegate.dismissDialog(VideoActivity.InitDialog.class);
                        // After a kick, later errors only close the init dialog.
                        if (kicked) {
                            break;
                        }
                        // 401 clears the session and shows the auth error, 403 shows the auth
                        // error only, and 400, 405, 420 and 505 show the network error. 409 marks
                        // the kick, 402, 410 and 421 are ignored, and every other code shows the
                        // server error.
                        int reason = ((Integer) msg.obj).intValue();

                        if (reason == 401) {
                            AppRuntime.getInstance().clearSession();
                            showErrorDialog(getString(R.string.engine_auth_error));
                        } else if (reason == 402) {
                            break;
                        } else if (reason == 403) {
                            showErrorDialog(getString(R.string.engine_auth_error));
                        } else if ((reason == 400) || (reason == 405) || (reason == 420) || (reason == 505)) {
                            showErrorDialog(getString(R.string.engine_network_error));
                        } else if (reason == 409) {
                            kicked = true;
                            Statistics2.getInstance().trackEvent(getActivity(), "fb_confirm_kicked_alert");
                            showErrorDialog(getString(R.string.engine_kicked_error));
                        } else if ((reason == 410) || (reason == 421)) {
                            break;
                        } else if (reason == 500) {
                            showErrorDialog(getString(R.string.engine_server_error));
                        } else {
                            showErrorDialog(getString(R.string.engine_server_error));
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        // The engine callback gets the same queue map that showVideo reads, keyed 0 and 20.
        engineCallback.setVideoBmpMap(videoQueues);
        coreDispatcher = new CoreDispatcher(engineCallback);
    }

    protected int submitAnswer(long questionId, final int[] options) {
        // The base class returns 0, which the submit button treats as failure; a subclass must
        // return a positive value on success.
        return 0;
    }

    protected boolean canShowQuestion() {
        // The base class never shows questions; showQuestion returns early until a subclass
        // returns true.
        return false;
    }

    protected void onPlayReady() {
    }

    protected void onPlayPaused() {
    }

    protected boolean handleEngineMessage(android.os.Message msg) {
        return false;
    }

    /**
     * reportNetworkStatus also calls this with code 2 when the network changes.
     */
    protected abstract void onEngineJoin(int channelKey, int code, String versionName);

    protected abstract int getChatDisplayMode();

    // 1 live, 2 local playback
    protected abstract int getUserType();

    protected void onHeadsetChanged() {
    }

    protected void bindFavoriteAndBrightness() {
        portFavoriteSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });
        landFavoriteSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });
        // The favourite state comes from the server only when favourites are enabled; otherwise
        // favorited stays false.
        if (favoriteEnable) {
            portFavoriteSwitch.setVisibility(View.VISIBLE);
            landFavoriteSwitch.setVisibility(View.VISIBLE);
            checkFavorite();
        } else {
            portFavoriteSwitch.setVisibility(View.GONE);
            landFavoriteSwitch.setVisibility(View.GONE);
        }
        landLockSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking freezes the current orientation and makes the sensor listener ignore
                // turns; unlocking re-enables the sensor after one second.
                if (!landLocked) {
                    landLocked = true;
                    landLockSwitch.setImageResource(R.drawable.video_rotate_lock);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    Toast.makeText(getBaseContext(), R.string.play_orientation_lock_on, Toast.LENGTH_SHORT).show();
                    Statistics2.getInstance().trackEvent(getBaseContext(), "fb_video_screen_lock");
                } else {
                    landLocked = false;
                    landLockSwitch.setImageResource(R.drawable.video_rotate_unlock);
                    scheduleOrientationEnable();
                    Toast.makeText(getBaseContext(), R.string.play_orientation_lock_off, Toast.LENGTH_SHORT).show();
                    Statistics2.getInstance().trackEvent(getBaseContext(), "fb_video_screen_unlock");
                }
            }
        });
        landBarMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMoreMenu();
            }
        });

        // Brightness must be read before the bar's progress is set at the end of this method.
        initBrightness();
        brightnessBar.setMax(255);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private long touchStart;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // touchStart is non-zero only between the start and stop of a touch, so
                // programmatic setProgress calls never change the window brightness.
                boolean isUserControl = touchStart != 0L;

                if (!isUserControl) {
                    return;
                }
                // While dragging, changes are not forced, so moves of 15 or less are skipped; the
                // final value on release is forced.
                setBrightness(brightnessBar.getProgress(), true, false);
                Statistics2.getInstance().trackEvent(getActivity(), "fb_video_light_screen");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                touchStart = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setBrightness(brightnessBar.getProgress(), true, true);
                touchStart = 0L;
            }
        });
        brightnessBar.setProgress(brightness);
    }

    private void setBrightness(int progress, boolean cache, boolean force) {
        // Applies only a change larger than 15 steps or a forced one. For example, with brightness
        // 100, progress 110 is skipped and 120 is applied. A negative progress is applied as is
        // but stored as 127.
        if (Math.abs(progress - brightness) > 15 || force) {
            BrightnessSetter.apply(getActivity(), progress);
            brightness = progress >= 0 ? progress : 127;
            if (cache) {
                savedBrightness = brightness;
            }
        }
    }

    protected void checkFavorite() {
        // The result sets favorited and the icons; failures are only logged, which leaves the
        // unfavourited icon.
        try {
            new EpisodeExtractInfoRequest(kePrefix, episodeId, bizType) {

                @Override
                public void onSuccess(Object result) {
                    EpisodeExtractInfo info = (EpisodeExtractInfo) result;
                    if (info != null) {
                        if (info.isInFavorites()) {
                            VideoActivity.this.favorited = true;
                        } else {
                            VideoActivity.this.favorited = false;
                        }
                        VideoActivity.this.updateFavoriteIcon();
                    }
                }

                @Override
                public void onFailed(ApiException e) {
                    super.onFailed(e);
                    LogUtils.error(VideoActivity.this.getActivity(), e);
                }
            }.call(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateFavoriteIcon() {
        if (!favorited) {
            portFavoriteSwitch.setImageResource(R.drawable.video_rotate_favorite_circle);
            landFavoriteSwitch.setImageResource(R.drawable.video_rotate_favorite);
        } else {
            portFavoriteSwitch.setImageResource(R.drawable.video_rotate_favorite_circle_ok);
            landFavoriteSwitch.setImageResource(R.drawable.video_rotate_favorite_ok);
        }
    }

    private void toggleFavorite() {
        // The flag flips only in the success callbacks, so a failed request leaves both the flag
        // and the icon unchanged.
        if (favorited) {
            new FavoriteEpisodeDeleteRequest(kePrefix, episodeId, bizType) {
                @Override
                public void onSuccess(Object success) {
                    super.onSuccess(success);
                    VideoActivity.this.favorited = false;
                    UiHelper.showToast(R.string.episode_disfavor_ok);
                    VideoActivity.this.updateFavoriteIcon();
                    Statistics2.getInstance().trackEvent(VideoActivity.this.getActivity(), "fb_video_cancel_collect");
                }
            }.call(this);
        } else {
            new FavoriteLectureEpisodeAddRequest(kePrefix, lectureId, episodeId, bizType) {
                @Override
                public void onSuccess(Boolean success) {
                    super.onSuccess(success);
                    VideoActivity.this.favorited = true;
                    UiHelper.showToast(R.string.episode_favor_ok);
                    VideoActivity.this.updateFavoriteIcon();
                    Statistics2.getInstance().trackEvent(VideoActivity.this.getActivity(), "fb_video_collect");
                }
            }.call(this);
        }
    }

    private void showMobileNetworkTip() {
        // A toast appears only when the new connection is mobile data.
        if (NetworkUtils.isMobileData()) {
            Toast.makeText(getActivity(), getString(R.string.play_with_mobile_network_remind),
                    Toast.LENGTH_SHORT).show();
        }
    }

    protected void reportNetworkStatus() {
        onEngineJoin(ReportConfig.Channel.getKey(), 2, FbAppConfig.getInstance().getVersionName());
    }

    private void initBrightness() {
        // Runs only once per instance. With auto brightness the midpoint 127 is used as the start
        // value, otherwise the window's current brightness.
        if (brightnessInited) {
            return;
        }
        brightnessInited = true;
        autoBrightness = BrightnessUtils.isAutoBrightnessEnabled();
        if (autoBrightness) {
            brightness = 127;
        } else {
            brightness = BrightnessUtils.getWindowBrightness(getWindow());
        }
    }

    protected void hideCaptureSwitches() {
        videoCaptureSwitchPortView.setVisibility(View.GONE);
        videoCaptureSwitchLandView.setVisibility(View.GONE);
    }

    protected void toggleViews(boolean portraitOrientation, View portraitView, View landscapeView) {
        // Shows exactly one of the two views, the portrait one when the flag is true.
        if (portraitOrientation) {
            portraitView.setVisibility(View.VISIBLE);
            landscapeView.setVisibility(View.GONE);
        } else {
            portraitView.setVisibility(View.GONE);
            landscapeView.setVisibility(View.VISIBLE);
        }
    }

    private void enterFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void exitFullscreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void keepScreenOn() {
        // It is set in onStart and cleared in onStop.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void allowScreenOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void scheduleOrientationEnable() {
        // Resets the baseline and replaces any pending enable, so repeated calls delay the enable
        // to one second after the last call.
        lastOrientation = -1;
        handler.removeMessages(MSG_ENABLE_ORIENTATION_SENSOR);
        handler.sendEmptyMessageDelayed(MSG_ENABLE_ORIENTATION_SENSOR, 1000L);
    }

    protected boolean isAutoRotateOn() {
        boolean autoRotate = false;

        try {
            // Reads the system auto-rotate setting; a missing setting counts as off.
            autoRotate = 1 == Settings.System.getInt(getContentResolver(), "accelerometer_rotation");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return autoRotate;
    }

    protected int getGestureScrollAxis() {
        return gestureListener.getScrollAxis();
    }

    protected static boolean isPortraitOrientation(int value) {
        return value == Configuration.ORIENTATION_PORTRAIT;
    }

    protected static boolean isLandscapeOrientation(int value) {
        return value == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected boolean isDoubleTapEnabled() {
        return false;
    }

    class volumeControllerType {
        /**
         * Starting volume, captured at the first scroll call of a gesture; 0 means not captured,
         * so a real starting volume of 0 is read again on each call.
         */
        int startVolume = 0;

        private volumeControllerType() {
        }

        public void adjustVolume(float ratio) {
            if (startVolume == 0) {
                startVolume = audioManager.getStreamVolume(streamType);
            }
            int max = audioManager.getStreamMaxVolume(streamType);
            // The drag ratio scales 80% of the maximum volume from the start value. For example,
            // max 15, start 5 and ratio 0.5 give 5 + 6 = 11; this value goes straight to
            // setStreamVolume and the progress bar.
            int volume = (int) (startVolume + max * ratio * 0.8D);

            audioManager.setStreamVolume(streamType, volume, 0);
            // The shared controller panel is set up for volume only when it first appears during a
            // gesture.
            if (controllerContainer.getVisibility() == View.GONE) {
                controllerTipTextView.setText("音量");
                controllerImageView.setImageResource(R.drawable.video_controller_sound);
                controllerProgressBar.setMax(max);
                controllerContainer.setVisibility(View.VISIBLE);
            }
            controllerProgressBar.setProgress(volume);
        }

        public void hideVolumePanel() {
            controllerContainer.setVisibility(View.GONE);
            startVolume = 0;
            Statistics2.getInstance().trackEvent(getActivity(), "fb_video_volume_screen");
        }
    }

    class BrightnessController {
        /**
         * Brightness at the start of the gesture; 0 means not captured yet, and
         * hideBrightnessPanel resets it.
         */
        private int cachedBrightness = 0;

        private BrightnessController() {
        }

        public void adjustBrightness(float ratio) {
            if (cachedBrightness == 0) {
                cachedBrightness = brightness;
            }
            // A full drag of ratio 1 adds 255, and the result is clamped to 0 to 255. For example,
            // a start of 100 and ratio 0.5 give 227, and ratio -0.6 gives -53, which becomes 0.
            int value = (int) (cachedBrightness + ratio * 255.0F);

            value = value < 0 ? 0 : value > 255 ? 255 : value;
            setBrightness(value, true, false);
            // The bar follows the stored brightness, which changes only when setBrightness
            // accepted the step.
            brightnessBar.setProgress(brightness);
            if (controllerContainer.getVisibility() == View.GONE) {
                controllerTipTextView.setText("亮度");
                controllerImageView.setImageResource(R.drawable.video_controller_brightness);
                controllerProgressBar.setMax(255);
                controllerContainer.setVisibility(View.VISIBLE);
            }
            controllerProgressBar.setProgress(value);
        }

        public void hideBrightnessPanel() {
            controllerContainer.setVisibility(View.GONE);
            cachedBrightness = 0;
        }
    }

    class KeynoteLoadTask extends AsyncTask<Void, Void, Boolean> {
        private FileDownloader downloader = null;

        private KeynoteLoadTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                KeynoteDownloadListener pl = new KeynoteDownloadListener();

                pl.resetProgress();
                int keynoteId = keynoteInfo.getId();

                if (1 == EpisodeFetcher.downloadKeynote(kePrefix, episodeId,
                        episode.getReplayDataVersion(), keynoteId, bizType, pl)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onCancelled() {
            // Cancels the downloader when one is held, then lets the task finish cancelling.
            if (downloader != null) {
                downloader.cancel();
                downloader = null;
            }
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            // Runs on the main thread and turns the result into the loaded or the failed message.
            super.onPostExecute(bool);
            if (bool) {
                onKeynoteLoadSuccess();
            } else {
                onKeynoteLoadFailed();
            }
        }
    }

    class KeynoteDownloadListener implements FileDownloader.ProgressListener {
        /**
         * Running total of bytes for one task, cleared before the download starts.
         */
        long loadedBytes;

        KeynoteDownloadListener() {
        }

        public void resetProgress() {
            loadedBytes = 0;
        }

        @Override
        public void onProgress(long sum, long increase, long total) {
            // Negative progress reports are skipped.
            if (sum < 0) {
                return;
            }
            loadedBytes += sum;
            android.os.Message msg = new android.os.Message();
            msg.what = VideoActivity.MSG_KEYNOTE_DOWNLOAD_PROGRESS_UPDATED;
            Bundle data = new Bundle();

            // Percent of the total. For example, 512 of 2048 bytes gives 512 * 100 / 2048 = 25;
            // the message goes to the main-thread handler because this runs on the worker thread.
            data.putInt("keynote.download.progress", (int) (loadedBytes * 100L / total));
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    protected void onKeynoteLoadSuccess() {
        // Each outcome also sends MSG_KEYNOTE_DOWNLOAD_FINISHED after its own message.
        handler.sendEmptyMessage(MSG_KEYNOTE_LOADED);
        notifyKeynoteDone();
    }

    protected void onKeynoteLoadFailed() {
        handler.sendEmptyMessage(MSG_KEYNOTE_FAIL);
        notifyKeynoteDone();
    }

    protected void notifyKeynoteDone() {
        handler.sendEmptyMessage(MSG_KEYNOTE_DOWNLOAD_FINISHED);
    }

    /**
     * Called when the phone state returns to idle, so a subclass can resume what a call
     * interrupted.
     */
    protected abstract void onCallIdle();

    protected void onCallStart() {
    }

    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The PHONE_STATE state extra is compared with the idle constant; any other state, and
            // any new outgoing call, counts as a call starting.
            if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
                String state = intent.getStringExtra("state");
                if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    onCallIdle();
                } else {
                    onCallStart();
                }
            } else if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                onCallStart();
            }
        }
    };

    BroadcastReceiver headsetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // state 0 means the headset or bluetooth device was disconnected
            if ("android.intent.action.HEADSET_PLUG".equals(intent.getAction())) {
                if (intent.getIntExtra("state", -1) == 0) {
                    onHeadsetChanged();
                }
            } else if ("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED".equals(intent.getAction())
                    && intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1) == 0) {
                onHeadsetChanged();
            }
        }
    };

    /**
     * Landscape panel listing the teacher, the student at the mic and up to three more queued
     * students; it is redrawn from room info on every refresh.
     */
    class micQueuePanelType {
        private MicQueueAdapter micAdapter;

        private micQueuePanelType() {
        }

        public void init() {
            micQueueSwitchViewLand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arrow toggles the queue list and divider open and closed.
                    if (micQueueListLand.getVisibility() == View.VISIBLE) {
                        micQueueSwitchViewLand.setImageResource(R.drawable.video_arrow_right);
                        micQueueListLand.setVisibility(View.GONE);
                        micQueueDividerLand.setVisibility(View.GONE);
                    } else {
                        micQueueSwitchViewLand.setImageResource(R.drawable.video_arrow_bottom);
                        micQueueListLand.setVisibility(View.VISIBLE);
                        micQueueDividerLand.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        public void refresh() {
            // Does nothing after destroy or before the first room info.
            if ((destroyed) || (roomInfo == null)) {
                return;
            }
            refreshTeacher();
            refreshMicQueue();
        }

        private void refreshMicQueue() {
            // An empty queue hides the whole student area.
            if (roomInfo.getMicQueueSize() == 0) {
                studentMicAreaLand.setVisibility(View.GONE);
                return;
            }
            studentMicAreaLand.setVisibility(View.VISIBLE);

            int micCurrUserId = roomInfo.getMicCurrUserId();

            if (micCurrUserId == 0) {
                studentNameViewLand.setVisibility(View.GONE);
            } else {
                studentNameViewLand.setVisibility(View.VISIBLE);
                studentNameViewLand.setText(roomInfo.getMicNickname(micCurrUserId));
            }
            // Lists at most three queued students other than the one at the mic. For example, a
            // queue of A (at the mic), B, C, D and E lists B, C and D.
            ArrayList<UserInfo> users = new ArrayList<>();
            int i = 0;
            for (Speaker speaker : roomInfo.getMicQueue()) {
                if (speaker.userInfo.getUid() == roomInfo.getMicCurrUserId()) {
                    continue;
                }
                if (users.size() >= 3) {
                    break;
                }
                users.add(i, speaker.userInfo);
                i++;
            }
            // With nobody else waiting, the list, the divider and the arrow are hidden; otherwise
            // a refresh always reopens the list.
            if (users.size() == 0) {
                micQueueSwitchViewLand.setVisibility(View.GONE);
                micQueueListLand.setVisibility(View.GONE);
                micQueueDividerLand.setVisibility(View.GONE);
            } else {
                micQueueSwitchViewLand.setImageResource(R.drawable.video_arrow_bottom);
                micQueueSwitchViewLand.setVisibility(View.VISIBLE);
                micQueueListLand.setVisibility(View.VISIBLE);
                micQueueDividerLand.setVisibility(View.VISIBLE);
                updateMicList(users);
            }
        }

        private void updateMicList(ArrayList<UserInfo> users) {
            // The adapter is created once and reused; each refresh replaces its items.
            if (micAdapter == null) {
                micAdapter = new LandscapeMicQueueAdapter(getActivity());
                micQueueListLand.setAdapter(micAdapter);
            }
            micAdapter.setItems(users);
            micAdapter.notifyDataSetChanged();
        }

        private void refreshTeacher() {
            teacherNameViewLand.setText(roomInfo.getTeacherName());
            // Blue text marks the teacher as online, light black as offline.
            if (roomInfo.isTeacherOnline()) {
                teacherOnlineViewLand.setTextColor(getResources().getColor(R.color.text_blue));

            } else {
                teacherOnlineViewLand.setTextColor(getResources().getColor(R.color.text_black_light));
            }
        }
    }

    public class gestureListenerType extends GestureDetector.SimpleOnGestureListener {
        // 0 means undecided, 1 means x-axis, 2 means y-axis
        int scrollAxis = 0;
        /**
         * 1 when the touch began on the left half of the video container, 2 on the right half.
         */
        int touchSide;
        /**
         * True from the first onScroll until finishScroll, which the ACTION_UP handling calls.
         */
        boolean scrolling = false;

        protected gestureListenerType() {
        }

        public int getScrollAxis() {
            return scrollAxis;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Each new touch clears the axis, so every gesture picks its direction again.
            scrollAxis = 0;
            int x = videoContainer.getWidth();

            if (e.getX() < x / 2) {
                touchSide = 1;
            } else {
                touchSide = 2;
            }
            return super.onDown(e);
        }

        public boolean finishScroll(MotionEvent e) {
            // Ends a scroll and hides the panels, which also resets the controllers' start values;
            // taps that did not scroll return false.
            if (scrolling) {
                scrolling = false;
                hideScrollTips();
                return true;
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            toggleTitleBar();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return VideoActivity.this.isDoubleTapEnabled();
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrolling = true;

            // Distances run from the gesture's first point, not step by step, and upward movement
            // is positive because the y values are subtracted in reverse order.
            float pdx = e2.getX() - e1.getX();
            float pdy = e1.getY() - e2.getY();
            float unit = Math.max(Math.abs(pdx), Math.abs(pdy));
            int keynoteContainerWidth = keynoteContainer.getWidth();
            int keynoteContainerHeight = keynoteContainer.getHeight();
            int fixedContainerEdge = Math.min(keynoteContainerWidth, keynoteContainerHeight);

            if (scrollAxis == 0) // guess
            {
                // The axis is chosen only after moving a tenth of the smaller container side. For
                // example, an 1080 x 810 container gives 81 pixels, so a 50-pixel move returns
                // false.
                if (unit < fixedContainerEdge / 10) {
                    return false;
                }
                if (Math.abs(pdx) > Math.abs(pdy)) {
                    scrollAxis = 1;
                } else {
                    scrollAxis = 2;
                }
            }
            if (1 == scrollAxis) {
                float a = (float) (pdx / (keynoteContainerWidth * 0.8D));

                a = a > 1.0F ? 1.0F : a;
                a = a < -1.0F ? -1.0F : a;
                onKeynoteScroll(a);
            } else {
                // Vertical drags are scaled to 80% of the container height and clamped to -1..1.
                // For example, a height of 810 gives 648, so dragging up 324 pixels gives 0.5; the
                // left half drives volume and the right half brightness.
                float a = (float) (pdy / (keynoteContainerHeight * 0.8D));

                a = a > 1.0F ? 1.0F : a;
                a = a < -1.0F ? -1.0F : a;
                if (1 == touchSide) {
                    onVolumeScroll(a);
                } else {
                    onBrightnessScroll(a);
                }
            }

            return true;
        }
    }

    /**
     * Decides when the big speaker view and the small teacher view play, based on room info and
     * two user toggles.
     */
    class videoViewControllerType {
        // 大画面手动开关标记
        private boolean bigVisible = true;
        /**
         * User toggle for the teacher thumbnail; it is only honoured while
         * shouldShowTeacherVideo's other conditions hold.
         */
        private boolean teacherVisible = true;

        private videoViewControllerType() {
        }

        public void init() {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The big view switch flips the manual flag and picks stream 20 when the big
                    // uid is the teacher, otherwise stream 0.
                    bigVisible = !bigVisible;
                    if (bigVisible) {
                        videoBigView.setVisibility(View.VISIBLE);
                        if (roomInfo.isTeacher(roomInfo.videoBigUid)) {
                            showVideo(videoBigView, 20);
                        } else {
                            showVideo(videoBigView, 0);
                        }
                    } else {
                        hideVideoView(videoBigView);
                    }
                }
            };
            videoBigSwitchPortView.setOnClickListener(listener);
            videoBigSwitchLandView.setOnClickListener(listener);
            // The play-ready hook runs once here, during initViews.
            onPlayReady();
            teacherStatusLandArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the main video switch off, the teacher view is only hidden; while the
                    // teacher owns the big view, the toggle is ignored.
                    if (!roomInfo.videoMainSwitchOn) {
                        hideVideoView(videoTeacherView);
                        return;
                    }
                    // 老师在大画面
                    if (roomInfo.videoBigUid == roomInfo.getTeacherId()) {
                        return;
                    }
                    teacherVisible = !teacherVisible;
                    updateTeacherStatusIcon();
                    if (teacherVisible) {
                        showVideo(videoTeacherView, 20);
                    } else {
                        hideVideoView(videoTeacherView);
                    }
                }
            });
            videoTeacherView.hideNickArea();
        }

        public void refresh() {
            if (roomInfo == null) {
                return;
            }

            // Restores the big view for the current big uid after each room entry; a uid of 0
            // leaves it as it is.
            if (roomInfo.videoBigUid != 0) {
                if (roomInfo.isTeacher(roomInfo.videoBigUid)) {
                    showVideo(videoBigView, 20);
                } else {
                    showVideo(videoBigView, 0);
                }
                videoBigView.setVisibility(View.VISIBLE);
                toggleViews(isPortrait(), videoBigSwitchPortView, videoBigSwitchLandView);
            }
            updateTeacherStatusIcon();
        }

        private void onOrientationChanged(boolean isPortrait) {
            // Without a big speaker, both switches hide. Each orientation change also hides the
            // capture switches and the teacher thumbnail.
            if ((roomInfo == null) || (roomInfo.videoBigUid == 0)) {
                videoBigSwitchPortView.setVisibility(View.GONE);
                videoBigSwitchLandView.setVisibility(View.GONE);
            } else {
                toggleViews(isPortrait, videoBigSwitchPortView, videoBigSwitchLandView);
            }

            hideCaptureSwitches();
            hideVideoView(videoTeacherView);
        }

        public void showTeacherVideoIfNeeded() {
            if (shouldShowTeacherVideo()) {
                showVideo(videoTeacherView, 20);
            }
        }

        public void onSpeakerUpdate(int userId) {
            updateSpeakerVideo(userId);
        }

        public void onSpeakerVideoChanged(int userId, boolean isVideoShow) {
            updateSpeakerVideo(userId);
        }

        /**
         * 在speaker更新的时候调用
         *
         * @param userId speaker的uid
         */
        public void updateSpeakerVideo(int userId) {
            // Teacher changes update the thumbnail and its icon; the big view below is then
            // updated for any speaker.
            boolean changeTeacherView = roomInfo.isTeacher(userId);
            if (changeTeacherView) {
                if (shouldShowTeacherVideo()) {
                    showVideo(videoTeacherView, 20);
                } else {
                    hideVideoView(videoTeacherView);
                }
                updateTeacherStatusIcon();
            }

            // No big uid hides the view and its switches. Otherwise the view plays when the user
            // has not turned it off, and the switches stay available.
            if (roomInfo.videoBigUid == 0) {
                hideVideoView(videoBigView);
                setBigSwitchVisible(false);
            } else {
                if (bigVisible) {
                    showVideo(videoBigView,
                            roomInfo.isTeacher(roomInfo.videoBigUid) ? 20 : 0);
                } else {
                    hideVideoView(videoBigView);
                }
                setBigSwitchVisible(true);
            }

            if (userId == UserSession.getInstance().getUserId()) {// 自己上台,隐藏笔迹摄像开关
                hideCaptureSwitches();
            }
        }

        public void onBigVideoToggle(boolean enabled) {
            // When video is switched off, only a non-teacher big stream is stopped, and the view
            // stays visible.
            if (!enabled) {
                if (bigVisible) {
                    if (!roomInfo.isTeacher(roomInfo.videoBigUid)) {
                        hideVideo(videoBigView);
                    }
                }
            }
            hideCaptureSwitches();
        }

        public void setBigSwitchVisible(boolean visible) {
            if (visible) {
                // Only the switch for the current orientation is shown.
                if (isPortrait()) {
                    videoBigSwitchPortView.setVisibility(View.VISIBLE);
                    videoBigSwitchLandView.setVisibility(View.GONE);
                } else {
                    videoBigSwitchPortView.setVisibility(View.GONE);
                    videoBigSwitchLandView.setVisibility(View.VISIBLE);
                }
            } else {
                videoBigSwitchPortView.setVisibility(View.GONE);
                videoBigSwitchLandView.setVisibility(View.GONE);
            }
        }

        public void onBigUidChanged(int uid) {
            // The big view hides only once the room has no big uid left.
            if (roomInfo.videoBigUid == 0) {
                hideVideoView(videoBigView);
            }
        }

        public void onMicQueueClosed() {
            // Closing the mic queue hides the big view unless the teacher holds it.
            if ((roomInfo.videoBigUid == 0) || (!roomInfo.isTeacher(roomInfo.videoBigUid))) {
                hideVideoView(videoBigView);
            }
        }

        public void onVideoOpened(int uid, boolean opened) {
            // Starts the big view on stream 0 only when the opened video belongs to the big uid
            // and the user has not hidden the view.
            if ((bigVisible) && (roomInfo.videoBigUid == uid)) {
                if (opened) {
                    showVideo(videoBigView, 0);
                }
            }
        }

        private void showVideo(VideoView videoView, int streamType) {
            // The parameter hides the activity's audio streamType field; here it is the queue key,
            // where 20 reads the teacher's flag and name, and other values read the speaker at
            // that index.
            String nick = null;
            boolean videoOpen = false;

            if (20 == streamType) {
                videoOpen = roomInfo.isTeacherVideoOpened;
                nick = roomInfo.getTeacherName();
            } else if (roomInfo.getSpeakerByIndex(streamType) != null) {
                videoOpen = roomInfo.getSpeakerByIndex(streamType).isVideoOpen;
                nick = roomInfo.getSpeakerByIndex(streamType).userInfo.getName();
            }
            // Playback starts only when it is not already running. A closed video stops and is
            // marked closed, but the view stays visible in both cases.
            if (videoOpen) {
                videoView.setDataQueue(videoQueues.get(streamType));
                if (!videoView.isPlaying()) {
                    videoView.setVideoOpened(true);
                    videoView.startPlayback();
                }
                if (!StringUtils2.isEmpty(nick)) {
                    videoView.setNick(nick);
                }
            } else {
                videoView.stopPlayback();
                videoView.setVideoOpened(false);
            }
            videoView.setVisibility(View.VISIBLE);
        }

        private void hideVideo(VideoView videoView) {
            // Stops and marks the view closed but leaves it visible, unlike hideVideoView, which
            // removes it.
            videoView.stopPlayback();
            videoView.setVideoOpened(false);
        }

        private void hideVideoView(VideoView videoView) {
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
        }

        private boolean shouldShowTeacherVideo() {
            if (roomInfo == null) {
                return false;
            }

            // The teacher thumbnail needs all four: the user toggle on, the landscape chat open,
            // the teacher's video on, and the teacher not already in the big view.
            return (teacherVisible)
                    && (isLandChatOpen())
                    && (roomInfo.isTeacherVideoOpened)
                    && (roomInfo.videoBigUid != roomInfo.getTeacherId());
        }

        private void updateTeacherStatusIcon() {
            // The icon shows only while the teacher's video is on, and its image reflects the
            // user's thumbnail toggle.
            if (roomInfo.isTeacherVideoOpened) {
                videoTeacherStatusView.setImageResource(teacherVisible ? R.drawable.video_teacher_on
                        : R.drawable.video_teacher_off);
                videoTeacherStatusView.setVisibility(View.VISIBLE);
            } else {
                videoTeacherStatusView.setVisibility(View.GONE);
            }
        }
    }

    public static class InitDialog extends FbProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            return getString(R.string.play_init);
        }

        @Override
        public void onCancel() {
            // Cancelling the loading dialog also closes the player.
            super.onCancel();
            getActivity().finish();
        }
    }

    public static class EnterRoomDialog extends FbProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            return getString(R.string.progress_enter_room);
        }

        @Override
        public void onCancel() {
            // Cancelling this dialog also finishes the activity.
            super.onCancel();
            getActivity().finish();
        }
    }

    /**
     * Keeps the question bar and the summary in line with roomInfo.currQuestion, myAnswer and
     * questionSummary; status 1 means the question is open and 2 that it has ended.
     */
    public class questionControllerType {
        protected questionControllerType() {
        }

        public void init() {
            questionBar.setVisibility(View.GONE);
            questionSummaryContainer.setVisibility(View.GONE);
            questionSubmitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collects checked option indices in child order, so the indices match the
                    // option numbers.
                    List<Integer> options = new ArrayList<>();
                    int count = questionOptionsContainer.getChildCount();

                    for (int i = 0; i < count; i++) {
                        OptionItemButton optionItemButton = (OptionItemButton) questionOptionsContainer.getChildAt(i);

                        if (optionItemButton.isChecked()) {
                            options.add(Integer.valueOf(i));
                        }
                    }
                    if (options.size() > 0) {
                        int[] selectedOptions = new int[options.size()];
                        List<Integer> selectedOptionList = new ArrayList<Integer>();

                        for (int i = 0; i < options.size(); i++) {
                            selectedOptions[i] = options.get(i).intValue();
                            selectedOptionList.add(options.get(i));
                        }
                        // Only a positive result is recorded locally as the user's answer; zero or
                        // less shows the submit failure toast.
                        int submitResult = submitAnswer(roomInfo.currQuestion.questionId, selectedOptions);

                        if (submitResult > 0) {
                            VideoQuestionAnswer answer = new VideoQuestionAnswer();

                            answer.questionId = roomInfo.currQuestion.questionId;
                            answer.selectedOptions = selectedOptionList;
                            onAnswerSubmitted(answer);
                        } else {
                            UiHelper.showToast(R.string.submit_failed);
                        }
                    }
                }
            });
        }

        public void closeCurrentQuestion() {
            // Safe to call with no room or question; otherwise it runs the normal close path.
            if ((roomInfo == null) || (roomInfo.currQuestion == null)) {
                return;
            }

            onQuestionClosed(roomInfo.currQuestion.questionId);
        }

        public void restoreQuestion() {
            if (roomInfo.currQuestion == null) {
                questionBar.setVisibility(View.GONE);
                questionSummaryContainer.setVisibility(View.GONE);
            } else if (1 == roomInfo.currQuestion.status) {
                showQuestion();
            } else if (roomInfo.questionSummary != null) {
                renderSummary();
            }
        }

        public void showQuestion() {
            if (!canShowQuestion()) {
                return;
            }
            renderQuestion(roomInfo.currQuestion);
        }

        private void renderQuestion(final VideoQuestion question) {
            // More than one correct option makes the buttons multi-select, otherwise
            // single-select.
            final OptionType optionType = question.correctOptions.length > 1 ? OptionType.MULTI
                    : OptionType.SINGLE;

            questionSubmitView.setEnabled(false);

            final int optionGap = UiHelper.dpToPx(15);
            final int optionSize = UiHelper.dpToPx(30);

            // Options are rebuilt as 30dp buttons with a 15dp gap, checked from any stored answer,
            // and submit starts disabled.
            questionOptionsContainer.removeAllViews();
            for (int i = 0; i < question.optionNum; i++) {
                OptionItemButton optionButton = new OptionItemButton(getBaseContext());

                optionButton.bind(optionType, i, isSelected(i), false);
                questionOptionsContainer.addView(optionButton);
                optionButton.getLayoutParams().width = optionSize;
                optionButton.getLayoutParams().height = optionSize;
                if (i != 0) {
                    ((ViewGroup.MarginLayoutParams) optionButton.getLayoutParams()).leftMargin = optionGap;
                }

                optionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OptionItemButton optionItemButton = (OptionItemButton) v;
                        boolean newState = false;

                        // In single mode, every button is cleared first, and a tap on the checked
                        // one leaves nothing selected and disables submit. Otherwise the tapped
                        // button, now unchecked, gets checked below.
                        if (optionType == OptionType.SINGLE) {
                            newState = !optionItemButton.isChecked();
                            clearSelections();
                            if (!newState) {
                                questionSubmitView.setEnabled(false);
                                return;
                            }
                            questionSubmitView.setEnabled(true);
                        }
                        optionItemButton.bind(optionType, optionItemButton.optionIndex, !optionItemButton.isChecked(),
                                false);
                        // In multi mode, the tapped button toggles and submit stays enabled while
                        // at least one option is checked.
                        if (optionType == OptionType.MULTI) {
                            for (int i = 0; i < questionOptionsContainer.getChildCount(); i++) {
                                OptionItemButton childButton = (OptionItemButton) questionOptionsContainer
                                        .getChildAt(i);

                                if (childButton.isChecked()) {
                                    newState = true;
                                    break;
                                }
                            }
                            questionSubmitView.setEnabled(newState);
                            return;
                        }
                    }
                });
            }
            questionBar.setVisibility(View.VISIBLE);
        }

        private boolean isSelected(int index) {
            // With no stored answer, no option counts as selected.
            if (roomInfo.myAnswer == null) {
                return false;
            }

            for (Integer opt : roomInfo.myAnswer) {
                if (index == opt.intValue()) {
                    return true;
                }
            }

            return false;
        }

        private void clearSelections() {
            // Only checked buttons are rebound, to unchecked.
            for (int i = 0; i < questionOptionsContainer.getChildCount(); i++) {
                OptionItemButton button = (OptionItemButton) questionOptionsContainer.getChildAt(i);

                if (button.isChecked()) {
                    button.bind(button.optionType, button.optionIndex, false, false);
                }
            }
        }

        public void onQuestionEnded(long questionId) {
            if (!isCurrentQuestion(questionId)) {
                return;
            }
            // Marking the question ended makes renderSummary show the final rate and colour the
            // answers.
            roomInfo.currQuestion.status = 2;
            renderSummary();
        }

        public void onQuestionClosed(long questionId) {
            if (!isCurrentQuestion(questionId)) {
                return;
            }
            // Closing clears the question, the answer and the summary together and hides both
            // panels.
            roomInfo.currQuestion = null;
            roomInfo.myAnswer = null;
            roomInfo.questionSummary = null;
            questionBar.setVisibility(View.GONE);
            questionSummaryContainer.setVisibility(View.GONE);
        }

        public void onQuestionSummary(VideoQuestionSummary questionSummary) {
            if (!isCurrentQuestion(questionSummary.questionId)) {
                return;
            }
            roomInfo.questionSummary = questionSummary;
            // While the question is open and the user has not answered, the summary is stored but
            // not shown.
            if ((1 == roomInfo.currQuestion.status) && (roomInfo.myAnswer == null)) {
                return;
            }
            renderSummary();
        }

        public void onAnswerSubmitted(VideoQuestionAnswer answer) {
            if (!isCurrentQuestion(answer.questionId)) {
                return;
            }
            roomInfo.myAnswer = answer.selectedOptions;
            // Without a server summary, a local one counts just this user. For example, 4 options
            // with option 2 chosen give counts 0, 0, 1, 0.
            if (roomInfo.questionSummary == null) {
                VideoQuestionSummary localSummary = new VideoQuestionSummary();

                localSummary.questionId = roomInfo.currQuestion.questionId;
                localSummary.answerSummary = new VideoQuestionSummary.AnswerSummary();
                localSummary.answerSummary.attendStudents = 1;
                for (int i = 0; i < roomInfo.currQuestion.optionNum; i++) {
                    localSummary.answerSummary.optionStats.add(new VideoQuestionSummary.AnswerItem(i, answer.selectedOptions
                            .contains(Integer.valueOf(i)) ? 1 : 0));
                }
                roomInfo.questionSummary = localSummary;
            }
            renderSummary();
        }

        public void renderSummary() {
            questionBar.setVisibility(View.GONE);

            VideoQuestion question = roomInfo.currQuestion;
            VideoQuestionSummary.AnswerSummary answerSummary = roomInfo.questionSummary.answerSummary;

            // An open question shows the answering label; an ended one shows the number of
            // attendees and the correct rate, truncated. For example, 7 correct of 20 gives 35%.
            if (1 == roomInfo.currQuestion.status) {
                questionAnsweringView.setVisibility(View.VISIBLE);
                questionUsersContainer.setVisibility(View.GONE);
            } else {
                questionAnsweringView.setVisibility(View.GONE);
                questionUsersView.setText(String.format("%s人", answerSummary.attendStudents));
                questionRateView.setText(String.format("%s%%",
                        (int) (answerSummary.scorekeepers * 100.0F / answerSummary.attendStudents)));
                questionUsersContainer.setVisibility(View.VISIBLE);
            }

            LayoutInflater inflater = VideoActivity.this.getLayoutInflater();

            questionAnswerContainer.removeAllViews();
            int topMargin = UiHelper.dpToPx(8);
            // The option type here comes from question.type, while renderQuestion uses the number
            // of correct options.
            final OptionType optionType = question.type == 1 ? OptionType.SINGLE : OptionType.MULTI;

            for (int i = 0; i < question.optionNum; i++) {
                View questionItemView = inflater.inflate(R.layout.video_question_summary_item, null);
                OptionItemButton optionItemButton = (OptionItemButton) questionItemView
                        .findViewById(R.id.video_question_item_option);
                ProgressBar progressBar = (ProgressBar) questionItemView
                        .findViewById(R.id.video_question_item_progress);
                TextView percentView = (TextView) questionItemView
                        .findViewById(R.id.video_question_item_percent);
                boolean isOptionSelected = isSelected(i);
                boolean isCorrect = containsOption(question.correctOptions, i);
                int progressValue = 0;

                // Open questions show the user's picks; ended ones are disabled and show correct
                // and chosen results.
                if (1 == question.status) {
                    optionItemButton.bind(optionType, i, isOptionSelected, false);
                } else {
                    optionItemButton.setEnabled(false);
                    optionItemButton.bindResult(optionType, i, isOptionSelected, isCorrect);
                }
                // The percentage per option is rounded, and 0 is used when nobody attended. For
                // example, 3 of 8 gives 37.5, which rounds to 38.
                if (answerSummary.attendStudents != 0) {
                    progressValue = Math.round(answerSummary.optionStats.get(i).num * 100.0F / answerSummary.attendStudents);
                }
                // Blue bars while the question is open; after it ends, green for correct options
                // and red for the rest.
                if (1 == question.status) {
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.video_question_progress_bar_blue));
                } else {
                    progressBar.setProgressDrawable(isCorrect ? getResources().getDrawable(R.drawable.video_question_progress_bar_green)
                            : getResources().getDrawable(R.drawable.video_question_progress_bar_red));
                }
                progressBar.setProgress(progressValue);
                percentView.setText(progressValue + "%");
                questionAnswerContainer.addView(questionItemView);
                if (i != 0) {
                    ((ViewGroup.MarginLayoutParams) questionItemView.getLayoutParams()).topMargin = topMargin;
                }
            }

            questionSummaryContainer.setVisibility(View.VISIBLE);
        }

        private boolean containsOption(int[] options, int option) {
            for (int opt : options) {
                if (opt == option) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Events for any question other than the current one are ignored, as are all events when
         * no question is set.
         */
        private boolean isCurrentQuestion(long questionId) {
            return (roomInfo.currQuestion != null)
                    && (roomInfo.currQuestion.questionId == questionId);
        }
    }
}
