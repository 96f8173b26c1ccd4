/*
 * Adds an export flow to the keypoint history list: the user ticks keypoints up to a per-export
 * question limit, the chosen ids become an exercise on the server, and that exercise is downloaded
 * as a PDF and recorded in the local database. A second toggle replaces the full list with a
 * recent-week list that is fetched once and then cached. exportMode and selectMode are shared
 * flags read by nearly every step, and selectedCount is the running question total that the
 * adapter listener, select-all and item clicks all adjust. prepareData must load the export config
 * first, because showKeypoints only offers export when that config exists and allows printing.
 * Download progress arrives as broadcasts and is turned into toasts or a success dialog.
 */
package com.vallenix.android.uni.fragment.list;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.uni.api.QuestionExportConfigApi;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.data.list.QKeypoint;
import com.vallenix.android.uni.feature.download.DownloadPdf;
import com.vallenix.android.uni.feature.download.DownloadPdfBean;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import unnamed.ApiObserver;
import unnamed.ApiRequest;
import unnamed.BroadcastRegistry;
import unnamed.CategoryKeypointApi;
import unnamed.CollectionUtils;
import unnamed.CourseVersionSync;
import unnamed.DatabaseHelper;
import unnamed.DialogButtonClickIntent;
import unnamed.GuideManager;
import unnamed.KeypointCache;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.PdfPathProvider;
import unnamed.PreferenceStore;
import unnamed.RecentWeekGuide;
import unnamed.ResultObserver;
import unnamed.Router;
import unnamed.SelectableHistoryAdapter;
import unnamed.StringUtils2;
import unnamed.Statistics2;
import unnamed.ToastUtils;
import unnamed.UiHelper;

/**
 * Keypoint list that adds an export mode (pick keypoints, build an exercise, download it as PDF)
 * and a recent-week mode that swaps the full list for recentWeekKeypoints. The two modes combine freely, so
 * most steps branch on both flags.
 */
public abstract class BaseExportHistoryFragment extends BaseHistoryFragment {

    /**
     * Filled from the fragment arguments by the router injection in onCreate; createArguments
     * stores it under the same key. It is also sent with the statistics events and used as the
     * course prefix of each download record.
     */
    @RequestParam("course")
    protected String course;

    @BindView
    TextView selectAllBtn;
    @BindView
    TextView confirmExportBtn;
    @BindView
    LinearLayout actionContainer;

    @BindView
    TextView recentWeekBtn;
    @BindView
    LinearLayout recentWeekErrorContainer;
    @BindView
    ImageView selectIcon;

    /**
     * Created on the first export-mode refresh and reused afterwards; when export mode ends, the
     * base adapter is put back on the tree instead.
     */
    private SelectableHistoryAdapter keypointAdapter;

    /**
     * Loaded in prepareData. While it is null the export action is never installed, so export mode
     * cannot be entered.
     */
    private QuestionExportConfigApi.QuestionExportConfig exportConfig;
    /**
     * Cache of the last recent-week result, already filtered. A non-empty cache is reused instead
     * of requesting again, while an empty one causes a new request on the next tap.
     */
    private List<QKeypoint> recentWeekKeypoints;

    /**
     * Question totals of the full list (normal) and the recent-week list (edit), each counted once
     * on first use; -1 means not yet counted. Comparing selectedCount with the total of the active
     * list decides the select-all state.
     */
    private int normalSelectTotal = -1;
    private int editSelectTotal = -1;
    private boolean exportMode = false;
    private boolean selectMode = false;
    /**
     * Running sum of selected question counts, moved by the adapter's change values and zeroed
     * whenever the shown list or the selection is rebuilt.
     */
    private int selectedCount = 0;

    private GuideManager pageHelper;

