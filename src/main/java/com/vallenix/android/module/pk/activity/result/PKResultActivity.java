/*
 * Shows the outcome of one PK match. onCreate checks the router-injected parameters, loadResult
 * fetches the result (and, when it can, the exercise report) off the main thread, and
 * dispatchByStatus picks between a final result, a pending result or the empty view. A pending
 * result registers a listener on the shared PkSocketManager; a matching socket message unregisters
 * it and reloads, so the page can move from waiting to final without being reopened. The fields
 * result and exerciseReport are written by fetchResult and then read by the render and click
 * handlers. Sharing hands the intent extras plus a ShareInfo to the nested share fragment.
 */
package com.vallenix.android.module.pk.activity.result;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.magic.MagicIntView;
import com.vallenix.android.module.pk.data.PKResult;
import com.vallenix.android.module.pk.data.PkInfo;
import com.vallenix.android.module.pk.data.PkRspInfo;
import com.vallenix.android.module.pk.quest.pk.QuestResultActivity;
import com.vallenix.android.module.share.VallenixShareFragment;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Response;

import unnamed.ToastUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.Statistics2;
import unnamed.R;
import unnamed.DurationFormatter;
import unnamed.PkResultRequest;
import unnamed.PkQuestApi;
import unnamed.PkSocketManager;
import unnamed.QuestTextUtils;
import unnamed.SoundPlayer;
import unnamed.TimeFormats;
import unnamed.ShareInfoProvider;
import unnamed.ShareCallbackDelegate;
import unnamed.ShareHandler;
import unnamed.ShareChannelMapper;
import unnamed.ResultObserver;
import unnamed.NetworkCalls;
import unnamed.ApiRequest;
import unnamed.Router;
import unnamed.StatusBarUtils2;
import unnamed.DialogUtils;
import unnamed.CollectionUtils2;
import unnamed.StringUtils2;
import unnamed.SvgaDrawable;
import unnamed.SvgaLoader;
import unnamed.SvgaEntity;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 展示 PK 结果
 */
@Route("/{course}/pk/result")
public class PKResultActivity extends BaseActivity {

    /**
     * Maps a result status to its header icon. Statuses missing from the map, 2004 among them,
     * fall back to the wait icon in getResultIcon.
     */
    private static Map<Integer, Integer> iconByStatus = new HashMap<Integer, Integer>() {{
        put(2002, R.drawable.pk_result_icon_victory);
        put(2003, R.drawable.pk_result_icon_defeat);
        put(2005, R.drawable.pk_result_icon_deuce);
        put(2001, R.drawable.pk_result_icon_wait);
    }};

    /**
     * Filled by the router from the route path and query. An int the router leaves unset stays 0,
     * which isValidParams rejects for pkId, sheetId and from.
     */
    @PathVariable
    private String course;
    @RequestParam
    private int exerciseId;
    @RequestParam
    private int pkId;
    @RequestParam
    private int sheetId;
    @RequestParam
    private int pkType;
    @RequestParam
    private String token;
    @RequestParam
    private int from;

    @BindView
    NestedScrollView scrollView;
    @BindView
    ImageView whiteBackBtn;

    @BindView
    TextView pkInfoView;
    @BindView
    ImageView pkResultView;
    @BindView
    SVGAImageView pkResultAnimView;
    @BindView
    ImageView myAvatarView;
    @BindView
    MagicIntView myScoreView;
    @BindView
    TextView myNameView;
    @BindView
    ImageView myPKWinSignView;
    @BindView
    TextView myRightCountView;
    @BindView
    TextView myAnswerTimeView;
    @BindView
    TextView waitResultTipView;
    @BindView
    TextView predictWaitTimeView;
    @BindView
    ImageView rivalAvatarView;
    @BindView
    MagicIntView rivalScoreView;
    @BindView
    TextView rivalNameView;
    @BindView
    ImageView rivalPKWinSignView;
    @BindView
    TextView rivalRightCountView;
    @BindView
    TextView rivalAnswerTimeView;
    @BindView
    TextView startPKBtn;
    @BindView
    ImageView shareBtn;
    @BindView
    TextView actionBtn;
    @BindView
    LinearLayout emptyContainer;
    @BindView
    ConstraintLayout solutionBar;
    @BindView
    TextView solutionAllView;
    @BindView
    TextView solutionWrongView;

    /**
     * Set only when startListening runs, which happens only for a pending result; otherwise both
     * stay null.
     */
    private PkSocketManager socketManager;
    private PkSocketManager.SocketListener socketListener;

