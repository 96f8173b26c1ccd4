/*
 * Runs the live quiz screen: it plays the stream through LQPlayer, takes quiz, answer, winner, end
 * and online-count messages from MessageManager and comment batches from BarrageManager over
 * EventBus, and shows quiz fragments, result dialogs and a scrolling comment list. Each timed
 * socket message becomes a RunModel in mRunModelLinkedList. It fires when the player's reported
 * position reaches its show time or, as a fallback, 13 seconds after it arrived, and hasRun keeps
 * it from running twice. Revive state passes from requestRevive (when an answer arrives) to
 * showReviveResultIfNeed (when the answer fragment closes) through answerReviveResult, while
 * LiveStateManager holds the shared alive, recovered and dialog-shown flags. onResume starts the
 * player refresh, comment auto-scroll and online-count loops and onPause stops them; onDestroy
 * releases the sockets, sound and comment executor.
 */
package com.live.puzzle.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.NetworkUtils;
import com.live.puzzle.R;
import com.live.puzzle.adapter.CommentAdapter;
import com.live.puzzle.common.YuanLive;
import com.live.puzzle.dialog.LateDialog;
import com.live.puzzle.dialog.OutShareDialog;
import com.live.puzzle.dialog.RecordDialog;
import com.live.puzzle.dialog.ReviveDialog;
import com.live.puzzle.dialog.TYPE_LIVE_DIALOG;
import com.live.puzzle.dialog.WelcomeBackDialog;
import com.live.puzzle.dialog.WinDialog;
import com.live.puzzle.dialog.quiz.QuizFragment;
import com.live.puzzle.dialog.quiz.WinnerFragment;
import com.live.puzzle.http.BaseManager;
import com.live.puzzle.http.UserManager;
import com.live.puzzle.manager.LiveStateManager;
import com.live.puzzle.model.Answer;
import com.live.puzzle.model.Comment;
import com.live.puzzle.model.CommonEvent;
import com.live.puzzle.model.Live;
import com.live.puzzle.model.LiveStatus;
import com.live.puzzle.model.Question;
import com.live.puzzle.model.RunModel;
import com.live.puzzle.model.ShareBean;
import com.live.puzzle.model.User;
import com.live.puzzle.model.Winner;
import com.live.puzzle.model.WinnerData;
import com.live.puzzle.socket.BarrageManager;
import com.live.puzzle.socket.MessageManager;
import com.live.puzzle.sound.MediaSoundManager;
import com.live.puzzle.sound.TYPE_SOUND;
import com.live.puzzle.toast.ToastManager;
import com.live.puzzle.utils.ShareUtil;
import com.live.puzzle.widget.CustomAnimation;
import com.live.puzzle.widget.ScollLinearLayoutManager;
import com.live.quiz.player.LQPlayer;
import com.mylhyl.circledialog.params.TextParams;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.ApiResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.DimenUtils;
import unnamed.KeyboardUtils;
import unnamed.LogUtils;
import unnamed.PrefManager;
import unnamed.ScreenUtils;
import org.apache.commons.lang3.StringUtils;
import unnamed.ToastUtils;
import unnamed.BaseQuickAdapter;
import unnamed.AliLogUploader;
import unnamed.StatusBarUtils2;
import unnamed.HttpResponse;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.PagerAdapter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.CircleDialog;
import unnamed.TextConfig;

/**
 * 直播
 */

public class LiveActivity extends BaseActivity {

    /**
     * Log topic used with AliLogUploader when a connectivity change is received.
     */
    public static final String TOPIC = "puzzle";
    /**
     * Interval in milliseconds (5 s) between online-count refreshes; it is also the first delay of
     * that loop after onResume.
     */
    public static final int TIME_REFRESH_ONLINE = 1000 * 5;
    String mLivePrize;
    /**
     * Live id from the intent's Live extra; it stays 0 when there is no extra, and it is sent as
     * the liveId of every status request.
     */
    private int mliveId = 0;
    /**
     * Pending timed actions built from socket messages, in arrival order. The player callback only
     * ever checks the head, and each action also has its own handler fallback after runDelay.
     */
    private LinkedList<RunModel> mRunModelLinkedList = new LinkedList<>();
    /**
     * Fallback delay in milliseconds: each timed action is also posted to run 13 s after its
     * message arrives, updateTime stops the player when it trails the newest show time by more
     * than this, and error or reconnect re-checks status after runDelay - 4000 = 9000 ms.
     */
    private final static long runDelay = 13000;
    RecordDialog mRecordDialog;
    /**
     * Preference key holding the stored question order. showRecordDialog writes the order reached,
     * showWinDialog writes the full question count, and showReviveResultIfNeed compares it with
     * displayOrder to pick the out-share or record dialog.
     */
    final String KEY_QUIZ_RECORD = "quiz_record";
    /**
     * Item count above which checkRecyclerRunnable trims the oldest four fifths of the comment
     * list.
     */
    final int MAX_COMMENT = 500;
    /**
     * Zero, used as the loop start, the trim start index, the scrollNum reset value and the list
     * padding.
     */
    final static int SIZE = 0;
    /**
     * Question count from the intent; a correct or revived answer whose displayOrder + 1 equals it
     * sets isWinner.
     */
    int questionCount = 0;
    /**
     * Index into mStreamUrls of the stream in use; changeVideoBPS only moves it forward and stops
     * at the last entry.
     */
    private int mCurrentStreamUrl = 0;
    private ArrayList<String> mStreamUrls;
    /**
     * Delay passed to LQPlayer.init; it is 500 until checkStream replaces it with BaseManager's
     * live delay.
     */
    private long videoDelayTime = 500;
    /**
     * Set locally when the last question is answered correctly or revived. The winner step then
     * shows a WinDialog built from the first listed winner when the message has no own win.
     */
    private boolean isWinner;

    /**
     * Container into which question and answer fragments are swapped; removeQuieRunnable empties
     * it.
     */
    @BindView(R.id.layoutQuiz)
    FrameLayout layoutQuiz;
    private WinnerFragment mWinnnersFragment;
    QuizFragment mQuizFragment;

    /**
     * Screen-dim wake lock made and acquired in each onResume and released in onPause;
     * powerManager is fetched once in onCreate.
     */
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;

    /**
     * Pages of viewPager: the swipe tip at index 0 and the comment and edit page at index 1.
     */
    private List<View> viewPagerDatas;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * These views belong to the separately inflated comment page, not the activity layout, so
     * initViewPager looks them up by hand.
     */
    RecyclerView mRecyclerView;
    ImageButton btnShowEdit;
    RelativeLayout layoutEditbar;
    ImageButton btnSend;
    EditText editText;