    @Override
    protected int getLayoutId() {
        return 2131493505;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.getInstance().inject(getArguments(), this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the activity, so it is created here; showKeypoints passes it to RecentWeekGuide so
        // the guide is shown once.
        pageHelper = new GuideManager(getActivity());
    }

    public static Bundle createArguments(String course) {
        Bundle arguments = new Bundle();
        arguments.putString("course", course);
        return arguments;
    }

    @Override
    protected void showKeypoints(List<QKeypoint> keypoints) {
        super.showKeypoints(keypoints);
        // With nothing to show, the recent-week entry is hidden and no export action is set up.
        if (CollectionUtils.isEmpty(keypoints)) {
            recentWeekErrorContainer.setVisibility(View.GONE);
            return;
        }

        recentWeekBtn.setText(String.format("近一周%s", getPeriodName()));
        // A reload can arrive while export mode is already on, so the selectable view is rebuilt
        // for whichever list is active.
        if (exportMode) {
            refreshExportView(selectMode ? recentWeekKeypoints : keypoints);
        }

        // The export action is installed only when the config allows printing and export mode is
        // off, so a reload during export leaves the existing toggle in place. The listener
        // captures this call's keypoints and shows them again when toggling while the full list is
        // active.
        if (exportConfig != null && exportConfig.canPrint() && !exportMode) {
            titleBar.setRightText("导出");
            titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
                @Override
                public void onRightClick() {
                    // Each tap flips export mode; refreshExportView then either builds the
                    // selectable adapter or restores the plain list.
                    exportMode = !exportMode;
                    titleBar.setRightText(exportMode ? "取消" : "导出");
                    refreshExportView(selectMode ? recentWeekKeypoints : keypoints);

                    if (exportMode) {
                        Statistics2.logEventWithId(getSelectEventId(), "course", course ,"memberStatus", exportConfig.isMember());
                    }
                }
            });
        }

