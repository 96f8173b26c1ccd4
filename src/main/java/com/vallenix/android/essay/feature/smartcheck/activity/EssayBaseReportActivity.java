/*
 * Abstract base for the correction report screen of one exercise. onCreate sets the title and
 * shows the failure view for a negative exerciseId, and onPostCreate calls the loadReport hook for
 * a positive one. loadReport is empty here, so fetching report and calling showReport is left to
 * overrides. showReport builds a list of per-question diagnoses or analyses with a title view, a
 * summary header and one shared footer. loadVideo and loadRecLecture deliver extras to showVideo
 * and showLecture, which do nothing until the header or footer exists. Subclasses supply the
 * report type key, the jam type and the action for leaving the report.
 */
package com.vallenix.android.essay.feature.smartcheck.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.advert.RecLecture;
import com.vallenix.android.business.advert.RecLectureWrapper;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.ui.magic.MagicListView;
import com.vallenix.android.essay.feature.smartcheck.data.ExerciseReport;
import com.vallenix.android.essay.feature.smartcheck.data.QuestionAnalysis;
import com.vallenix.android.essay.feature.smartcheck.data.QuestionDiagnose;
import com.vallenix.android.essay.feature.smartcheck.ui.CapacityPanel;
import com.vallenix.android.essay.feature.smartcheck.ui.report.EssayReportFooter;
import com.vallenix.android.essay.feature.smartcheck.ui.report.EssayReportHeader;
import com.vallenix.android.essay.feature.smartcheck.ui.report.EssayReportQuestionItemView;
import com.vallenix.android.essay.feature.smartcheck.ui.report.EssayReportTitleView;
import com.vallenix.android.module.vip.ui.VipVideoView;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.ExpandableCardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.AppResources3;
import unnamed.CollectionUtils2;
import unnamed.EpisodeMapApi;
import unnamed.HeaderFooterAdapter;
import io.reactivex.schedulers.Schedulers;
import unnamed.LectureRecApi;
import unnamed.MainThreadScheduler;
import unnamed.ResultObserver;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.UiHelper;

abstract public class EssayBaseReportActivity extends BaseActivity {

    /**
     * Taken from the request; its sign decides between the failure view in onCreate and loading in
     * onPostCreate.
     */
    @RequestParam
    public long exerciseId;

    @BindView
    protected TitleBar titleBar;
    @BindView
    protected ViewGroup contentContainer;
    @BindView
    protected MagicListView listView;
    @BindView
    protected View reportDetailView;

    /**
     * header and footer are created by setupHeader and showReport; until then showVideo and
     * showLecture return without doing anything.
     */
    protected EssayReportHeader header;
    protected EssayReportFooter footer;
    protected HeaderFooterAdapter adapter = null;
    /**
     * Set by subclasses before showReport; createTitleView, setupHeader and the video callbacks
     * all read it without a null check.
     */
    public ExerciseReport report;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar.setTitle(getTitleText());