    @BindView(R.id.ivLogo)
    ImageView ivLogo;
    @BindView(R.id.layoutTop)
    FrameLayout layoutTop;
    @BindView(R.id.danmu_container)
    FrameLayout danmu_container;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.tvOnline)
    TextView tvOnline;
    @BindView(R.id.tvRevive)
    TextView tvRevive;
    @BindView(R.id.mLQPlayer)
    LQPlayer mLQPlayer;

    /**
     * Show time of the newest socket message, used by updateTime to detect the player lagging
     * behind; 0 means no pending check.
     */
    private long mAdjustVideoMills = 0;
    /**
     * Last position reported by the player; the health check loop compares it with its own
     * previous sample.
     */
    private long mLastestVideoCallBackMills = 0;

    /**
     * Player callbacks: events drive the loading spinner and the restart after a deliberate stop,
     * and position updates drive lag handling and the timed action queue.
     */
    private LQPlayer.LQListener mLQListener = new LQPlayer.LQListener() {
        @Override
        public void onEvent(int eventId) {
            LogUtils.debug("liveLoading", "onEvent eventId:" + eventId);
            switch (eventId) {
                case 0: // 加载中
                    if (pbLoading != null) {
                        LogUtils.debug("liveLoading", "liveLoading VISIBLE eventId:" + eventId);
                        pbLoading.setVisibility(View.VISIBLE);
                    }
                    break;
                // Event 4 restarts playback only after a stop made on purpose by the lag check or
                // changeVideoBPS, which set mIsAdjustVideoStop; clearing the flag first makes it
                // restart once.
                case 4:
                    if (mIsAdjustVideoStop) {
                        if (mLQPlayer != null) {
                            mIsAdjustVideoStop = false;
                            mLQPlayer.play();
                        }
                    }
                    break;

                // Events 1 and 3 hide the loading spinner that event 0 showed.
                case 1:
                case 3:
                    pbLoading.setVisibility(View.GONE);
                    break;
                default:
                    break;

            }
        }

        @Override
        public void updateTime(long currentMillis, long totalMillis) {
            // Stored for mCheckVideoIsNormalRunnable, which compares successive values every 3
            // seconds.
            mLastestVideoCallBackMills = currentMillis;
            // Lag check, only while the player status is 5: if the newest show time is more than
            // runDelay ahead of the position, the player is stopped and flagged so event 4
            // restarts it. Example: show time 100000 and position 85000 differ by 15000 > 13000,
            // so it stops; zeroing mAdjustVideoMills makes one message trigger one stop.
            if (mAdjustVideoMills != 0 && mLQPlayer.getPlayerStatus() == 5) {
                if (mAdjustVideoMills - currentMillis > runDelay) {
                    mAdjustVideoMills = 0;
                    mIsAdjustVideoStop = true;
                    mLQPlayer.stop();
                }
            }

            // Only the head runs, at most one per callback, once its show time is at or before the
            // position; later entries wait for later callbacks or their fallback. The runnable
            // marks hasRun and removes itself, so its posted fallback then does nothing.
            if (mRunModelLinkedList != null && mRunModelLinkedList.size() > 0) {
                RunModel first = mRunModelLinkedList.getFirst();
                if (first.runTime <= currentMillis && !first.hasRun) {
                    first.runnable.run();
                    mRunModelLinkedList.remove(first);
                }
            }
        }
    };

    /**
     * True only between a deliberate player stop and the restart it expects; onPause clears it so
     * the stop made on pause is not undone by event 4.
     */
    private boolean mIsAdjustVideoStop;

    /**
     * Feeds a batch of other users' comments into the list one at a time from a background thread,
     * so a burst shows up gradually rather than all at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BarrageManager.BarrageEvent event) {
        if (event == null) return;

        switch (event.action) {

            case "refresh":
                if (event.refreshList == null) return;

                // The user's own comments were already added by addMyComment, so matching ids are
                // skipped; with no valid user the id used is -1.
                final int myId = UserManager.getIns().isUserDataValid() ?
                        UserManager.getIns().getUser().getUserId() : -1;
                final int comingSize = event.refreshList.size();

                // Created lazily and single-threaded, so batches are handled strictly one after
                // another; onDestroy shuts it down.
                if (msgExecutor == null) msgExecutor = Executors.newSingleThreadExecutor();

                msgExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = SIZE; i < comingSize; i++) {
                            final Comment comment = event.refreshList.get(i);
                            if (myId != comment.getUserId()) {
                                // Adapter changes go through the UI thread; scrollNum counts
                                // inserted items that checkRecyclerRunnable has not yet scrolled
                                // to.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.getData().add(comment);
                                        mAdapter.notifyItemInserted(mAdapter.getData().size() - 1);
                                        scrollNum.incrementAndGet();
                                    }
                                });

                                try {
                                    // The pause between comments shrinks as the batch grows: 2
                                    // comments give 40 + 100 = 140 ms, 12 give 40 ms, 16 give 0
                                    // ms. From 17 on, sleepBase + 40 is negative, so the pause
                                    // stays at 40 ms (20 comments: 40 ms). Skipped own comments
                                    // add no pause.
                                    int sleepBase = 10 * (12 - comingSize);
                                    int sleepInterval = 40;
                                    if (sleepBase + 40 >= 0) {
                                        sleepInterval = 40 + sleepBase;
                                    }
                                    Thread.sleep(sleepInterval);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                break;
        }

    }

    /**
     * Turns quiz-flow socket messages into timed actions, each aligned to the player position
     * through its show time with a runDelay fallback, and also handles online counts, status
     * re-checks and failures.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageManager.MessageEvent event) {

        // Recreated if null so every addLast below has a list.
        if (mRunModelLinkedList == null) {
            mRunModelLinkedList = new LinkedList<>();
        }

        if (event == null) return;
        switch (event.action) {
            // Online count update; its show time also feeds the lag check in updateTime.
            case "totalLive":
                mAdjustVideoMills = event.showTime;
                tvOnline.setText(String.valueOf(event.count));
                break;
            // The timed action shows the winner fragment, then a win dialog for the server's own
            // win or, when isWinner was set locally, for the first listed winner with the current
            // user attached; with neither, no dialog.
            case "showWinner":
                if (event.winnerData != null) {
                    mAdjustVideoMills = event.winnerData.getShowTime();
                    final RunModel runModel = new RunModel();
                    runModel.runTime = event.winnerData.getShowTime();
                    runModel.runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (!runModel.hasRun) {
                                showWinner(event.winnerData);

                                Winner myWin = event.winnerData.getMyWin();
                                if (myWin != null) {
                                    showWinDialog(myWin);
                                } else {
                                    if (isWinner && event.winnerData.getWins() != null &&
                                            event.winnerData.getWins().size() > 0) {
                                        Winner userWinner = event.winnerData.getWins().get(0);
                                        userWinner.setUser(UserManager.getIns().getUser());
                                        showWinDialog(userWinner);
                                    }
                                }
                                runModel.hasRun = true;
                                mRunModelLinkedList.remove(runModel);
                            }
                        }
                    };
                    // Fallback: runs after runDelay even if the player never reaches runTime, and
                    // hasRun makes whichever trigger comes second do nothing.
                    mHandler.postDelayed(runModel.runnable, runDelay);
                    mRunModelLinkedList.addLast(runModel);
                }
                break;
            // The question fragment is timed in the same way; showQuizDialog replaces any quiz
            // fragment already shown.
            case "showQuestion":
                if (event.question != null) {
                    mAdjustVideoMills = event.question.getShowTime();

                    final RunModel runModel = new RunModel();
                    runModel.runTime = event.question.getShowTime();
                    runModel.runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (!runModel.hasRun) {
                                showQuizDialog(event.question);
                                runModel.hasRun = true;
                                mRunModelLinkedList.remove(runModel);
                            }
                        }
                    };

                    mHandler.postDelayed(runModel.runnable, runDelay);
                    mRunModelLinkedList.addLast(runModel);
                }
                break;
            // Only the answer fragment is timed; the stored choice is attached and the revive
            // request sent at once, so its result can be ready by the time the answer fragment
            // closes.
            case "showAnswer":
                if (event.answer != null) {
                    mAdjustVideoMills = event.answer.getShowTime();

                    final RunModel runModel = new RunModel();
                    runModel.runTime = event.answer.getShowTime();
                    runModel.runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (runModel != null && !runModel.hasRun) {
                                showQuizDialog(event.answer);
                                runModel.hasRun = true;
                                mRunModelLinkedList.remove(runModel);

                            }
                        }
                    };
                    mHandler.postDelayed(runModel.runnable, runDelay);
                    mRunModelLinkedList.addLast(runModel);

                    event.answer.setUserSelected(LiveStateManager.getInstance()
                            .getCheckOption(event.answer.getQuestionId()));
                    requestRevive(event.answer);
                }
                break;
            // Live end finishes the activity at the show time; hasRun is set before finish so the
            // fallback cannot repeat it.
            case "liveEnd":

                if (event.liveEnd != null) {
                    mAdjustVideoMills = event.liveEnd.getShowTime();
                    final RunModel runModel = new RunModel();
                    runModel.runTime = event.liveEnd.getShowTime();
                    runModel.runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (!runModel.hasRun) {
                                runModel.hasRun = true;
                                mRunModelLinkedList.remove(runModel);
                                finish();
                            }
                        }
                    };
                    mHandler.postDelayed(runModel.runnable, runDelay);
                    mRunModelLinkedList.addLast(runModel);
                }

                break;
            // After a socket error or reconnect, the user's alive status is fetched again after
            // 9000 ms.
            case "error":
            case "reconnect":
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestMyLiveStatus();
                    }
                }, runDelay - 4000);
                break;
            // A failure marks the user out of the game and shows the server's message.
            case "fail":
                LiveStateManager.getInstance().setAlive(false);
                ToastUtils.showShort(event.msg);
                break;
        }
    }

    /**
     * Used below API 21: ORs the translucent-status and keep-screen-on flags into the window's
     * attribute object.
     */
    void initFullscreen() {
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.flags = attrs.flags
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    }

    /**
     * Loads the stream URLs and the live delay; false when the list is null or empty, in which
     * case onCreate finishes before anything reads mStreamUrls.
     */
    boolean checkStream() {
        mStreamUrls = BaseManager.getStreamUrls();
        if (mStreamUrls == null || mStreamUrls.size() == 0) {
            return false;
        }
        videoDelayTime = BaseManager.getLiveDelay();
        return true;
    }

    /**
     * When the visible frame's bottom sits more than a quarter of the screen height above the
     * screen bottom, as with the soft keyboard open, the comment container is laid out to end
     * there. Example: screen 1920 and r.bottom 1100 give 820 > 480, so it spans 1100 minus its
     * height to 1100.
     */
    void initWindow() {
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                if (getWindow().getDecorView() == null) {
                    return;
                }
                //r will be populated with the coordinates of your view that area still visible.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                final int screenHeight = ScreenUtils.getScreenHeight();
                final int heightDifference = screenHeight - r.bottom;
                if (heightDifference > screenHeight / 4) {
                    danmu_container.layout(danmu_container.getLeft(), r.bottom - danmu_container.getMeasuredHeight(), danmu_container.getRight(), r.bottom);
                }
            }
        });
    }

    /**
     * initIntent must come before initUser, which passes mliveId and questionCount to
     * LiveStateManager, and both run before super.onCreate. checkStream must succeed before
     * initLQPlayer, which reads mStreamUrls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        initIntent();
        initUser();
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (!checkStream()) {
            finish();
            return;
        }
        initSound();
        initSocketManager();
        initLQPlayer();
        requestMyLiveStatus();

        // Kept for onResume, which builds a new wake lock on every resume.
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // Connectivity changes are only logged, together with the current connected state.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AliLogUploader.getInstance().log(TOPIC, null, "network change available:" + NetworkUtils.isConnected());
            }
        };

        registerReceiver(networkReceiver,
                new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * Reads the serialized Live extra; without it the prize stays null and the id and question
     * count stay 0.
     */
    private void initIntent() {
        if (getIntent() != null) {
            Live mLive = (Live) getIntent().getSerializableExtra("liveInfo");
            if (mLive != null) {
                mLivePrize = mLive.getPrize() + "";
                mliveId = mLive.getLiveId();
                questionCount = mLive.getQuestionCount();
            }
        }
    }

    private void initSound() {
        MediaSoundManager.getInstance().init(mActivity);
    }

    private void initUser() {
        LiveStateManager.getInstance().doInitLive(mliveId, questionCount);
    }

    /**
     * The barrage socket URL gets the session token appended as a query parameter; the message
     * socket URL is used as given.
     */
    private void initSocketManager() {
        MessageManager.getInstance().init(BaseManager.getMessageSocketUrl());

        String sessionToken = BaseManager.getApiToken();
        String query = "?sessionToken=" + sessionToken;
        BarrageManager.getInstance().init(BaseManager.getBarrageSocketUrl() + query);
    }

    /**
     * Delay in milliseconds (1.2 s) of each comment auto-scroll tick and of the first player
     * refresh after onResume.
     */
    long TIME_REFRESH_SPAN = 1200;

    /**
     * Starts on the URL at mCurrentStreamUrl, index 0 unless changeVideoBPS has moved it.
     */
    private void initLQPlayer() {
        mLQPlayer.init(mStreamUrls.get(mCurrentStreamUrl), videoDelayTime, mLQListener);
    }

    /**
     * 周期性检测视频进度回调，必要时切换码率
     */
    private long mLastestRecordVideoCallBackMills = 0;
    /**
     * Rolling window of samples, one per 3-second check: true when the player position advanced by
     * at most 2000 ms since the previous check, false when it advanced more.
     */
    private LinkedList<Boolean> mRecordDelayTimes = new LinkedList<>();
    /**
     * Reposts itself first, so checks continue every 3 s until the callback is removed.
     */
    private Runnable mCheckVideoIsNormalRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(mCheckVideoIsNormalRunnable, 3 * 1000);
            long diffTime = mLastestVideoCallBackMills - mLastestRecordVideoCallBackMills;

            // Removing before adding caps the window at 11 entries.
            if (mRecordDelayTimes.size() > 10) {
                mRecordDelayTimes.removeFirst();
            }

            if (diffTime > 2000) {
                mRecordDelayTimes.addLast(false);
            } else {
                mRecordDelayTimes.addLast(true);
            }

            // A decision is made only with a full window of 11: more than 5 true samples switch
            // streams through changeVideoBPS, which also restarts this loop and clears the window.
            // Since the first check comes 5 s after a restart, the earliest switch is at the
            // eleventh check, 35 s later.
            if (mRecordDelayTimes.size() > 10) {
                int result = 0;
                for (Boolean isNormal : mRecordDelayTimes) {
                    result += isNormal ? 1 : 0;
                }
                if (result > 5) {
                    changeVideoBPS();
                }
            }

            mLastestRecordVideoCallBackMills = mLastestVideoCallBackMills;
        }
    };

    /**
     * Removing pending callbacks first keeps a second loop from running alongside; timestamps and
     * samples are reset and checks resume after 5 s.
     */
    private void reStartCheckVideoIsNormalLooper() {
        mHandler.removeCallbacks(mCheckVideoIsNormalRunnable);
        mLastestVideoCallBackMills = 0;
        mLastestRecordVideoCallBackMills = 0;
        mRecordDelayTimes.clear();
        mHandler.postDelayed(mCheckVideoIsNormalRunnable, 5 * 1000);
    }

    private void terminateCheckVideoConnectFailLooper() {
        mHandler.removeCallbacks(mCheckVideoIsNormalRunnable);
    }

    /**
     * Moves to the next stream URL but stays on the last: with 3 URLs, 0 becomes 1, 1 becomes 2
     * and 2 stays 2. The player is re-initialised only when the index changed.
     */
    private void changeVideoBPS() {
        reStartCheckVideoIsNormalLooper();
        int lastestIndex = mCurrentStreamUrl;
        this.mCurrentStreamUrl = mCurrentStreamUrl == (mStreamUrls.size() - 1) ?
                this.mCurrentStreamUrl :
                ++this.mCurrentStreamUrl;
        if (lastestIndex != mCurrentStreamUrl) {
            mLQPlayer.init(mStreamUrls.get(mCurrentStreamUrl), videoDelayTime, mLQListener);
        }
        // With player status 5, the player is stopped on purpose and played again 2 s later,
        // unless event 4 or onPause has already cleared the flag.
        if (mLQPlayer != null && mLQPlayer.getPlayerStatus() == 5) {
            mIsAdjustVideoStop = true;
            mLQPlayer.stop();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIsAdjustVideoStop && mLQPlayer != null) {
                        mIsAdjustVideoStop = false;
                        mLQPlayer.play();
                    }
                }
            }, 2000);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // API 21 and up use YuanLive's window setup; older versions fall back to initFullscreen.
        if (Build.VERSION.SDK_INT >= 21) {
            YuanLive.getInstance().initWindow(getWindow());
        } else {
            initFullscreen();
        }
        initViewPager();
        initDanmaku();
        initEditbar();
        initWindow();

        // The revive badge shows life points (0 without a valid user) and is switched on only with
        // a point left, the user still alive and no revive used yet.
        if (tvRevive != null) {
            int lifePoints = UserManager.getIns().isUserDataValid() ?
                    UserManager.getIns().getUser().getLifePoints() : 0;

            tvRevive.setText(String.format("复活卡 %d", lifePoints));

            if (lifePoints > 0 && LiveStateManager.getInstance().isAlive() &&
                    !LiveStateManager.getInstance().isRecovered()) {
                tvRevive.setBackgroundResource(R.drawable.live_reborn);
            } else {
                tvRevive.setBackgroundResource(R.drawable.live_reborn_off);
            }
        }

        // A touch on the top area while the edit bar is open closes it and consumes the touch;
        // otherwise the touch passes through.
        if (this.layoutTop != null)
            this.layoutTop.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (isEditbarShown()) {
                        closeEditbar();
                        return true;
                    }
                    return false;
                }
            });
    }

    /**
     * The comment page is inflated separately, so its views are found here and their clicks
     * forwarded to onViewClicked by hand. Setting item 1 opens on the comments, with the swipe tip
     * one page to the left.
     */
    private void initViewPager() {
        View swipeTip = LayoutInflater.from(mContext).inflate(R.layout.view_swipe_tip, null);
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_danmaku_edit, null);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);
        btnShowEdit = view.findViewById(R.id.btnShowEdit);
        layoutEditbar = view.findViewById(R.id.layoutEditbar);
        btnSend = view.findViewById(R.id.btnSend);
        editText = view.findViewById(R.id.editText);
        btnShowEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        if (viewPagerDatas == null) {
            viewPagerDatas = new ArrayList<>();
        }
        viewPagerDatas.add(swipeTip);
        viewPagerDatas.add(view);
        ViewAdapter viewPagerAdapter = new ViewAdapter(viewPagerDatas);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(1);
    }

    /**
     * Shows a winner-count toast when the winner list is non-empty and the no-winner toast
     * otherwise, then puts WinnerFragment into layoutTop; commitAllowingStateLoss lets a delayed
     * action commit even after the state has been saved.
     */
    void showWinner(WinnerData winnerData) {

        if (winnerData.getWins() != null && winnerData.getWins().size() > 0) {
            ToastManager.show(getApplicationContext(), ToastManager.TYPE_TOAST.X_WINNER,
                    winnerData.getWinCount());
        } else {
            ToastManager.show(getApplicationContext(), ToastManager.TYPE_TOAST.NO_WINNER);
        }

        mWinnnersFragment = WinnerFragment.getInstance();
        mWinnnersFragment.setWins(winnerData.getWins());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.layoutTop, mWinnnersFragment)
                .commitAllowingStateLoss();
    }

    private CommentAdapter mAdapter;
    ExecutorService msgExecutor;

    /**
     * Sets up the comment list; its touch, scroll and editor listeners work with
     * checkRecyclerRunnable, scrollNum and the edit bar.
     */
    private void initDanmaku() {
        mAdapter = new CommentAdapter(SIZE);
        mAdapter.openLoadAnimation(new CustomAnimation());

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        ScollLinearLayoutManager manager = new ScollLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.bindToRecyclerView(mRecyclerView);

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A finger down pauses auto-scroll by setting isTouch and removing pending runs of
                // checkRecyclerRunnable, and closes an open edit bar while consuming that touch;
                // lifting the finger clears isTouch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                    mHandler.removeCallbacks(checkRecyclerRunnable);
                    if (isEditbarShown()) {
                        closeEditbar();
                        return true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isTouch = false;
                }
                return false;
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                // Auto-scroll resumes only when the list comes to rest with its last item visible.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isBottomVis(mRecyclerView)) {
                        mHandler.post(checkRecyclerRunnable);
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }

        });

        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The Enter key (IME_NULL) triggers send, and every editor action is consumed.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_NULL) btnSend.performClick();
                return true;
            }
        });

        // Two blank entries start the list, so it holds two items before any real comment arrives.
        Comment comment = new Comment();
        comment.setUsername(" ");
        comment.setTime(System.currentTimeMillis());
        comment.setAvatarUrl("null");
        comment.setData(new Comment.DataBean(" "));
        mAdapter.addData(comment);

        Comment comment1 = new Comment();
        comment1.setUsername(" ");
        comment1.setTime(System.currentTimeMillis());
        comment1.setAvatarUrl("null");
        comment1.setData(new Comment.DataBean(" "));
        mAdapter.addData(comment1);
    }

    /**
     * True while a finger is down on the list; checkRecyclerRunnable skips its work then.
     */
    boolean isTouch = false;

    /**
     * Items inserted but not yet scrolled to: each insert adds one, each smooth-scroll step
     * removes one, and a trim resets it to 0.
     */
    final AtomicInteger scrollNum = new AtomicInteger();
    /**
     * Runs every TIME_REFRESH_SPAN and reposts itself. While items are waiting and no finger is
     * down, each tick either trims the list or takes one smooth-scroll step.
     */
    Runnable checkRecyclerRunnable = new Runnable() {
        @Override
        public void run() {
            if (scrollNum.get() > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isTouch) return;
                        // Over 500 items, the oldest four fifths are dropped: 501 items clear
                        // indices 0 to 399 and leave 101, then the list jumps to its end and the
                        // counter resets.
                        if (mAdapter.getData().size() > MAX_COMMENT) {
                            mRecyclerView.stopScroll();
                            mAdapter.getData().subList(SIZE, mAdapter.getData().size() * 4 / 5).clear();

                            mAdapter.notifyDataSetChanged();
                            mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
                            scrollNum.getAndSet(SIZE);
                        } else {
                            // The speed setting drops as the list grows: 10 up to 166 items, 5
                            // from 167 to 333, and 2 above 333.
                            float degree = 10F;
                            if (mAdapter.getData().size() > 333) {
                                degree = 2F;
                            } else if (mAdapter.getData().size() > 166) {
                                degree = 5F;
                            }
                            ((ScollLinearLayoutManager) mRecyclerView.getLayoutManager()).setSpeedSlow(degree);
                            mRecyclerView.smoothScrollToPosition(mAdapter.getData().size());
                            scrollNum.getAndDecrement();
                        }

                    }
                });

            }
            mHandler.postDelayed(checkRecyclerRunnable, TIME_REFRESH_SPAN);

        }
    };

    /**
     * Asks MessageManager for a status refresh every 5 s until onPause removes it.
     */
    Runnable refershOnline = new Runnable() {
        @Override
        public void run() {
            MessageManager.getInstance().refreshStatus();
            mHandler.postDelayed(refershOnline, TIME_REFRESH_ONLINE);
        }
    };

    /**
     * Removes the quiz fragment with its exit animation; QUIZ_REMOVE_FRAGMENT posts it with a
     * delay, and a new quiz fragment cancels that post.
     */
    Runnable removeQuieRunnable = new Runnable() {
        @Override
        public void run() {
            if (mQuizFragment != null && mQuizFragment.isAdded()) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.fragment_enter_anim, R.anim.fragment_exit_anim);
                ft.remove(mQuizFragment);
                ft.commitAllowingStateLoss();
            }
        }
    };

    /**
     * Removes the winner fragment and drops the reference so it is not removed twice.
     */
    Runnable removeWinnerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mWinnnersFragment != null && mWinnnersFragment.isAdded()) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(mWinnnersFragment);
                ft.commitAllowingStateLoss();
                mWinnnersFragment = null;
            }
        }
    };

    /**
     * Resumes the player only when its status is 6, then restarts the video health check either
     * way.
     */
    Runnable refreshPlayerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLQPlayer != null && mLQPlayer.getPlayerStatus() == 6) {
                mLQPlayer.doOnResume();
                mLQPlayer.play();
            }
            reStartCheckVideoIsNormalLooper();
        }
    };

    /**
     * True when the last visible position is the last item; the layout manager must be a
     * LinearLayoutManager for the cast.
     */
    public static boolean isBottomVis(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        if (((LinearLayoutManager) recyclerView.getLayoutManager())
                .findLastVisibleItemPosition() ==
                (recyclerView.getLayoutManager().getItemCount() - 1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the visible extent plus the scroll offset reaches the full scroll range.
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null)
            return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >=
                recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    /**
     * The send button is selected only while the field holds text, and onViewClicked sends only
     * when it is selected.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            int textLen = editText.length();
            btnSend.setSelected(textLen > 0 && !StringUtils.isEmpty(editText.getText().toString()));
        }
    };

    /**
     * Both selection states use the same drawable; starting unselected means a tap with no text
     * only closes the bar.
     */
    private void initEditbar() {
        editText.addTextChangedListener(mTextWatcher);

        StateListDrawable logoIcon = new StateListDrawable();
        logoIcon.addState(new int[]{android.R.attr.state_selected}, mContext.getResources().getDrawable(R.drawable.btn_send_right));
        logoIcon.addState(new int[]{-android.R.attr.state_selected}, mContext.getResources().getDrawable(R.drawable.btn_send_right));
        btnSend.setImageDrawable(logoIcon);
        btnSend.setSelected(false);
    }

    /**
     * Removes the bottom padding that openEditbar added and swaps the edit bar back for the
     * show-edit button.
     */
    void closeEditbar() {
        KeyboardUtils.hideSoftInput(mActivity);
        mRecyclerView.setPadding(SIZE, SIZE, SIZE, SIZE);
        layoutEditbar.setVisibility(View.GONE);
        btnShowEdit.setVisibility(View.VISIBLE);
    }

    @Override
    public void initTitleBar() {
        setTitle(TAG);
    }

    /**
     * Events from the quiz fragments: answer submission, the revive result when the answer closes,
     * delayed fragment removal and the exit prompt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonEvent event) {
        switch (event.action) {
            case "QUIZ_QUESTION_CLOSE":
                break;
            case "QUIZ_ANSWER_CLOSE":
                if (event.answer != null) {
                    showReviveResultIfNeed(event.answer);
                }
                break;
            // Sends the choice through MessageManager and then posts QUIZ_ANSWER_DO_SUCCESS back
            // on the bus with the same question.
            case "QUIZ_ANSWER_DO_ACTION":
                if (event.question != null) {
                    MessageManager.getInstance().doAnswer(event.question.getQuestionId(), event.question.getUserSelected());
                    CommonEvent back = new CommonEvent();
                    back.action = "QUIZ_ANSWER_DO_SUCCESS";
                    back.question = event.question;
                    EventBus.getDefault().post(back);
                }

                break;
            // event.delay is the handler delay in milliseconds before the fragment is removed.
            case "QUIZ_REMOVE_FRAGMENT":
                mHandler.postDelayed(removeQuieRunnable, event.delay);
                break;
            case "WINNER_REMOVE_FRAGMENT":
                mHandler.postDelayed(removeWinnerRunnable, event.delay);
                break;
            case "LIVE_QUIT_CONFIRM":
                showExitConfirm();
                break;
        }
    }


    /**
     * Pending revive result: first is the answer, second.first whether the recover request
     * completed, second.second whether it granted a revive; null when no revive was requested.
     */
    private Pair<Answer, Pair<Boolean, Boolean>> answerReviveResult;

    /**
     * Called as soon as an answer message arrives, before the answer fragment is shown. Example:
     * with 12 questions, a correct answer at displayOrder 11 sets isWinner.
     */
    private void requestRevive(final Answer answer) {
        boolean answerResult = answer.getUserSelected() == answer.getCorrectOption();
        if (questionCount == answer.getDisplayOrder() + 1 && answerResult) {
            isWinner = true;
        }
        // A correct answer, or a user already out, needs no revive, and any old result is cleared.
        if (answerResult || !LiveStateManager.getInstance().isAlive()) {
            answerReviveResult = null;
            return;
        }
        // The user is marked out before the request; only a successful call returning true makes
        // them alive again, and any completed call marks the revive as used.
        LiveStateManager.getInstance().setAlive(false);
        HashMap<String, Object> params = new HashMap<>();
        params.put("questionId", answer.getQuestionId());
        HttpResponse response = new HttpResponse(params);
        EasyHttp.post("/android/live/recover")
                .baseUrl(BaseManager.getApiHost())
                .connectTimeout(5 * 1000)
                .headers("X-Live-Session-Token", BaseManager.getApiToken())
                .upJson(response.toString())
                .execute(new CallBackProxy<ApiResult<Boolean>, Boolean>(new SimpleCallBack<Boolean>() {

                    @Override
                    public void onError(ApiException e) {
                        answerReviveResult = new Pair<>(answer, new Pair<>(false, false));
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        answerReviveResult = new Pair<>(answer, new Pair<>(true, aBoolean));
                        if (aBoolean) {
                            LiveStateManager.getInstance().setAlive(true);
                        }

                        LiveStateManager.getInstance().setRecovered(true);
                    }
                }) {
                });


    }

    /**
     * Runs when the answer fragment closes, and only for the question the stored result belongs
     * to.
     */
    private void showReviveResultIfNeed(Answer answer) {

        if (answerReviveResult == null) return;
        if (answer.getQuestionId() != answerReviveResult.first.getQuestionId()) return;

        // Revived: at the last question it sets isWinner too; the badge shows life points minus
        // one, clamped at 0.
        if (answerReviveResult.second.second) {
            if (questionCount == answer.getDisplayOrder() + 1) {
                isWinner = true;
            }
            LiveStateManager.getInstance().setAlive(true);
            showReviveDialog();
            if (UserManager.getIns().isUserDataValid()) {
                int x = UserManager.getIns().getUser().getLifePoints() - 1;
                tvRevive.setText(String.format("复活卡 %d", x < 0 ? 0 : x));
            }
        } else {
            // Not revived: a stored order at or above this one gives the out-share dialog,
            // otherwise the record dialog, which stores the new order. Example: stored 5 and order
            // 3 give out-share; order 7 gives the record dialog and stores 7.
            if (PrefManager.getInstance().getInt(KEY_QUIZ_RECORD, 0) >= answer.getDisplayOrder()) {
                showOutShareDialog();
            } else {
                showRecordDialog(answer.getDisplayOrder());
            }
        }

        if (answerReviveResult.second.first)
            LiveStateManager.getInstance().setRecovered(true);

        tvRevive.setBackgroundResource(R.drawable.live_reborn_off);
    }

    /**
     * Cancelling pending removal keeps an older timer from removing the new fragment; the fragment
     * gets 1 with a question here and 2 with an answer in the overload below.
     */
    void showQuizDialog(final Question question) {
        mHandler.removeCallbacks(removeQuieRunnable);
        mQuizFragment = QuizFragment.getInstance();
        mQuizFragment.setData(1, question, null);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_enter_anim, R.anim.fragment_exit_anim);
        ft.replace(R.id.layoutQuiz, mQuizFragment);
        ft.commitAllowingStateLoss();
        MediaSoundManager.getInstance().play(TYPE_SOUND.QUESTION);
    }

    void showQuizDialog(final Answer answer) {
        mHandler.removeCallbacks(removeQuieRunnable);
        mQuizFragment = QuizFragment.getInstance();
        mQuizFragment.setData(2, null, answer);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_enter_anim, R.anim.fragment_exit_anim);
        ft.replace(R.id.layoutQuiz, mQuizFragment);
        ft.commitAllowingStateLoss();


        MediaSoundManager.getInstance().play(TYPE_SOUND.RESULT);
    }

    OutShareDialog mOutShareDialog;

    /**
     * Each dialog is shown only if LiveStateManager allows that type, is created once and reused,
     * and is reported through doWhenDlgShow after showing.
     */
    void showOutShareDialog() {
        if (!LiveStateManager.getInstance().checkDlgShowEnable(TYPE_LIVE_DIALOG.OUT_SHARE)) {
            return;
        }

        if (mOutShareDialog == null) {
            mOutShareDialog = OutShareDialog.getInstance();
            mOutShareDialog.setDownListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOutShareDialog.dismissAllowingStateLoss();
                }
            });
        }

        // The up listener is set on every call, while the down listener is attached only when the
        // dialog is created.
        mOutShareDialog.setUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YuanLive.getInstance().statistics("scholarship-failclick");
                toOutShare();
            }
        });

        mOutShareDialog.show(getSupportFragmentManager(), "mOutShareDialog");
        MediaSoundManager.getInstance().play(TYPE_SOUND.OUT);

        YuanLive.getInstance().statistics("scholarship-failpage");
        LiveStateManager.getInstance().doWhenDlgShow(TYPE_LIVE_DIALOG.OUT_SHARE);
    }

    WelcomeBackDialog mWelcomeBackDialog;

    void showWelcomeBackDialog() {

        if (!LiveStateManager.getInstance().checkDlgShowEnable(TYPE_LIVE_DIALOG.WELCOME_BACK)) {
            return;
        }

        if (mWelcomeBackDialog == null) {
            mWelcomeBackDialog = WelcomeBackDialog.getInstance();
            mWelcomeBackDialog.setSubmitListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mWelcomeBackDialog.dismissAllowingStateLoss();
                }
            });
        }

        mWelcomeBackDialog.show(this.getSupportFragmentManager(), "mWelcomeBackDialog");
        LiveStateManager.getInstance().doWhenDlgShow(TYPE_LIVE_DIALOG.WELCOME_BACK);
    }

    LateDialog mLateDialog;

    /**
     * Shown by requestMyLiveStatus when the server says the user is out before any question was
     * answered.
     */
    void showLateDialog() {

        if (!LiveStateManager.getInstance().checkDlgShowEnable(TYPE_LIVE_DIALOG.LATE)) {
            return;
        }

        if (mLateDialog == null) {
            mLateDialog = LateDialog.getInstance();
            mLateDialog.setSubmitListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mLateDialog.dismissAllowingStateLoss();
                }
            });
            mLateDialog.setUpListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toOutShare();
                }
            });
        }

        mLateDialog.show(this.getSupportFragmentManager(), "mLateDialog");
        LiveStateManager.getInstance().doWhenDlgShow(TYPE_LIVE_DIALOG.LATE);
    }

    ReviveDialog mReviveDialog;

    void showReviveDialog() {

        if (!LiveStateManager.getInstance().checkDlgShowEnable(TYPE_LIVE_DIALOG.REVIVE)) {
            return;
        }
        if (mReviveDialog == null) {
            mReviveDialog = ReviveDialog.getInstance();
            mReviveDialog.setSubmitListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mReviveDialog.dismissAllowingStateLoss();
                }
            });
        }
        mReviveDialog.show(this.getSupportFragmentManager(), "mReviveDialog");
        MediaSoundManager.getInstance().play(TYPE_SOUND.REVIVE);

        LiveStateManager.getInstance().doWhenDlgShow(TYPE_LIVE_DIALOG.REVIVE);
    }

    /**
     * The message uses the order reached and the questions left (question count minus order), and
     * displayOrder is saved as the new record.
     */
    void showRecordDialog(final int displayOrder) {

        if (!LiveStateManager.getInstance().checkDlgShowEnable(TYPE_LIVE_DIALOG.RECORD)) {
            return;
        }
        if (mRecordDialog == null) {
            mRecordDialog = RecordDialog.getInstance();
            mRecordDialog.setDownListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mRecordDialog.dismissAllowingStateLoss();
                }
            });
        }
        mRecordDialog.setMessage(RecordDialog.getShowText(displayOrder,
                LiveStateManager.getInstance().getQuestionCount() - displayOrder));
        mRecordDialog.setUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YuanLive.getInstance().statistics("scholarship-failpage");
                toRecordShare(displayOrder);
            }
        });
        mRecordDialog.show(this.getSupportFragmentManager(), "mRecordDialog");

        YuanLive.getInstance().statistics("scholarship-failclick");
        LiveStateManager.getInstance().doWhenDlgShow(TYPE_LIVE_DIALOG.RECORD);

        PrefManager.getInstance().putInt(KEY_QUIZ_RECORD, displayOrder);
    }

    WinDialog mWinDialog;

    /**
     * Shows the user's win; the share button formats the prize with the winner's own getMoneyStr,
     * and the full question count is saved as the record.
     */
    void showWinDialog(final Winner winner) {

        if (!LiveStateManager.getInstance().checkDlgShowEnable(TYPE_LIVE_DIALOG.WIN)) {
            return;
        }
        if (mWinDialog == null) {
            mWinDialog = WinDialog.getInstance();
            mWinDialog.setDownListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mWinDialog.dismissAllowingStateLoss();
                }
            });
        }
        mWinDialog.setUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                YuanLive.getInstance().statistics("scholarship-successclick");
                toWinnerShare(winner.getMoneyStr(winner.getPrize()));
            }
        });

        mWinDialog.setWinner(winner);

        mWinDialog.show(this.getSupportFragmentManager(), "mWinDialog");

        YuanLive.getInstance().statistics("scholarship-success");
        LiveStateManager.getInstance().doWhenDlgShow(TYPE_LIVE_DIALOG.WIN);

        PrefManager.getInstance().putInt(KEY_QUIZ_RECORD, LiveStateManager.getInstance().getQuestionCount());

    }


    /**
     * Exit prompt: the positive button finishes the activity, the negative one only closes the
     * prompt.
     */
    void showExitConfirm() {
        new CircleDialog.Builder(this)
                .setWidth(0.75f)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setText("\n你确定要离开直播页面吗？\n")
                .configText(new TextConfig() {
                    @Override
                    public void onConfig(TextParams params) {
                        params.textColor = getResources().getColor(R.color.black);
                    }
                })
                .setNegative("取消", null)
                .setPositive("是的", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }).show();
    }

    /**
     * Also called by the listeners set in initViewPager, since those buttons sit in the inflated
     * comment page.
     */
    @OnClick({R.id.btnSend, R.id.btnShowEdit,
            R.id.btnBack})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btnSend) {
            // A selected send button posts the trimmed text: it is added locally at once and sent
            // to the barrage socket, whose refresh later skips it as the user's own.
            if (btnSend.isSelected()) {
                final String content = editText.getText().toString().trim();
                editText.setText("");
                addMyComment(content);

                BarrageManager.getInstance().postMsg(content);
            } else {
                if (isEditbarShown()) closeEditbar();
            }
        } else if (id == R.id.btnShowEdit) {
            toggleShowEditbar();
        } else if (id == R.id.btnBack) {
            onBackPressed();
        }
    }

    /**
     * Only with a valid user. When the list is idle the comment is appended and jumped to; while
     * it scrolls, it goes right after the last visible item, so last visible 40 puts it at 41, and
     * it is counted for auto-scroll.
     */
    void addMyComment(final String content) {
        if (UserManager.getIns().isUserDataValid()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    User user = UserManager.getIns().getUser();
                    Comment comment = new Comment();
                    comment.setUserId(user.getUserId());
                    comment.setUsername(user.getUsername());
                    comment.setAvatarUrl(user.getAvatarUrl());
                    comment.setType(1);
                    comment.setData(new Comment.DataBean(content));
                    comment.setTime(System.currentTimeMillis());

                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int size = mAdapter.getData().size();
                    if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        mAdapter.getData().add(size, comment);
                        mAdapter.notifyItemRangeInserted(size, 1);
                        mRecyclerView.scrollToPosition(size);
                    } else {
                        int target = layoutManager.findLastVisibleItemPosition();
                        int insert = target + 1;
                        mAdapter.getData().add(insert, comment);
                        mAdapter.notifyItemRangeInserted(insert, 1);
                        scrollNum.incrementAndGet();
                    }
                }
            });
        }
    }

    private void toggleShowEditbar() {
        if (isEditbarShown()) {
            closeEditbar();
        } else {
            openEditbar();
        }
    }

    boolean isEditbarShown() {
        return layoutEditbar.getVisibility() == View.VISIBLE;
    }

    /**
     * 58 dp of bottom padding keeps the last comments above the edit bar; the list jumps to its
     * end before the keyboard opens.
     */
    void openEditbar() {
        mRecyclerView.setPadding(SIZE, SIZE, SIZE, DimenUtils.dp2px(58f));
        if (mAdapter.getData().size() > 0) {
            mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
        }
        btnShowEdit.setVisibility(View.GONE);

        layoutEditbar.setVisibility(View.VISIBLE);
        editText.requestFocus();
        KeyboardUtils.showSoftInput(editText);
    }

    /**
     * Asks the server whether the user is still in the game. If the local state says alive but the
     * server says out, the late dialog shows when no question was answered, otherwise welcome
     * back; errors leave local state as it was.
     */
    void requestMyLiveStatus() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("liveId", String.valueOf(mliveId));
        HttpResponse response = new HttpResponse(params);

        EasyHttp.post("/android/live/status")
                .baseUrl(BaseManager.getApiHost())
                .headers("X-Live-Session-Token", BaseManager.getApiToken())
                .upJson(response.toString())
                .execute(new CallBackProxy<ApiResult<LiveStatus>, LiveStatus>(new SimpleCallBack<LiveStatus>() {

                    @Override
                    public void onError(ApiException e) {
                    }

                    @Override
                    public void onSuccess(LiveStatus status) {
                        if (status != null) {
                            if (LiveStateManager.getInstance().isAlive() && !status.isAlive()) {
                                if (LiveStateManager.getInstance().getLastAnsweredQuestionId() <= 0) {
                                    showLateDialog();
                                } else {
                                    showWelcomeBackDialog();
                                }
                            }

                            // The badge turns on only with a life point, server-side alive and no
                            // revive used; then the local alive flag follows the server.
                            if (UserManager.getIns().getUser().getLifePoints() > 0 &&
                                    status.isAlive() && !LiveStateManager.getInstance().isRecovered()) {
                                tvRevive.setBackgroundResource(R.drawable.live_reborn);
                            } else {
                                tvRevive.setBackgroundResource(R.drawable.live_reborn_off);
                            }
                            LiveStateManager.getInstance().setAlive(status.isAlive());
                        }
                    }
                }) {
                });
    }

    /**
     * All three share builders set the share code, avatar, QR URL and result type 0; the record
     * share adds the score and the winner share adds the bonus text.
     */
    private void toOutShare() {
        User user = UserManager.getIns().getUser();
        ShareBean shareBean = new ShareBean(0, "gamepop");
        shareBean.shareCode = user.getShareCode();
        ShareBean.ImageInfo imageInfo = new ShareBean.ImageInfo();
        shareBean.imageInfo = imageInfo;
        imageInfo.avatarPath = user.getAvatarUrl();
        imageInfo.zxingUrl = BaseManager.getQrcodeUrl();
        imageInfo.resultType = 0;
        ShareUtil.showShareShortDailog(this, shareBean, 40010804L);

    }

    private void toRecordShare(final int scoreNum) {

        User user = UserManager.getIns().getUser();
        ShareBean shareBean = new ShareBean(0, "gamepop");
        shareBean.shareCode = user.getShareCode();
        ShareBean.ImageInfo imageInfo = new ShareBean.ImageInfo();
        shareBean.imageInfo = imageInfo;
        imageInfo.avatarPath = user.getAvatarUrl();
        imageInfo.zxingUrl = BaseManager.getQrcodeUrl();
        imageInfo.resultType = 0;
        imageInfo.scoreNum = scoreNum;
        ShareUtil.showShareShortDailog(this, shareBean, 0L);
    }

    private void toWinnerShare(final String myBonus) {

        User user = UserManager.getIns().getUser();
        ShareBean shareBean = new ShareBean(0, "gamepop");
        shareBean.shareCode = user.getShareCode();
        ShareBean.ImageInfo imageInfo = new ShareBean.ImageInfo();
        shareBean.imageInfo = imageInfo;
        imageInfo.avatarPath = user.getAvatarUrl();
        imageInfo.zxingUrl = BaseManager.getQrcodeUrl();
        imageInfo.resultType = 0;
        imageInfo.myBonus = myBonus;
        ShareUtil.showShareShortDailog(this, shareBean, 0L);
    }

    /**
     * Back never leaves at once; it always asks for confirmation.
     */
    @Override
    public void onBackPressed() {
        showExitConfirm();
    }

    /**
     * Without stream URLs the activity finishes; otherwise sound and toasts resume after onStop
     * paused them.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mStreamUrls != null && mStreamUrls.size() != 0) {
            MediaSoundManager.getInstance().loud();
            ToastManager.resumeToast();
        } else {
            finish();
        }
    }

    @Override
    public void onStop() {
        MediaSoundManager.getInstance().mute();
        ToastManager.stopToast();
        super.onStop();
    }

    /**
     * The three loops start after their delays and are removed in onPause; a fresh wake lock is
     * acquired each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        mHandler.postDelayed(refreshPlayerRunnable, TIME_REFRESH_SPAN);
        mHandler.postDelayed(checkRecyclerRunnable, TIME_REFRESH_SPAN);
        mHandler.postDelayed(refershOnline, TIME_REFRESH_ONLINE);

        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        wakeLock.acquire();

    }

    /**
     * The flag is cleared before stopping so event 4 does not restart playback, and all loops are
     * removed before the wake lock is released.
     */
    @Override
    public void onPause() {
        KeyboardUtils.hideSoftInput(mActivity);
        mHandler.removeCallbacks(refreshPlayerRunnable);
        terminateCheckVideoConnectFailLooper();
        if (mLQPlayer != null) {
            mIsAdjustVideoStop = false;
            mLQPlayer.stop();
            mLQPlayer.doOnPause();
        }

        mHandler.removeCallbacks(checkRecyclerRunnable);
        mHandler.removeCallbacks(refershOnline);
        super.onPause();

        if (wakeLock != null) {
            wakeLock.release();
        }

    }

    private BroadcastReceiver networkReceiver;

    /**
     * Marking every queued action as run makes any fallback that still fires do nothing;
     * shutdownNow interrupts the comment thread's sleep, and all handler posts are then removed.
     */
    @Override
    public void onDestroy() {
        try {
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MessageManager.getInstance().release();
        BarrageManager.getInstance().release();
        MediaSoundManager.getInstance().release();
        if (mRunModelLinkedList != null) {
            Iterator<RunModel> iterator = mRunModelLinkedList.iterator();
            while (iterator.hasNext()) {
                RunModel runModel = iterator.next();
                runModel.hasRun = true;
            }
        }
        EventBus.getDefault().unregister(this);
        if (msgExecutor != null) {
            msgExecutor.shutdownNow();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void setStatusBar() {
        // 系统的透明状态栏
        StatusBarUtils2.setTranslucent(getWindow());
        StatusBarUtils2.setStatusBarColor(getWindow(), Color.TRANSPARENT);
    }


    /**
     * Pages over a fixed list of views; each view serves as its own page key, so isViewFromObject
     * is an identity check.
     */
    class ViewAdapter extends PagerAdapter {
        private List<View> datas;

        public ViewAdapter(List<View> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return this.datas.size();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            View itemView = datas.get(i);
            viewGroup.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object object) {
            viewGroup.removeView(datas.get(i));
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
