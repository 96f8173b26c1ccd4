/*
 * Shows a paged list of BriefReport history entries and routes taps on them. Subclasses change
 * only the layout, adapter, history type, type key and empty text. Once the activity is created,
 * the adapter is attached and requestPage asks SmartCheckHistoriesApi for pages of 15. Each batch
 * is appended and the returned cursor followed until at least 15 new items have come or the cursor
 * turns negative. loadedCount and cursor are shared by these chained requests, and updateListView
 * resets the count and shows the empty state when nothing loaded. A tap opens the report for a
 * submitted entry and reopens the exercise otherwise, chosen by getTypeKey and getHistoryType.
 */
package com.vallenix.android.essay.feature.smartcheck.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.essay.data.question.Exercise;
import com.vallenix.android.essay.feature.smartcheck.api.SmartCheckHistoriesApi;
import com.vallenix.android.essay.feature.smartcheck.data.BriefReport;
import com.vallenix.android.essay.fragment.BaseFragment;
import com.vallenix.android.network.exception.ApiException;

import java.util.List;

import unnamed.ApiRequest;
import unnamed.ExerciseApi;
import unnamed.HeaderFooterAdapter;
import io.reactivex.schedulers.Schedulers;
import unnamed.LoadMoreListener;
import unnamed.MainThreadScheduler;
import unnamed.NetworkCalls;
import unnamed.R;
import unnamed.ResultObserver;
import unnamed.Router;
import unnamed.Statistics2;
import org.apache.commons.lang3.StringUtils;

public class EssaySmartCheckHistoryFragment extends BaseFragment {
    @BindView
    ViewGroup listWrapper;
    @BindView
    ViewGroup emptyContainer;
    @BindView
    ListViewWithLoadMore listView;
    @BindView
    TextView emptyView;

    /**
     * Set by createAdapter, which subclasses override. It stays null until onActivityCreated.
     */
    protected SmartCheckAdapter adapter;

    /**
     * Counts items received since the last updateListView, so several short responses can be
     * chained to make up one page.
     */
    private int loadedCount = 0;
    /**
     * Paging position sent with each request, starting at 0 and replaced by the cursor each
     * response returns.
     */
    private int cursor = 0;

    /**
     * Default adapter for the base "type.paper" list; subclasses extend it to swap the row layout
     * and row view.
     */
    public static class SmartCheckAdapter extends HeaderFooterAdapter<BriefReport> {
        public SmartCheckAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.essay_history_smart_check_item_view;
        }

        @Override
        public View createItemView(LayoutInflater layoutInflater, View convertView, ViewGroup parent) {
            return new EssaySmartCheckHistoryItemView(context);
        }

        @Override
        public void bindItemView(int position, View view) {
            ((EssaySmartCheckHistoryItemView) view).bindReport(getItem(position));
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses choose the layout through getLayoutId; all the subclasses shown here return
        // the same layout.
        View root = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated() {
        super.onActivityCreated();
        // The adapter must exist before setAdapter and before requestPage, whose callbacks write
        // items into it.
        createAdapter();
        listView.setAdapter(adapter);
        // The load-more view is hidden until a response arrives and requestPage decides whether
        // more pages exist.
        listView.clearLoadMoreView();
        listView.setOnItemClickListener(this::handleItemClick);
        requestPage();
    }

    /**
     * Chooses the target by submission state. Submitted reports go to a report page picked by type
     * key; unsubmitted ones go back to the exercise, picked by history type. Keys or types that no
     * branch handles do nothing.
     */
    private void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
        BriefReport report = adapter.getItem(position);
        if (report.isSubmitted()) {
            String path = "";
            String typeKey = getTypeKey();
            // For "type.single", report type 3 picks the pdpg report page instead of the single
            // one. An unmatched key leaves path empty, so no navigation follows.
            switch (typeKey) {
                case "type.paper":
                    path = "/shenlun/report/paper";
                    break;
                case "type.single":
                    if (report.getReportType() == 3) {
                        path = "/shenlun/report/pdpg";
                    } else {
                        path = "/shenlun/report/single";
                    }
                    break;
                case "type.mini.jam":
                    path = "/shenlun/report/minimkds";
                    break;
                default:
                    break;
            }
            if (!StringUtils.isEmpty(path)) {
                Router.getInstance().navigate(getActivity(),
                        new ApiRequest.Builder()
                                .setUrl(path)
                                .addParam("paperId", report.getPaperId())
                                .addParam("exerciseId", report.getExerciseId())
                                .build()
                );
            }

            // History types 1 and 25 are logged as a set (套题); every other type, including 26, is
            // logged as a single question (单题).
            boolean isSet = getHistoryType() == 1 || getHistoryType() == 25;
            Statistics2.logEventWithId(10020515L, "类型", isSet ? "套题" : "单题", "路径", "练习历史");
        } else {
            switch (getHistoryType()) {
                case 1:
                            // Type 1 reopens the exercise with paperId, while type 26 below sends
                            // the paper id under questionId.
                            ApiRequest request = new ApiRequest.Builder()
                                    .setUrl("/essay/exercise")
                                    .addParam("paperId", report.getPaperId())
                                    .addParam("exerciseId", report.getExerciseId())
                                    .addParam("questionType", 1)
                                    .addParam("from", "paper")
                                    .setType(18)
                                    .build();
                            Router.getInstance().navigate(this, request);
                    break;
                case 26:
                    // Report type 3 does not go straight to the exercise page; its question ids
                    // come from a network fetch first.
                    if (report.getReportType() == 3) {
                        openExerciseById(report.getExerciseId());
                    } else {
                        ApiRequest requestSingle = new ApiRequest.Builder()
                                .setUrl("/essay/exercise")
                                .addParam("questionId", report.getPaperId())
                                .addParam("exerciseId", report.getExerciseId())
                                .addParam("questionType", 26)
                                .addParam("from", "single")
                                .setType(18)
                                .build();
                        Router.getInstance().navigate(this, requestSingle);
                    }
                    break;
                case 25:
                    // Type 25 ignores the tapped report and opens the latest mini-jam entry point.
                    Router.getInstance().navigate(getContext(), new ApiRequest.Builder().setUrl("/shenlun/miniJam/latest").build());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads the exercise on an io thread and navigates on the main thread once it arrives, passing
     * the sheet's question ids and the exercise id.
     */
    private void openExerciseById(long idOfExercise) {
        NetworkCalls.requestAsync(() -> fetchExercise(idOfExercise))
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getInstance())
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(Object o) {
                        openExercise((Exercise) o);
                    }

                    public void openExercise(Exercise exercise) {
                        ApiRequest requestExercise = new ApiRequest.Builder()
                                .setUrl("/essay/exercise")
                                .addParam("questionIds", exercise.getSheet().getQuestionIds())
                                .addParam("exerciseId", exercise.getId())
                                .addParam("questionType", 3)
                                .addParam("from", "pian_duan")
                                .setType(18)
                                .build();
                        // Uses the list view's context for navigation.
                        Router.getInstance().navigate(listView.getContext(), requestExercise);
                    }
                });
    }