        // A negative id never loads, because onPostCreate only loads for ids above zero.
        if (exerciseId < 0) {
            showLoadFailure();
        }
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loading starts in onPostCreate, after onCreate has run and set the title.
        if (exerciseId > 0) {
            loadReport();
        }
    }

    protected void loadReport() {
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen if the current player is in full screen, and only
        // otherwise closes the screen.
        VipVideoView vipVideoView = VipVideoView.VideoPlayerManager.getInstance().getCurrent();
        if ((vipVideoView != null) && vipVideoView.isFullScreen()) {
            vipVideoView.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Requests the episode for one video id. On success the first value of the returned map, if
     * any, becomes the report's video. onFinish then passes the report's video to showVideo, which
     * returns early if it is still null, so report must be set before this call.
     */
    public void loadVideo(int videoId) {
        new EpisodeMapApi("gwy", 2, new int[]{videoId}) {
            @Override
            public void onSuccess(HashMap<Integer, Episode> episodeMap) {
                super.onSuccess(episodeMap);
                if (episodeMap.size() > 0) {
                    report.setVideo(episodeMap.values().toArray(new Episode[0])[0]);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                showVideo(report.getVideo());
            }
        }.call(getActivity());
    }

    public void loadRecLecture() {
        // Fetched on the io scheduler and delivered on the main thread, so showLecture touches the
        // footer on the UI thread.
        LectureRecApi.getExerciseReportLecture(exerciseId, "shenlun")
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new ResultObserver<RecLectureWrapper>() {
                    @Override
                    public void onNext(RecLectureWrapper lectureWrapper) {
                        // A null wrapper or an empty item list is ignored; otherwise only the
                        // first recommended lecture is shown.
                        if (null == lectureWrapper || CollectionUtils2.isEmpty(lectureWrapper.getItems())) {
                            return;
                        }

                        showLecture(lectureWrapper.getItems().get(0));
                    }
                });
    }

    public void showReport() {
        // A null report, or an empty array for the report's type, replaces the content with the
        // failure view before any adapter is set.
        if (report == null) {
            showLoadFailure();
            return;
        }
        // The detail view is wired only once a report is present, so leaving through it always has
        // a report to log against.
        reportDetailView.setOnClickListener(this::onReportDetailClick);
        // Report type 1 carries per-question diagnoses, other types carry analyses.
        if (report.getReportType() != 1) {
            if (CollectionUtils2.isEmptyArray(report.getAnalyses())) {
                showLoadFailure();
                return;
            }
            // The array is copied into a list because the adapter takes its items as a list.
            List<QuestionAnalysis> analyses = new ArrayList<>();
            analyses.addAll(Arrays.asList(report.getAnalyses()));
            adapter = new AnalysisAdapter(getActivity());
            adapter.setItems(analyses);
            listView.setAdapter(adapter);
        } else {
            if (CollectionUtils2.isEmptyArray(report.getDiagnoses())) {
                showLoadFailure();
                return;
            }
            List<QuestionDiagnose> diagnoses = new ArrayList<>();
            diagnoses.addAll(Arrays.asList(report.getDiagnoses()));
            adapter = new DiagnoseAdapter(getActivity());
            adapter.setItems(diagnoses);
            listView.setAdapter(adapter);
        }

        // When the adapter has no headers, the title view is added first and setupHeader adds the
        // summary header after it, so the order is title then summary.
        if (adapter.getHeaderCount() == 0) {
            adapter.addHeader(createTitleView());
            setupHeader();
        }
        // The footer is created once per activity; later calls add it to the new adapter and
        // rebind keypoints.
        if (footer == null) {
            // The footer's capacity panel is registered with the list only when the footer is
            // first created, so later showReport calls do not register it again.
            footer = new EssayReportFooter(getActivity());
            listView.addExposable((CapacityPanel) footer.findViewById(AppResources3.id.capacity_panel));
        }
        adapter.addFooter(footer);
        footer.bindKeypoints(report);
        adapter.notifyDataSetChanged();
        // After the adapter is filled, position 1 is selected and a refresh is posted so that it
        // runs after the list has handled the new data.
        listView.setSelection(1);
        listView.post(this::scrollListToTop);
    }


    private void onReportDetailClick(View view) {
        logReportLeave();
        onExitReport();
    }

    abstract protected void onExitReport();

    private void scrollListToTop() {
        listView.refresh();
    }

    /**
     * Shows the report name and paper score rank; report must not be null.
     */
    protected View createTitleView() {
        EssayReportTitleView titleView = new EssayReportTitleView(getActivity());
        titleView.bindTitleAndRank(report.getName(), report.getPaperScoreRank());
        return titleView;
    }

    protected void setupHeader() {
        header = new EssayReportHeader(getActivity());
        // The header's flag is true only for the jam type "type.jam". equals is called on
        // getJamType's result, so it must not be null here.
        header.bind(report, getJamType().equals("type.jam"));
        // onHeaderReady runs after binding and before the header joins the adapter, so overrides
        // can adjust the header before it is listed.
        onHeaderReady();
        adapter.addHeader(header);
    }

    protected void onHeaderReady() {

    }

    protected void showVideo(Episode video) {
        // Returns without doing anything before setupHeader has created the header, or when there
        // is no video; otherwise it fills the header's video card.
        if ((header == null) || (video == null)) {
            return;
        }
        ExpandableCardView videoCardView = header.findViewById(AppResources3.id.video_card_view);
        videoCardView.setVisibility(View.VISIBLE);
        videoCardView.setTitle("试卷分析");
        // The player is built from report's stored video rather than the argument; loadVideo
        // passes that same value.
        VipVideoView.VideoInfo videoInfo = new VipVideoView.VideoInfo("gwy", report.getVideo());
        VipVideoView vipVideoView = new VipVideoView(getActivity());
        // Free claim and buy VIP do the same thing: each opens the member center with fb_source
        // built from the paper id, for example paper 7 gives member_paper_shenlun_7, and logs the
        // same events, with one extra event for the mini jam type.
        vipVideoView.bind(videoInfo, "shenlun", new VipVideoView.VideoEventListener() {
            @Override
            public void onFreeClaim() {
                ApiRequest req = new ApiRequest.Builder().setUrl("/shenlun/member/center")
                        .addParam("fb_source",
                                String.format("member_paper_%s_%s", "shenlun", report.getPaperId()))
                        .build();
                Router.getInstance().open(getActivity(), req);
                Statistics2.logEventWithId(10020521);
                if (TextUtils.equals(getJamType(), "type.mini.jam")) {
                    Statistics2.logEventWithId(10021212);
                }
            }

            @Override
            public void onBuyVip() {
                ApiRequest req = new ApiRequest.Builder().setUrl("/shenlun/member/center")
                        .addParam("fb_source",
                                String.format("member_paper_%s_%s", "shenlun", report.getPaperId()))
                        .build();
                Router.getInstance().open(getActivity(), req);
                Statistics2.logEventWithId(10020521);
                if (TextUtils.equals(getJamType(), "type.mini.jam")) {
                    Statistics2.logEventWithId(10021212);
                }
            }

            @Override
            public void onPlayStarted() {
                Statistics2.logEventWithId(10020520);
                if (TextUtils.equals(getJamType(), "type.mini.jam")) {
                    Statistics2.logEventWithId(10021211);
                }
            }

        });
        // The card is expanded before it is made non-expandable, so it stays open and cannot be
        // collapsed.
        videoCardView.setContent(vipVideoView);
        videoCardView.expand();
        videoCardView.setExpandable(false);
        // An exposure event is logged each time a video is shown, with an extra event for the mini
        // jam type.
        Statistics2.logEventWithId(10020519);
        if (TextUtils.equals(getJamType(), "type.mini.jam")) {
            Statistics2.logEventWithId(10021210);
        }
    }

    protected void showLecture(RecLecture lecture) {
        // A lecture that arrives before showReport has created the footer is dropped, not kept for
        // later.
        if ((footer == null) || (lecture == null)) {
            return;
        }

        footer.bindLecture(lecture);
    }

    public void showLoadFailure() {
        // Removes everything in the container, list included, before showing the empty view with
        // the load-failure text.
        contentContainer.removeAllViews();
        UiHelper.showEmptyView(contentContainer, (CharSequence) getString(AppResources3.string.load_data_fail));
    }

    /**
     * Both adapters use the same item view and layout. They differ only in binding each row as a
     * diagnosis or an analysis, passing isJamType to the row.
     */
    class DiagnoseAdapter extends HeaderFooterAdapter<QuestionDiagnose> {

        public DiagnoseAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return new EssayReportQuestionItemView(EssayBaseReportActivity.this.getActivity());
        }

        @Override
        public void bindItemView(int position, View convertView) {
            EssayReportQuestionItemView itemView = (EssayReportQuestionItemView) convertView;
            itemView.bindDiagnose(getItem(position), isJamType());
        }

        @Override
        public int getItemLayoutId() {
            return AppResources3.layout.essay_report_question_item_view;
        }
    }

    public class AnalysisAdapter extends HeaderFooterAdapter<QuestionAnalysis> {

        public AnalysisAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return new EssayReportQuestionItemView(EssayBaseReportActivity.this.getActivity());
        }

        @Override
        public void bindItemView(int position, View convertView) {
            EssayReportQuestionItemView itemView = (EssayReportQuestionItemView) convertView;
            itemView.bindAnalysis(getItem(position), isJamType());
        }

        @Override
        public int getItemLayoutId() {
            return AppResources3.layout.essay_report_question_item_view;
        }
    }

    /**
     * Logs two events with the subclass's report type key before onExitReport runs.
     */
    private void logReportLeave() {
        Statistics2.logEventWithId(10020516, (Object) "type", getReportTypeKey());
        Statistics2.logEventWithId(10020800, (Object) "type", getReportTypeKey());
    }

    abstract protected String getReportTypeKey();

    abstract protected String getJamType();

    protected boolean isJamType() {
        // TextUtils.equals accepts null, so a null jam type counts as not jam here.
        return TextUtils.equals(getJamType(), "type.jam");
    }

    protected String getTitleText() {
        return "批改报告";
    }

    @Override
    public int getLayoutId() {
        return AppResources3.layout.essay_exercise_report_activity;
    }
}
