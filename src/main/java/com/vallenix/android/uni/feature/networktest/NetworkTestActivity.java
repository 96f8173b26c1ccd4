/*
 * Runs a network test screen: a tap starts a background thread that builds a test session, fetches
 * a test ticket, enters a room on the video engine and averages values the engine reports over 30
 * seconds. Results come back as messages to a main-thread Handler, which switches between the
 * ready, counting, succeeded and failed layouts and stores a normal or abnormal status in
 * preferences. A connectivity receiver counts disconnects while the testing flag is set, and any
 * counted drop turns a success into a failure. startTest resets the shared testing flag and drop
 * count before each run, and record-audio permission gates the run.
 */
package com.vallenix.android.uni.feature.networktest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.engine.CoreDispatcher;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.activity.profile.AudioTestActivity;
import com.vallenix.android.uni.activity.profile.InClassEnvironmentTestActivity;

import okhttp3.Cookie;

import unnamed.CookieStore;
import unnamed.CourseSetManager2;
import unnamed.EnvironmentInfo;
import unnamed.AppRuntime;
import unnamed.BroadcastRegistry;
import unnamed.DialogButtonClickIntent;
import unnamed.PreferenceManager;
import unnamed.EngineTestTicketApi;
import unnamed.UmengStatistics;

public class NetworkTestActivity extends BaseActivity {

    @ViewId(R.id.status_tv)
    TextView statusTextView;

    @ViewId(R.id.status_img)
    ImageView statusImageView;

    @ViewId(R.id.test_area)
    View testArea;
    @ViewId(R.id.test_btn)
    View testBtn;

    @ViewId(R.id.available_area)
    View availableArea;
    @ViewId(R.id.available_ok_view)
    View availableOkBtn;

    @ViewId(R.id.unavailable_area)
    View unavailableArea;
    @ViewId(R.id.unavailable_close_view)
    View unavailableCloseView;
    @ViewId(R.id.unavailable_retest_view)
    View unavailableRetestView;

    @ViewId(R.id.title_bar)
    TitleBar titleBar;

    /**
     * Counts connectivity changes that found the network disconnected during the current test;
     * reset in startTest and checked in showResult, so one drop is enough to fail.
     */
    int changeCount;
    /**
     * True from startTest until showResult; it gates the connectivity receiver and decides whether
     * a dismissed permission dialog ends the test as failed.
     */
    boolean testing;
    AnimationDrawable statusAnimation;
    BroadcastReceiver connectivityReceiver;

