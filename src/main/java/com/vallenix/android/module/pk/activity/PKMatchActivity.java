/*
 * Runs the matchmaking screen for a PK match. It checks pkType, loads the user's position list
 * first for type 2, then opens the shared PkSocketManager connection and sends a PkInfoReqMsg each
 * time it connects. Replies of type 201 or 202 are moved to the UI thread and dispatched on
 * PkInfo.status in handlePkInfo. That dispatch can cycle candidate nicknames while waiting (1003),
 * send a match request (1007), jump to a match still in progress (1002), or fetch both players'
 * profiles and show the success panel (1004). Three containers (matching, success, fail) take
 * turns on screen, and the success panel's SVGA countdown leads to the question page; the timer,
 * poll handler and socket listener are all released in onDestroy.
 */
package com.vallenix.android.module.pk.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.account.data.BaseUserInfo;
import com.vallenix.android.module.account.data.JamEnrollPositionMeta;
import com.vallenix.android.module.account.data.PKPositionInfo;
import com.vallenix.android.module.pk.api.MatchInfoListApi;
import com.vallenix.android.module.pk.data.PKUser;
import com.vallenix.android.module.pk.data.PkInfo;
import com.vallenix.android.module.pk.data.PkInfoReqMsg;
import com.vallenix.android.module.pk.data.PkMatchReqMsg;
import com.vallenix.android.module.pk.data.PkRspInfo;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.opensource.svgaplayer.SVGAImageView;
import com.skyfishjy.library.RippleBackground;

import java.util.List;
import java.util.Map;

import okhttp3.Response;

import unnamed.AliLogUploader;
import unnamed.ApiRequest;
import unnamed.ArrayHelper;
import unnamed.ArrayUtils;
import unnamed.AnimationHelper;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.PkPositionInfoRequest;
import unnamed.PkSocketManager;
import unnamed.QuestTextUtils;
import unnamed.R;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.SpanUtils2;
import unnamed.StatusBarUtils2;
import com.opensource.svgaplayer.SVGACallback;
import unnamed.SvgaDrawable;
import unnamed.SvgaEntity;
import unnamed.SvgaLoader;
import unnamed.ToastUtils;
import unnamed.UiHelper;
import unnamed.UserInfosRequest;
import unnamed.UserSession;

@Route("/{course}/pk/match")
public class PKMatchActivity extends BaseActivity {
    /**
     * The only message id posted to pollHandler; each delivery shows the next nickname and posts
     * itself again.
     */
    private static final int MSG_WAHT_NICK_NAME = 1;
    /**
     * Delay in milliseconds between nickname changes, so the label changes about twice a second.
     */
    private static final int POLL_INTERVAL = 500;
    @BindView
    ImageView bgIconView;
    // 匹配阶段
    @BindView
    ImageView backBtn;
    @BindView
    ConstraintLayout matchingContainer;
    @BindView
    RippleBackground matchingRippleView;
    @BindView
    TextView currMatchingPositionLabelView;
    @BindView
    TextView currMatchingLevelView;
    @BindView
    TextView currMatchingPositionView;
    // 匹配成功
    @BindView
    ConstraintLayout matchSuccContainer;
    @BindView
    TextView pkOrganizationView;
    @BindView
    TextView pkPositionView;
    @BindView
    ConstraintLayout myPKInfoView;
    @BindView
    TextView myRankView;
    @BindView
    ImageView myAvatarView;
    @BindView
    TextView myNameView;
    @BindView
    ConstraintLayout rivalPKInfoView;
    @BindView
    ImageView rivalAvatarView;
    @BindView
    TextView rivalNameView;
    @BindView
    TextView rivalRankView;
    @BindView
    SVGAImageView pkCountDownAnimView;
    // 匹配失败
    @BindView
    ViewGroup matchFailContainer;
    @BindView
    TextView pkRematchView;

    /**
     * Bound from the {course} segment of the route; it is used in every request URL and in the
     * question route.
     */
    @PathVariable
    private String course;
    /**
     * Selects the startup path in startByPkType (1, 2 or 4 are accepted); it is overwritten by the
     * value in every PkInfo the server sends.
     */
    @RequestParam
    private int pkType;

