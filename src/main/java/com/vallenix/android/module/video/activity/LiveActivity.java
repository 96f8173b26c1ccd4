/*
 * Runs a live lecture episode screen on top of VideoActivity. Entry waits until the user has a
 * nickname; then the live server list is fetched, the Live engine is created, and the room is
 * entered with a ticket that carries the session cookie and server config. Engine events come in
 * through handleEngineMessage and drive keynote page changes, a per-page stroke cache, the mic
 * queue state with a per-speaker countdown, and a rolling 30-second network speed window. Mic
 * status codes from roomInfo pick the icons and tips, and handler messages drive server loading
 * and a 500 ms keynote refresh loop. A phone call disposes the engine and a later idle rebuilds
 * it; onDestroy schedules a progress report before releasing everything.
 */
package com.vallenix.android.module.video.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.module.video.api.EpisodeLiveStrokeDataUrlApi;
import com.vallenix.android.module.video.api.GetTicketApi;
import com.vallenix.android.module.video.api.LiveServerListApi;
import com.vallenix.android.module.video.data.KeynoteInfo;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.ServerConfig;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.data.Stroke;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.fragment.ChatFragment;
import com.vallenix.android.module.video.fragment.MicFragment;
import com.vallenix.android.module.video.view.VideoMicTimeView;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import okhttp3.Cookie;

import unnamed.ApiCallback;
import unnamed.ArrayUtils;
import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils;
import unnamed.CookieStore;
import unnamed.DensityUtil;
import unnamed.DialogButtonClickIntent;
import unnamed.LogUtils;
import unnamed.ProgressReportScheduler;
import unnamed.R;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SingletonToast;
import unnamed.SoftKeyboardAdjuster;
import unnamed.StatLogger;
import org.apache.commons.lang3.StringUtils;
import unnamed.StrokeRequest;
import unnamed.UserSession;

/**
 * The route path carries kePrefix, lectureId and episodeId placeholders for the live page of one
 * episode.
 */
@Route("/{kePrefix}/lecture/{lectureId}/episode/{episodeId}/live")
public class LiveActivity extends VideoActivity {
    /**
     * Maps a mic status code to its portrait drawable; shared by all instances and filled in the
     * constructor. onPlayPaused unboxes a lookup straight into setImageResource, so every status
     * roomInfo can report needs an entry here and in the landscape map.
     */
    private static HashMap<Integer, Integer> micIconPortByStatus = new HashMap<>();
    private static HashMap<Integer, Integer> micIconLandByStatus = new HashMap<>();
    /**
     * Set by recordNetworkSpeed and cleared by showMobileNetworkTip; initBrightness turns it into
     * the visibility of networkWeakView.
     */
    private boolean networkWeak = false;
    /**
     * Seconds per speaker; 0 means no limit (see engine message 46). It comes from roomInfo on
     * entry and is the full length of a countdown started for a new speaker.
     */
    private int micTime = 0;  // 每个连麦者可以连麦的时间
    /**
     * Makes the one-minute toast fire at most once per countdown; startMicCountdown and
     * resetRoomState reset it.
     */
    private boolean micTimeWarned = false;

    /**
     * Created only by startEngine when null, and disposed and nulled by updateFavoriteIcon. While
     * it is null, handleEngineMessage returns false for every message.
     */
    private Live live = null;

    private TextView liveTimeView;
    protected ImageView chatMicPortView;
    @BindView
    protected ImageView micIconLand;
    /**
     * Stroke lists per keynote page index. loadStrokes serves any page present as a key from
     * memory, message 27 appends live strokes for the current page, and message 28 empties the
     * current page's list while keeping its key.
     */
    private HashMap<Integer, List<Stroke>> strokesByPage = new HashMap<>();
    /**
     * Timestamped speed readings, oldest first, trimmed to a 30-second window by
     * recordNetworkSpeed.
     */
    private ArrayDeque<SpeedSample> speedSamples = new ArrayDeque<>();
    private CountDownTimer micCountDownTimer;
    /**
     * Uid of the speaker whose countdown is running, or 0 when none is running; message 41 skips a
     * speaker whose uid equals it.
     */
    private int micUserId;
    /**
     * Fallback video capture state, used by canApplyMic when there is no roomInfo or the user has
     * no Speaker entry; the constructor sets it to true.
     */
    private boolean videoCaptureOn;
    /**
     * Last mic status that toggleTitleBar acted on, so tips appear only on a change. Starting at
     * 10 means an idle first status shows nothing.
     */
    private int lastMicStatus = 10;

    /**
     * When true, Back in portrait asks for confirmation through QuitRoomAlertDialog instead of
     * leaving; engine message 6 clears it.
     */
    private boolean quitRequested = false;
    /**
     * Set by engine message 6 before the comment editor opens; passed as the last argument of the
     * progress report built in updateTopMessage.
     */
    private boolean leaveAfterComment = false;

    /**
     * Kept so that a new loadTicket cancels the request still in flight and only the latest
     * callback is served.
     */
    private GetTicketApi ticketApi;
    /**
     * Null until LiveServerListApi succeeds; toggleFavorite copies it into the ticket.
     */
    private ServerConfig serverConfig;
    /**
     * The one stroke download that may run. A new download, engine message 28 and resetRoomState
     * all cancel it.
     */
    private AsyncTask strokeLoadTask;

    @BindView
    protected ViewGroup micTipContainer;
    @BindView
    protected ImageView micTipImgView;
    @BindView
    protected TextView micTipTextView;
    @BindView
    View networkWeakView;

    @BindView
    VideoMicTimeView micLandTimeView;
    @BindView
    View chatSendBtn;

