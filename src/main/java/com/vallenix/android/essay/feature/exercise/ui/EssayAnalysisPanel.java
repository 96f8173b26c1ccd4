/*
 * Fills a vertical stack of expandable cards with the review material for one essay question: the
 * question type, an analysis video, the user's own answer, the reference answer, then either
 * diagnosis, thinking and process cards or score analysis and demonstration cards, and finally the
 * source. showAnalysis is the single entry point and calls one private setup method per part. The
 * card setup methods return early on missing or empty data and set their card VISIBLE only once
 * content is attached. The cards are bound in init, so init must run before showAnalysis.
 * setUbbHandler stores a selection controller and a container that are only forwarded to the
 * marked-up answer view.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.data.question.QuestionSolution;
import com.vallenix.android.essay.data.question.SolutionAccessory;
import com.vallenix.android.essay.data.question.UserAnswer;
import com.vallenix.android.essay.feature.smartcheck.data.QuestionAnalysis;
import com.vallenix.android.essay.feature.smartcheck.data.QuestionDiagnose;
import com.vallenix.android.module.vip.ui.VipVideoView;
import com.vallenix.android.question.common.render.MemberVideoRender;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.ExpandableCardView;
import com.vallenix.android.ui.PopupMenu;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import java.util.List;

import unnamed.ArrayUtils;
import unnamed.DimenUtils;
import unnamed.EpisodeApi;
import io.reactivex.schedulers.Schedulers;
import unnamed.MainThreadScheduler;
import unnamed.MediaMetaRequest;
import unnamed.R;
import unnamed.RetrofitManager;
import unnamed.ApiObserver;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StatLogger;
import org.apache.commons.lang3.StringUtils;
import unnamed.TextListUtils;
import unnamed.UbbImageListener;
import unnamed.UbbSelectionController;
import unnamed.VideoPlayerListener;

public class EssayAnalysisPanel extends FbLinearLayout {
    public EssayAnalysisPanel(Context context) {
        super(context);
    }

    public EssayAnalysisPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayAnalysisPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These card fields are filled by EssayAnalysisPanel_ViewBinding when ButterKnife.bind runs in
     * init, and they stay null before that.
     */
    @BindView
    ExpandableCardView scoreAnalysisView;

    @BindView
    ExpandableCardView solutionView;

    @BindView
    ExpandableCardView demonstrateView;

    @BindView
    ExpandableCardView diagnoseView;

    @BindView
    ExpandableCardView processView;

    @BindView
    ExpandableCardView thoughtView;

    @BindView
    ExpandableCardView videoAnalysisView;

    @BindView
    ExpandableCardView txyVideoView;

    @BindView
    ExpandableCardView myAnswerView;

    @BindView
    ExpandableCardView sourceView;

    @BindView
    TextView questionTypeView;

    /**
     * Used only to forward to EssayMyAnswerView in the type 2 answer branch; if setUbbHandler was
     * never called, null is forwarded.
     */
    private UbbSelectionController ubbHandler;
    private ViewGroup ubbContainer;

    private int analysisState = 0;

    /**
     * Must be called before showAnalysis to take effect, because setupMyAnswer reads both fields
     * at the moment it builds the answer view.
     */
    public void setUbbHandler(UbbSelectionController ubbHandler, ViewGroup ubbContainer) {
        this.ubbHandler = ubbHandler;
        this.ubbContainer = ubbContainer;
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout is attached to this panel, so the bind below can find every card by id;
        // binding before inflating would find none of them.
        inflater.inflate(R.layout.essay_analysis_panel, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Fills the analysis cards. A videoType of 1 shows the episode player instead of the member video.
     */
    public void showAnalysis(int type, QuestionSolution solution, UserAnswer userAnswer,
                             QuestionDiagnose diagnose, QuestionAnalysis analysis, VipVideoView.VideoInfo infos, String sourceAndFavrate, int videoType) {
        setupQuestionType(analysis);
        if (1 == videoType) {
            setupTxyVideo(infos);
        } else {
            // A null analysis falls back to question id 0, which only ends up in the member-center
            // route's fb_source parameter.
            setupAnalysisVideo(null != analysis ? analysis.getQuestionId() : 0, infos);
        }
        setupMyAnswer(type, userAnswer, analysis);

        setupReference(solution);
        // A type of 1 adds the diagnose, thought and process cards; any other value adds score
        // analysis and demonstrate. setupMyAnswer separately treats 2 as the marked-up answer, so
        // type 2 shows the marked-up answer, score analysis and demonstration.
        if (type == 1) {
            setupDiagnose(diagnose);
            setupThought(solution);
            setupProcess(solution);
        } else {
            // questionType falls back to 0 when analysis is null, but setupScoreAnalysis returns
            // on a null analysis anyway.
            setupScoreAnalysis(analysis, null != analysis ? analysis.getQuestionType() : 0);
            setupDemonstrate(solution);
        }
        setupSource(sourceAndFavrate);
    }

    private void setupQuestionType(QuestionAnalysis analysis) {
        // A missing or empty type hides the label; otherwise only the text is set, and visibility
        // stays as laid out.
        if ((null == analysis || StringUtils.isEmpty((CharSequence) analysis.getType()))) {
            questionTypeView.setVisibility(View.GONE);
        } else {
            questionTypeView.setText(analysis.getType());
        }
    }

    /**
     * Builds a VipVideoView for the member video and places it expanded in videoAnalysisView; a
     * null videoInfo leaves the card untouched. openPoint only tags the route, so question id 123
     * gives fb_source member_video_shenlun_123.
     */
    private void setupAnalysisVideo(final long openPoint, final VipVideoView.VideoInfo videoInfo) {
        if (null == videoInfo) {
            return;
        }

        VipVideoView vipVideoView = new VipVideoView(getContext());
        vipVideoView.bind(videoInfo, "shenlun", new VipVideoView.VideoEventListener() {

            @Override
            public void onPlayStarted() {
                // The event label picks one of two fixed strings depending on whether extraData,
                // cast to int, equals 26; the other two callbacks use the same rule.
                StatLogger.logEventWithId(10020703L, "类型", (int) videoInfo.extraData == 26 ? "单题" : "套题");
            }

            @Override
            public void onFreeClaim() {
                // Free claim and buy-VIP open the same member-center route and differ only in the
                // logged event id.
                RouteRequest request = new RouteRequest.Builder().setUrl("/shenlun/member/center")
                        .addParam("fb_source", String.format("member_video_%s_%s", "shenlun", openPoint))
                        .build();
                Router.getInstance().open(getContext(), request);
                StatLogger.logEventWithId(10020704L, new Object[]{"类型", (int) videoInfo.extraData == 26 ? "单题" : "套题"});
            }

            @Override
            public void onBuyVip() {
                RouteRequest request = new RouteRequest.Builder().setUrl("/shenlun/member/center")
                        .addParam("fb_source", String.format("member_video_%s_%s", "shenlun", openPoint))
                        .build();
                Router.getInstance().open(getContext(), request);
                StatLogger.logEventWithId(10020705L, new Object[]{"类型", (int) videoInfo.extraData == 26 ? "单题" : "套题"});
            }
        });
        videoAnalysisView.setTitle("解析视频");
        videoAnalysisView.expand();
        videoAnalysisView.setContent(vipVideoView);
        videoAnalysisView.setVisibility(VISIBLE);
    }

    /**
     * Shows an episode player in txyVideoView and returns without change when there is no episode.
     * Media type 1 fetches the playable URLs first and shows the card only after a successful
     * response. Media type 0 shows the card at once, with the play button routing to the episode
     * page. Any other media type leaves the card untouched.
     */
    private void setupTxyVideo(VipVideoView.VideoInfo videoInfo) {
        if (null == videoInfo || null == videoInfo.episode) {
            return;
        }
        final Episode episode = videoInfo.episode;
        // Inflated without a parent; it is attached only by txyVideoView.setContent in one of the
        // branches below.
        final View txyView = LayoutInflater.from(getContext()).inflate(R.layout.solution_txy_video_view, null);
        final FbVideoPlayerView videoPlayerView = (FbVideoPlayerView) txyView.findViewById(R.id.solution_txy_video);
        // The cover and its overlay are set before branching, so the placeholder shows in both
        // media-type branches.
        videoPlayerView.setCover(R.drawable.question_txy_video_cover);
        videoPlayerView.findViewById(R.id.video_cover).setVisibility(VISIBLE);
        if (1 == episode.getMediaType()) {
            // The request runs on the io scheduler and the callback on the main thread, which
            // onData needs because it touches views.
            RetrofitManager.getInstance().getService(EpisodeApi.buildPrefix("gwy"), EpisodeApi.class)
                    .fetchMediaMeta(episode.getId(), 0L, episode.getBizType())
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new ApiObserver<BaseRsp<List<MediaMeta>>>(null) {
                        @Override
                        public void onData(BaseRsp<List<MediaMeta>> response) {
                            // A failed response is dropped silently, leaving the card in its prior
                            // state.
                            if (!response.isSuccess()) {
                                return;
                            }
                            // selectMediaMeta picks an entry by MemberVideoRender.mediaPriority.
                            // A null result leaves the card untouched.
                            MediaMeta mediaMeta = MediaMetaRequest.selectMediaMeta(response.getData(), MemberVideoRender.mediaPriority);
                            if (null == mediaMeta) {
                                return;
                            }
                            // The listener only delegates to its base class, so no extra playback
                            // handling is attached.
                            videoPlayerView.setVideo(episode.getTitle(), mediaMeta.getUrl(), new VideoPlayerListener() {
                                @Override
                                public void onStateChanged(int state, int time) {
                                    super.onStateChanged(state, time);
                                }
                            });
                            // The card content is set only inside this callback, so for media type
                            // 1 the card appears only after the metadata arrives.
                            txyVideoView.setContent(txyView);
                            txyVideoView.expand();
                            txyVideoView.setVisibility(VISIBLE);
                        }
                    });
        } else if (episode.getMediaType() == 0) {
            // The click route uses the fixed prefix gwy, which openEpisodeVideo builds into the
            // path.
            videoPlayerView.findViewById(R.id.video_play_big).setOnClickListener((v) -> openEpisodeVideo("gwy", episode, v));
            txyVideoView.setContent(txyView);
            txyVideoView.expand();
            txyVideoView.setVisibility(VISIBLE);
        }
    }

    /**
     * Builds /prefix/lecture/0/episode/id/video with downloads disabled; prefix gwy and episode id
     * 42 give /gwy/lecture/0/episode/42/video.
     */
    private void openEpisodeVideo(String prefix, Episode episode, View v) {
        // Opens the episode's video page
        Router.getInstance().open(getContext(),
                new RouteRequest.Builder()
                        .setUrl(String.format("/%s/lecture/%s/episode/%s/video", prefix, 0, episode.getId()))
                        .addParam("downloadEnable", false)
                        .build());
    }

    /**
     * Any type other than 2 shows the plain answer text. Type 2 shows the marked-up
     * EssayMyAnswerView, which needs a non-null analysis; without one, the card is left untouched.
     */
    private void setupMyAnswer(int type, UserAnswer userAnswer, QuestionAnalysis analysis) {
        boolean plainAnswer = type != 2;
        if (plainAnswer) {
            String answerStr;
            // A null user answer, a null inner answer or empty text all fall back to the fixed
            // not-answered message, so the card is always shown in this branch.
            if (userAnswer == null || userAnswer.getAnswer() == null || StringUtils.isEmpty((CharSequence) userAnswer.getAnswer().getAnswer())) {
                answerStr = "你没有作答本题";
            } else {
                answerStr = userAnswer.getAnswer().getAnswer();
            }
            UbbView answerView = new UbbView(getContext());
            answerView.setIndent(2);
            answerView.setUbb(answerStr);
            myAnswerView.setTitle("我的作答");
            myAnswerView.expand();
            myAnswerView.setContent(answerView);
            myAnswerView.setVisibility(VISIBLE);
        } else {
            if(null != analysis ) {
                myAnswerView.setTitle("我的作答");
                myAnswerView.expand();
                myAnswerView.setTitleCustomView(R.layout.analysis_card_view_tip);
                EssayMyAnswerView myAnswerContent = new EssayMyAnswerView(getContext());
                // The handler and container come from setUbbHandler and may be null if it was
                // never called.
                myAnswerContent.setUbbHandler(ubbHandler, ubbContainer);
                myAnswerContent.showAnalysis(analysis);
                // The content container's side margins are zeroed in place, so the answer view
                // sits without side margins inside the card.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) myAnswerView.getContentContainer().getLayoutParams();
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;

                myAnswerView.setContent(myAnswerContent);
                myAnswerView.findViewById(R.id.tips_view).setOnClickListener(v -> {
                    showLineTipsPopup(analysis, v);
                });
                myAnswerView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * questionType 25 picks the first tip text and every other value picks the second. The popup
     * needs an Activity, so the cast fails if the panel's context is not one.
     */
    private void showLineTipsPopup(QuestionAnalysis analysis, View v) {
        String tips;
        boolean isQuestionTypeTable = analysis.getQuestionType() == 25;
        if (isQuestionTypeTable) {
            tips = "划线处为阅卷过程中的主要关注点，点“批”可见评语。";
        } else {
            tips = "划线表示该要点得分；标颜色的词为核心关键词。";
        }
        View lineTipsView = LayoutInflater.from(getContext()).inflate(R.layout.popup_tips, null);
        TextView tipsTextView = (TextView) lineTipsView.findViewById(R.id.text_view);
        tipsTextView.setLineSpacing(DimenUtils.dp2px(2.0F), 1.0F);
        tipsTextView.setText(tips);
        PopupMenu popupMenu = new PopupMenu((Activity) getContext());
        popupMenu.setContent(lineTipsView);
        popupMenu.setBgColor(getResources().getColor(R.color.bg_score_analysis_tips));
        popupMenu.show(v);
    }

    private void setupScoreAnalysis(QuestionAnalysis analysis, int questionType) {
        // The card appears only when the score analysis object exists and reports isShow;
        // questionType is passed through to the content view unchanged.
        if (null == analysis || null == analysis.getScoreAnalysisVO() || !analysis.getScoreAnalysisVO().isShow()) {
            return;
        }
        EssayScoreAnalysisView scoreAnalysisViewContent = new EssayScoreAnalysisView(getContext());
        scoreAnalysisViewContent.showAnalysis(analysis, questionType);
        scoreAnalysisView.setContent(scoreAnalysisViewContent);
        scoreAnalysisView.setVisibility(VISIBLE);
    }

    /**
     * The reference, demonstrate, thought and process cards follow one pattern: look up a named
     * accessory, skip on missing or empty content, and render its UBB into a new UbbView. They
     * differ in indent, where reference has none, and in image handling, which only reference and
     * demonstrate install.
     */
    private void setupReference(QuestionSolution solution) {
        if (null == solution) {
            return;
        }

        SolutionAccessory accessory = solution.getSolutionAccessory("reference");
        if (accessory == null || StringUtils.isEmpty((CharSequence) accessory.getContent())) {
            return;
        }
        UbbView ubbView = new UbbView(getContext());
        ubbView.setImageProcessor(new UbbImageListener());
        ubbView.setUbb(accessory.getContent());
        solutionView.setTitle("参考答案");
        solutionView.setContent(ubbView);
        solutionView.setVisibility(VISIBLE);
    }

    /**
     * Used only for types other than 1; it is indented and has image handling.
     */
    private void setupDemonstrate(QuestionSolution solution) {
        if (null == solution) {
            return;
        }

        SolutionAccessory accessory = solution.getSolutionAccessory("demonstrate");
        if (accessory == null || StringUtils.isEmpty((CharSequence) accessory.getContent())) {
            return;
        }

        UbbView ubbView = new UbbView(getContext());
        ubbView.setIndent(2);
        ubbView.setImageProcessor(new UbbImageListener());
        ubbView.setUbb(accessory.getContent());
        demonstrateView.setTitle("答题演示");
        demonstrateView.setContent(ubbView);
        demonstrateView.setVisibility(VISIBLE);
    }

    /**
     * There are two checks. If both lists are empty, the method returns early; otherwise the
     * converted text is checked, so lists whose text converts to empty also leave the card
     * untouched.
     */
    private void setupDiagnose(QuestionDiagnose diagnose) {
        if (null == diagnose) {
            return;
        }
        if (ArrayUtils.isEmpty(diagnose.getAdvantages()) && ArrayUtils.isEmpty(diagnose.getIssues())) {
            return;
        }
        String advantages = TextListUtils.toText(diagnose.getAdvantages());
        String issues = TextListUtils.toText(diagnose.getIssues());
        if (StringUtils.isEmpty((CharSequence) advantages) && StringUtils.isEmpty((CharSequence) issues)) {
            return;
        }

        // This local variable shadows the field, which is why the card below is reached through
        // this.diagnoseView.
        EssayAnalysisDiagnoseView diagnoseView = new EssayAnalysisDiagnoseView(getContext());
        diagnoseView.setTextAnalysis(diagnose.getAdvantages(), diagnose.getIssues());
        this.diagnoseView.setTitle("答卷诊断");
        this.diagnoseView.setContent(diagnoseView);
        this.diagnoseView.setVisibility(VISIBLE);
    }

    /**
     * Used only for type 1; it is indented and has no image processor.
     */
    private void setupThought(QuestionSolution solution) {
        if (null == solution) {
            return;
        }
        SolutionAccessory accessory = solution.getSolutionAccessory("thought");
        if (accessory == null || StringUtils.isEmpty((CharSequence) accessory.getContent())) {
            return;
        }
        UbbView ubbView = new UbbView(getContext());
        ubbView.setIndent(2);
        ubbView.setUbb(accessory.getContent());
        thoughtView.setTitle("答题思路");
        thoughtView.setContent(ubbView);
        thoughtView.setVisibility(VISIBLE);
    }

    /**
     * Same as setupThought, but reads the process accessory.
     */
    private void setupProcess(QuestionSolution solution) {
        if (null == solution) {
            return;
        }
        SolutionAccessory accessory = solution.getSolutionAccessory("process");
        if (accessory == null || StringUtils.isEmpty((CharSequence) accessory.getContent())) {
            return;
        }
        UbbView ubbView = new UbbView(getContext());
        ubbView.setIndent(2);
        ubbView.setUbb(accessory.getContent());
        processView.setTitle("答题过程");
        processView.setContent(ubbView);
        processView.setVisibility(VISIBLE);
    }

    /**
     * Shows the given string as plain 16sp text; a null or empty string skips the card.
     */
    private void setupSource(String sourceAndFavrate) {
        if(StringUtils.isEmpty((CharSequence) sourceAndFavrate)) {
            return;
        }
        TextView sourceDesc = new TextView(getContext());
        sourceDesc.setTextSize(16f);
        sourceDesc.setTextColor(getResources().getColor(R.color.text_black_light));
        sourceDesc.setText(sourceAndFavrate);

        sourceView.setTitle("来源");
        sourceView.setContent(sourceDesc);
        sourceView.setVisibility(VISIBLE);
    }
}