    /**
     * Read position into matchUsers; nextNickName wraps it back to 0 and nothing resets it between
     * rematches.
     */
    private int nickIndex = 0;
    /**
     * Only created for pkType 2; the old one is cancelled before it is replaced and again in
     * onDestroy.
     */
    private CountDownTimer matchCountDownTimer;
    /**
     * Rebuilt on each startPolling; its pending message is removed on any status other than 1003
     * and in onDestroy, which stops the nickname loop.
     */
    private Handler pollHandler;
    /**
     * Nicknames shown while matching; if the list request fails or returns nothing, random masked
     * phone numbers are shown instead.
     */
    private List<BaseUserInfo> matchUsers;
    /**
     * Set by the first status 1004 that names both sides. Later 1004 messages are ignored for the
     * life of this activity, even after a rematch.
     */
    private boolean matchHandled = false;
    /**
     * Set only by the success callback in loadPositionInfo; it stays null if that request fails,
     * and then the level ticker and the position titles are skipped.
     */
    private PKPositionInfo positionInfo;
    private PkSocketManager matchManager;
    /**
     * Kept in a field so that the same instance can be removed from the singleton manager on
     * rematch, on routing away and in onDestroy.
     */
    private PkSocketManager.SocketListener matchListener;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AliLogUploader.logPageCreate("pk", PKMatchActivity.class);
        // All three panels are hidden first, so startByPkType decides which one appears.
        initViews();
        startByPkType();
    }

    @Override
    public void onResume() {
        super.onResume();
        AliLogUploader.logPageResume("pk", PKMatchActivity.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        AliLogUploader.logPagePause("pk", PKMatchActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pk_activity_match;
    }

    @Override
    public void setStatusBar() {
        StatusBarUtils2.setTransparentStatusBar(getWindow());
        StatusBarUtils2.setStatusBarColor(getWindow(), 0);
        StatusBarUtils2.setDarkFont(getWindow());
    }

    private void initViews() {
        backBtn.setOnClickListener(v -> onBackClick(v));
        matchingContainer.setVisibility(View.GONE);
        matchFailContainer.setVisibility(View.GONE);
        matchSuccContainer.setVisibility(View.GONE);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Type 2 needs the position list before matching, so matching starts only when that request
     * finishes. Types 1 and 4 start at once, and any other value shows a toast and closes the
     * screen.
     */
    private void startByPkType() {
        if (pkType == 2) {
            loadPositionInfo();
        } else if (pkType == 1 || pkType == 4) {
            startMatching();
        } else {
            // 参数非法
            ToastUtils.showToast(getString(R.string.illegal_call));
            finish();
        }
    }

    /**
     * Shows the matching panel and ripple, then registers a fresh socket listener and connects.
     * The listener is rebuilt on every call, including rematches.
     */
    private void startMatching() {
        matchingContainer.setVisibility(View.VISIBLE);
        // 匹配动画
        matchingRippleView.startRippleAnimation();

        // 建立匹配链接
        matchManager = PkSocketManager.getInstance();
        // Drops the listener from any earlier attempt so that repeated rematches do not stack
        // several listeners on the shared manager.
        matchManager.removeListener(matchListener);
        matchListener = new PkSocketManager.SocketListener() {
            @Override
            public void onClosing(int code, String reason) {
                // do not need
            }

            // Every connect, including the reconnect from onClosed, sends a new info request for
            // this user, pkType and course.
            @Override
            public void onConnected() {
                matchManager.send(new PkInfoReqMsg(UserSession.getInstance().getUserId(),
                        pkType, course));
            }

            // Reconnects at once, which fires onConnected and another info request; this continues
            // while the listener is registered.
            @Override
            public void onClosed(int code, String reason) {
                matchManager.connect();
            }

            private void showFail() {
                showMatchFail();
            }

            // The failure panel touches views, so it is posted to the UI thread.
            @Override
            public void onFailure(Throwable th, @Nullable Response response) {
                runOnUiThread(this::showFail);
            }

            private void handleInfo(PkRspInfo pkRspInfo) {
                handlePkInfo((PkInfo) pkRspInfo);
            }

            // Only types 201 and 202 are acted on; both payloads are cast to PkInfo and handled on
            // the UI thread, and every other type is ignored.
            @Override
            public void onMessage(int type, PkRspInfo pkRspInfo) {
                switch (type) {
                    case 201:
                    case 202:
                        runOnUiThread(() -> handleInfo(pkRspInfo));
                        break;
                    default:
                        break;
                }
            }
        };
        matchManager.addListener(matchListener);
        matchManager.connect();
    }

    /**
     * Reacts to one server status. A null payload is ignored, and an unknown status shows the
     * failure panel while the socket listener stays registered.
     */
    private void handlePkInfo(PkInfo pkInfo) {
        if (pkInfo == null) {
            return;
        }
        // Any status other than 1003 stops the nickname loop; 1003 keeps it going or starts it.
        if (pollHandler != null && pkInfo.status != 1003) {
            pollHandler.removeMessages(MSG_WAHT_NICK_NAME);
        }
        // From here on the server's pkType drives statistics, the success layout, the question
        // route and any rematch.
        pkType = pkInfo.pkType;
        switch (pkInfo.status) {
            case 1003:
                // Polling starts in the request's onFinish, so nicknames cycle even if the list
                // could not be loaded.
                loadMatchInfoList();
                break;
            case 1007:
                // Sent on the same socket, with the pkType just taken from the server.
                sendMatchReq(matchManager, pkType, course);
                break;
            case 1001: {
                UiHelper.showToast("职位不合法");
                finish();
                return;
            }
            // An earlier match is still unfinished. The listener is removed before routing so no
            // further messages reach this closing screen, and exerciseId is passed along when it
            // is positive.
            case 1002: {
                UiHelper.showToast("你的上次PK还在进行中，快去完成它，再开始新的对战！");
                PkSocketManager.getInstance().removeListener(matchListener);
                gotoQuestion(course, pkType, pkInfo.pkId, pkInfo.sheetId, pkInfo.exerciseId);
                finish();
                break;
            }
            case 1004: {
                if (matchHandled) {
                    return;
                }
                matchHandled = true;
                // 匹配成功
                if (pkType == 1) {
                    Statistics2.getInstance().recordPage("10010803");
                } else if (pkType == 2) {
                    Statistics2.getInstance().recordPage("10010804");
                }
                PKUser myUser = null;
                PKUser rivalUser = null;
                // The entry whose id equals the session user becomes myUser and every other entry
                // becomes rivalUser, so with more than two entries the last one that is not the
                // user is kept.
                for (PKUser pkUser : pkInfo.users) {
                    if (pkUser.getUserId() == UserSession.getInstance().getUserId()) {
                        myUser = pkUser;
                    } else {
                        rivalUser = pkUser;
                    }
                }
                // If either side is missing, the flag is cleared so a later 1004 can still be
                // handled, and the failure panel is shown.
                if (myUser == null || rivalUser == null) {
                    matchHandled = false;
                    showMatchFail();
                    return;
                }
                loadUsersAndShow(pkInfo.pkId, pkInfo.positionId, pkInfo.sheetId, myUser, rivalUser);
                break;
            }
            // Both statuses close the screen after a toast; the return skips the code after the
            // switch, of which there is none.
            case 1006:
            case 1009: {
                ToastUtils.showToast("Pk状态异常");
                finish();
                return;
            }
            default: {
                showMatchFail();
            }
            break;
        }
    }

    /**
     * Takes the manager as an argument rather than using the field; the request carries the
     * session user id, pkType and course.
     */
    protected void sendMatchReq(PkSocketManager socketManager, int pkType, String course) {
        socketManager.send(new PkMatchReqMsg(UserSession.getInstance().getUserId(),
                pkType, course));
    }

    /**
     * Builds the route /<course>/pk/question with pkId, sheetId and pkType. exerciseId is added
     * only when it is positive, so the countdown path passes 0 to leave it out.
     */
    protected void gotoQuestion(String course, int pkType, int pkId, int sheetId, int exerciseId) {
        ApiRequest.Builder builder = new ApiRequest.Builder()
                .setUrl(String.format("/%s/pk/question", course))
                .addParam("pkId", pkId)
                .addParam("sheetId", sheetId)
                .addParam("pkType", pkType);
        if (exerciseId > 0) {
            builder.addParam("exerciseId", exerciseId);
        }
        Router.getInstance().route(getActivity(), builder.build());
    }

    @Override
    public void onDestroy() {
        if (matchCountDownTimer != null) {
            matchCountDownTimer.cancel();
        }
        if (pollHandler != null) {
            pollHandler.removeMessages(MSG_WAHT_NICK_NAME);
        }
        PkSocketManager.getInstance().removeListener(matchListener);
        super.onDestroy();
    }

    /**
     * Resets all panels and repeats startup with the current pkType, which may be the server's
     * value; type 2 reloads the position list.
     */
    private void onRematchClick(View v) {
        initViews();
        startByPkType();
    }

    // 匹配职位
    private void loadPositionInfo() {
        // The loading dialog stays up until onFinish, which runs whether the request succeeds or
        // fails.
        mContextDelegate.showDialog(LoadingDataDialog.class);
        new PkPositionInfoRequest(this.course) {
            @Override
            public void onSuccess(Object infoObj) {
                PKPositionInfo info = (PKPositionInfo) infoObj;
                super.onSuccess(info);
                positionInfo = info;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mContextDelegate.dismissDialog(LoadingDataDialog.class);
                // Matching starts even when the position request failed; positionInfo is then
                // null, and only the position-dependent views are skipped.
                startMatching();
            }
        }.call(getActivity());
    }

    /**
     * index must lie within the position list; callers subtract from its size and return early
     * when the result is negative.
     */
    private void showPositionLevel(int index) {
        AnimationHelper.startAnimation(currMatchingLevelView, 1);
        currMatchingLevelView.setText(positionInfo.getPositionInfo().get(index).getPositionName());
    }

    // 匹配昵称
    private void loadMatchInfoList() {
        new MatchInfoListApi(course) {
            @Override
            public void onSuccess(ApiResult result) {
                super.onSuccess(result);
                matchUsers = result.getUsers();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                startPolling();
            }
        }.call(getActivity());
    }

    /**
     * Starts the waiting animations that run until a final status arrives: for type 2 a 31-second
     * level ticker, and for every type the nickname loop.
     */
    private void startPolling() {
        backBtn.setVisibility(View.VISIBLE);
        if (pkType == 2) {
            // 职位PK在倒计时剩余30s、20s、10s、5s时切换职位级别
            currMatchingPositionLabelView.setVisibility(View.VISIBLE);
            currMatchingLevelView.setVisibility(View.VISIBLE);
            if (matchCountDownTimer != null) {
                matchCountDownTimer.cancel();
            }
            // Counts down 31 seconds with a tick each second. onTick switches the level at the 30,
            // 20, 10 and 5 second marks, moving further from the end of the list each time.
            matchCountDownTimer = new CountDownTimer(31000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (positionInfo != null && !ArrayUtils.isEmpty(positionInfo.getPositionInfo())) {
                        // The cast is applied before the division, which truncates; for example
                        // 29980 ms gives 29 and 30400 ms gives 30.
                        int sec = (int) millisUntilFinished / 1000;
                        int index = positionInfo.getPositionInfo().size();
                        // Example with 6 levels: 30s shows index 4, 20s index 3, 10s index 2 and
                        // 5s index 1. With 3 levels, 30s shows 1 and 20s shows 0, while 10s and 5s
                        // give negative indexes and return without changing the text.
                        switch (sec) {
                            case 30: {
                                index -= 2;
                                if (index < 0) {
                                    return;
                                }
                                showPositionLevel(index);
                                break;
                            }
                            case 20: {
                                index -= 3;
                                if (index < 0) {
                                    return;
                                }
                                showPositionLevel(index);
                                break;
                            }
                            case 10: {
                                index -= 4;
                                if (index < 0) {
                                    return;
                                }
                                showPositionLevel(index);
                                break;
                            }
                            case 5: {
                                index -= 5;
                                if (index < 0) {
                                    return;
                                }
                                showPositionLevel(index);
                                break;
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {}
            };
            matchCountDownTimer.start();
        } else {
            currMatchingPositionLabelView.setVisibility(View.GONE);
            currMatchingLevelView.setVisibility(View.GONE);
        }
        if (pollHandler != null) {
            pollHandler.removeMessages(MSG_WAHT_NICK_NAME);
        }
        // A loop that posts itself again: each message updates the label and schedules the next
        // one, and it stops only when the message is removed.
        pollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_WAHT_NICK_NAME) {
                    AnimationHelper.startAnimation(currMatchingPositionView, 1);
                    currMatchingPositionView.setText(nextNickName());
                    pollHandler.sendEmptyMessageDelayed(MSG_WAHT_NICK_NAME, POLL_INTERVAL);
                }
            }
        };
        pollHandler.sendEmptyMessageDelayed(MSG_WAHT_NICK_NAME, POLL_INTERVAL);
    }

    /**
     * Returns nicknames round-robin; with three users the indexes go 0, 1, 2, 0 and so on. An
     * empty or null list yields a random masked phone number each time.
     */
    private String nextNickName() {
        if (ArrayUtils.isEmpty(matchUsers)) {
            return QuestTextUtils.randomMaskedPhone();
        }
        if (nickIndex >= matchUsers.size()) {
            nickIndex = 0;
        }
        return matchUsers.get(nickIndex++).getNickName();
    }

    /**
     * Switches to the success panel. Type 1 hides the titles and ranks, type 2 fills the position
     * names and both ranks, and other types such as 4 leave those views as the layout defines
     * them. It then binds both players and starts the countdown.
     */
    private void showMatchSuccess(int pkId, long positionId, int sheetId, PKUser myUser, PKUser rivalUser, Map<Integer, BaseUserInfo> userMap) {
        matchingContainer.setVisibility(View.GONE);
        matchSuccContainer.setVisibility(View.VISIBLE);
        matchFailContainer.setVisibility(View.GONE);
        bgIconView.setVisibility(View.VISIBLE);
        switch (pkType) {
            case 1: {
                pkOrganizationView.setVisibility(View.INVISIBLE);
                pkPositionView.setVisibility(View.INVISIBLE);
                myRankView.setVisibility(View.INVISIBLE);
                rivalRankView.setVisibility(View.INVISIBLE);
                break;
            }
            case 2: {
                // Null when positionInfo is missing or the matched id is not in the list; the
                // title views are then left as they are.
                List<JamEnrollPositionMeta> positions = getPositionsUpTo(positionId);
                if (!ArrayUtils.isEmpty(positions)) {
                    // No names hides both titles, one name fills only the position view, and two
                    // or more use the first two names as organization and position.
                    String[] names = QuestTextUtils.splitPositionNames(positions);
                    if (ArrayHelper.isEmpty(names)) {
                        pkOrganizationView.setVisibility(View.GONE);
                        pkPositionView.setVisibility(View.GONE);
                    } else if (names.length == 1) {
                        pkOrganizationView.setVisibility(View.INVISIBLE);
                        pkPositionView.setVisibility(View.VISIBLE);
                        pkPositionView.setText(names[0]);
                    } else {
                        pkOrganizationView.setVisibility(View.VISIBLE);
                        pkOrganizationView.setText(names[0]);
                        pkPositionView.setVisibility(View.VISIBLE);
                        pkPositionView.setText(names[1]);
                    }
                }
                myRankView.setVisibility(View.VISIBLE);
                rivalRankView.setVisibility(View.VISIBLE);
                // The fixed prefix before the rank is 8 characters plus a newline, so the span
                // from 9 to 9 plus the rank's length styles only the rank digits; a rank of 12
                // styles characters 9 to 11.
                SpannableString spannableString = SpanUtils2.applyTextAppearance(getBaseContext(), String.format("当前级别对手排名\n%s", rivalUser.getRank()), R.style.Text_PKRank, 9, 9 + String.valueOf(rivalUser.getRank()).length());
                rivalRankView.setText(spannableString);

                spannableString = SpanUtils2.applyTextAppearance(getBaseContext(), String.format("当前级别我的排名\n%s", myUser.getRank()), R.style.Text_PKRank, 9, 9 + String.valueOf(myUser.getRank()).length());
                myRankView.setText(spannableString);
                break;
            }
            default: {
                break;
            }
        }
        // userMap is null when the profile request failed, and then both sides fall back to
        // default avatars and names.
        if (!ArrayUtils.isEmpty(userMap)) {
            int myId = myUser.getUserId();
            int rivalId = rivalUser.getUserId();
            if (userMap.containsKey(myId)) {
                bindUserView(myAvatarView, userMap.get(myId).getHeadUrl(),
                        myNameView, userMap.get(myId).getNickName());
            } else {
                showMyDefaultInfo();
            }
            if (userMap.containsKey(rivalId)) {
                String name = userMap.get(rivalId).getNickName();
                // A rival with an empty nickname gets a random masked phone number instead.
                bindUserView(rivalAvatarView, userMap.get(rivalId).getHeadUrl(),
                        rivalNameView, TextUtils.isEmpty(name) ? QuestTextUtils.randomMaskedPhone() : name);
            } else {
                showRivalDefaultInfo();
            }
        } else {
            showMyDefaultInfo();
            showRivalDefaultInfo();
        }
        playCountDownAnim(pkId, sheetId);
    }

    /**
     * Empty URL, so bindUserView shows the bundled default avatar; the name comes from the
     * session.
     */
    private void showMyDefaultInfo() {
        bindUserView(myAvatarView, "", myNameView, UserSession.getInstance().getNicknameOrNull());
    }

    private void showRivalDefaultInfo() {
        bindUserView(rivalAvatarView, "", rivalNameView, QuestTextUtils.randomMaskedPhone());
    }

    /**
     * An empty URL loads the bundled default drawable directly. Otherwise the remote image is
     * loaded with that same drawable as a placeholder.
     */
    private void bindUserView(ImageView imageView, String headUrl, TextView textView, String text) {
        if (TextUtils.isEmpty(headUrl)) {
            ImageLoader.with(imageView)
                    .load(getResources().getDrawable(R.drawable.pk_avatar_default))
                    .apply(new ImageOptions().defaults())
                    .into(imageView);
        } else {
            ImageLoader.with(imageView)
                    .load(headUrl)
                    .apply(new ImageOptions().defaults().placeholder(R.drawable.pk_avatar_default))
                    .into(imageView);
        }
        textView.setText(text);
    }

    @Nullable
    private List<JamEnrollPositionMeta> getPositionsUpTo(long positionId) {
        if (positionInfo == null || ArrayUtils.isEmpty(positionInfo.getPositionInfo())) {
            return null;
        }
        List<JamEnrollPositionMeta> positions = positionInfo.getPositionInfo();
        for (int i = 0; i < positions.size(); i++) {
            if (positions.get(i).getPositionId() == positionId) {
                return positionInfo.getPositionInfo().subList(0, i + 1);
            }
        }
        return null;
    }

    /**
     * Stops the ripple and fetches both profiles in one request whose id parameter is
     * "myId,rivalId". The success panel is shown whether the request succeeds or fails.
     */
    private void loadUsersAndShow(int pkId, long positionId, int sheetId, PKUser myUser, PKUser rivalUser) {
        matchingRippleView.stopRippleAnimation();
        int myId = myUser.getUserId();
        int rivalId = rivalUser.getUserId();
        mContextDelegate.showDialog(LoadingDataDialog.class);
        new UserInfosRequest(course, String.format("%s,%s", myId, rivalId)) {
            // Stays null unless onSuccess runs, so onFailed passes null and showMatchSuccess falls
            // back to defaults.
            Map<Integer, BaseUserInfo> userMap = null;

            @Override
            public void onSuccess(Map<Integer, BaseUserInfo> result) {
                super.onSuccess(result);
                this.userMap = result;
                showMatchSuccess(pkId, positionId, sheetId, myUser, rivalUser, userMap);
            }

            @Override
            public void onFailed(ApiException ex) {
                super.onFailed(ex);
                showMatchSuccess(pkId, positionId, sheetId, myUser, rivalUser, userMap);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The dialog is dismissed here, not in onSuccess or onFailed, so it closes on both
                // outcomes.
                mContextDelegate.dismissDialog(LoadingDataDialog.class);
            }
        }.call(getActivity());
    }

    // 匹配成功动画
    private void playCountDownAnim(int pkId, int sheetId) {
        AnimationHelper.playAnimation(myPKInfoView,
                AnimationUtils.loadAnimation(getBaseContext(), R.anim.pk_view_in_left_right));
        AnimationHelper.playAnimation(rivalPKInfoView,
                AnimationUtils.loadAnimation(getBaseContext(), R.anim.pk_view_in_right_left));
        pkCountDownAnimView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {}

            @Override
            public void onFinished() {
                PkSocketManager.getInstance().removeListener(matchListener);
                gotoQuestion(course, pkType, pkId, sheetId, 0);
                finish();
            }

            @Override
            public void onStep(int i, double v) {}

            @Override
            public void onRepeat() {}
        });
        // Parsing is asynchronous; the drawable is set and playback starts only in onComplete, and
        // onFinished fires after that playback ends.
        new SvgaLoader(this).load("pk_match_count_down.svga",
                new SvgaLoader.SvgaParseCallback() {
                    @Override
                    public void onComplete(SvgaEntity svgaEntity) {
                        SvgaDrawable drawable = new SvgaDrawable(svgaEntity);
                        pkCountDownAnimView.setImageDrawable(drawable);
                        pkCountDownAnimView.startAnimation();
                    }

                    @Override
                    public void onError() {}
                });
    }

    // 匹配失败
    private void showMatchFail() {
        matchingRippleView.stopRippleAnimation();
        matchingContainer.setVisibility(View.GONE);
        matchSuccContainer.setVisibility(View.GONE);
        matchFailContainer.setVisibility(View.VISIBLE);
        bgIconView.setVisibility(View.GONE);
        pkRematchView.setOnClickListener(v -> onRematchClick(v));
    }
}