    /**
     * Fills the shared status-to-icon maps. Statuses 20 and 25 share the apply icon, and 60 and
     * 999 share the unavailable icon. Putting the same pairs again for each new instance leaves
     * the maps unchanged.
     */
    public LiveActivity() {
        micIconPortByStatus.put(10, R.drawable.mic_idle_port);
        micIconPortByStatus.put(20, R.drawable.mic_apply_port);
        micIconPortByStatus.put(25, R.drawable.mic_apply_port);
        micIconPortByStatus.put(30, R.drawable.mic_approved_port);
        micIconPortByStatus.put(60, R.drawable.mic_unavailable_port);
        micIconPortByStatus.put(999, R.drawable.mic_unavailable_port);

        micIconLandByStatus.put(10, R.drawable.mic_idle_land);
        micIconLandByStatus.put(20, R.drawable.mic_apply_land);
        micIconLandByStatus.put(25, R.drawable.mic_apply_land);
        micIconLandByStatus.put(30, R.drawable.mic_approved_land);
        micIconLandByStatus.put(60, R.drawable.mic_unavailable_land);
        micIconLandByStatus.put(999, R.drawable.mic_unavailable_land);
        videoCaptureOn = true;
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatLogger.getInstance().trackEvent(getActivity(), "fb_live_lecture");
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // The adjuster is attached to the content root only on API 23 and above, after
        // super.setContentView has put the layout in place.
        if (Build.VERSION.SDK_INT >= 23) {
            SoftKeyboardAdjuster.attach(findViewById(android.R.id.content));
        }
    }

    @Override
    protected void sendInitMessage() {
        // When registerReceivers returns true, the nickname editor is open and init waits for
        // onActivityResult with request 101; otherwise init goes on at once.
        if (!registerReceivers()) {
            super.sendInitMessage();
        }
    }

    // Opens the nickname editor when the user has no nickname yet
    protected boolean registerReceivers() {
        // Returns false when a nickname exists, so init is not held back; otherwise returns
        // Router's result for opening the editor under request code 101.
        UserSession userSession = UserSession.getInstance();
        if (!StringUtils.isEmpty(userSession.getNicknameOrNull())) {
            return false;
        }
        return Router.getInstance()
                .open(getActivity(), "/account/nick/edit?title=设置昵称", 101);
    }