    /**
     * Static, so the background lambda holds only the id and not this fragment.
     */
    private static Exercise fetchExercise(long idOfExercise) throws Exception {
        return ExerciseApi.getExercise(idOfExercise);
    }

    /**
     * Each call fetches one page at the current cursor. A short page can make handleResult call
     * this again, so one load-more may chain several requests.
     */
    private void requestPage() {
        listView.setLoadingState(true);
        new SmartCheckHistoriesApi(2, cursor, 15, getHistoryType()) {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                // A failed request still resets loadedCount and shows the empty view if nothing
                // has loaded yet.
                updateListView();
            }

            @Override
            public void onSuccess(ApiResult result) {
                // The response handling is kept in one method that also runs the parent's
                // onSuccess.
                handleResult(result);
            }

            protected void handleResult(ApiResult result) {
                super.onSuccess(result);
                listView.setLoading(false);
                if (result != null) {
                    List<BriefReport> reports = result.getDatas();
                    if (reports != null) {
                        // Example: a first response of 6 items with a positive cursor leaves 6 <
                        // 15, so another request follows. A second one of 10 makes 16 and ends the
                        // chain.
                        loadedCount += reports.size();
                        appendReports(reports);
                        // The next request starts at the cursor the server returned.
                        EssaySmartCheckHistoryFragment.this.cursor = result.getCursor();
                        // A negative cursor means there is nothing more to load
                        if (EssaySmartCheckHistoryFragment.this.cursor < 0) {
                            // A negative cursor ends paging: the list is refreshed and the
                            // load-more view removed, without setting a new listener.
                            updateListView();
                            listView.clearLoadMoreView();
                            return;
                        }
                        // Keep requesting until at least a full page has been collected
                        if (loadedCount >= 15) {
                            updateListView();
                        } else {
                            requestPage();
                        }
                    }
                }
                // Reached when the chain ends with a full page, when a request is re-issued, and
                // when the result or its data is null. The listener is set anew each time.
                listView.setOnLoadMoreListener(new LoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        requestPage();
                    }
                });
            }
        }.call(getHostActivity());
    }

    private void updateListView() {
        // Resetting here begins a new count for the next load-more chain.
        loadedCount = 0;
        // The empty state appears only when nothing at all has loaded. Headers and footers are
        // cleared first so the list shows no rows.
        if (adapter.getItems() == null || adapter.getItems().size() == 0) {
            adapter.clearHeaders();
            adapter.clearFooters();
            showEmptyView();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    protected void showEmptyView() {
        listWrapper.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
        emptyView.setText(getEmptyText());
    }

    /**
     * The first batch becomes the item list and later batches are added after it, keeping server
     * order.
     */
    private void appendReports(List<BriefReport> reports) {
        if (adapter.getItems() == null) {
            adapter.setItems(reports);
        } else {
            adapter.addItems(reports);
        }
        adapter.notifyDataSetChanged();
    }

    protected int getLayoutId() {
        return R.layout.fragment_check_history;
    }

    protected void createAdapter() {
        adapter = new SmartCheckAdapter(getActivity());
    }

    /**
     * Base type 1 means paper history. The value filters the request and also picks the
     * unsubmitted-tap branch and the set/single statistics label.
     */
    protected int getHistoryType() {
        return 1;
    }

    /**
     * Base key "type.paper" makes a tap on a submitted report open /shenlun/report/paper.
     */
    protected String getTypeKey() {
        return "type.paper";
    }

    protected String getEmptyText() {
        return "你还没有套卷批改哦~";
    }
}
