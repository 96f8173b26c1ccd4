/*
 * Plays a downloaded or locally cached lecture replay through an OfflinePlay engine inside a
 * shared video screen, adding a seek bar, gesture seeking, speed cycling and a download switch.
 * Startup runs from loadEpisode (stored data when offline), through a background version check in
 * onEpisodeReady and a locally built ticket, to LoadEpisodeMetaTask, whose success posts message
 * 100 so initOfflinePlay opens the media. Engine and handler messages then drive playback: media
 * info sets the duration in seconds, a 200 ms loop copies engine progress to the bar, and a 2 s
 * loop shows a loading dialog when progress stalls. The playing flag, pausedByUser and the
 * progress bar are shared by the play button, seeks, phone-call events and dialog handlers. On
 * finishing, progress is reported, saved per user in a local table, and the engine is closed and
 * disposed.
 */
package com.vallenix.android.module.video.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.essay.exception.NoSdcardException;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.module.video.api.GetTicketApi;
import com.vallenix.android.module.video.data.EpisodeMeta;
import com.vallenix.android.module.video.data.MediaInfo;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.engine.OfflinePlay;
import com.vallenix.android.module.video.engine.StorageCallback;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeDownloadBean;
import com.vallenix.android.module.video.table.PlayProgressBean;
import com.vallenix.android.module.video.util.DialogUtil;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.File;
import java.sql.SQLException;

import okhttp3.Cookie;

import unnamed.ApiCallback;
import unnamed.AppRuntime;
import unnamed.BroadcastRegistry;
import unnamed.CookieStore;
import unnamed.DialogButtonClickIntent;
import unnamed.EnvironmentInfo;
import unnamed.EpisodeDownloadManager;
import unnamed.EpisodeDownloadQuery;
import unnamed.EpisodeFetcher;
import unnamed.EpisodeFileHelper;
import unnamed.EpisodeWatchProgressRequest;
import unnamed.FileUtils2;
import unnamed.LogUtils;
import unnamed.Statistics2;
import unnamed.UiHelper;
import unnamed.UserSession;
import unnamed.AliLogUploader;
import unnamed.R;

@Route("/{kePrefix}/lecture/{lectureId}/episode/{episodeId}/video")
public class OfflinePlayActivity extends VideoActivity {
    /**
     * Playback rates cycled by both speed buttons; speedIndex points into this array and wraps
     * from the last entry back to 1.0x.
     */
    private static float[] speedOptions = new float[]{1.0f, 1.2f, 1.5f, 1.7f, 2.0f};

    /**
     * Resume position in seconds passed by the caller; a negative value means none, so
     * enterFullScreen falls back to the saved local progress.
     */
    @RequestParam
    private int watchedProgress = -1;
    @RequestParam
    boolean downloadEnable = true;
    /**
     * Set true when the local download record has status 2 or a download-success broadcast names
     * this episode; it selects the download icon and decides in readMemoryLimit whether outdated
     * files are kept.
     */
    private boolean isDownloaded = false;

    private TextView timeView;
    private SeekBar progressBar;

    private ImageView playButton;

    // 离线播放器
    private LoadEpisodeMetaTask initTask = null;
    /**
     * Created in initOfflinePlay and set back to null after dispose in toggleMoreMenu; most
     * playback paths check it for null first.
     */
    private OfflinePlay offlinePlay = null;
    /**
     * Whether playback was last started or paused here; calcKeynoteSize and
     * scheduleOrientationEnable use it so repeated start or pause calls do nothing.
     */
    private boolean playing = false;
    /**
     * Set only by the play button, so onCallIdle does not resume playback the user stopped.
     */
    private boolean pausedByUser = false;
    /**
     * Engine progress seen at the previous 2 s loading check; engine message 22 resets it to 0.
     */
    private int lastCheckedProgress; // 上一次检查进度
    /**
     * Bar position when playback was last paused, compared in canSyncStrokes.
     */
    private int pausedProgress;
    // 手势中
    private boolean seekingGesture = false;
    // 拖动进度条中
    private boolean seekingByTouch = false;

    private SeekGestureController gestureController;
    @BindView
    protected ViewGroup progressTipContainer;
    @BindView
    protected ImageView progressDirectionView;
    @BindView
    protected TextView progressTipTimeView;

    /**
     * Media length in whole seconds, 0 until applyMediaInfo runs; it is also the progress bar
     * maximum.
     */
    private int duration;

    @BindView
    protected ImageView landDownloadSwitch;

    private int speedIndex = 0;
    @BindView
    protected TextView speedPortTextView;
    protected TextView speedLandView;

    private SeekBar.OnSeekBarChangeListener seekBarListener;

