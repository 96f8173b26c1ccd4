/*
 * Shows a quick exercise report as one list: an optional title row and a header with the answer
 * card at the top, a keypoint tree in the middle, and a footer, with a share button in the title
 * bar. showReport builds the title, header and footer only while the list has none, but installs a
 * fresh keypoint adapter and scrolls to a fixed position on every call. Answer-card clicks and
 * item states are routed through answerCardListener to the inherited listener. A collect-update
 * broadcast re-binds the header at once when resumed; otherwise it sets needsRefresh, and onResume
 * does the re-bind.
 */
package com.vallenix.android.uni.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.data.question.report.ExerciseReport;
import com.vallenix.android.uni.fragment.base.BaseExerciseReportFragment;
import com.vallenix.android.uni.ui.question.AnswerItem;
import com.vallenix.android.uni.ui.report.AnswerCardQuick;
import com.vallenix.android.uni.ui.report.ExerciseQuickReportFooter;
import com.vallenix.android.uni.ui.report.ExerciseQuickReportHeader;
import com.vallenix.android.uni.ui.report.ReportTitleView;
import com.vallenix.android.uni.ui.treeview.TreeViewList;
import com.live.puzzle.R;

import unnamed.CourseManager;
import unnamed.BroadcastRegistry;
import unnamed.DateFormatter;
import unnamed.ShareInfoRequest2;
import unnamed.ExerciseApiUrls;
import unnamed.KeypointTreeAdapter;
import unnamed.ArrayUtils;
import unnamed.CollectionUtils2;

public class ExerciseReportQuickFragment extends BaseExerciseReportFragment {
    @ViewId(R.id.capacity_tree) private TreeViewList capacityTree;
    @ViewId(2131298632) private TitleBar reportBar;

    protected View headerView;
    protected View footerView;

    // 收到收藏更新广播时若fragment未处于resumed状态，则在onResume时再刷新header。
    private boolean needsRefresh;

    @Override
    public int getLayoutId() {
        return 2131493807;
    }

    /**
     * Forwards the header's answer-card clicks and item-state lookups to the inherited listener,
     * so the header keeps no answer state of its own.
     */
    protected AnswerCardQuick.AnswerCardDelegate answerCardListener = new AnswerCardQuick.AnswerCardDelegate() {
        @Override
        public void onAnswerClick(int number) {
            listener.onItemClick(number);
        }

        @Override
        public AnswerItem.ItemState getAnswerItem(int number) {
            return listener.getAnswerItem(number);
        }
    };

    @Override
    public void showReport(ExerciseReport report) {
        super.showReport(report);
        reportBar.setTitle(getReportTitle());
        reportBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                showShareDialog();
            }
        });
        // The header-count check stops repeated showReport calls from stacking duplicate rows.
        // headerView keeps the first header, and refreshHeader re-binds that view. If
        // createTitleView returns null, the header is the only header row.
        if (capacityTree.getHeaderViewsCount() == 0) {
            View titleView = createTitleView(report);
            if (titleView != null) {
                capacityTree.addHeaderView(titleView, null, false);
            }
            headerView = createHeaderView(report);
            capacityTree.addHeaderView(headerView, null, false);
        }
        if (capacityTree.getFooterViewsCount() == 0) {
            footerView = createFooterView(report);
            capacityTree.addFooterView(footerView, null, false);
        }

        // A new adapter is made on each call. The click listener below captures this instance, so
        // clicks reach the adapter that is currently set.
        final KeypointTreeAdapter adapter = new KeypointTreeAdapter(getActivity());

        // 设置数据列表
        capacityTree.setAdapter(adapter);
        // With no keypoints setData is skipped, and the fresh adapter keeps whatever it starts
        // with.
        if (!ArrayUtils.isEmpty(report.getKeypoints())) {
            adapter.setData(CollectionUtils2.toKeypointList(report.getKeypoints()));
        }
        adapter.notifyDataSetChanged();

        // 使capacityTree定位在能力诊断的这一项
        capacityTree.setSelection(getSelectionPosition());
        // View.post queues the refresh on the view's message queue, so it runs after showReport
        // returns and the adapter and selection are set.
        capacityTree.post(new Runnable() {
            @Override
            public void run() {
                capacityTree.refresh();
            }
        });

        capacityTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header rows, so the header count is subtracted to get the
                // adapter index. With the title and header rows, position 2 maps to item 0.
                adapter.toggleItem(adapter.getItemAt(position - capacityTree.getHeaderViewsCount()));
            }
        });
        reportBar.setRightVisible(shouldShowRightButton());
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so a missing "from" also shows the button. Only
     * an explicit 21 hides it.
     */
    protected boolean shouldShowRightButton() {
        // 来源为21时隐藏右侧按钮
        return getArguments() == null || getArguments().getInt("from") != 21;
    }

    protected View createTitleView(ExerciseReport report) {
        ReportTitleView titleView = new ReportTitleView(getFbActivity());
        titleView.setContent("练习类型：",
                report.getName(), "交卷时间：", DateFormatter.formatDotDateTime(report.getCreatedTime()));
        return titleView;
    }

    protected View createHeaderView(ExerciseReport report) {
        ExerciseQuickReportHeader reportHeaderView = new ExerciseQuickReportHeader(getFbActivity());
        reportHeaderView.bindReport(report, answerCardListener);
        return reportHeaderView;
    }

    protected View createFooterView(ExerciseReport report) {
        ExerciseQuickReportFooter footerView = new ExerciseQuickReportFooter(getFbActivity());
        footerView.bindReport(report);
        // The lecture is bound only when the listener has one. Otherwise the footer shows just the
        // report.
        if (listener.getRecLecture() != null) {
            footerView.bindLecture(listener.getRecLecture());
        }
        return footerView;
    }

    @Override
    public ShareInfo getShareInfo(int exerciseId) throws RequestAbortedException, ApiException {
        String labelPrefix = CourseManager.getInstance().getPrefixById(getCourseId());
        // The share request is built from the course's label prefix, the course id and the
        // listener's exercise id, and its result is cast to ShareInfo. Request failures propagate
        // as the declared exceptions.
        return (ShareInfo) ShareInfoRequest2.createForType(labelPrefix, getCourseId(), listener.getExercise().getId())
            .syncCall(getFbActivity());
    }

    @Override
    public String getShareImageUrl(ShareInfo shareInfo) {
        return ExerciseApiUrls.getShareUrl(getCourseId(), shareInfo.getSharedId());
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig().addListener("update.collect", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Only "update.collect" is handled here; any other action is passed to the base class.
        if (intent.getAction().equals("update.collect")) {
            if (isResumed()) {
                refreshHeader();
            } else {
                needsRefresh = true;
            }
        } else {
            super.onBroadcast(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            // The flag is cleared before the re-bind, so several broadcasts received while paused
            // lead to a single refresh.
            needsRefresh = false;
            refreshHeader();
        }
    }

    /**
     * Re-binds the existing header with the listener's current report instead of adding a new
     * view. It needs showReport to have run first, because headerView is created there and cast
     * here.
     */
    protected void refreshHeader() {
        ((ExerciseQuickReportHeader) headerView).bindReport(listener.getReport(), answerCardListener);
    }

    protected String getReportTitle() {
        return "练习报告";
    }

    // 自动滚动到能力诊断位置
    protected int getSelectionPosition() {
        // Selection positions include the header rows added in showReport. With the title row at
        // 0, position 1 is the header view.
        return 1;
    }
}
