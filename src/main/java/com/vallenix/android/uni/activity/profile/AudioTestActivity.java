/*
 * Runs a microphone check: tapping start builds a Live engine, enters a room with a locally built
 * Ticket, starts the engine's mic test, and then samples the speech input level every 100 ms to
 * swap the mic icon. The shared testing flag gates the sampling loop, the back-key prompt and
 * teardown; live is non-null only between initLive and releaseLive. Tapping the success or fail
 * button stops the test, disposes the engine, sets result code 2 or 1 and shows a reset or fail
 * screen. Dialog clicks and a record-failure event reach the activity as broadcasts handled in
 * onBroadcast.
 */
package com.vallenix.android.uni.activity.profile;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.engine.CoreDispatcher;
import com.vallenix.android.module.video.engine.Live;
import com.star.masklibrary.R;

import java.util.HashMap;

import unnamed.BroadcastRegistry;
import unnamed.DialogButtonClickIntent;
import unnamed.UiHelper;
import unnamed.UmengStatistics;
import unnamed.UserSession;

public class AudioTestActivity extends BaseActivity {
    /**
     * True only while a mic test runs; the polling loop, back handling, onDestroy and the dialog
     * handlers all read it before touching the engine.
     */
    private boolean testing = false;
    /**
     * Created in initLive and nulled by releaseLive, so stopTesting, which calls into it, must run
     * before releaseLive.
     */
    private Live live = null;
    private com.vallenix.android.module.video.engine.Callback callback;
    private CoreDispatcher dispatcher;
    /**
     * Set by enterRoom from the engine's return code; startTest reads it right after initLive to
     * decide whether the run can begin.
     */
    private boolean roomEntered = false;
    // microphone icons, indexed by speech input level
    private static HashMap<Integer, Integer> micIconMap = new HashMap<Integer, Integer>();

    static {
        // showMicLevel clamps every sample into keys 0 to 10, so its lookups always hit an entry
        // of this map.
        micIconMap.put(0, 2131232291);
        micIconMap.put(1, 2131232292);
        micIconMap.put(2, 2131232294);
        micIconMap.put(3, 2131232295);
        micIconMap.put(4, 2131232296);
        micIconMap.put(5, 2131232297);
        micIconMap.put(6, 2131232298);
        micIconMap.put(7, 2131232299);
        micIconMap.put(8, 2131232300);
        micIconMap.put(9, 2131232301);
        micIconMap.put(10, 2131232293);
    }

    /**
     * Shown by onBackPressed during a test; its button click reaches onBroadcast, which ends any
     * run and finishes the activity.
     */
    public static class ConfirmQuitTestDialog extends FbAlertDialogFragment {

        @Override
        public String getTitle() {
            return getString(2131755837);
        }
    }

    /**
     * Shown when an audio_record_failed broadcast arrives; a click on its button stops any running
     * test and restores the start screen.
     */
    public static class RecordNotPermitDialog extends FbAlertDialogFragment {