    /**
     * Written on the background thread by fetchResult and read on the main thread after onNext.
     * exerciseReport stays null when exerciseId is not positive, when the status is 2004 or when
     * no result came back.
     */
    private PKResult result;
    private ExerciseReport exerciseReport;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // exerciseId is not checked here: zero is allowed and only skips the exercise report
        // fetch.
        if (!isValidParams()) {
            ToastUtils.show(R.string.illegal_call);
            finish();
            return;
        }

        whiteBackBtn.setOnClickListener(view -> onBackPressed());

        loadResult();
    }

    private boolean isValidParams() {
        return pkId > 0 && sheetId > 0 && from > 0;
    }

    private void loadResult() {
        // Shown before the request so there is progress on screen while fetchResult blocks on the
        // network.
        mContextDelegate.showDialog(LoadingDataDialog.class);
        // fetchResult runs through NetworkCalls.requestAsync, and the outcome is observed on the
        // main thread because onNext touches views.
        NetworkCalls.requestAsync(this::fetchResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean success) {
                        super.onNext(success);
                        // false means the result request returned null, so the empty view replaces
                        // the page.
                        if (!success) {
                            showEmptyView();
                            return;
                        }
                        dispatchByStatus();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mContextDelegate.dismissDialog(LoadingDataDialog.class);
                        showEmptyView();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The loading dialog is dismissed here, in onComplete, and in onError.
                        mContextDelegate.dismissDialog(LoadingDataDialog.class);
                    }
                });
    }

    private Boolean fetchResult() throws Exception {
        result = new PkResultRequest(course, sheetId, token).syncCall(getActivity());
        // The report fetch is skipped for status 2004 and when exerciseId is 0 or less. Both calls
        // block, so this must stay off the main thread, where Android rejects network access.
        if (result != null && exerciseId > 0 && result.getStatus() != 2004) {
            exerciseReport = PkQuestApi.create().fetchExerciseReport(course, exerciseId, token).blockingSingle();
        }
        // Only a null result counts as failure; a missing exerciseReport is handled later by
        // setupSolutionButtons.
        return result != null;
    }

    /**
     * Registers a listener on the shared socket singleton and connects. It is called from
     * dispatchByStatus for status 2001, including after a reload that is still pending.
     */
    private void startListening() {
        socketManager = PkSocketManager.getInstance();
        socketListener = new PkSocketManager.SocketListener() {
            @Override
            public void onMessage(int code, PkRspInfo info) {
                // Only code 204 messages are handled and the rest are ignored. Rendering is posted
                // with runOnUiThread because it ends in view changes.
                if (code != 204) {
                    return;
                }
                runOnUiThread(() -> handlePkInfo(info));
            }

            @Override
            public void onClosing(int code, String reason) {

            }

            @Override
            public void onClosed(int code, String reason) {
                // A closed socket is reconnected at once, so listening goes on until the listener
                // is removed.
                socketManager.connect();
            }

            @Override
            public void onFailure(Throwable x, @Nullable Response response) {
                // A socket failure shows the empty view instead of leaving the waiting layout up.
                runOnUiThread(this::onEmptyResult);
            }

            private void handlePkInfo(PkRspInfo info) {
                // The cast to PkInfo throws ClassCastException if a code 204 payload is a
                // different PkRspInfo type.
                renderPkInfo((PkInfo) info);
            }

            private void onEmptyResult() {
                showEmptyView();
            }

            @Override
            public void onConnected() {

            }
        };
        socketManager.addListener(socketListener);
        socketManager.connect();
    }

    private void renderPkInfo(PkInfo info) {
        // Messages for other matches are ignored, since the socket singleton is shared.
        if (info.pkId != pkId) {
            return;
        }
        // Only status 1008 ends the wait. The listener is removed before the reload so that a
        // result that is still pending does not stack a second listener on this one. Any other
        // status for this match shows the empty view.
        if (info.status != 1008) {
            showEmptyView();
            return;
        }
        socketManager.removeListener(socketListener);
        loadResult();
    }

    private void dispatchByStatus() {
        // 2001 renders the waiting layout and then listens for the outcome; 2002 to 2005 render a
        // final result; any other status shows the empty view.
        switch (result.getStatus()) {
            case 2001:
                logPageShow("未展示结果");
                renderResult(result);
                // The activity may have been destroyed while the request ran; registering then
                // would leave a listener that onDestroy has already passed.
                if (!isDestroyed()) {
                    startListening();
                }
                break;
            case 2002:
            case 2003:
            case 2004:
            case 2005:
                logPageShow("展示结果");
                renderResult(result);
                break;
            default:
                logPageShow("未展示结果");
                showEmptyView();
                break;
        }
    }

    protected void renderResult(PKResult result) {
        // 通用处理
        emptyContainer.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        pkInfoView.setVisibility(View.VISIBLE);

        // 2002 shows my win sign and plays the star animation. For pkType 2 or 0 the header names
        // the position and new rank, e.g. position "X" and rank 5 give "击败对手，在X排名中升至5名！"; other
        // types use a fixed praise string.
        if (result.getStatus() == 2002) {
            myPKWinSignView.setVisibility(View.VISIBLE);
            rivalPKWinSignView.setVisibility(View.GONE);
            playStarAnimation();
            if (pkType == 2 || pkType == 0) {
                pkInfoView.setText(String.format("击败对手，在%s排名中升至%d名！",
                        getPkPositionName(), result.getMyNewRank()));
            } else {
                pkInfoView.setText(getString(R.string.pk_victory_praise));
            }
            SoundPlayer.playRawSound(R.raw.pk_win);
        } else if (result.getStatus() == 2003
                || result.getStatus() == 2004) {
            myPKWinSignView.setVisibility(View.GONE);
            rivalPKWinSignView.setVisibility(View.VISIBLE);
            if (pkType == 2 || pkType == 0) {
                pkInfoView.setText(String.format("惜败，在%s排名中降至%d名！",
                        getPkPositionName(), result.getMyNewRank()));
            } else {
                pkInfoView.setText(getString(result.getStatus() == 2003 ? R.string.pk_defeat_encourage : R.string.pk_give_up_tip));
            }
            SoundPlayer.playRawSound(R.raw.pk_fail);
        } else if (result.getStatus() == 2005) {
            playStarAnimation();
            if (pkType == 2 || pkType == 0) {
                pkInfoView.setText(String.format("激战之后，在%s排名中保持在%d名！",
                        getPkPositionName(), result.getMyNewRank()));
            } else {
                pkInfoView.setText(getString(R.string.pk_result_deuce));
            }
            SoundPlayer.playRawSound(R.raw.pk_deuce);
        } else if (result.getStatus() == 2001) {
            pkInfoView.setVisibility(View.INVISIBLE);
        }

        pkResultView.setImageResource(getResultIcon(result.getStatus()));

        bindResultViews();

        // A pending result hides sharing and the solution bar, and the action button opens all
        // solutions with mode 0.
        if (result.getStatus() == 2001) {
            shareBtn.setVisibility(View.GONE);
            actionBtn.setText("先看一下题目解析");
            actionBtn.setOnClickListener(view -> {
                logClick("全部解析");
                openSolution(exerciseId, 0, 0, from, token);
            });

            solutionBar.setVisibility(View.GONE);
        } else {
            shareBtn.setVisibility(View.VISIBLE);
            shareBtn.setOnClickListener(view -> share());

            actionBtn.setText("记录到圈子");
            actionBtn.setOnClickListener(v -> {
                Statistics2.logEventWithId(10010815L);
                share();
            });

            solutionBar.setVisibility(View.VISIBLE);
            setupSolutionButtons();
        }

        // Starting another match opens the match route with pkType 0 turned into 2, drops this
        // page's socket listener and finishes the page.
        startPKBtn.setOnClickListener(v -> {
            logClick("再来一局");

            Router.getInstance().open(
                    getActivity(),
                    new ApiRequest.Builder()
                            .setUrl(String.format("/%s/pk/match", course))
                            .addParam("pkType", pkType == 0 ? 2 : pkType)
                            .build());
            PkSocketManager.getInstance().removeListener(socketListener);
            finish();
        });

        // Runs last so that report mode overrides the buttons and visibility set above.
        setupReportMode();
    }

    @SuppressWarnings("WeakerAccess")
    protected int getResultIcon(int status) {
        // getResultIcon(2004) finds no entry and returns the wait icon; without this check,
        // unboxing the null would throw.
        Integer ret = iconByStatus.get(status);
        return ret != null ? ret : R.drawable.pk_result_icon_wait;
    }

    private void setupReportMode() {
        // 21 is the from value that buildResultUrl writes into shared links, so pages opened from
        // a shared result take this path.
        if (from != 21) {
            return;
        }

        // INVISIBLE hides these views but keeps their layout space.
        shareBtn.setVisibility(View.INVISIBLE);
        solutionBar.setVisibility(View.INVISIBLE);

        actionBtn.setText(R.string.pk_report_btn_solution_wrong);
        // Both buttons reuse the solution views' click listeners through callOnClick, so they rely
        // on setupSolutionButtons having attached them. With no wrong questions, the action falls
        // back to all solutions.
        actionBtn.setOnClickListener(view -> {
            if (exerciseReport != null && exerciseReport.hasWrongQuestion()) {
                solutionWrongView.callOnClick();
            } else {
                solutionAllView.callOnClick();
            }
            Statistics2.logEventWithId(10010817L, "type", "错题解析");
        });

        startPKBtn.setText(R.string.pk_report_btn_solution_all);
        startPKBtn.setOnClickListener(view -> {
            solutionAllView.callOnClick();
            Statistics2.logEventWithId(10010817L, "type", "全部解析");
        });
    }

    private void share() {
        logClick("分享");

        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setJumpText("查看PK战绩");
        shareInfo.setNativeUrl(buildResultUrl(course, pkId, pkType, exerciseId, sheetId));
        shareInfo.setImageUrl(result.getShareUrl());
        // The intent extras are copied into the fragment arguments so that Router.inject in
        // PKResultShareFragment can fill course, sheetId, pkType and exerciseId. The ShareInfo is
        // stored under its class name, the key buildShareData reads back.
        Bundle bundle = new Bundle(getIntent().getExtras());
        bundle.putSerializable(ShareInfo.class.getName(), shareInfo);
        mContextDelegate.showFragment(PKResultShareFragment.class, bundle);
    }

    /**
     * Builds this page's route for the share link with from fixed at 21. E.g. course "c", pkId 7,
     * pkType 1, exerciseId 3 and sheetId 9 give
     * /c/pk/result?pkId=7&pkType=1&exerciseId=3&sheetId=9&from=21; token is not included.
     */
    protected String buildResultUrl(String course, int pkId, int pkType, int exerciseId, int sheetId) {
        return new StringBuilder(String.format("/%s/pk/result", course))
            .append("?pkId=")
            .append(pkId)
            .append("&pkType=")
            .append(pkType)
            .append("&exerciseId=")
            .append(exerciseId)
            .append("&sheetId=")
            .append(sheetId)
            .append("&from=")
            .append(21)
            .toString();
    }

    private void playStarAnimation() {
        // Loads the star SVGA asset asynchronously and plays it in pkResultAnimView. A parse error
        // is ignored and no animation plays.
        new SvgaLoader(this).load("pk_result_star.svga", new SvgaLoader.SvgaParseCallback() {
            @Override
            public void onComplete(SvgaEntity entity) {
                SvgaDrawable drawable = new SvgaDrawable(entity);
                pkResultAnimView.setImageDrawable(drawable);
                pkResultAnimView.startAnimation();
            }

            @Override
            public void onError() {

            }
        });
    }

    private void bindResultViews() {
        // Binding is skipped if the page is finishing or already destroyed; image loads use the
        // application context.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        ImageLoader.with(getApplicationContext())
                .load(result.getMyHeadUrl())
                .apply(new ImageOptions()
                        .circleCrop()
                        .placeholder(R.drawable.pk_avatar_default))
                .into(myAvatarView);
        myNameView.setText(result.getMyNick());
        myScoreView.setValue(result.getMyScore(), true);

        ImageLoader.with(getApplicationContext())
                .load(result.getRivalHeadUrl())
                .apply(new ImageOptions()
                        .circleCrop()
                        .placeholder(R.drawable.pk_avatar_default))
                .into(rivalAvatarView);
        // An empty rival nickname is replaced by a random masked phone from QuestTextUtils, so the
        // text can differ each time the page renders.
        rivalNameView.setText(TextUtils.isEmpty(result.getRivalNick()) ? QuestTextUtils.randomMaskedPhone() : result.getRivalNick());

        // A pending result hides correct counts and answer times, shows dashes for the rival
        // score, and shows the predicted wait, which is formatted by TimeFormats and logged.
        if (result.getStatus() == 2001) {
            myRightCountView.setVisibility(View.GONE);
            myAnswerTimeView.setVisibility(View.GONE);

            rivalScoreView.setText("— —");
            rivalRightCountView.setVisibility(View.GONE);
            rivalAnswerTimeView.setVisibility(View.GONE);
            predictWaitTimeView.setVisibility(View.VISIBLE);

            String waitTime = TimeFormats.formatDuration(result.getWaitTime());
            logWaitTime(waitTime);
            predictWaitTimeView.setText(String.format("预计等待时间%s", waitTime));

            waitResultTipView.setVisibility(View.VISIBLE);
        } else {
            myRightCountView.setVisibility(View.VISIBLE);
            myRightCountView.setText(String.format("答对题数：%s", result.getMyCorrectCount()));
            myAnswerTimeView.setVisibility(View.VISIBLE);
            myAnswerTimeView.setText(String.format("答题时间：%s", DurationFormatter.formatDuration(result.getMyUseTime())));

            rivalScoreView.setValue(result.getRivalScore(), true);
            rivalRightCountView.setVisibility(View.VISIBLE);
            rivalRightCountView.setText(String.format("答对题数：%s", result.getRivalCorrectCount()));
            rivalAnswerTimeView.setVisibility(View.VISIBLE);
            rivalAnswerTimeView.setText(String.format("答题时间：%s", DurationFormatter.formatDuration(result.getRivalUseTime())));
            predictWaitTimeView.setVisibility(View.GONE);
            waitResultTipView.setVisibility(View.GONE);
        }

        // Scores are hidden for pkType 0 whatever the status.
        myScoreView.setVisibility(pkType != 0 ? View.VISIBLE : View.GONE);
        rivalScoreView.setVisibility(pkType != 0 ? View.VISIBLE : View.GONE);

    }

    /**
     * Picks the name used in rank messages from the position metas. It returns an empty string
     * when there are none, the only name when there is one, and otherwise the last name, unless
     * that name is all digits, in which case the one before it. E.g. A, B, 12 give B, and A, B
     * give B. The pattern [0-9]* also matches an empty name.
     */
    private String getPkPositionName() {
        if (result.getPkPosition() == null
                || CollectionUtils2.isEmpty(result.getPkPosition().getMetas())) {
            return "";
        }
        int metaSize = result.getPkPosition().getMetas().size();
        if (metaSize == 1) {
            return result.getPkPosition().getMetas().get(0).getPositionName();
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        if (pattern.matcher(result.getPkPosition().getMetas().get(metaSize - 1).getPositionName()).matches()) {
            return result.getPkPosition().getMetas().get(metaSize - 2).getPositionName();
        } else {
            return result.getPkPosition().getMetas().get(metaSize - 1).getPositionName();
        }
    }

    /**
     * Share dialog opened by share(); its fields are injected from the arguments that share()
     * builds.
     */
    public static class PKResultShareFragment extends VallenixShareFragment {

        @PathVariable
        private String course;
        @RequestParam
        private int sheetId;
        @RequestParam
        private int pkType;
        @RequestParam
        private int exerciseId;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Router.getInstance().inject(getArguments(), this);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            DialogUtils.configure(getActivity(), dialog, false);
            return dialog;
        }

        @Override
        public ShareHandler.ShareCallback createShareCallback(int type) {
            // Wraps the base callback. onPrepareFailed logs the channel name under 10010811 for
            // pkType 1 and under 10010812 otherwise, and also under 10013222 when the host is
            // QuestResultActivity.
            return new ShareCallbackDelegate(super.createShareCallback(type)) {
                @Override
                public void onPrepareFailed(int type, String errorMsg) {
                    super.onPrepareFailed(type, errorMsg);
                    Map<String, String> map = new HashMap<>();
                    if (pkType == 1) {
                        map.put("随机pk分享渠道", ShareChannelMapper.channelNames.get(type));
                        Statistics2.getInstance().trackEventWithParams(getActivity(), "10010811", map);
                    } else {
                        map.put("职位pk分享渠道", ShareChannelMapper.channelNames.get(type));
                        Statistics2.getInstance().trackEventWithParams(getActivity(), "10010812", map);
                    }

                    // Class names are compared exactly, so a subclass of QuestResultActivity does
                    // not match.
                    if (getActivity()!= null && TextUtils.equals(getActivity().getClass().getName(), QuestResultActivity.class.getName())) {
                        Statistics2.logEventWithId(10013222L, "qudao", ShareChannelMapper.channelNames.get(type));
                    }
                }
            };
        }

        @Override
        public ShareHandler.ShareInfoSource buildShareData(int shareChannel) {
            // Reads the ShareInfo placed by share() and updates it in place. appendShowQr gets
            // false for channel 5 and true for any other channel.
            final ShareInfo shareInfo = (ShareInfo) getArguments().getSerializable(ShareInfo.class.getName());
            shareInfo.setImageUrl(ShareUtils.appendShowQr(shareInfo.getImageUrl(), shareChannel != 5));

            // For channel 5 with a native URL, the info is built lazily. ShareUtils.share is
            // called with a RequestBody(3) holding exerciseId and sheetId, and then the QR flag is
            // applied again, with false, to the image URL as it stands after that call. Other
            // channels use the base implementation.
            if (shareChannel == 5 && !TextUtils.isEmpty(shareInfo.getNativeUrl())) {
                return new ShareInfoProvider() {
                    @Override
                    public ShareInfo buildShareInfo() throws Exception {
                        ShareUtils.RequestBody body = new ShareUtils.RequestBody(3)
                                .add("exerciseId", exerciseId)
                                .add("sheetId", sheetId);
                        ShareUtils.share(course, shareInfo, body);

                        shareInfo.setImageUrl(ShareUtils.appendShowQr(shareInfo.getImageUrl(), false));
                        return shareInfo;
                    }
                };
            }
            return super.buildShareData(shareChannel);
        }
    }

    /**
     * Opens /{course}/solution/{exerciseId}. Callers here pass mode 0 for all solutions and 1 for
     * wrong ones, always from question index 0.
     */
    protected void openSolution(int exerciseId, int questionIndex, int mode, int from, String token) {
        Router.getInstance().open(
                this,
                new ApiRequest.Builder()
                        .setUrl(String.format("/%s/solution/%d", course, exerciseId))
                        .addParam("token", token)
                        .addParam("from", from)
                        .addParam("mode", mode)
                        .addParam("questionIndex", questionIndex)
                        .build());
    }

    private void setupSolutionButtons() {
        // Without a report both solution buttons are disabled, greyed out and given no listeners.
        if (exerciseReport == null) {
            solutionWrongView.setEnabled(false);
            solutionWrongView.setTextColor(getResources().getColor(R.color.text_white_dark));

            solutionAllView.setEnabled(false);
            solutionAllView.setTextColor(getResources().getColor(R.color.text_white_dark));

            return;
        }
        // The wrong-answer button is enabled only when at least one answer is wrong; the
        // all-solutions button's enabled state is not changed here.
        solutionWrongView.setEnabled(exerciseReport.hasWrongQuestion());
        solutionWrongView.setOnClickListener(view -> {
            logClick("错题解析");
            openSolution(exerciseId, 0, 1, from, token);
        });

        solutionAllView.setOnClickListener(view -> {
            logClick("全部解析");
            openSolution(exerciseId, 0, 0, from, token);
        });
    }

    @Override
    public void setStatusBar() {
        StatusBarUtils2.setTransparent(getWindow());
        // 0x00000000 is a fully transparent ARGB color.
        StatusBarUtils2.setStatusBarColor(getWindow(), 0x00000000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pk_activity_result;
    }

    private void showEmptyView() {
        scrollView.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Page events are logged only for pkType 1 and 2, and pkType 0 logs nothing; logClick and
     * logWaitTime follow the same rule.
     */
    private void logPageShow(String openResult) {
        if (pkType == 1) {
            logEvent("10010807", "随机pk结果页展示", openResult);
        } else if (pkType == 2) {
            logEvent("10010808", "职位pk结果页展示", openResult);
        }
    }

    private void logClick(String click) {
        if (pkType == 1) {
            logEvent("10010809", "随机pk结果页点击", click);
        } else if (pkType == 2) {
            logEvent("10010810", "职位pk结果页点击", click);
        }
    }

    private void logWaitTime(String waitTime) {
        if (pkType == 1) {
            logEvent("10010813", "随机pk提交后预计等待时间", waitTime);
        } else if (pkType == 2) {
            logEvent("10010814", "职位pk提交后预计等待时间", waitTime);
        }
    }

    private void logEvent(String eventId, String key, String value) {
        // An empty value logs the bare event with no parameters.
        if (StringUtils2.isEmpty(value)) {
            Statistics2.getInstance().trackEvent(this, eventId);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put(key, value);
            Statistics2.getInstance().trackEventWithParams(this, eventId, map);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops socket callbacks into the destroyed page; socketListener is still null here if
        // listening never started.
        PkSocketManager.getInstance().removeListener(socketListener);
    }
}
