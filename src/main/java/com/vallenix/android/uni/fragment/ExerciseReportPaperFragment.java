/*
 * Shows a practice report as one tree list. A title header and a report header sit above a tree of
 * key points that expands and collapses on tap, and a footer holds an answer card. The report,
 * chapter config, exercise and answer states come from listener, which the answer-card delegate
 * also reads. Headers and footer are built only on the first showReport call, while the tree
 * adapter is replaced on every call. An "update.collect" broadcast rebinds the footer at once if
 * the fragment is resumed, or on the next onResume otherwise.
 */
package com.vallenix.android.uni.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.fragment.base.BaseExerciseReportFragment;
import com.vallenix.android.uni.ui.question.AnswerItem;
import com.vallenix.android.uni.ui.question.ChapterAnswerCard;
import com.vallenix.android.uni.ui.report.ExercisePaperReportFooter;
import com.vallenix.android.uni.ui.report.ExercisePaperReportHeader;
import com.vallenix.android.uni.ui.report.ReportHeader;
import com.vallenix.android.uni.ui.report.ReportTitleView;
import com.vallenix.android.uni.ui.treeview.TreeViewList;

import unnamed.ArrayUtils;
import unnamed.BroadcastRegistry;
import unnamed.ChapterUtils;
import unnamed.CollectionUtils2;
import unnamed.CourseManager;
import unnamed.DateFormatter;
import unnamed.ExerciseApiUrls;
import unnamed.KeypointTreeAdapter;
import unnamed.ShareInfoRequest2;

public class ExerciseReportPaperFragment extends BaseExerciseReportFragment {
    // main view
    @BindView
    protected TreeViewList capacityTree;
    @BindView
    protected TitleBar reportBar;
    @BindView
    protected FrameLayout reportContainer;
    protected ReportHeader reportHeader;
    protected ReportTitleView titleView;
    protected ExercisePaperReportFooter reportFooter;

    // data
    private boolean pendingRefresh;
    /**
     * position indexes both the report config's chapters array and the answer items. Titles appear
     * only when ChapterUtils.isType1Or2 accepts the sheet type.
     */
    private ChapterAnswerCard.CardDelegate answerCardListener =
            new ChapterAnswerCard.CardDelegate() {
                @Override
                public void onSelect(int position) {
                    listener.onItemClick(position);
                }

                @Override
                public boolean hasTitle() {
                    return ChapterUtils.isType1Or2(listener.getExercise().getSheet().getType());
                }

                @Override
                public int getChapterSize(int position) {
                    return listener.getReportConfig().getChapters()[position].getQuestionCount();
                }

                @Override
                public String getTitle(int position) {
                    return listener.getReportConfig().getChapters()[position].getName();
                }

                @Override
                public AnswerItem.ItemState getItemState(int position) {
                    return listener.getAnswerItem(position);
                }
            };

    @Override
    public void showReport(ExerciseReport report) {
        super.showReport(report);

        reportBar.setTitle("练习报告");
        reportBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                showShareDialog();
            }
        });

        int headerCount = capacityTree.getHeaderViewsCount();
        int footerCount = capacityTree.getFooterViewsCount();

        // The header count is zero only on the first call, so repeated showReport calls do not
        // stack duplicate headers. The title view is added first and the report header second.
        if (headerCount == 0) {
            titleView = new ReportTitleView(getFbActivity());
            titleView.setContent(
                    "练习类型：",
                    report.getName(),
                    "交卷时间：",
                    DateFormatter.formatDotDateTime(report.getCreatedTime()));
            capacityTree.addHeaderView(titleView, null, false);

            reportHeader = createReportHeader();
            capacityTree.addHeaderView(reportHeader, null, false);

            // The trend label from the fragment arguments is set on the report before render, so
            // render sees it.
            report.setTrendLabel(getArguments().getString("trend.label"));
            reportHeader.render(report);
        }

        if (footerCount == 0) {
            reportFooter = new ExercisePaperReportFooter(getFbActivity());
            capacityTree.addFooterView(reportFooter, null, false);
            // With no report config or no chapters array, the footer is bound with zero chapters.
            int chapterSize = listener.getReportConfig() == null || listener.getReportConfig().getChapters() == null
                    ? 0 : listener.getReportConfig().getChapters().length;
            reportFooter.bind(report, chapterSize, answerCardListener);
            if (listener.getRecLecture() != null) {
                reportFooter.setLecture(listener.getRecLecture());
            }
        }

        // A new adapter is created on every call. With no key points it has no nodes, but it is
        // still set and notified.
        final KeypointTreeAdapter adapter = new KeypointTreeAdapter(getActivity());
        capacityTree.setAdapter(adapter);
        if (!ArrayUtils.isEmpty(report.getKeypoints())) {
            adapter.setNodes(CollectionUtils2.toNodeList(report.getKeypoints()));
        }
        adapter.notifyDataSetChanged();
        // List positions include headers, so position 1 is the report header that follows the
        // title view.
        capacityTree.setSelection(1);
        // The tree refresh is posted to the view's queue, so it runs after showReport returns.
        capacityTree.post(new Runnable() {
            @Override
            public void run() {
                capacityTree.refreshTree();
            }
        });

        capacityTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting the header count turns a list position into a node index. For
                // example, with two headers a tap on position 3 toggles node 1.
                adapter.toggleNode(adapter.getNode(position - capacityTree.getHeaderViewsCount()));
            }
        });
    }

    protected ReportHeader createReportHeader() {
        return new ExercisePaperReportHeader(getFbActivity());
    }

    @Override
    public ShareInfo getShareInfo(int terminalId) throws RequestAbortedException, ApiException {
        // The course prefix is looked up from the course id. The request runs through syncCall, so
        // its exceptions pass straight to the caller.
        return (ShareInfo) ShareInfoRequest2.createForKind(CourseManager.getInstance().getPrefixById(getCourseId()),
                getCourseId(), listener.getExercise().getId()).syncCall(getFbActivity());
    }

    @Override
    public String getShareImageUrl(ShareInfo shareInfo) {
        return ExerciseApiUrls.getShareUrl(getCourseId(), shareInfo.getSharedId());
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                .addListener("update.collect", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("update.collect")) {
            if (isResumed()) {
                refreshReport();
            } else {
                pendingRefresh = true;
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            pendingRefresh = false;
            refreshReport();
        }
    }

    /**
     * Needs the reportFooter created by showReport. It re-reads the current report and chapter
     * count from listener before rebinding.
     */
    private void refreshReport() {
        ExerciseReport report = listener.getReport();
        reportFooter.bind(report, listener.getReportConfig().getChapters().length, answerCardListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fb_exercise_report_paper;
    }
}