        recentWeekErrorContainer.setVisibility(View.VISIBLE);
        recentWeekErrorContainer.setOnClickListener(v -> onRecentWeekClicked(keypoints, v));
        RecentWeekGuide.showOnce(pageHelper, recentWeekErrorContainer, getTitleResId());
    }

    /**
     * Tapping the recent-week entry toggles. Leaving returns to the full list in the current
     * export state; entering loads or reuses recentWeekKeypoints.
     */
    private void onRecentWeekClicked(List<QKeypoint> keypoints, View view) {
        // Leaving recent-week mode: in export mode the captured full list is rebuilt as
        // selectable, otherwise the base class's keypoints field is shown again. Entering goes
        // through loadKeypoints, which may need a network request first.
        if (selectMode) {
            selectMode = false;
            updateSelectView();
            if (exportMode) {
                refreshExportView(keypoints);
            } else {
                super.showKeypoints(this.keypoints);
            }
        } else {
            loadKeypoints();
        }
    }

    /**
     * Adds up getCount of the given entries only, without descending into children; for example,
     * counts 5, 3 and 12 give 20.
     */
    private int countQuestions(List<QKeypoint> keypoints) {
        int result = 0;
        for (QKeypoint k : keypoints) {
            result += k.getCount();
        }
        return result;
    }

    // 请求近一周的目录数据
    private void loadKeypoints() {
        // A non-empty cache skips the request; an empty or null one falls through to a new
        // request.
        if (!CollectionUtils.isEmpty(recentWeekKeypoints)) {
            enterSelectMode();
            return;
        }

        // The loading dialog shown here is dismissed in the observer's onFinish.
        contextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
        // The blocking request is handed to NetworkCalls.requestAsync, and results are observed on
        // the main thread, where the views and the cache are touched.
        NetworkCalls.requestAsync(this::requestKeypoints)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<List<QKeypoint>>() {
                    @Override
                    public void onData(List<QKeypoint> keypoints) {
                        // The filter is applied before caching, so recentWeekKeypoints only ever holds
                        // filtered data.
                        filterKeypoints(keypoints);
                        recentWeekKeypoints = keypoints;
                        // An empty result only shows a toast and leaves the current list and mode
                        // unchanged.
                        if (CollectionUtils.isEmpty(recentWeekKeypoints)) {
                            ToastUtils.showToast(String.format("近一周暂无%s", getPeriodName()));
                        } else {
                            enterSelectMode();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        contextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
                    }
                });
        // Logged each time a request is started, but not when the cache is reused.
        Statistics2.logEventWithId(getViewEventId(), "course", course);
    }

    /**
     * Blocking call run inside requestAsync; the result of syncCall is cast to the keypoint list.
     */
    private List<QKeypoint> requestKeypoints() throws Exception {
        return (List<QKeypoint>) new CategoryKeypointApi(getCourseId()
                , getFilter()
                , 1).syncCall(null);
    }

    /**
     * Mirrors selectMode on the entry and its icon. It zeroes selectedCount because any selection
     * belonged to the list being left.
     */
    private void updateSelectView() {
        recentWeekErrorContainer.setSelected(selectMode);
        selectIcon.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        selectedCount = 0;
    }

    /**
     * Shows recentWeekKeypoints either as a selectable export list or as the plain list, depending
     * on exportMode.
     */
    private void enterSelectMode() {
        selectMode = true;
        updateSelectView();

        if (exportMode) {
            refreshExportView(recentWeekKeypoints);
        } else {
            super.showKeypoints(recentWeekKeypoints);
        }
    }

    private void refreshExportView(List<QKeypoint> keypoints) {
        // Outside export mode: hide the hint and the action bar, redraw the plain list and put the
        // base adapter back in place of keypointAdapter.
        if (!exportMode) {
            updateExportHint(exportMode, exportConfig, selectedCount);

            actionContainer.setVisibility(View.GONE);
            super.showKeypoints(keypoints);
            treeView.setAdapter(adapter);
            return;
        }

        // Only the total for the list now shown is counted, and only the first time; later
        // refreshes reuse it. For example, entering export on the full list with counts 4 and 6
        // sets normalSelectTotal to 10, while editSelectTotal stays -1.
        if (!selectMode && normalSelectTotal < 0) {
            normalSelectTotal = countQuestions(keypoints);
        }
        if (selectMode && editSelectTotal < 0) {
            editSelectTotal = countQuestions(keypoints);
        }

        updateExportHint(exportMode, exportConfig, selectedCount);

        actionContainer.setVisibility(View.VISIBLE);
        // Listeners are rebound on each refresh, so select-all works on the list passed to this
        // call.
        selectAllBtn.setOnClickListener(v -> onSelectAllClicked(keypoints, v));
        confirmExportBtn.setOnClickListener(this::onConfirmExportClicked);

        // The key ties the saved id list to the category name, the course id and the category id.
        final String cacheKey = KeypointCache.buildTreeCacheKey(getCategoryName(),
                getCourseId(), categoryId);
        // The listener is attached only when the adapter is first made, so onSelectionSaved and
        // onSelectionReset keep writing under the cacheKey of that first call.
        if (keypointAdapter == null) {
            keypointAdapter = new SelectableHistoryAdapter(getActivity());
            keypointAdapter.setListener(new SelectableHistoryAdapter.SelectionListener() {

                @Override
                public void onItemSelected(QKeypoint keypoint, int change) {
                    // change is the signed question delta for the item, for example +6 when a
                    // keypoint with 6 questions is selected, so selectedCount stays the total of
                    // selected questions. Reaching the stored total of the active list marks
                    // everything as selected.
                    selectedCount += change;
                    updateExportHint(exportMode, exportConfig, selectedCount);
                    boolean allSelected = selectMode ? (selectedCount == editSelectTotal) :
                            (selectedCount == normalSelectTotal);
                    keypointAdapter.setAllSelected(allSelected);
                    updateSelectAllText();
                }

                public void onSelectionSaved(int selectedCount) {
                    KeypointCache.getInstance().saveIdList(cacheKey, keypointAdapter);
                }

                public void onSelectionReset(int selectedCount) {
                    KeypointCache.getInstance().saveIdList(cacheKey, keypointAdapter);
                }
            });
        }

        // Each refresh starts with nothing selected: the count is zeroed, selectAll(0) clears the
        // adapter, and then the select-all label is updated to match.
        keypointAdapter.setData(keypoints, cacheKey);
        treeView.setAdapter(keypointAdapter);
        resetSelectedCount();
        keypointAdapter.selectAll(0);
        updateSelectAllText();
    }

    private void onSelectAllClicked(final List<QKeypoint> keypoints, View view) {
        exportSelected(keypoints);
    }

    private void onConfirmExportClicked(View view) {
        showMemberHint(exportConfig);
    }

    /**
     * Shows nothing outside export mode. Members see the per-export limit and what remains.
     * Non-members see the remaining count plus a highlighted line with the member limit, and a
     * link whose tap goes to onExportRequested.
     */
    private void updateExportHint(boolean exportMode, QuestionExportConfigApi.QuestionExportConfig config, int selectedCount) {
        View hint = getView().findViewById(R.id.hint);
        TextView message = (TextView) getView().findViewById(R.id.phase_hint);

        if (!exportMode) {
            message.setVisibility(View.GONE);
            hint.setVisibility(View.GONE);
            return;
        }

        if (config.isMember()) {
            hint.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
            // The remaining count is clamped at zero: a limit of 20 with 25 selected shows 0
            // rather than -5.
            int rest = config.getQuestionExportCount() - selectedCount;
            if (rest < 0) {
                rest = 0;
            }
            message.setText(String.format("每次最多可导出%s道题，剩余可选%s道"
                    , config.getQuestionExportCount()
                    , rest));

        } else {
            hint.setVisibility(View.VISIBLE);
            message.setVisibility(View.GONE);
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append("剩余可选").append(String.valueOf(Math.max(0, config.getQuestionExportCount() - selectedCount)))
                    .append("道，成为");
            // start and end bracket only the member part of the text, so only that part is drawn
            // in the highlight colour.
            int start = style.length();
            style.append("会员每次最多可导出")
                    .append(String.valueOf(config.getMemberQuestionExportCount()))
                    .append("道题");
            int end = style.length();
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fb_yellow)),
                    start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            TextView hintView = (TextView) hint.findViewById(R.id.hint_text);
            hintView.setText(style);
            hint.findViewById(R.id.member_center)
                    .setOnClickListener(v -> onExportClicked(v));
        }
    }

    private void onExportClicked(View v) {
        onExportRequested();
    }

    // 全选时逐个累加，超过单次导出上限则提示
    private void exportSelected(List<QKeypoint> keypoints) {
        // Works as a toggle: if everything is selected, the selection is cleared and the count
        // zeroed; otherwise it tries to select all.
        if (keypointAdapter.isAllSelected()) {
            resetSelectedCount();
        } else {
            // Top-level counts are summed in order, and the whole action is abandoned at the first
            // one that would pass the limit, leaving the selection as it was. With a limit of 20
            // and counts 8, 7 and 6, the sum goes 8, then 15, and 21 > 20 shows the over-limit
            // dialog.
            int count = 0;
            for (QKeypoint keypoint : keypoints) {
                if (keypoint.getCount() + count > exportConfig.getQuestionExportCount()) {
                    showOverLimitDialog(exportConfig);
                    return;
                }
                count += keypoint.getCount();
            }
            selectedCount = count;
        }
        // isAllSelected is read before the change, so an all-selected list gets status 0 and any
        // other list gets status 2.
        keypointAdapter.selectAll(keypointAdapter.isAllSelected() ? 0 : 2);
        updateSelectAllText();
        updateExportHint(exportMode, exportConfig, selectedCount);
        Statistics2.logEventWithId(getConfirmEventId(), "course", course);
    }

    @Override
    protected void onKeypointClick(int position, QKeypoint keypoint) {
        // Outside export mode a click goes to the subclass; in export mode it toggles the item's
        // selection.
        if (!exportMode) {
            onKeypointClicked(position, keypoint);
            return;
        }

        // Status 2 is treated as selected, so deselecting subtracts the whole count. Otherwise the
        // item becomes selected and only the questions not already counted through its children
        // are added; for example, a count of 10 with 4 already selected below gives +6.
        int delta = 0;
        int childrenSum = 0;
        int status = keypoint.getSelectStatus();
        if (status == 2) {
            status = 0;
            delta = -keypoint.getCount();
        } else {
            status = 2;
            childrenSum = keypoint.getChildrenSelectSum();
            delta = keypoint.getCount() - childrenSum;
        }
        // An increase that would pass the limit shows the dialog, except for a keypoint without
        // children while nothing is selected yet, which is accepted even if its own count is over
        // the limit. With 15 selected, a limit of 20 and a delta of 6, the sum is 21 > 20, so the
        // click is blocked.
        if (delta >= 0
                && selectedCount + delta > exportConfig.getQuestionExportCount()
                && (!CollectionUtils.isEmpty(keypoint.getChildren()) || selectedCount != 0)) {
            showOverLimitDialog(exportConfig);
        } else {
            keypointAdapter.selectItem(position, status, delta);
        }
    }

    /**
     * Members get ExportOverLimitDialog with the config passed through its arguments. Non-members
     * get an alert whose negative button opens the member page and whose positive button does
     * nothing further.
     */
    private void showOverLimitDialog(QuestionExportConfigApi.QuestionExportConfig config) {
        if (config.isMember()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(QuestionExportConfigApi.QuestionExportConfig.class.getName(), config);
            contextDelegate.showDialog(ExportOverLimitDialog.class, bundle);
        } else {
            AlertDialog dialog = new AlertDialog.AlertDialogBuilder(getActivity())
                    .setManager(getDialogManager())
                    .setTitle(String.format(Locale.CHINESE, "非会员每次最多可导出%d道题，请重新选择"
                            , config.getQuestionExportCount()))
                    .setPositiveText(com.easemob.helpdeskdemo.R.string.btn_know)
                    .setNegativeText("了解会员")
                    .setListener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositiveClick() {
                        }

                        @Override
                        public void onNegativeClick() {
                            openMemberPage();
                        }
                    })
                    .build();
            dialog.show();
        }
    }

    private void updateSelectAllText() {
        selectAllBtn.setText(keypointAdapter.isAllSelected() ? "取消全选" : "全部选中");
    }

    private void resetSelectedCount() {
        selectedCount = 0;
    }

    /**
     * Members export at once. Non-members see the member hint only the first time: the flag is
     * stored before the dialog is shown, so it is not shown again even if dismissed without a
     * choice. In that dialog the member button opens the member page without exporting, and the
     * other button exports.
     */
    private void showMemberHint(QuestionExportConfigApi.QuestionExportConfig config) {
        if (config.isMember()) {
            exportPdf();
            return;
        }

        Boolean hintShown = PreferenceStore.getBoolean("host.user.pref",
                "KEY_EXPORT_MEMBER_HINT", false);
        if (hintShown) {
            exportPdf();
            return;
        }

        PreferenceStore.putBoolean("host.user.pref", "KEY_EXPORT_MEMBER_HINT",
                true);

        AlertDialog dialog = new AlertDialog.AlertDialogBuilder(getActivity())
                .setManager(getDialogManager())
                .setTitle(String.format(Locale.CHINESE, "非会员每次仅可导出%d道题；成为会员，每次可导出%d道题。"
                        , config.getQuestionExportCount()
                        , config.getMemberQuestionExportCount()))
                .setPositiveText("了解会员")
                .setNegativeText("继续导出")
                .setListener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositiveClick() {
                        openMemberPage();

                    }

                    @Override
                    public void onNegativeClick() {
                        exportPdf();
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * Walks the tree depth first. A selected entry (status 2) contributes its own id and none of
     * its children's; a partly selected entry (status 1) with children contributes the ids
     * selected below it; any other entry is skipped.
     */
    private void collectSelectedIds(List<QKeypoint> keypoints, List<Integer> ids) {
        for (QKeypoint q : keypoints) {
            Integer id = q.getId();
            if (q.getSelectStatus() == 2) {
                ids.add(id);
            } else if (q.getSelectStatus() == 1
                    && !CollectionUtils.isEmpty(q.getChildren())) {
                collectSelectedIds(Arrays.asList(q.getChildren()), ids);
            }
        }
    }

    private void exportPdf() {
        List<Integer> ids = new ArrayList<>();
        // Ids come from whichever list is active. With none selected, nothing is requested and no
        // event is logged.
        collectSelectedIds(selectMode ? recentWeekKeypoints : keypoints, ids);
        if (CollectionUtils.isEmpty(ids)) {
            return;
        }

        // Ids are joined with commas; for example, [3, 7] becomes 3,7.
        String idString = StringUtils2.join(ids.toArray(), ',');
        NetworkCalls.requestAsync(() -> createExercise(idString))
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(Object obj) {
                        // On success the PDF download starts, and a DownloadPdfBean holding the
                        // exercise id, sheet name, global course version, course, course id, entry
                        // event id and current time is written with createOrUpdate.
                        super.onNext(obj);

                        Exercise exercise = (Exercise) obj;
                        PdfPathProvider.getInstance().downloadPaper(course, exercise.getId(), exercise.getSheet().getName());

                        RuntimeExceptionDao dao =
                                DatabaseHelper.getDao(DownloadPdfBean.class);
                        DownloadPdfBean bean = new DownloadPdfBean();
                        bean.setDownloadPdf(new DownloadPdf(exercise.getId(), exercise.getSheet().getName()
                                , CourseVersionSync.getInstance().getCurrentVersion().getGlobalVersion()
                                , course, getCourseId(), getEntryEventId(), System.currentTimeMillis()));
                        bean.setCoursePrefix(course);
                        dao.createOrUpdate(bean);
                    }
                });
        // Logged as soon as the request is started, whatever its outcome.
        Statistics2.logEventWithId(getExportEventId());
    }

    private Exercise createExercise(String keypointIds) throws Exception {
        // The last form argument is 1 when the ids came from the recent-week list and 0 when they
        // came from the full list.
        CreateExerciseApi.CreateExerciseForm form = CreateExerciseApi.CreateExerciseForm
                .genExportForm(getExportLimitType(), keypointIds, selectMode ? 1 : 0);
        return new CreateExerciseApi(getCourseId(), form).syncCall(null);
    }

    @Override
    protected void prepareData() throws RequestAbortedException, ApiException {
        // Blocking load of the export config; while it is absent, showKeypoints keeps the export
        // action hidden.
        exportConfig = (QuestionExportConfigApi.QuestionExportConfig) new QuestionExportConfigApi(course).syncCall(null);
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Subscribes this fragment to the PDF download states and to the dialog button clicks that
        // onBroadcast handles.
        return super.onCreateBroadcastConfig()
                .addListener("action.download.paper.pdf.add", this)
                .addListener("action.download.paper.pdf.fail", this)
                .addListener("action.download.paper.pdf.exist", this)
                .addListener("action.download.paper.pdf.in.progress", this)
                .addListener("action.download.paper.pdf.succ", this)
                .addListener("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // The name extra is read for every action, but only the toast branches use it.
        String name = intent.getStringExtra("key.paper.pdf.name");

        if ("action.download.paper.pdf.add".equals(intent.getAction())) {
            UiHelper.showToast(getActivity(), name + "开始下载");
        } else if ("action.download.paper.pdf.fail".equals(intent.getAction())) {
            UiHelper.showToast(getActivity(), name + "下载失败");
        } else if ("action.download.paper.pdf.exist".equals(intent.getAction())) {
            UiHelper.showToast(getActivity(), name + "已存在");
        } else if ("action.download.paper.pdf.in.progress".equals(intent.getAction())) {
            UiHelper.showToast(getActivity(), name + "正在下载中");
        } else if ("action.download.paper.pdf.succ".equals(intent.getAction())) {
            contextDelegate.showDialog(ExportSuccDialog.class);
        } else if("DIALOG_BUTTON_CLICKED".equals(intent.getAction())) {
            // A dialog button click is acted on only when it belongs to ExportSuccDialog on this
            // host activity; it then opens the PDF download list for this course.
            DialogButtonClickIntent dbcIntent = new DialogButtonClickIntent(intent);
            if(dbcIntent.isDialogOf(getHostActivity(), ExportSuccDialog.class)) {
                Router.getInstance().navigate(getActivity(), new ApiRequest.Builder().setUrl("/download/pdf")
                        .addParam("courseId", getCourseId())
                        .addParam("type", 1)
                        .build());
            }
        } else {
            // Any other action goes to the base class.
            super.onBroadcast(intent);
        }
    }

    public static class ExportSuccDialog extends FbAlertDialogFragment {

        @Override
        public String getTitle() {
            return getString(2131755672);
        }

        @Override
        public CharSequence getMessage() {
            SpannableStringBuilder result = new SpannableStringBuilder("点击对应题库【练习】页面右上角 图标 ，在【资料缓存】中即可查看");
            // The icon replaces characters 16 and 17 of the text, the placeholder between the two
            // spaces. The bitmap is first scaled to three quarters on each side, so 40x40 becomes
            // 30x30.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), 2131231903);
            Matrix matrix = new Matrix();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            matrix.postScale(0.75f, 0.75f);// 宽高缩放倍数
            Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            result.setSpan(new ImageSpan(getActivity(), resizeBmp, ImageSpan.ALIGN_BASELINE),
                    16, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return result;
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getConfirmText();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getCancelText();
        }

        protected String getConfirmText() {
            return getString(2131755385);
        }

        protected String getCancelText() {
            return null;
        }
    }

    public static class ExportOverLimitDialog extends FbAlertDialogFragment {

        /**
         * Default instance used when the dialog is created without arguments; otherwise it is
         * replaced by the config that showOverLimitDialog put under the class name key.
         */
        private QuestionExportConfigApi.QuestionExportConfig config = new QuestionExportConfigApi.QuestionExportConfig();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                config = (QuestionExportConfigApi.QuestionExportConfig)
                        getArguments().getSerializable(QuestionExportConfigApi.QuestionExportConfig.class.getName());
            }
        }

        @Override
        public String getTitle() {
            return String.format("每次最多可导出%s道题，请重新选择", config.getQuestionExportCount());
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getConfirmText();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getCancelText();
        }

        protected String getConfirmText() {
            return getString(2131755971);
        }

        protected String getCancelText() {
            return null;
        }
    }

    /**
     * Used in the recent-week button label and in the toast for an empty recent-week result.
     */
    protected abstract String getPeriodName();

    /**
     * Receives clicks made outside export mode.
     */
    protected abstract void onKeypointClicked(int position, QKeypoint key);

    /**
     * Called from both non-member dialogs.
     */
    protected abstract void openMemberPage();

    protected abstract int getTitleResId();

    /**
     * Stored with each downloaded PDF record.
     */
    protected abstract int getEntryEventId();

    protected abstract long getPageEventId();

    protected abstract long getSelectEventId();

    protected abstract long getViewEventId();

    protected abstract long getExportEventId();

    protected abstract long getConfirmEventId();

    /**
     * Passed to the export form as the limit type.
     */
    protected abstract int getExportLimitType();

    /**
     * Called when the member link in the non-member hint is tapped.
     */
    protected abstract void onExportRequested();
}