    /**
     * Read once when the activity object is constructed and passed to every ticket request, so a
     * later change of the course prefix is not seen by this screen.
     */
    private String testUrl = CourseSetManager2.getInstance().getCoursePrefix();
    /**
     * Created in onCreate with no explicit Looper, so it is bound to the main thread; TestSession
     * posts its results here, which keeps view changes on the UI thread.
     */
    Handler handler;
    TestThread testThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHandler();
        initViews();
        showInitialState();
        registerConnectivityReceiver();
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().addListener("DIALOG_BUTTON_CLICKED", this)
                .addListener("audio_record_failed", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // When the record permission dialog is answered while a test is pending, the test ends as
        // failed; startTest leaves testing true when it shows this dialog, which is what lets this
        // branch apply.
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent buttonClickIntent = new DialogButtonClickIntent(intent);
            if (buttonClickIntent.isDialogOf(this, AudioTestActivity.RecordNotPermitDialog.class)) {
                if (testing) {
                    showResult(false);
                }
            }
        } else if (intent.getAction().equals("audio_record_failed")) {
            // An audio record failure reopens the same dialog, so its button click then ends the
            // test through the branch above.
            mContextDelegate.showDialog(AudioTestActivity.RecordNotPermitDialog.class);
        }
        super.onBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the session's timer, ticket request and engine so they do not keep running
        // after the screen is gone.
        if (testThread != null) {
            testThread.cancel();
        }
        unregisterReceiver(connectivityReceiver);
    }

    private void registerConnectivityReceiver() {
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Changes outside a test are ignored, so a disconnect before starting cannot fail
                // the next run.
                if (!testing) {
                    return;
                }
                // Only drops are counted and a reconnect never lowers the count, so a drop
                // followed by recovery still fails the test.
                if (!EnvironmentInfo.getInstance().isNetworkConnected()) {
                    changeCount++;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, intentFilter);
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                boolean handled = true;
                switch (msg.what) {
                    case TestSession.MSG_SESSION_START:
                        showCountingState();
                        break;
                    case TestSession.MSG_VIEW_START_ANIMATION:
                        showTestingAnimation();
                        // the animation message is reported as not handled
                        handled = false;
                        break;
                    // Weak and failed results look the same to the user: both pass false to
                    // showResult.
                    case TestSession.MSG_TEST_FAILED:
                        showResult(false);
                        break;
                    case TestSession.MSG_TEST_WEAK:
                        showResult(false);
                        break;
                    case TestSession.MSG_TEST_SUCCEEDED:
                        showResult(true);
                        break;
                    default:
                        handled = false;
                        break;
                }
                return handled;
            }
        });
    }

    private void initViews() {
        titleBar.setTitleRes(R.string.title_network_test);
        testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTest();
            }
        });
    }

    private void startTest() {
        UmengStatistics.getInstance().trackEvent(getActivity(), "fb_my_network_test_start");
        // Stops a previous session's timer and engine before a new one is built.
        stopTestThread();
        testing = true;
        changeCount = 0;
        // Without RECORD_AUDIO no session starts; the flags are already set, so the dialog's
        // button click (see onBroadcast) finishes the run as failed.
        if (!AppRuntime.getInstance().hasPermission("android.permission.RECORD_AUDIO")) {
            mContextDelegate.showDialog(AudioTestActivity.RecordNotPermitDialog.class);
            return;
        }
        handler.sendEmptyMessage(TestSession.MSG_SESSION_START);
        testThread = new TestThread();
        testThread.start();
    }

    private void stopTestThread() {
        if (testThread != null) {
            testThread.cancel();
        }
    }

    private void showResult(boolean succeeded) {
        stopAnimation();
        testing = false;
        // any connectivity loss during the test counts as a failure
        boolean result = succeeded && changeCount == 0;
        if (result) {
            showSucceededState();
            PreferenceManager.getPreferenceManager().setNetworkTestSetting(
                    InClassEnvironmentTestActivity.statusNormal);
        } else {
            showFailedState();
            PreferenceManager.getPreferenceManager().setNetworkTestSetting(
                    InClassEnvironmentTestActivity.statusAbnormal);
        }
    }

    private void showTestingAnimation() {
        statusImageView.setImageResource(R.drawable.network_test_testing);
        // The cast relies on network_test_testing being an animation drawable; the reference is
        // kept so stopAnimation can stop it.
        statusAnimation = (AnimationDrawable) statusImageView.getDrawable();
        statusAnimation.start();
    }

    private void stopAnimation() {
        // Removing the pending delayed message keeps the animation from starting after a result
        // that arrived within the first 500 ms.
        handler.removeMessages(TestSession.MSG_VIEW_START_ANIMATION);
        if (statusAnimation != null) {
            statusAnimation.stop();
            statusAnimation = null;
        }
    }

    private void showInitialState() {
        statusImageView.setImageResource(R.drawable.network_test_ready);
        statusTextView.setText(R.string.network_test_ready);
        testArea.setVisibility(View.VISIBLE);
        availableArea.setVisibility(View.GONE);
        unavailableArea.setVisibility(View.GONE);
        testBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTest();
            }
        });
    }

    private void showCountingState() {
        statusImageView.setImageResource(R.drawable.network_test_counting);
        // The animation starts half a second later through MSG_VIEW_START_ANIMATION, so the
        // counting image shows first.
        handler.sendEmptyMessageDelayed(TestSession.MSG_VIEW_START_ANIMATION, 500);
        statusTextView.setText(R.string.network_test_testing);
        testArea.setVisibility(View.GONE);
        availableArea.setVisibility(View.GONE);
        unavailableArea.setVisibility(View.GONE);
    }

    private void showFailedState() {
        UmengStatistics.getInstance().trackEvent(getActivity(), "fb_my_network_test_fail_pageshow");
        statusImageView.setImageResource(R.drawable.network_test_failed);
        statusTextView.setText(R.string.network_test_status_failed);
        testArea.setVisibility(View.GONE);
        availableArea.setVisibility(View.GONE);
        unavailableArea.setVisibility(View.VISIBLE);
        unavailableCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Retest goes through startTest, which resets the drop count and releases the previous
        // session.
        unavailableRetestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTest();
            }
        });
    }

    private void showSucceededState() {
        UmengStatistics.getInstance().trackEvent(getActivity(), "fb_my_network_test_succ_pageshow");
        statusImageView.setImageResource(R.drawable.network_test_succeeded);
        statusTextView.setText(R.string.network_test_succeeded);
        testArea.setVisibility(View.GONE);
        availableArea.setVisibility(View.VISIBLE);
        unavailableArea.setVisibility(View.GONE);
        availableOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Only the session setup runs on this thread: creating the engine and sending the ticket
     * request; later steps run from engine callbacks and the timer on the main looper.
     */
    class TestThread extends Thread {
        TestSession testRunner;
        boolean cancelled = false;

        public TestThread() {
            super("NetworkTestThread");
        }

        @Override
        public void run() {
            super.run();
            runTest();
        }

        public void cancel() {
            cancelled = true;
            if (testRunner != null) {
                testRunner.release();
            }
        }

        private void runTest() {
            // Releases an earlier session held by this thread before creating a new one.
            if (testRunner != null) {
                testRunner.release();
            }
            testRunner = new TestSession();
            testRunner.reset();
        }
    }

    /**
     * One test attempt: startEngineTest sends the ticket request, its success calls enterRoom,
     * then engine messages arrive in the callback; message 10 starts the 30-second timer, messages
     * 980 add samples, and the timer, message 999, a ticket failure or a negative enterRoom result
     * posts the outcome to the activity's handler.
     */
    class TestSession {
        public static final int MSG_SESSION_START = 1;
        public static final int MSG_VIEW_START_ANIMATION = 100;
        public static final int MSG_TEST_FAILED = 4;
        public static final int MSG_TEST_WEAK = 5;
        public static final int MSG_TEST_SUCCEEDED = 6;

        private Live live = null;
        private CoreDispatcher dispatcher;
        private com.vallenix.android.module.video.engine.Callback callback;
        /**
         * sampleCount and volumeSum collect the float values carried by message 980; their ratio
         * is the average judged when the timer ends.
         */
        private int sampleCount;
        private float volumeSum;
        private CountDownTimer timer;
        private EngineTestTicketApi ticketRequest;

        /**
         * Each step checks for null, so release can be called more than once; clearing live also
         * makes the callback handler drop any later engine messages.
         */
        public void release() {
            if (timer != null) {
                timer.cancel();
            }
            if (ticketRequest != null) {
                ticketRequest.cancel();
            }
            if (live != null) {
                live.dispose();
                live = null;
            }
        }

        public void reset() {
            // Clears the samples of a previous run before the engine is started.
            sampleCount = 0;
            volumeSum = 0;
            startEngineTest();
        }

        private void postFailure() {
            handler.sendEmptyMessage(MSG_TEST_FAILED);
        }

        private void postWeak() {
            handler.sendEmptyMessage(MSG_TEST_WEAK);
        }

        private void postSuccess() {
            handler.sendEmptyMessage(MSG_TEST_SUCCEEDED);
        }

        private void startTimer() {
            if (timer != null) {
                timer.cancel();
            }
            // Duration and interval are both 30 seconds and onTick is empty, so only onFinish
            // matters.
            timer = new CountDownTimer(30 * 1000, 30 * 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // the average reported value decides the result: lower is better
                    if (sampleCount == 0) {
                        postFailure();
                    } else {
                        // For example, samples 0.1 and 0.2 give 0.3 / 2 = 0.15, above 0.03 but not
                        // above 0.29999998, so weak; samples 0.01 and 0.02 give 0.015, so success.
                        float avg = volumeSum / sampleCount;
                        if (avg > 0.29999998f) {
                            postFailure();
                        } else if (avg > 0.03f) {
                            postWeak();
                        } else {
                            postSuccess();
                        }
                    }
                    // Releasing after the result disposes the engine, and the cleared live makes
                    // the callback ignore anything the engine still sends.
                    TestSession.this.release();
                }
            };
            timer.start();
        }

        private void startEngineTest() {
            createCallback();
            // The dispatcher and the Live instance share one callback, so engine messages reach
            // the handler built in createCallback.
            dispatcher = new CoreDispatcher(callback);
            live = new Live(getBaseContext());
            live.init(dispatcher);
            live.registerCallback(callback);
            // The request is kept in a field so release can cancel it; success hands the ticket to
            // enterRoom and failure posts a failed result.
            ticketRequest = new EngineTestTicketApi(testUrl) {
                @Override
                public void onSuccess(EngineTestTicket data) {
                    handleTicket(data);
                }

                @Override
                public void onFailed(ApiException exception) {
                    super.onFailed(exception);
                    postFailure();
                }

                protected void handleTicket(EngineTestTicket data) {
                    super.onSuccess(data);
                    TestSession.this.enterRoom(data.getTicket());
                }
            };
            ticketRequest.call(getActivity());
        }

        private void enterRoom(Ticket ticket) {
            // Takes the value of the first cookie named "sess"; if none exists, session stays null
            // and is set on the ticket as it is.
            String session = null;
            for (Cookie cookie : CookieStore.getInstance().getCookies()) {
                if (cookie.name().equals("sess")) {
                    session = cookie.value();
                    break;
                }
            }
            ticket.setCookie(session);
            int result = live.enterRoom(ticket);
            // A negative return fails at once; otherwise the test waits for engine messages in the
            // callback.
            if (!(result >= 0)) {
                postFailure();
            }
        }

        private void createCallback() {
            // The handler uses the main looper, so sample updates and the CountDownTimer created
            // in startTimer run on the main thread rather than on TestThread.
            callback = new com.vallenix.android.module.video.engine.Callback(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // After release clears live, late engine messages are dropped here.
                    if (live == null) {
                        return;
                    }
                    switch (msg.what) {
                        case 2:
                            // msg.obj is cast to Long, so a payload of another type would throw
                            // ClassCastException.
                            live.invokeAsync((Long) msg.obj);
                            break;
                        case 10:
                            live.applyMic();
                            // The 30-second window starts at this message, not at session start,
                            // so ticket and room setup time is not measured; if the message
                            // arrives again, startTimer cancels the earlier timer.
                            startTimer();
                            break;
                        case 980:
                            // Each message adds one sample; its obj must be a Float.
                            volumeSum += (Float) msg.obj;
                            sampleCount++;
                            break;
                        case 999:
                            postFailure();
                            // Released with the failure, so the timer posts no second result.
                            TestSession.this.release();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_network_test;
    }
}