    // Shows the mic tip and hides it again after three seconds
    protected void unregisterReceivers() {
        // toggleTitleBar calls this for statuses 25 and 30. Because scheduleHideMicTip drops any
        // pending hide, each new tip gets a full three seconds.
        showMicTip();
        scheduleHideMicTip(3000L);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only whether a nickname now exists decides, and resultCode is ignored. Without a
        // nickname the screen closes; with one, super.sendInitMessage is called directly so the
        // nickname check is not repeated.
        if (101 == requestCode) {
            UserSession userSession = UserSession.getInstance();
            if (StringUtils.isEmpty(userSession.getNicknameOrNull())) {
                finish();
            } else {
                super.sendInitMessage();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatLogger.getInstance().trackEvent(getActivity(), "live_resume");
    }

    @Override
    public void onDestroy() {
        // If init never completed, no teardown runs. Otherwise the report is scheduled while
        // roomInfo still exists, the keynote refresh loop stops, room state is reset, and only
        // then is the engine disposed.
        if (!initialized) {
            super.onDestroy();
            return;
        }
        updateTopMessage();
        openReplayData();
        resetRoomState();
        updateFavoriteIcon();
        super.onDestroy();
    }


    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                .addListener("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // A button click on any of the four error dialogs, QuitRoomAlertDialog or
        // ClassNotStartDialog finishes the screen, and the quit dialog also logs an exit event. A
        // cancelled quit dialog only logs "continue" and leaves handled false, so
        // super.onBroadcast still receives that intent.
        boolean handled = false;

        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent dialogIntent = new DialogButtonClickIntent(intent);
            if (dialogIntent.isDialogOf(this, AuthErrorAlertDialog.class)) {
                finish();
                handled = true;
            } else if (dialogIntent.isDialogOf(this, ServerErrorAlertDialog.class)) {
                finish();
                handled = true;
            } else if (dialogIntent.isDialogOf(this, NetworkErrorAlertDialog.class)) {
                finish();
                handled = true;
            } else if (dialogIntent.isDialogOf(this, KickedErrorAlertDialog.class)) {
                finish();
                handled = true;
            } else if (dialogIntent.isDialogOf(this, QuitRoomAlertDialog.class)) {
                StatLogger.getInstance().trackEvent(getActivity(), "fb_live_lecture_exit");
                finish();
                handled = true;
            } else if (dialogIntent.isDialogOf(this, ClassNotStartDialog.class)) {
                finish();
                handled = true;
            }
        } else if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogButtonClickIntent dialogIntent = new DialogButtonClickIntent(intent);
            if (dialogIntent.isDialogOf(this, QuitRoomAlertDialog.class)) {
                StatLogger.getInstance().trackEvent(getActivity(), "fb_live_lecture_continue");
            }
        }
        if (!handled) {
            super.onBroadcast(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back first returns to portrait through unlockOrientation. In portrait it
        // asks for quit confirmation only while quitRequested is true; otherwise it leaves
        // normally.
        if (isLandscape()) {
            unlockOrientation();
        } else if (quitRequested) {
            mContextDelegate.showDialog(QuitRoomAlertDialog.class);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initViews() {
        // The bottom bar layout is inflated into bottomBar and its views are assigned to fields,
        // including keynotePageView and fullScreenSwitchView from VideoActivity. Listeners are
        // attached before super.initViews runs at the end.
        ViewGroup bottomBar = inflateBottomBar();

        liveTimeView = (TextView) bottomBar.findViewById(R.id.live_time);
        keynotePageView = (TextView) bottomBar.findViewById(R.id.live_page_index);
        fullScreenSwitchView = bottomBar.findViewById(R.id.live_to_land);
        chatMicPortView = (ImageView) chatInputArea.findViewById(R.id.chat_mic_port);

        // Both mic icons share this listener. It asks for RECORD_AUDIO and CAMERA with request
        // 100. If both are already granted, or the platform is below API 23, the mic action runs
        // at once; otherwise onRequestPermissionsResult takes over.
        View.OnClickListener micClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.RECORD_AUDIO);
                permissions.add(Manifest.permission.CAMERA);
                if (checkAndRequestPermissions(permissions, 100)) {
                    resetPlayAreaHeight();
                }
            }
        };

        micIconLand.setOnClickListener(micClickListener);
        chatMicPortView.setOnClickListener(micClickListener);

        chatInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // The send button shows only while the input holds at least one character.
                if (text.length() > 0) {
                    chatSendBtn.setVisibility(View.VISIBLE);
                } else {
                    chatSendBtn.setVisibility(View.GONE);
                }
            }
        });
        chatSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatLogger.getInstance().trackEvent(getActivity(), "fb_live_lecture_discuss");
                String content = chatInputView.getEditableText().toString();
                // Empty input shows a toast and refocuses the field instead of sending; after a
                // send the field is cleared. The chat list scrolls to the bottom in both cases.
                if (StringUtils.isEmpty(content)) {
                    SingletonToast.makeText(getActivity(), R.string.chat_input_empty_tip, Toast.LENGTH_SHORT).show();
                    chatInputView.requestFocus();
                } else {
                    live.sendChatMessage(content);
                    chatInputView.setText("");
                }
                ChatFragment fragment = getChatFragment();
                if (fragment != null) {
                    fragment.scrollToBottom();
                }
            }
        });

        super.initViews();
    }

    protected ViewGroup inflateBottomBar() {
        return (ViewGroup) getLayoutInflater().inflate(R.layout.play_live_bottom_bar, bottomBar, true);
    }

    /**
     * Returns true when every listed permission is granted, or on platforms below API 23, where no
     * runtime check is made. Otherwise it requests only the denied ones and returns false; for
     * example, microphone granted and camera denied requests the camera alone.
     */
    private boolean checkAndRequestPermissions(List<String> permissions, int requestCode) {
        List<String> deniedPermissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                int state = checkSelfPermission(permission);
                if (PackageManager.PERMISSION_GRANTED != state) {
                    deniedPermissions.add(permission);
                }
            }
            if (deniedPermissions.size() > 0) {
                String[] permissionArray = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                requestPermissions(permissionArray, requestCode);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, as after an interrupted request, is passed to super
        // unchanged.
        if (ArrayUtils.isEmpty(grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        switch (requestCode) {
            case 100:
                // Every result is read. The request holds just the missing permissions, and all of
                // them must be granted before applying.
                boolean allGranted = true;
                for (int grantResult : grantResults) {
                    if (PackageManager.PERMISSION_GRANTED != grantResult) {
                        allGranted = false;
                    }
                }
                // If any permission is refused, a toast is shown and no mic action is taken.
                if (!allGranted) {
                    SingletonToast.makeToast(getActivity(), "请开启权限", Toast.LENGTH_SHORT).show();
                } else {
                    resetPlayAreaHeight();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void applyPortraitLayout() {
        super.applyPortraitLayout();
        StatLogger.getInstance().trackEvent(getActivity(), "live_lecture_vertical");

        // The chat input shows only in portrait, and applyLandscapeLayout hides it. onPlayPaused
        // then redraws the mic icon and capture switches for the new orientation.
        chatInputArea.setVisibility(View.VISIBLE);

        onPlayPaused();
    }

    @Override
    protected void applyLandscapeLayout() {
        super.applyLandscapeLayout();
        StatLogger.getInstance().trackEvent(getActivity(), "live_lecture_cross");

        // Hides the soft keyboard before the chat input disappears in landscape.
        calcKeynoteSize();

        chatInputArea.setVisibility(View.GONE);

        onPlayPaused();
    }

    @Override
    protected void refreshMicPanel() {
        super.refreshMicPanel();

        // Redraws the mic icon and switches, then lets toggleTitleBar show a tip if my mic status
        // changed.
        onPlayPaused();
        toggleTitleBar();
    }

    @Override
    protected void onPlayReady() {
        super.onPlayReady();

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (live != null) {
                    videoCaptureOn = canApplyMic();
                    if (videoCaptureOn) {
                        live.closeVideoCapture();
                    } else {
                        live.openVideoCapture();
                    }
                    videoCaptureOn = !videoCaptureOn;
                }
            }
        };
        videoCaptureSwitchPortView.setOnClickListener(clickListener);
        videoCaptureSwitchLandView.setOnClickListener(clickListener);
    }

    @Override
    protected void hideCaptureSwitches() {
        super.hideCaptureSwitches();
        // After super runs, the switches are updated only when roomInfo exists, the mic queue is
        // open and videoMainSwitchOn is set. Icons and tags then follow canApplyMic, and
        // toggleViews shows the portrait or landscape variant.
        if (roomInfo == null) {
            return;
        }
        if (roomInfo.isMicQueueClosed() || !roomInfo.videoMainSwitchOn) {
            return;
        }
        videoCaptureOn = canApplyMic();
        videoCaptureSwitchPortView.setImageResource(
                videoCaptureOn ? R.drawable.video_capture_switch_on_port :
                        R.drawable.video_capture_switch_off_port
        );
        videoCaptureSwitchLandView.setImageResource(
                videoCaptureOn ? R.drawable.video_capture_switch_on_land :
                        R.drawable.video_capture_switch_off_land
        );
        videoCaptureSwitchPortView.setTag(videoCaptureOn);
        videoCaptureSwitchLandView.setTag(videoCaptureOn);
        toggleViews(isPortrait(), videoCaptureSwitchPortView, videoCaptureSwitchLandView);
    }

    @Override
    protected boolean canApplyMic() {
        // My Speaker entry's isVideoOpen wins; without roomInfo or without an entry for my uid,
        // the stored videoCaptureOn is returned.
        if (roomInfo == null) {
            return videoCaptureOn;
        }
        UserSession userSession = UserSession.getInstance();
        Speaker me = roomInfo.getSpeakerByUid(userSession.getUserId());
        if (me != null) {
            return me.isVideoOpen;
        } else {
            return videoCaptureOn;
        }
    }

    private void scheduleOrientationEnable() {
        // Shows the three countdown displays (the mic fragment's time view when it is attached,
        // the landscape view and the big video overlay) at 0 until the first tick. hideMicUi hides
        // the same three.
        MicFragment micFragment = getMicFragment();
        if (micFragment != null) {
            micFragment.getTimeView().setVisibility(View.VISIBLE);
        }
        micLandTimeView.setVisibility(View.VISIBLE);
        videoBigView.updateCountDown(true, 0);
    }

    private void hideMicUi() {
        MicFragment micFragment = getMicFragment();
        if (micFragment != null) {
            micFragment.getTimeView().setVisibility(View.GONE);
        }
        micLandTimeView.setVisibility(View.GONE);
        videoBigView.updateCountDown(false, 0);
    }

    private void updateMicTime(int timeSecs) {
        // Pushes the same remaining seconds to all three countdown displays.
        MicFragment micFragment = getMicFragment();
        if (micFragment != null) {
            VideoMicTimeView timeView = micFragment.getTimeView();
            timeView.setTime(timeSecs);
        }
        micLandTimeView.setTime(timeSecs);
        videoBigView.updateCountDown(true, timeSecs);
    }

    @Override
    protected void onRoomEntered(RoomInfo roomInfo) {
        super.onRoomEntered(roomInfo);

        // The countdown resumes from the server's remaining time instead of restarting the full
        // micTime.
        micTime = roomInfo.getMicTime();
        startMicCountdown(roomInfo.getMicTimeRemain());
    }

    // Applies for the mic, or revokes a pending or active application
    private void resetPlayAreaHeight() {
        // Statuses 20, 25 and 30 count as queued or on the mic, so a click revokes; any other
        // status applies. Applying sets status 20 locally at once, so the applied icon shows
        // before the engine reports back. If the user is not logged in, myUid stays 0 and is
        // passed to revokeMic as is.
        if (roomInfo == null) {
            DensityUtil.showToast("数据初始化中，请稍候");
            return;
        }
        if (roomInfo.isMicQueueClosed()) {
            DensityUtil.showToast("当前学生禁麦，无法发言");
            return;
        }
        int myUid = 0;
        try {
            myUid = UserSession.getInstance().getUserIdOrThrow();
        } catch (NotLoginException e) {
            e.printStackTrace();
        }
        boolean usedState;
        int roleInMic = roomInfo.getMyMicStatus();
        switch (roleInMic) {
            default:
                usedState = false;
                break;
            case 20:
            case 25:
            case 30:
                usedState = true;
                break;
        }
        if (usedState) {
            live.revokeMic(myUid);
        } else {
            StatLogger.getInstance().trackEvent(getActivity(), "fb_live_lecture_mirophone");
            roomInfo.setMyMicStatus(20);
            live.applyMic();
        }

        onPlayPaused();
    }

    // Schedules a progress report with a random delay of up to 30 seconds
    private void updateTopMessage() {
        // Runs only after class start. nextInt(30) gives a delay of 0 to 29 whole seconds.
        // startSecs counts from the room start, so now minus start time of 330000 ms gives 330.
        // The third argument from the end is the seconds since startTimeMillis on the
        // elapsedRealtime clock.
        if (roomInfo == null || !roomInfo.isClassStart()) {
            return;
        }
        Random r = new Random();
        long nextExecTime = System.currentTimeMillis() + r.nextInt(30) * 1000;
        int startSecs = (int) ((System.currentTimeMillis() - roomInfo.getStartTime()) / 1000);

        ProgressReportScheduler.getInstance().scheduleReport(kePrefix, episodeId,
                bizType, nextExecTime, startSecs, 0,
                (SystemClock.elapsedRealtime() - startTimeMillis) / 1000, true, leaveAfterComment);
    }


    @Override
    protected void onPlayPaused() {
        // Does nothing until roomInfo exists. Both icons are set every time, while toggleViews
        // shows only the one that fits the orientation.
        if (roomInfo == null) {
            return;
        }
        toggleViews(isPortrait(), chatMicPortView, micIconLand);
        chatMicPortView.setImageResource(micIconPortByStatus.get(roomInfo.getMyMicStatus()));
        micIconLand.setImageResource(micIconLandByStatus.get(roomInfo.getMyMicStatus()));

        hideCaptureSwitches();
    }

    protected void showMicTip() {
        // Cancels any pending hide first so an older three-second timer cannot remove this tip,
        // and also hides the soft keyboard.
        cancelHideMicTip();

        micTipContainer.setVisibility(View.VISIBLE);

        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(chatInputView.getWindowToken(), 0);

    }

    protected void hideMicTip() {
        micTipContainer.setVisibility(View.GONE);
    }

    protected void cancelHideMicTip() {
        handler.removeMessages(MSG_HIDE_MIC_TIP);
    }

    protected void scheduleHideMicTip(long delay) {
        cancelHideMicTip();
        // At most one hide message is queued, because the earlier one is removed before the new
        // one is posted.
        handler.sendEmptyMessageDelayed(MSG_HIDE_MIC_TIP, delay);
    }

    private void toggleTitleBar() {
        // Acts only when the status differs from lastMicStatus. Status 25 shows the queue tip, 30
        // logs and shows the approved tip, and anything else hides the tip. For example, 25 to 30
        // swaps the image and text and restarts the three seconds, while 30 to 10 hides it.
        if (roomInfo.getMyMicStatus() != lastMicStatus) {
            switch (roomInfo.getMyMicStatus()) {
                default:
                    hideMicTip();
                    break;
                case 25:
                    micTipImgView.setImageResource(R.drawable.mic_queue_default);
                    micTipTextView.setText(R.string.play_mic_apply);

                    unregisterReceivers();
                    break;
                case 30:
                    StatLogger.getInstance().trackEvent(getActivity(), "fb_live_lecture_speak");
                    micTipImgView.setImageResource(R.drawable.mic_queue_alarm);
                    micTipTextView.setText(R.string.play_mic_approved);

                    unregisterReceivers();
                    break;
            }
            lastMicStatus = roomInfo.getMyMicStatus();
        }
    }

    // Updates the live time label
    private void showKeynote() {
        // Needs both episode and roomInfo. After room start it shows the time elapsed since then.
        // Past the scheduled start without a room start, it shows the time since the schedule;
        // before the schedule it counts down. It is called every 500 ms by MSG_REFRESH_KEYNOTE and
        // on engine message 5.
        if (episode == null || roomInfo == null) {
            return;
        }
        long now = System.currentTimeMillis();
        String text;
        boolean alreadyStart = roomInfo.getStartTime() > 0;
        if (alreadyStart) {
            text = String.format(getString(R.string.play_live_time_play), formatDuration(now - roomInfo.getStartTime()));
        } else if (now > episode.getStartTime()) {
            text = String.format(getString(R.string.play_live_time_expired), formatDuration(now - episode.getStartTime()));
        } else {
            text = String.format(getString(R.string.play_live_time_preplay), formatDuration(episode.getStartTime() - now));
        }
        liveTimeView.setText(text);
    }

    @SuppressLint("DefaultLocale")
    private static String formatDuration(long millis) {
        // Example: 3725000 ms gives 1 h, 2 min and 5 s, shown as "01:02:05"; 125000 ms has no
        // hours and is shown as "02:05".
        long hours = millis / 3600000;
        long mins = millis % 3600000 / 60000;
        long secs = millis / 1000 % 60;

        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, mins, secs);
        } else {
            return String.format("%02d:%02d", mins, secs);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // After destroyed is set, queued messages are dropped. MSG_HIDE_MIC_TIP leaves handled
        // false, so super also receives it. MSG_REFRESH_KEYNOTE reposts itself through
        // onKeynoteLoaded, forming a 500 ms loop that only openReplayData stops.
        if (destroyed) {
            return false;
        }
        boolean handled = false;
        switch (msg.what) {
            case MSG_GET_LIVE_SERVER_INFO:
                // Binds the episode, starts the refresh loop and fetches the server list, whose
                // success message leads to startPlayback.
                bindEpisodeInfo();
                onKeynoteLoaded();
                showKeynoteRefresh();
                handled = true;
                break;
            case MSG_GET_LIVE_SERVER_SUCCESS:
                startPlayback();
                handled = true;
                break;
            case MSG_HIDE_MIC_TIP:
                hideMicTip();
                break;
            case MSG_REFRESH_KEYNOTE:
                handled = true;
                showKeynote();
                onKeynoteLoaded();
                break;
        }

        if (handled) {
            return true;
        }
        return super.handleMessage(msg);
    }

    @Override
    protected boolean handleEngineMessage(Message msg) {
        // Only cases that set handled return true here. The others, including 10, 25, 27, 28 and
        // 41 to 46, do their work and then still reach super.handleEngineMessage.
        if (live == null) {
            return false;
        }
        boolean handled = false;
        switch (msg.what) {
            case 2:
                handled = true;
                live.invokeAsync((Long) msg.obj);
                break;
            case 5:
                roomInfo.setStartTime((Long) msg.obj);
                showKeynote();
                handled = true;
                break;
            // Clears quitRequested, sets leaveAfterComment for the report scheduled in onDestroy,
            // stops the refresh loop, opens the comment editor for this episode and closes the
            // screen.
            case 6:
                handled = true;
                quitRequested = false;
                leaveAfterComment = true;
                openReplayData();
                RouteRequest.Builder builder = new RouteRequest.Builder()
                        .setUrl(String.format("/%s/episode/comment/edit/%s", kePrefix, episode.getId()))
                        .addParam("baseEpisode", episode)
                        .addParam("bizType", episode.getBizType()).addParam("from", "live");
                Router.getInstance().open(getActivity(), builder.build());
                finish();
                break;
            case 10:
                live.setNickname(UserSession.getInstance().getNicknameOrNull());
                break;
            case 25:
                KeynoteInfo info = (KeynoteInfo) msg.obj;
                if (info != null) {
                    loadStrokes(info.getCurrentPageIndex());
                }
                break;
            // A page turn updates keynoteInfo and redraws when it exists, then loads that page's
            // strokes even when keynoteInfo is null.
            case 26:
                Integer newPage = (Integer) msg.obj;
                if (keynoteInfo != null) {
                    keynoteInfo.setCurrentPageIndex(newPage);
                    refreshKeynotePage();
                }
                loadStrokes(newPage);
                handled = true;
                break;
            // Strokes for any page other than the current one are dropped. The first stroke for a
            // page creates its list, and after that loadStrokes serves that page from memory
            // without downloading.
            case 27:
                if (keynoteInfo == null) {
                    break;
                }
                Stroke stroke = (Stroke) msg.obj;
                if (stroke.getPageIndex() != keynoteInfo.getCurrentPageIndex()) {
                    break;
                }
                if (strokesByPage.containsKey(stroke.getPageIndex())) {
                    strokesByPage.get(stroke.getPageIndex()).add(stroke);
                } else {
                    List<Stroke> list = new ArrayList<>();
                    list.add(stroke);
                    strokesByPage.put(stroke.getPageIndex(), list);
                }
                break;
            // Cancels the in-flight download and empties the current page's list. The key stays,
            // so later loads of that page serve an empty list.
            case 28:
                if (strokeLoadTask != null) {
                    strokeLoadTask.cancel(true);
                }
                if (keynoteInfo != null && strokesByPage.containsKey(keynoteInfo.getCurrentPageIndex())) {
                    strokesByPage.get(keynoteInfo.getCurrentPageIndex()).clear();
                }
                break;
            // A status-0 event from a speaker whose userType is neither 1 nor 4 and who is not the
            // counted user starts a full micTime countdown. startMicCountdown still returns early
            // unless roomInfo says the mic is busy.
            case 41:
                int status = msg.arg1;
                Speaker speaker = (Speaker) msg.obj;
                int uid = speaker.userInfo.getUid();
                int userType = speaker.userInfo.getUserType();
                if (status == 0 && 1 != userType && 4 != userType && uid != micUserId) {
                    startMicCountdown(micTime);
                }
                break;
            // Stops the countdown only when the leaving user is the one being counted; messages 43
            // and 45 stop it unconditionally.
            case 42:
                int micId = msg.arg1;
                if (micId == micUserId) {
                    toggleMoreMenu();
                }
                break;
            case 43:
            case 45:
                toggleMoreMenu();
                break;
            // The new limit is parsed from the string form of msg.obj and stored in roomInfo. Any
            // nonzero value restarts the countdown with the full new length.
            case 46:
                micTime = Integer.valueOf(msg.obj.toString());
                roomInfo.setMicTime(micTime);
                if (micTime == 0) {
                    // 关闭了麦上时间限制
                    toggleMoreMenu();
                } else {
                    startMicCountdown(micTime);
                }
                break;
            // Message 980 carries a Float speed sample for the 30-second window.
            case 980:
                // 网络速率
                handled = true;
                recordNetworkSpeed((Float) msg.obj);
                break;
            default:
                break;
        }

        if (handled) {
            return true;
        }
        return super.handleEngineMessage(msg);
    }

    // Loads the live server list
    private void showKeynoteRefresh() {
        // A null result leaves serverConfig unchanged and posts nothing. Success stores the config
        // and posts MSG_GET_LIVE_SERVER_SUCCESS. Failure posts MSG_GET_LIVE_SERVER_FAILED, which
        // this class does not match, so super.handleMessage receives it.
        new LiveServerListApi(kePrefix, episodeId, bizType) {
            @Override
            public void onSuccess(ApiResult result) {
                super.onSuccess(result);
                if (result == null) {
                    return;
                }
                serverConfig = result.getServerConfig();
                handler.sendEmptyMessage(MSG_GET_LIVE_SERVER_SUCCESS);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                handler.sendEmptyMessage(MSG_GET_LIVE_SERVER_FAILED);
            }
        }.call(this);
    }

    @Override
    protected void loadTicket(ApiCallback<GetTicketApi.ApiResult> callback) {
        if (ticketApi != null) {
            ticketApi.cancel();
        }
        ticketApi = new GetTicketApi(kePrefix, episodeId, bizType, callback);
        ticketApi.call(getActivity());
    }

    private void loadStrokes(final int pageIndex) {
        // A cached page is handed over as a copy, so strokes that message 27 appends later to the
        // cache do not change the fragment's list. An uncached page cancels any earlier download
        // and starts one for this page.
        if (strokesByPage.containsKey(pageIndex)) {
            List<Stroke> list = strokesByPage.get(pageIndex);
            List<Stroke> newList = new ArrayList<>(list);
            if (getStrokeFragment() != null) {
                getStrokeFragment().setPageStrokes(pageIndex, newList);
            }
            return;
        }
        if (strokeLoadTask != null) {
            strokeLoadTask.cancel(true);
        }
        strokeLoadTask = new AsyncTask<Void, Void, Boolean>() {
            List<Stroke> strokes;

            @Override
            protected Boolean doInBackground(Void... params) {
                // Two steps: get the stroke data URL for the page, then download the list from it.
                // A null result or a null list means failure. An empty URL counts as success with
                // no strokes. Request exceptions are printed and give false.
                boolean suc = false;
                try {
                    EpisodeLiveStrokeDataUrlApi.ApiResult result =
                            new EpisodeLiveStrokeDataUrlApi(episodeId, bizType, pageIndex).syncCall(null);
                    if (result == null) {
                        return false;
                    }
                    if (StringUtils.isEmpty(result.getUrl())) {
                        return true;
                    }

                    List<Stroke> response = (List<Stroke>) new StrokeRequest(result.getUrl()).syncCall(null);
                    if (response == null) {
                        return false;
                    }
                    strokes = response;
                    suc = true;
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                return suc;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // A cancelled task gets onCancelled instead of this method, so a superseded page
                // never writes. On failure nothing is cached, so the next loadStrokes for this
                // page downloads again.
                if (!aBoolean) { // 不自动重试
                    return;
                }
                // On success the fragment gets a copy, and the list, or a new empty one when there
                // were none, is cached under the page.
                if (!CollectionUtils.isEmpty(strokes)) {
                    if (getStrokeFragment() != null) {
                        List<Stroke> newList = new ArrayList<>(strokes);
                        getStrokeFragment().setPageStrokes(pageIndex, newList);
                    }
                } else {
                    strokes = new ArrayList<>();
                }
                strokesByPage.put(pageIndex, strokes);
            }
        };
        strokeLoadTask.execute();
    }

    private void startMicCountdown(int micTime) {
        // Does nothing unless roomInfo reports a busy mic and micTime is positive. A running timer
        // is replaced, and the current mic user is recorded as micUserId.
        if (!roomInfo.isMicBusy() || micTime <= 0) {
            return;
        }
        if (micCountDownTimer != null) {
            micCountDownTimer.cancel();
        }
        scheduleOrientationEnable();
        micTimeWarned = false;
        micUserId = roomInfo.getMicCurrUserId();
        // Example: micTime 300 gives a 300000 ms timer ticking each second. Each tick stores the
        // whole seconds left in roomInfo and on the displays.
        micCountDownTimer = new CountDownTimer(micTime * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The one-minute warning needs my status to be 30 (approved) and fires once, on
                // the first tick under 60000 ms.
                if (roomInfo.getMyMicStatus() == 30 &&
                        !micTimeWarned &&
                        millisUntilFinished < 60000) {
                    micTimeWarned = true;
                    DensityUtil.showToast(getActivity(), "发言时间只剩1分钟");
                }
                int timeLeftSecs = (int) (millisUntilFinished / 1000);
                roomInfo.setMicTimeRemain(timeLeftSecs);
                updateMicTime(timeLeftSecs);
            }

            @Override
            public void onFinish() {
                // At zero, toggleMoreMenu hides the displays and clears micUserId.
                toggleMoreMenu();
            }
        };
        micCountDownTimer.start();
    }

    // Stops the mic countdown and hides the mic time views
    private void toggleMoreMenu() {
        if (micCountDownTimer != null) {
            micCountDownTimer.cancel();
        }
        hideMicUi();
        // Clearing micUserId lets message 41 start a new countdown for the next speaker.
        micUserId = 0;
    }

    @Override
    protected void startEngine() {
        LogUtils.debug("LiveActivity", "initEngine");
        // Returns early once an engine exists. Otherwise it creates the engine, wires the
        // dispatcher and callback, and enters the room through toggleFavorite, which reads ticket
        // and serverConfig.
        if (live != null) {
            return;
        }
        live = new Live(getBaseContext());
        live.init(coreDispatcher);
        live.registerCallback(engineCallback);
        reportNetworkStatus();

        toggleFavorite();
    }

    @Override
    protected void onEngineJoin(int appId, int appVersion, String channel) {
        if (live != null) {
            live.setClientInfo(appId, appVersion, channel);
        }
    }

    @Override
    protected void onCallIdle() {
        LogUtils.debug("LiveActivity", "onPhoneIdle");
        // After a call ends, readMemoryLimit rebuilds the engine if the call start disposed it.
        readMemoryLimit();
    }

    @Override
    protected void onCallStart() {
        LogUtils.debug("LiveActivity", "onPhoneBusy");
        // A call start resets room state and disposes the engine, which also sets destroyed, so
        // handler messages are ignored during the call.
        initPlayCallback();
    }

    private void onKeynoteLoaded() {
        // Each run of MSG_REFRESH_KEYNOTE calls this again, so the label refreshes every 500 ms.
        handler.sendEmptyMessageDelayed(MSG_REFRESH_KEYNOTE, 500);
    }

    private void openReplayData() {
        handler.removeMessages(MSG_REFRESH_KEYNOTE);
    }

    // Re-enters the room after a phone call ended
    private void readMemoryLimit() {
        // destroyed is cleared first so the handler works again. If the engine still exists,
        // nothing more is needed. Otherwise the entering dialog shows and loading restarts from
        // MSG_GET_LIVE_SERVER_INFO; toggleFavorite dismisses the dialog.
        destroyed = false;
        if (live != null) {
            return;
        }
        resetRoomState();
        mContextDelegate.showDialog(VideoActivity.EnterRoomDialog.class);
        handler.sendEmptyMessage(MSG_GET_LIVE_SERVER_INFO);
    }

    // Drops the per-room state (mic timer, stroke loading and cache, mic status) before a rebuild
    private void resetRoomState() {
        if (micCountDownTimer != null) {
            micCountDownTimer.cancel();
            micCountDownTimer = null;
        }
        if (strokeLoadTask != null) {
            strokeLoadTask.cancel(true);
            strokeLoadTask = null;
        }
        strokesByPage.clear();
        micTimeWarned = false;
        // Reset to 10 so the next non-idle status shows its tip again.
        lastMicStatus = 10;
    }

    private void initPlayCallback() {
        // Room state is dropped before the engine is disposed.
        resetRoomState();
        updateFavoriteIcon();
    }

    // Releases the live engine
    private void updateFavoriteIcon() {
        // destroyed is set before disposal so queued handler messages are ignored.
        // showMobileNetworkTip then clears the speed window and hides the weak network hint.
        destroyed = true;
        if (live != null) {
            live.dispose();
            live = null;
        }

        showMobileNetworkTip();
    }

    protected void calcKeynoteSize() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard only when the input method manager reports it is active.
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(chatInputView.getWindowToken(), 0);
        }
    }

    // Enters the live room with the session cookie and server config
    private void toggleFavorite() {
        LogUtils.debug("LiveActivity", "real enterRoom");
        // Takes the value of the first cookie named "sess", or null when there is none. A negative
        // enterRoom code is only logged, and the entering dialog is dismissed either way.
        String sessCookie = null;
        List<Cookie> cookies = CookieStore.getInstance().getCookies();
        for (Cookie cookie : cookies) {
            if (cookie.name().equals("sess")) {
                sessCookie = cookie.value();
                break;
            }
        }
        ticket.setCookie(sessCookie);
        ticket.setServerConfig(serverConfig);
        ticket.setNickname(UserSession.getInstance().getNicknameOrNull());
        ticket.setAppVersion(FbAppConfig.getInstance().getVersionName());

        int ec = live.enterRoom(ticket);
        if (ec < 0) {
            LogUtils.debug("LiveActivity", String.format("Enter Room Failed: %d", ec));
        } else {
            LogUtils.debug("LiveActivity", String.format("Enter Room Successed: %d", ec));
        }

        mContextDelegate.dismissDialog(VideoActivity.EnterRoomDialog.class);
    }

    @Override
    protected int submitAnswer(long qid, int[] choices) {
        // Returns the engine's answer code unchanged.
        return live.answerQuestion(qid, choices);
    }

    /**
     * Appends the sample, then evaluates only once the oldest sample is at least 30 s old. Samples
     * 30 s or older are removed, and among the rest those with speed at least 0.03 are counted;
     * three or more set networkWeak. Example: samples at 0, 10, 20 and 25 s with a new one at 30 s
     * drop the first and count the other four.
     */
    private void recordNetworkSpeed(float speed) {
        long now = System.currentTimeMillis();
        speedSamples.add(new SpeedSample(now, speed));
        SpeedSample first = speedSamples.peekFirst();
        if (first == null || now - first.timestamp < 30000) {
            return;
        }
        int weakCount = 0;
        Iterator<SpeedSample> iterator = speedSamples.iterator();
        while (iterator.hasNext()) {
            SpeedSample sample = iterator.next();
            if (now - sample.timestamp >= 30000) {
                iterator.remove();
                continue;
            }
            if (sample.speed >= 0.03f) {
                weakCount++;
            }
        }
        if (weakCount >= 3) {
            networkWeak = true;
        } else {
            networkWeak = false;
        }
        initBrightness();
    }

    private void showMobileNetworkTip() {
        // Empties the window and hides the weak network hint; called when the engine is released.
        speedSamples.clear();
        networkWeak = false;
        initBrightness();
    }

    // Shows or hides the weak network hint
    private void initBrightness() {
        if (networkWeak) {
            // enterFullScreen and exitFullScreen only show or hide networkWeakView.
            enterFullScreen();
        } else {
            exitFullScreen();
        }
    }

    private void enterFullScreen() {
        networkWeakView.setVisibility(View.VISIBLE);
    }

    private void exitFullScreen() {
        networkWeakView.setVisibility(View.GONE);
    }


    /**
     * handleMessage checks these codes before passing the rest to super, so a matching code is
     * taken by this class first.
     */
    private static final int MSG_GET_LIVE_SERVER_FAILED = 37;
    private static final int MSG_GET_LIVE_SERVER_SUCCESS = 36;
    private static final int MSG_REFRESH_KEYNOTE = 58;
    private static final int MSG_HIDE_MIC_TIP = 54;

    private static final int MSG_GET_LIVE_SERVER_INFO = 11;

    @Override
    protected boolean canShowQuestion() {
        return true;
    }

    @Override
    protected int getUserType() {
        return 1;
    }

    @Override
    protected int getChatDisplayMode() {
        // The chat display mode follows the user type: 1 for a live room.
        return 1;
    }


    /**
     * One speed reading, timestamped with System.currentTimeMillis in milliseconds.
     */
    public static class SpeedSample {
        public long timestamp;
        public float speed;

        public SpeedSample(long timestamp, float speed) {
            this.timestamp = timestamp;
            this.speed = speed;
        }
    }

    /**
     * Confirming finishes the screen and logs an exit event; cancelling only logs "continue" (see
     * onBroadcast).
     */
    public static class QuitRoomAlertDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return getMessageText();
        }

        protected String getMessageText() {
            return getString(R.string.quit_starting_room_alert);
        }
    }

    /**
     * Confirming this dialog finishes the screen through onBroadcast; its negative label is null.
     */
    public static class ClassNotStartDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return getMessageText();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getNegativeButtonText();
        }

        protected String getMessageText() {
            return getString(R.string.live_class_not_start);
        }

        protected String getNegativeButtonText() {
            return null;
        }
    }

    /**
     * Shows the engine network error; confirming finishes the screen.
     */
    public static class NetworkErrorAlertDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return getMessageText();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getNegativeButtonText();
        }

        protected String getMessageText() {
            return getString(R.string.engine_network_error);
        }

        protected String getNegativeButtonText() {
            return null;
        }
    }

    /**
     * Shows the engine server error; confirming finishes the screen.
     */
    public static class ServerErrorAlertDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return getMessageText();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getNegativeButtonText();
        }

        protected String getMessageText() {
            return getString(R.string.engine_server_error);
        }

        protected String getNegativeButtonText() {
            return null;
        }
    }

    /**
     * Shows the kicked-out message; confirming finishes the screen.
     */
    public static class KickedErrorAlertDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return getMessageText();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getNegativeButtonText();
        }

        protected String getMessageText() {
            return getString(R.string.engine_kicked_error);
        }

        protected String getNegativeButtonText() {
            return null;
        }
    }

    /**
     * Shows the engine auth error; confirming finishes the screen.
     */
    public static class AuthErrorAlertDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return getMessageText();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getNegativeButtonText();
        }

        protected String getMessageText() {
            return getString(R.string.engine_auth_error);
        }

        protected String getNegativeButtonText() {
            return null;
        }
    }
}