        @Override
        public String getTitle() {
            PackageManager pm = getActivity().getPackageManager();
            try {
                // Puts another installed package's label into the title; if that package is
                // absent, the catch falls through to the plain title below.
                String appName = (String) pm.getApplicationLabel(pm.getApplicationInfo("com.yht.app.yhyh", 0));
                return String.format(getString(2131755839), appName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return getString(2131755838);
        }

        protected String getKnowLabel() {
            return getString(com.easemob.helpdeskdemo.R.string.btn_know);
        }

        protected String getCancelLabel() {
            return null;
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getKnowLabel();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getCancelLabel();
        }
    }

    /**
     * initViews dereferences these fields from onCreate, so they must already be bound to the
     * layout when super.onCreate returns.
     */
    @ViewId(2131299165)
    private TextView testNotStartTitle;
    @ViewId(2131299166)
    private TextView testingTitle;
    @ViewId(2131299164)
    private TextView testTip;
    @ViewId(2131299167)
    private TextView testingTip;
    @ViewId(2131296605)
    private ViewGroup testResultBtnGroup;
    @ViewId(2131296648)
    private ViewGroup testSuccessBtn;
    @ViewId(2131296646)
    private ViewGroup testFailBtn;
    @ViewId(2131296647)
    private TextView testStartBtn;
    @ViewId(2131296604)
    private ViewGroup testFailBtnGroup;
    @ViewId(2131296595)
    private TextView confirmBtn;
    @ViewId(2131296633)
    private TextView retestBtn;
    @ViewId(2131297935)
    private ImageView micView;

    /**
     * Main-thread handler that drives the mic-level loop with message code 0; stopTesting removes
     * any pending ones.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initHandler();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A run still in progress, for example when the activity is closed without the quit
        // dialog, must stop the mic test and free the engine here.
        if (testing) {
            stopTesting();
            releaseLive();
        }
    }

    private void initHandler() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Each code-0 message carries one level sample, and handling it schedules the
                // next, so the loop ends once testing is false or the messages are removed.
                if (msg.what == 0 && testing) {
                    showMicLevel(msg);
                    pollMicLevel();
                }
            }
        };
    }

    /**
     * Restores the start screen; it is also called after the permission dialog and before a
     * retest, and it reinstalls the start listener that showResetState replaces.
     */
    private void initViews() {
        micView.setImageResource(2131232302);
        testingTip.setVisibility(View.GONE);
        testingTitle.setVisibility(View.GONE);
        testNotStartTitle.setVisibility(View.VISIBLE);
        testNotStartTitle.setText(getString(2131755840));
        testTip.setVisibility(View.VISIBLE);
        testTip.setText(getString(2131755842));
        testResultBtnGroup.setVisibility(View.GONE);
        testFailBtnGroup.setVisibility(View.GONE);
        testStartBtn.setVisibility(View.VISIBLE);
        testStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTest();
            }
        });
    }

    /**
     * Clamps the sample into the map's keys: -1 selects key 0, 5 selects key 5, and 12 selects key
     * 10.
     */
    private void showMicLevel(Message msg) {
        Integer level = (Integer) msg.obj;
        if (level < 0) {
            micView.setImageResource(micIconMap.get(0));
        } else if (level >= 9) {
            micView.setImageResource(micIconMap.get(10));
        } else {
            micView.setImageResource(micIconMap.get(level));
        }
    }

    /**
     * Builds a new engine on every run; if room entry fails, the partly built engine is disposed
     * and the start screen stays as it is.
     */
    private void startTest() {
        UmengStatistics.getInstance().trackEvent(getActivity(), "fb_my_voice_test_start");

        initLive();
        if (roomEntered) {
            // testing must be true before pollMicLevel, which schedules nothing otherwise.
            live.startTestMic();
            testing = true;
            pollMicLevel();
            showTestingState();
        } else {
            UiHelper.showToast("初始化失败");
            releaseLive();
        }
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                .addListener("DIALOG_BUTTON_CLICKED", this)
                .addListener("audio_record_failed", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Only the quit-dialog branch marks the intent handled; every other intent, including the
        // permission-dialog click and the record failure, also goes to the superclass.
        boolean dispatched = false;
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent btnIntent = new DialogButtonClickIntent(intent);
            if (btnIntent.isDialogOf(this, ConfirmQuitTestDialog.class)) {
                if (testing) {
                    // stopTesting uses live, so it has to run before releaseLive nulls it.
                    stopTesting();
                    releaseLive();
                    testing = false;
                }
                finish();

                dispatched = true;
            } else if (btnIntent.isDialogOf(this, RecordNotPermitDialog.class)) {
                if (testing) {
                    stopTesting();
                    releaseLive();
                    testing = false;
                }
                initViews();
            }
        } else if (intent.getAction().equals("audio_record_failed")) {
            // The test keeps running behind this dialog until its button is clicked.
            mContextDelegate.showDialog(RecordNotPermitDialog.class);
        }

        if (!dispatched) {
            super.onBroadcast(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // While a test is running, back asks for confirmation instead of leaving.
        if (testing) {
            mContextDelegate.showDialog(ConfirmQuitTestDialog.class);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Switches to the in-test screen and wires both result buttons; each ends the run the same way
     * and differs only in its event name, result code and next screen.
     */
    private void showTestingState() {
        testingTip.setVisibility(View.VISIBLE);
        testingTip.setText(getString(2131755845));
        testNotStartTitle.setVisibility(View.GONE);
        testingTitle.setVisibility(View.VISIBLE);
        testingTitle.setText(getString(2131755834));
        testTip.setVisibility(View.VISIBLE);
        testTip.setText(getText(2131755833));
        testStartBtn.setVisibility(View.GONE);
        testResultBtnGroup.setVisibility(View.VISIBLE);

        testSuccessBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatistics.getInstance().trackEvent(getActivity(), "fb_my_voice_test_ok");
                if (testing) {
                    testing = false;
                    stopTesting();
                    releaseLive();
                }
                // Result code 2 marks a passed check; the fail button sets 1.
                setResult(2);
                showResetState();
            }
        });

        testFailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatistics.getInstance().trackEvent(getActivity(), "fb_my_voice_test_not_ok");
                if (testing) {
                    testing = false;
                    stopTesting();
                    releaseLive();
                }
                setResult(1);
                showFailState();
            }
        });
    }

    /**
     * Post-success screen: the start button gets a new label and now finishes the activity instead
     * of starting a test.
     */
    private void showResetState() {
        testingTip.setVisibility(View.GONE);
        testingTitle.setVisibility(View.GONE);
        testNotStartTitle.setVisibility(View.VISIBLE);
        testNotStartTitle.setText(getString(2131755835));
        testTip.setVisibility(View.INVISIBLE);
        testResultBtnGroup.setVisibility(View.GONE);
        testFailBtnGroup.setVisibility(View.GONE);
        micView.setImageResource(2131232293);
        testStartBtn.setVisibility(View.VISIBLE);
        testStartBtn.setText(getString(2131755836));
        testStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Post-failure screen: confirm finishes the activity, while retest restores the start views
     * and immediately begins a new run.
     */
    private void showFailState() {
        testingTip.setVisibility(View.GONE);
        testingTitle.setVisibility(View.GONE);
        testNotStartTitle.setVisibility(View.VISIBLE);
        testNotStartTitle.setText(getString(2131755829));
        testTip.setText(getString(2131755830));

        testResultBtnGroup.setVisibility(View.GONE);
        testFailBtnGroup.setVisibility(View.VISIBLE);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        retestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatistics.getInstance().trackEvent(getActivity(), "fb_my_voice_retest");
                initViews();
                startTest();
            }
        });
        micView.setImageResource(R.drawable.mic_unavailable_port);
    }

    /**
     * Needs a non-null live; removing the code-0 messages ends the polling loop.
     */
    private void stopTesting() {
        live.stopTestMic();
        handler.removeMessages(0);
    }

    /**
     * A second call finds live null and does nothing; nulling live also makes the engine callback
     * drop later messages.
     */
    private void releaseLive() {
        if (live != null) {
            live.dispose();
            live = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.audio_test_activity;
    }

    /**
     * Samples the level now and delivers it 100 ms later, so the icon lags by one interval: a
     * sample taken at 0 ms is drawn at 100 ms, when the next sample is taken.
     */
    private void pollMicLevel() {
        if (testing) {
            Message msg = handler.obtainMessage(0, live.getSpeechInputLevel());
            handler.sendMessageDelayed(msg, 100);
        }
    }

    /**
     * Creates a fresh callback, dispatcher and engine on each call; the callback goes both to the
     * dispatcher and to the engine's registration, then the room is entered with the current
     * user's id and fixed connection values.
     */
    private void initLive() {
        initCallback();
        dispatcher = new CoreDispatcher(callback);
        live = new Live(getBaseContext());
        live.init(dispatcher);
        live.registerCallback(callback);
        Ticket ticket = new Ticket("6.1.0");
        ticket.setId(UserSession.getInstance().getUser().getId());
        ticket.setType(1);
        ticket.setUserType(2);
        ticket.setHost("127.0.0.1");
        ticket.setTcpPort(1024);
        ticket.setRtpPort(1025);
        ticket.setRtcpPort(1026);
        ticket.setSignature("test");
        ticket.setCookie("test");
        enterRoom(ticket);
    }

    private void initCallback() {
        // Engine messages arrive on the main looper; code 2 carries a Long id that is handed back
        // to live.invokeAsync, and any message after releaseLive is ignored.
        callback = new com.vallenix.android.module.video.engine.Callback(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (live == null) {
                    return;
                }
                if (msg.what == 2) {
                    Long msgId = (Long) msg.obj;
                    live.invokeAsync(msgId);
                }
            }
        });
    }

    private void enterRoom(Ticket ticket) {
        // Any non-negative return code counts as a successful room entry.
        boolean result = (live.enterRoom(ticket) >= 0);
        if (result) {
            roomEntered = true;
        } else {
            roomEntered = false;
        }
    }
}