    private EpisodeMeta episodeMeta;
    /**
     * Bar position at the start of the current drag, used by showSeekTip to pick the arrow
     * direction; 0 serves as the unset marker and a committed seek resets it.
     */
    private int gestureAnchorProgress;
    /**
     * Background tasks are kept so a newer check can cancel the previous one.
     */
    private AsyncTask downloadStateTask = null;
    private AsyncTask validityTask = null;
    @RequestParam
    private int contentType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Statistics2.getInstance().trackEvent(getActivity(), "fb_replay_lecture");
        gestureController = new SeekGestureController();
        // The tag string from unregisterReceivers identifies this instance in crash-report logs
        // across lifecycle callbacks.
        BuglyLog.d("OfflinePlayActivity", unregisterReceivers() + " onCreate");
    }

    @Override
    protected void initViews() {
        // 不需要聊天输入
        chatInputArea.setVisibility(View.GONE);
        // Inflates the replay bottom bar into the inherited bottomBar container; the controls
        // below are looked up inside it, so this must run first.
        ViewGroup bottom = registerReceivers();
        fullScreenSwitchView = bottom.findViewById(R.id.replay_to_land);
        keynotePageView = bottom.findViewById(R.id.replay_page_index);
        playButton = bottom.findViewById(R.id.replay_play_btn);
        progressBar = bottom.findViewById(R.id.replay_progress);
        timeView = bottom.findViewById(R.id.replay_time);
        speedLandView = bottom.findViewById(R.id.speed_land);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonClicked(v);
            }
        });

        // A drag is split in two: moves only update the bar and time text, and the engine seeks
        // once on release. The gesture controller calls these same methods directly.
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the 200 ms progress sync so it does not pull the bar back while the user
                // drags.
                showMobileNetworkTip();
                cancelHideControls();
                seekingByTouch = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from the sync loop arrive with fromUser false and are ignored
                // here.
                if (!fromUser) {
                    return;
                }
                seekTo(progress, false);

                if (seekingByTouch) {
                    showSeekTip(progress);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtils.debug("OfflinePlayActivity", "onStopTrackingTouch");
                // Commits the final position to the engine with updateTime true.
                seekTo(seekBar.getProgress(), true);
                clearStrokes();
                seekingByTouch = false;
                progressTipContainer.setVisibility(View.GONE);
                scheduleHideControls();
                // Releasing the bar also starts playback when it was paused.
                if (!playing) {
                    calcKeynoteSize();
                }
                Statistics2.getInstance().trackEvent(getActivity(), "fb_replay_video_seek_bar");
            }
        };
        progressBar.setOnSeekBarChangeListener(seekBarListener);

        View.OnClickListener speedClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: at index 4 (2.0x) a click moves to 5, which wraps to 0 (1.0x).
                speedIndex++;
                if (speedIndex >= speedOptions.length) {
                    speedIndex = 0;
                }
                // Without an engine only the label changes.
                if (offlinePlay != null) {
                    offlinePlay.setSpeed(speedOptions[speedIndex]);
                }
                resetPlayAreaHeight();
            }
        };
        speedLandView.setOnClickListener(speedClickListener);
        speedPortTextView.setOnClickListener(speedClickListener);

        // Shows the initial 1.0x label before the base class finishes its view setup.
        resetPlayAreaHeight();
        super.initViews();
    }

    protected ViewGroup registerReceivers() {
        // With attachToRoot true, inflate returns the root it attached to, so the returned group
        // is bottomBar and the lookups in initViews search the whole bar.
        return (ViewGroup) getLayoutInflater().inflate(R.layout.play_replay_bottom_bar, bottomBar, true);
    }

    /**
     * Writes the current rate to both speed labels; with %s, 1.5f becomes "1.5x" and 1.0f becomes
     * "1.0x".
     */
    private void resetPlayAreaHeight() {
        String speedText = String.format("%sx", speedOptions[speedIndex]);
        speedPortTextView.setText(speedText);
        speedLandView.setText(speedText);
    }

    @Override
    protected void bindFavoriteAndBrightness() {
        super.bindFavoriteAndBrightness();
        // Status 1 shows an in-progress toast and status 2 a finished toast; any other stored
        // status does nothing. With no record, a download is queued after network checks.
        landDownloadSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics2.getInstance().trackEvent(getActivity(), "fb_replay_download_episode");
                EpisodeDownloadBean bean = EpisodeDownloadQuery.find(
                        DbHelper.createDao(EpisodeDownloadBean.class), episodeId, kePrefix);
                if (bean != null) {
                    int status = bean.getStatus();
                    if (status == 1) {
                        UiHelper.showToast(R.string.play_download_ing);
                    } else if (status == 2) {
                        UiHelper.showToast(R.string.play_download_ok);
                    }
                } else {
                    if (!EnvironmentInfo.getInstance().isNetworkConnected()) {
                        DialogUtil.showDialog(
                                getActivity(),
                                "",
                                getString(R.string.network_not_available),
                                getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        return;
                    }
                    // On mobile data the user must confirm; the positive button queues the
                    // download with the flag true.
                    if (!EnvironmentInfo.getInstance().isWifi()) {
                        DialogUtil.showDialog(
                                getActivity(),
                                "",
                                getString(R.string.download_no_wifi),
                                getString(R.string.download_no_wifi_download),
                                getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            setMoreMenuVisible(true);
                                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                            // 选择取消, 对话框消失
                                            dialog.dismiss();
                                        }
                                        dialog.dismiss();
                                    }
                                });
                        return;
                    }
                    // On Wi-Fi the download is queued directly with the flag false.
                    setMoreMenuVisible(false);
                }
            }
        });
        // downloadEnable comes from the route; when false the switch stays hidden and no state
        // check runs.
        if (downloadEnable) {
            landDownloadSwitch.setVisibility(View.VISIBLE);
            checkDownloadState(episodeId);
        } else {
            landDownloadSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels any earlier check through toggleTitleBar, then reads the download record off the
     * main thread and posts the icon update back. A record whose status is not 2 leaves
     * isDownloaded unchanged.
     */
    private void checkDownloadState(final long episodeId) {
        // 取消之前的检查任务
        toggleTitleBar();
        // 检查缓存是否存在
        downloadStateTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                RuntimeExceptionDao dao = DbHelper
                        .createDao(EpisodeDownloadBean.class);
                EpisodeDownloadBean bean = EpisodeDownloadQuery
                        .find(dao, episodeId, kePrefix);
                if (bean != null) {
                    LogUtils.debug(getClass(), bean.getStatus() + "");
                    if (bean.getStatus() == 2) {
                        isDownloaded = true;
                    }
                } else {
                    isDownloaded = false;
                }
                // 回到主线程更新下载图标
                AppRuntime.getInstance().postToActivity(new Runnable() {
                    @Override
                    public void run() {
                        updateTopMessage();
                    }
                });
                return null;
            }
        };
        downloadStateTask.execute();
    }

    /**
     * Chooses the finished or the plain download icon from isDownloaded.
     */
    private void updateTopMessage() {
        if (isDownloaded) {
            landDownloadSwitch.setImageResource(R.drawable.video_rotate_download_ok);
        } else {
            landDownloadSwitch.setImageResource(R.drawable.video_rotate_download);
        }
    }

    private void toggleTitleBar() {
        // Cancels and forgets the pending download-state check, if any.
        if (downloadStateTask != null) {
            downloadStateTask.cancel(true);
            downloadStateTask = null;
        }
    }

    /**
     * True only when the engine exists, duration is positive and progress is non-negative.
     */
    private boolean showKeynote() {
        if (offlinePlay == null) {
            return false;
        }
        if (duration <= 0) {
            return false;
        }
        return offlinePlay.getPlayProgress() >= 0;
    }

    /**
     * Reports the engine position to the server, skipped when showKeynote is false; the class
     * counts as finished once progress reaches duration. Watched time is elapsed real time since
     * startTimeMillis in whole seconds, e.g. 125400 ms gives 125.
     */
    private void showKeynoteRefresh() {
        if (!showKeynote()) {
            return;
        }
        boolean isClassFinished = offlinePlay.getPlayProgress() >= duration;
        AliLogUploader.getInstance().log("ReportWatchProgress", null, "vallenix replay episodeId:"
                + episodeId + " progress:" + offlinePlay.getPlayProgress() + " isClassFinished:" + isClassFinished);
        new EpisodeWatchProgressRequest(kePrefix, episodeId, bizType, offlinePlay.getPlayProgress(), duration, (SystemClock.elapsedRealtime() - startTimeMillis) / 1000,
                false, isClassFinished, contentType, lectureId).call(null);
    }

    /**
     * Queues this episode in the download manager, passing the flag through, and confirms with a
     * toast.
     */
    private void setMoreMenuVisible(boolean isAutoDownLoad) {
        EpisodeDownloadManager.getInstance().addEpisode(episode, kePrefix, isAutoDownLoad, -1);
        UiHelper.showToast(R.string.play_download_add);
    }

    @Override
    protected void startEngine() {
        LogUtils.debug("OfflinePlayActivity", "initEngine");
        // Metadata loading starts at most once; the task reference is cleared only in
        // toggleMoreMenu.
        if (initTask == null) {
            initTask = new LoadEpisodeMetaTask();
            initTask.execute();
        }
    }

    @Override
    protected void onCallIdle() {
        // 点击暂停之后不允许自动播放
        if (!pausedByUser) {
            calcKeynoteSize();
        }
    }

    @Override
    protected void onCallStart() {
        // Incoming calls and headset changes pause through the same path as the button but leave
        // pausedByUser unchanged, so onCallIdle may resume.
        scheduleOrientationEnable();
    }

    @Override
    protected void onHeadsetChanged() {
        scheduleOrientationEnable();
    }

    @Override
    protected void onEngineJoin(int targetId, int targetType, String coreType) {
        // Join info is forwarded only when the engine exists; earlier calls are dropped.
        if (offlinePlay != null) {
            offlinePlay.setClientInfo(targetId, targetType, coreType);
        }
    }

    protected String unregisterReceivers() {
        // Returns class name and hash code, e.g. "OfflinePlayActivity-12345", used as a
        // per-instance log tag.
        return String.format("%s-%s", getClass().getSimpleName(), hashCode());
    }

    @Override
    public void onResume() {
        super.onResume();
        BuglyLog.d("OfflinePlayActivity", unregisterReceivers() + " onResume");
    }

    @Override
    public void onPause() {
        // When finishing, the engine is released here, so progress is reported and saved before
        // super.onPause runs.
        if (isFinishing()) {
            toggleMoreMenu();
        }
        super.onPause();
        BuglyLog.d("OfflinePlayActivity", unregisterReceivers() + " onPause isFinishing " + isFinishing());
    }

    @Override
    public void onDestroy() {
        BuglyLog.d("OfflinePlayActivity", unregisterReceivers() + " onDestroy");
        // Without base initialization there is no engine state to release. A second release after
        // onPause does little, because toggleMoreMenu skips engine steps once offlinePlay is null.
        if (!initialized) {
            // 未初始化时无需释放引擎
            super.onDestroy();
            return;
        }
        toggleMoreMenu();
        super.onDestroy();
    }

    /**
     * Releases playback: stops both handler loops, reports and saves progress, cancels metadata
     * loading, then closes and disposes the engine. Reporting and saving come before dispose
     * because both need a non-null offlinePlay.
     */
    private void toggleMoreMenu() {
        // 关闭真正的引擎
        BuglyLog.d("OfflinePlayActivity", unregisterReceivers() + " destroy engine");
        playing = false;
        showKeynoteRefresh();
        allowScreenOff();
        showMobileNetworkTip();
        updateFavoriteIcon();

        if (initTask != null) {
            if (!initTask.isCancelled()) {
                initTask.cancel(true);
            }
            initTask = null;
        }

        if (offlinePlay != null) {
            BuglyLog.d("OfflinePlayActivity", "offlinePlay real dispose");
            offlinePlay.closeMedia();
            offlinePlay.dispose();
            offlinePlay = null;
        }
    }

    /**
     * Puts id, position and watched fraction into the result Intent; e.g. 30 of 120 seconds gives
     * 0.25. The showKeynote guard keeps duration positive, so the divisor is never zero.
     */
    private void onKeynoteLoaded() {
        if (!showKeynote()) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("episode_id", episode.getId());
        data.putExtra("watch.progress", offlinePlay.getPlayProgress());
        data.putExtra("watched_percent", (double) offlinePlay.getPlayProgress() / duration);
        setResult(RESULT_OK, data);
    }

    // 横竖屏切换

    @Override
    protected void applyLandscapeLayout() {
        super.applyLandscapeLayout();

        Statistics2.getInstance().trackEvent(getActivity(), "replay_lecture_cross");

        keynotePageView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyLandTitleBar() {
        // Landscape title-bar changes are skipped while the orientation is portrait.
        if (isPortraitOrientation(this.orientation)) {
            return;
        }
        super.applyLandTitleBar();

        speedPortTextView.setVisibility(View.GONE);
        speedLandView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setTitleBarVisible(boolean visible) {
        super.setTitleBarVisible(visible);

        // Showing the bar also schedules it to hide again.
        if (visible) {
            super.scheduleHideControls();
        }
    }

    @Override
    protected void applyPortraitLayout() {
        super.applyPortraitLayout();

        Statistics2.getInstance().trackEvent(getActivity(), "replay_lecture_vertical");

        landGuideView.setVisibility(View.GONE);
    }

    @Override
    protected void applyPortTitleBar() {
        super.applyPortTitleBar();

        keynotePageView.setVisibility(View.GONE);

        speedPortTextView.setVisibility(View.VISIBLE);
        speedLandView.setVisibility(View.GONE);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Every message is still passed to the base handler after the cases below.
        switch (message.what) {
            // Posted by LoadEpisodeMetaTask once metadata is available.
            case 100:
                initOfflinePlay();
                break;
            // Progress sync loop: one sync, then a re-post after 200 ms, until
            // showMobileNetworkTip removes pending 57 messages.
            case 57:
                initBrightness();
                toggleFavorite();
                break;
            // checkLoading runs, then keepScreenOn schedules the next check 2 s later. Progress
            // counts whole seconds, so a check spans more than one second of play.
            case 52:
                checkLoading();
                keepScreenOn();
                break;
        }
        return super.handleMessage(message);
    }

    @Override
    protected boolean handleEngineMessage(Message message) {
        // Engine events: 21 carries MediaInfo, 2 carries a Long for invokeAsync, 6 marks the end
        // of playback and 22 starts the periodic loops. Only 6 is consumed; the rest also reach
        // the base class.
        if (offlinePlay == null) {
            return false;
        }

        boolean broadcasted = false;
        switch (message.what) {
            case 21:
                // Media is open: start playing, set duration and bar range, and offer to restore
                // when a nonzero resume position exists.
                calcKeynoteSize();
                applyMediaInfo((MediaInfo) message.obj);
                if (enterFullScreen() != 0) {
                    mContextDelegate.showDialog(RestoreProgressDialog.class);
                }
                break;
            case 2:
                offlinePlay.invokeAsync((Long) message.obj);
                break;
            case 6:
                // End of playback: store the result, stop both loops and offer replay; returning
                // true keeps this message from the base class.
                onKeynoteLoaded();
                allowScreenOff();
                showMobileNetworkTip();
                mContextDelegate.showDialog(EndClassAlertDialog.class);
                broadcasted = true;
                break;
            case 22:
                // The first loading check after this compares against 0.
                lastCheckedProgress = 0;
                initBrightness();
                keepScreenOn();
                toggleFavorite();
                break;
            default:
                break;
        }

        if (broadcasted) {
            return true;
        } else {
            return super.handleEngineMessage(message);
        }
    }

    public void calcKeynoteSize() {
        // Starts playback and marks the button selected; a call while already playing does
        // nothing.
        if (playing) {
            return;
        }

        playing = true;
        playButton.setSelected(true);
        if (offlinePlay != null) {
            offlinePlay.play();
        }
    }

    public void scheduleOrientationEnable() {
        // Pauses: records the bar position for canSyncStrokes, stops both loops and the engine.
        // Does nothing when already paused.
        if (!playing) {
            return;
        }

        playing = false;
        pausedProgress = progressBar.getProgress();
        showMobileNetworkTip();
        allowScreenOff();

        playButton.setSelected(false);
        if (offlinePlay != null) {
            offlinePlay.pause();
        }
    }

    @Override
    protected void loadEpisode() {
        // Offline, the episode and its meta come from the download record, and only a non-null
        // episode skips the base load. A null meta is fetched later by LoadEpisodeMetaTask.
        boolean hasEpisode = false;
        // 无网络时读取已下载的数据
        if (!NetworkUtils.isConnected()) {
            RuntimeExceptionDao dao = DbHelper
                    .createDao(EpisodeDownloadBean.class);
            EpisodeDownloadBean bean = EpisodeDownloadQuery
                    .find(dao, episodeId, kePrefix);
            if (bean != null) {
                episode = bean.getEpisodeDetailObj();
                episodeMeta = bean.getVallenixEpisodeMetaObj();
                if (episode != null) {
                    hasEpisode = true;
                }
            }
        }
        if (hasEpisode) {
            onEpisodeReady();
        } else {
            super.loadEpisode();
        }
    }

    @Override
    protected void onEpisodeReady() {
        // Cancels any earlier validity check, then compares the downloaded data version on a
        // background thread when online; offline the data counts as valid. An invalid result shows
        // a toast and finishes, otherwise the base readiness handling continues on the main
        // thread.
        if (validityTask != null) {
            validityTask.cancel(true);
        }
        validityTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                boolean ret = true;
                if (NetworkUtils.isConnected()) {
                    ret = readMemoryLimit();
                }
                return ret;
            }

            @Override
            protected void onPostExecute(Boolean valid) {
                super.onPostExecute(valid);
                if (!valid) {
                    UiHelper.showToast("回放数据已过期，请删除后重新下载");
                    finish();
                } else {
                    OfflinePlayActivity.super.onEpisodeReady();
                }
            }
        }.execute();
    }

    /**
     * The ticket is built locally and delivered synchronously through onResult. No request
     * is made here.
     */
    @Override
    protected void loadTicket(final ApiCallback<GetTicketApi.ApiResult> loadCallback) {
        openReplayData();
        // The callback receives the same result type GetTicketApi returns, holding the local
        // ticket.
        GetTicketApi.ApiResult finalApiResult = new GetTicketApi.ApiResult();
        finalApiResult.setTicket(ticket);
        loadCallback.onResult(finalApiResult);
    }

    /**
     * Builds the ticket from the app version, episode id and current user id, with type 1 and
     * userType 2. It dereferences episode, so the episode must be loaded first.
     */
    private void openReplayData() {
        ticket = new Ticket(FbAppConfig.getInstance().getVersionName());
        ticket.setId(episode.getId());
        ticket.setUserId(UserSession.getInstance().getUserId());
        ticket.setType(1);
        // 本地播放，userType 为 2
        ticket.setUserType(2);
    }

    @Override
    protected int getUserType() {
        // 本地播放 userType 为 2
        return 2;
    }

    @Override
    protected int getChatDisplayMode() {
        // The chat display mode follows the user type: 2 for local playback.
        return 2;
    }

    /**
     * Returns false only when the downloaded version is older than the episode's replay data
     * version and the download is complete. An incomplete outdated copy is deleted and true
     * returned, e.g. version 2 on disk against 3. A missing SD card also yields true.
     */
    private boolean readMemoryLimit() {
        // 已下载数据的版本
        int episodeVersion = EpisodeFileHelper.getDownloadedVersion(episodeId, kePrefix);
        try {
            if (episodeVersion >= episode.getReplayDataVersion()) {
                return true;
            } else {
                // 已下载完成的过期数据不自动删除
                if (isDownloaded) {
                    return false;
                }
                String dirPath = EpisodeFileHelper.getEpisodeDir(episodeId, kePrefix);
                FileUtils2.delete(new File(dirPath));
                return true;
            }
        } catch (NoSdcardException e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    protected void loadKeynote() {
        // A replay data file for the current version on disk counts as loaded; otherwise, or when
        // no SD card is available, the base class loads it.
        RuntimeExceptionDao dao = DbHelper
                .createDao(EpisodeDownloadBean.class);
        EpisodeDownloadQuery.find(dao, episodeId, kePrefix);
        boolean hasData = false;
        try {
            String filename = EpisodeFileHelper
                    .getReplayDataFile(episodeId, episode.getReplayDataVersion(), kePrefix);
            File componentFile = new File(filename);
            hasData = componentFile.exists();
        } catch (NoSdcardException e) {
            e.printStackTrace();
        }
        if (hasData) {
            onKeynoteLoadSuccess();
        } else {
            super.loadKeynote();
        }
    }

    @Override
    protected void onPreBack() {
        // Leaving with back stores the watch result first.
        onKeynoteLoaded();
    }

    private void initPlayCallback() {
        // Used by error and end dialogs: store the result, then close.
        onKeynoteLoaded();
        finish();
    }

    /**
     * Loads metadata off the main thread. A meta already taken from the download record is reused,
     * so no fetch runs in that case. Success posts message 100 so the engine opens through the
     * handler; any failure goes to onInitFailed.
     */
    class LoadEpisodeMetaTask extends AsyncTask<Void, Void, Boolean> {
        private LoadEpisodeMetaTask() {
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                if (episodeMeta == null) {
                    episodeMeta = EpisodeFetcher.fetchEpisodeMeta(kePrefix, lectureId, episodeId, bizType);
                }
                // A null fetch result counts as failure.
                return episodeMeta != null;
            } catch (ApiException e) {
                e.printStackTrace();
            } catch (RequestAbortedException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            BuglyLog.d("OfflinePlayActivity",
                    String.format("InitOfflinePlayTask page:%s, succ:%s", unregisterReceivers(), result));
            if (result) {
                handler.sendEmptyMessage(100);
            } else {
                onInitFailed();
            }
        }
    }

    // 广播通知

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Adds dialog click, dialog cancel and download-success actions to the base registrations;
        // onBroadcast handles them.
        return super.onCreateBroadcastConfig()
                .addListener("DIALOG_BUTTON_CLICKED", this)
                .addListener("DIALOG_CANCELED", this)
                .addListener("action.download.success", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Unhandled actions fall through to the base class. A DIALOG_CANCELED broadcast always
        // counts as handled, even for other dialogs.
        boolean broadcasted = true;
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent i = new DialogButtonClickIntent(intent);

            // Each engine error dialog ends the screen with the current result.
            if (i.isDialogOf(this, AuthErrorAlertDialog.class)) {
                initPlayCallback();
            } else if (i.isDialogOf(this, ServerErrorAlertDialog.class)) {
                initPlayCallback();
            } else if (i.isDialogOf(this, NetworkErrorAlertDialog.class)) {
                initPlayCallback();
            } else if (i.isDialogOf(this, KickedErrorAlertDialog.class)) {
                initPlayCallback();
            }
            // 恢复上次观看进度
            else if (i.isDialogOf(this, RestoreProgressDialog.class)) {
                // exitFullScreen seeks to the saved position.
                Statistics2.getInstance().trackEvent(getActivity(), "fb_replay_continue_last_lecture");
                exitFullScreen();
            }
            // 重播
            else if (i.isDialogOf(this, EndClassAlertDialog.class)) {
                if (offlinePlay != null) {
                    // Replays from position 0.
                    offlinePlay.seek(0);
                    offlinePlay.play();
                }
            } else
                broadcasted = false;
        } else if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogButtonClickIntent i = new DialogButtonClickIntent(intent);

            // 从头开始播放
            if (i.isDialogOf(this, RestoreProgressDialog.class)) {
                Statistics2.getInstance().trackEvent(getActivity(), "fb_replay_restart_last_lecture");
            }
            if (i.isDialogOf(this, EndClassAlertDialog.class)) {
                initPlayCallback();
            }
        } else if (intent.getAction().equals("action.download.success")) {
            // 需要进行过滤，如果有多个章节下载，需要区分是否是当前章节的
            long curEpisodeId = intent.getLongExtra("key.episode.id", 0);
            // Downloads of other episodes leave the icon unchanged.
            if (curEpisodeId == episodeId) {
                isDownloaded = true;
                updateTopMessage();
            }
        } else {
            broadcasted = false;
        }

        if (!broadcasted) {
            super.onBroadcast(intent);
        }
    }

    /**
     * Saves the bar position in seconds for the logged-in user, updating the row for this user and
     * episode or creating one. Not being logged in or a SQL error skips saving.
     */
    private void updateFavoriteIcon() {
        if (offlinePlay != null) {
            int currProgress = progressBar.getProgress();
            RuntimeExceptionDao dao = DbHelper.createDao(PlayProgressBean.class);
            try {
                // 存播放进度
                int userId = UserSession.getInstance().getUserIdOrThrow();
                PlayProgressBean progressBean = (PlayProgressBean)
                        dao.queryBuilder().where().eq("uid", userId).and().eq("episodeId", episodeId).queryForFirst();
                if (progressBean != null) {
                    progressBean.setProgress(currProgress);
                } else {
                    progressBean = new PlayProgressBean(userId, episodeId, currProgress);
                }
                dao.createOrUpdate(progressBean);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (NotLoginException e) {
                e.printStackTrace();
            }
        }
    }

    private void toggleFavorite() {
        LogUtils.debug("OfflinePlayActivity", "startSyncProgress");
        // Starts the progress sync loop by posting message 57 after 200 ms.
        handler.sendEmptyMessageDelayed(57, 200L);
    }

    private void showMobileNetworkTip() {
        LogUtils.debug("OfflinePlayActivity", "stopSyncProgress");
        // Stops the progress sync loop by removing pending 57 messages; called on pause, drag
        // start, gesture moves and release.
        handler.removeMessages(57);
    }

    /**
     * Copies engine progress to the bar and time text while playing. Values below 0 or above
     * duration are ignored; e.g. while duration is still 0, any position above 0 is skipped.
     */
    private void initBrightness() {
        LogUtils.debug("OfflinePlayActivity", "syncProgress");
        if (!playing) {
            return;
        }

        int currProgress = offlinePlay != null ? offlinePlay.getPlayProgress() : 0;
        if (currProgress < 0 || currProgress > duration) {
            return;
        }

        progressBar.setProgress(currProgress);
        setPlayAreaSize(currProgress, duration);
    }

    /**
     * Resume position: the caller's watchedProgress when non-negative, else this user's saved row,
     * else 0. Not being logged in or a SQL error also gives 0.
     */
    private int enterFullScreen() {
        int progress = 0;
        if (watchedProgress >= 0.0f) {
            progress = watchedProgress;
        } else {
            RuntimeExceptionDao dao = DbHelper.createDao(PlayProgressBean.class);
            try {
                // 取进度
                int userId = UserSession.getInstance().getUserIdOrThrow();
                PlayProgressBean progressBean = (PlayProgressBean)
                        dao.queryBuilder().where().eq("uid", userId).and().eq("episodeId", episodeId).queryForFirst();
                progress = progressBean != null ? progressBean.getProgress() : 0;
                LogUtils.debug("OfflinePlayActivity", "progress: " + progress);
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (NotLoginException e) {
                e.printStackTrace();
            }
        }
        return progress;
    }

    private void exitFullScreen() {
        // A result of 0 means start, so no seek happens.
        int progress = enterFullScreen();
        if (progress != 0) {
            seekTo(progress, true);
        }
    }

    /**
     * Restarts the loading check loop: removes any pending 52 and posts a new one 2 s later, so
     * only one is queued.
     */
    private void keepScreenOn() {
        allowScreenOff();
        handler.sendEmptyMessageDelayed(52, 2000L);
    }

    private void allowScreenOff() {
        // Stops the loading check loop.
        handler.removeMessages(52);
    }

    /**
     * Shows the loading dialog when engine progress has not moved since the previous check, hides
     * it otherwise; e.g. 40 then 40 shows it, 40 then 42 hides it.
     */
    private void checkLoading() {
        if (offlinePlay != null) {
            int currProgress = offlinePlay.getPlayProgress();
            if (currProgress == lastCheckedProgress) {
                // 与上次进度相同, 显示loading
                showLoadingDialog();
            } else {
                hideLoadingDialog();
            }
            LogUtils.debug("OfflinePlayActivity",
                    String.format("checkLoading currProgress:%d, lastProgress:%d", currProgress, lastCheckedProgress));
            lastCheckedProgress = currProgress;
        }
    }

    @Override
    protected boolean canSyncStrokes() {
        // Allows stroke sync only after moving more than 10 seconds from the paused position;
        // paused at 100, 111 allows it and 110 does not.
        return Math.abs(progressBar.getProgress() - pausedProgress) > 10;
    }

    /**
     * Toggles playback; pausedByUser records whether the last change came from this button.
     */
    public void playButtonClicked(View v) {
        if (playing) {
            pausedByUser = true;
            scheduleOrientationEnable();
            Statistics2.getInstance().trackEvent(getActivity(), "fb_replay_video_pause");
        } else {
            pausedByUser = false;
            calcKeynoteSize();
            Statistics2.getInstance().trackEvent(getActivity(), "fb_replay_video_replay");
        }
    }

    private void applyMediaInfo(MediaInfo info) {
        // Engine duration is in milliseconds and truncated to seconds; e.g. 95500 becomes 95.
        this.duration = info.getDuration() / 1000;

        setPlayAreaSize(0, this.duration);
        progressBar.setMax(this.duration);
    }

    protected void setPlayAreaSize(int progress, int duration) {
        timeView.setText(formatTime(progress) + "/" + formatTime(duration));
    }

    /**
     * Minutes are not capped at 59, so 3725 seconds gives "62:05".
     */
    protected static String formatTime(int time) {
        int minute = time / 60;
        int second = time % 60;
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * Updates bar and time text; with updateTime the engine also seeks. The bar fraction is
     * lowered by 0.0001 before scaling, so the target stays just before the end.
     */
    public void seekTo(int progress, boolean updateTime) {
        if (gestureAnchorProgress == 0) {
            gestureAnchorProgress = progress;
        }
        progressBar.setProgress(progress);
        setPlayAreaSize(progress, duration);

        if (updateTime && offlinePlay != null) {
            // 除以进度条的最大值, 由进度条支持的最大长度调节
            float val = (float) (1.0 * progress / progressBar.getMax());
            val = (val > 0.0001f) ? (val - 0.0001f) : 0;
            int seekProgress = (int) (val * duration);
            offlinePlay.seek(seekProgress);
            // A committed seek closes any open question.
            questionController.closeCurrentQuestion();
            gestureAnchorProgress = 0;
        }
    }

    @Override
    protected boolean isDoubleTapEnabled() {
        // Double tap toggles play and pause and reports the tap as handled; pausedByUser is not
        // changed.
        if (playing) {
            scheduleOrientationEnable();
        } else {
            calcKeynoteSize();
        }
        return true;
    }

    @Override
    protected void onKeynoteScroll(float value) {
        super.onKeynoteScroll(value);
        gestureController.onGestureProgress(value);
    }

    @Override
    protected void hideScrollTips() {
        super.hideScrollTips();
        // When the scroll axis is 1 the gesture seek is committed.
        if (getGestureScrollAxis() == 1) {
            // 手势快进
            gestureController.finishGesture();
        }
    }

    /**
     * Turns scroll distance into seek positions. The first call of a gesture anchors to the bar
     * position and each call offsets from it by 300 seconds per unit of dx, clamped to [0,
     * duration]; base 100 with dx 0.1 gives 130, dx -0.5 gives 0. The engine seeks only in
     * finishGesture.
     */
    class SeekGestureController {
        int gestureBaseProgress = 0;

        private SeekGestureController() {
        }

        public void onGestureProgress(float dx) {
            if (gestureBaseProgress == 0) {
                gestureBaseProgress = progressBar.getProgress();
            }
            // Stops the sync loop so engine updates do not overwrite the gesture position.
            showMobileNetworkTip();

            int newProgress = (int) (gestureBaseProgress + 300 * dx);
            if (newProgress < 0) {
                newProgress = 0;
            }
            if (newProgress > duration) {
                newProgress = duration;
            }
            // fromUser true passes the listener's filter; seekingByTouch is false here, so
            // showGestureTip shows the tip instead of showSeekTip.
            seekBarListener.onProgressChanged(progressBar, newProgress, true);

            seekingGesture = true;
            showGestureTip(dx);
        }

        public void finishGesture() {
            // Commits through the same release path as the bar, including starting playback if
            // paused.
            seekBarListener.onStopTrackingTouch(progressBar);

            gestureBaseProgress = 0;
            seekingGesture = false;
            progressTipContainer.setVisibility(View.GONE);

            Statistics2.getInstance().trackEvent(getActivity(), "fb_replay_video_seek_screen");
        }
    }

    /**
     * Shows the drag target and total length, with an arrow relative to the drag's anchor.
     */
    private void showSeekTip(int newProgress) {
        progressTipContainer.setVisibility(View.VISIBLE);
        if (gestureAnchorProgress < newProgress) {
            progressDirectionView.setImageResource(R.drawable.accelerate_next);
        } else {
            progressDirectionView.setImageResource(R.drawable.accelerate_prev);
        }

        String currentTime = formatDuration(newProgress);
        String endTime = formatDuration(duration);

        progressTipTimeView.setText(currentTime + " / " + endTime);
    }

    /**
     * Adds an hours field only from 3600 seconds; 3725 gives "01:02:05" and 125 gives "02:05".
     */
    private static String formatDuration(long time) {
        long hour = time / 3600;
        long min = (time % 3600) / 60;
        long sec = time % 60;

        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, min, sec);
        } else {
            return String.format("%02d:%02d", min, sec);
        }
    }

    /**
     * Shows the gesture offset rather than the target, on the same 300-seconds-per-unit scale; dx
     * 0.25 gives "+ 01:15", dx -0.1 gives "- 00:30", and dx 0 shows the minus form.
     */
    private void showGestureTip(float dx) {
        progressTipContainer.setVisibility(View.VISIBLE);

        String tip;
        int sec = (int) (300 * dx);
        sec = Math.abs(sec);
        if (dx > 0) {
            tip = "+ ";
            progressDirectionView.setImageResource(R.drawable.accelerate_next);
        } else {
            tip = "- ";
            progressDirectionView.setImageResource(R.drawable.accelerate_prev);
        }

        tip += formatDuration(sec);
        progressTipTimeView.setText(tip);
    }

    private void showLoadingDialog() {
        LogUtils.debug("OfflinePlayActivity", "showLoadingDialog");
        mContextDelegate.showDialog(LoadingDialog.class);
    }

    private void hideLoadingDialog() {
        LogUtils.debug("OfflinePlayActivity", "hideLoadingDialog");
        mContextDelegate.dismissDialog(LoadingDialog.class);
    }

    /**
     * Skipped when the activity is finishing or has no base context. The engine is reused if
     * present, wired to the dispatcher and callbacks, and given the ticket with the "sess" cookie
     * value, or null when no such cookie exists. A negative openMedia result is treated as
     * failure.
     */
    private void initOfflinePlay() {
        if (isFinishing() || getBaseContext() == null) {
            BuglyLog.d("OfflinePlayActivity", unregisterReceivers() + " cancel initOfflinePlay by finishing");
            return;
        }
        BuglyLog.d("OfflinePlayActivity", String.format("initOfflinePlay page:%s, offlinePlay is empty:%s", unregisterReceivers(), offlinePlay == null));
        if (offlinePlay == null) {
            offlinePlay = new OfflinePlay(getBaseContext());
        }

        offlinePlay.init(coreDispatcher);
        reportNetworkStatus();

        offlinePlay.registerCallback(engineCallback);
        offlinePlay.registerStorageCallback(new StorageCallback(kePrefix, lectureId, episodeId, episode.getReplayDataVersion(), bizType, episodeMeta));

        if (ticket == null) {
            // Builds the ticket here when none exists yet.
            openReplayData();
        }
        String cookie = null;
        for (Cookie c : CookieStore.getInstance().getCookies()) {
            if (c.name().equals("sess")) {
                cookie = c.value();
                break;
            }
        }
        ticket.setCookie(cookie);
        int err = offlinePlay.openMedia(ticket);
        if (err < 0) {
            Log.e("OfflinePlayActivity", String.format("Open Media Failed: %d", err));
            onInitFailed();
        } else {
            Log.d("OfflinePlayActivity", String.format("Open Media Successed: %d", err));
        }
    }

    /**
     * 提示框
     */

    public static class LoadingDialog extends FbProgressDialogFragment {
        /**
         * Shown and dismissed by the 2 s loading check.
         */
        @Override
        public String getLoadingMessage() {
            return getString(R.string.play_load_data);
        }
    }

    /**
     * Engine error dialog; a button-click broadcast from it makes onBroadcast store the result and
     * finish.
     */
    public static class ServerErrorAlertDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return buildMessage();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return buildNegativeLabel();
        }

        protected String buildMessage() {
            return getString(R.string.engine_server_error);
        }

        protected String buildNegativeLabel() {
            return null;
        }
    }

    /**
     * Engine error dialog handled like the server error dialog in onBroadcast.
     */
    public static class KickedErrorAlertDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return buildMessage();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return buildNegativeLabel();
        }

        protected String buildMessage() {
            return getString(R.string.engine_kicked_error);
        }

        protected String buildNegativeLabel() {
            return null;
        }
    }

    /**
     * Engine error dialog handled like the server error dialog in onBroadcast.
     */
    public static class AuthErrorAlertDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return buildMessage();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return buildNegativeLabel();
        }

        protected String buildMessage() {
            return getString(R.string.engine_auth_error);
        }

        protected String buildNegativeLabel() {
            return null;
        }
    }

    /**
     * Engine error dialog handled like the server error dialog in onBroadcast.
     */
    public static class NetworkErrorAlertDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return buildMessage();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return buildNegativeLabel();
        }

        protected String buildMessage() {
            return getString(R.string.engine_network_error);
        }

        protected String buildNegativeLabel() {
            return null;
        }
    }

    /**
     * Offered when a nonzero resume position exists; a click broadcast seeks to it, while a cancel
     * only records a statistics event, so playback continues from the start.
     */
    public static class RestoreProgressDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return buildMessage();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return buildNegativeLabel();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return buildPositiveLabel();
        }

        protected String buildMessage() {
            return super.getString(R.string.play_offline_restore_progress);
        }

        protected String buildNegativeLabel() {
            return getString(R.string.cancel);
        }

        protected String buildPositiveLabel() {
            return getString(R.string.play_offline_restore_ok);
        }
    }

    /**
     * Shown when the engine reports the end; a click broadcast replays from 0, and a cancel stores
     * the result and closes.
     */
    public static class EndClassAlertDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return buildMessage();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return buildNegativeLabel();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return buildPositiveLabel();
        }

        protected String buildMessage() {
            return "课程结束了";
        }

        protected String buildPositiveLabel() {
            return "重播";
        }

        protected String buildNegativeLabel() {
            return "关闭";
        }
    }
}
