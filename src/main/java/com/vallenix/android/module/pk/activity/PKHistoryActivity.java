/*
 * Shows a paged list of the user's past PK matches for the course taken from the route path.
 * onCreate attaches an empty HistoryAdapter to the load-more list and fetches the first page. Each
 * successful page is appended to the adapter, and its cursor is stored and sent by the next
 * load-more request; a negative cursor ends paging. Tapping a row opens the result screen for that
 * match. While no rows are loaded, a null result, an empty page or a failed request replaces the
 * list with the no-history empty view.
 */
package com.vallenix.android.module.pk.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.module.pk.api.PKHistoryListApi;
import com.vallenix.android.module.pk.data.PKHistoryInfo;
import com.vallenix.android.module.pk.ui.PKHistoryItemView;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;

import unnamed.HeaderFooterAdapter;
import unnamed.UiHelper;
import unnamed.R;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.CollectionUtils2;

@Route("/{course}/pk/history")
public class PKHistoryActivity extends BaseActivity {
    @PathVariable
    private String course;
    @BindView
    ListViewWithLoadMore listView;
    @BindView
    ViewGroup mainContainer;

    private HistoryAdapter adapter;
    /**
     * Paging position sent with each request. It starts at 0 for the first page and is then
     * replaced by the cursor that each response returns.
     */
    private int cursor = 0;

    @Override
    public int getLayoutId() {
        return R.layout.pk_activity_history;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupList();
        loadHistory();
    }

    private void setupList() {
        adapter = new HistoryAdapter(getActivity());
        // The adapter starts with an empty list so that later pages can be appended with addItems.
        adapter.setItems(new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onHistoryItemClick(parent, view, position, id));
    }

    /**
     * The row's item comes from adapter.getItem(position), and that match's ids and type are
     * passed as route params to the result screen of the same course.
     */
    private void onHistoryItemClick(AdapterView parent, View view, int position, long id) {
        PKHistoryInfo info = adapter.getItem(position);
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/pk/result", course))
                .addParam("pkId", info.getPkId())
                .addParam("pkType", info.getPkType())
                .addParam("exerciseId", info.getExerciseId())
                .addParam("sheetId", info.getSheetId())
                .addParam("from", 2)
                .build();
        Router.getInstance().navigate(getActivity(), request);
    }

    private void loadHistory() {
        listView.setLoading(true);
        // Asks for up to 20 items starting at the current cursor, with the load-more list marked
        // as loading until the response arrives.
        new PKHistoryListApi(course, cursor, 20) {
            @Override
            public void onSuccess(PKHistoryListApi.ApiResult result) {
                super.onSuccess(result);
                if (result == null) {
                    showEmptyState();
                    return;
                }
                listView.setLoading(false);
                // A negative cursor means there are no more pages, so the footer is removed;
                // otherwise the load-more listener is registered again. Example: a response with
                // cursor 20 stores 20, and the next load-more call requests from 20; a later
                // response with cursor -1 clears the footer.
                if (result.getCursor() < 0) {
                    listView.clearLoadMoreView();
                } else {
                    listView.setOnLoadMoreListener(() -> loadNextPage());
                }

                if (!CollectionUtils2.isEmpty(result.getDatas())) {
                    adapter.addItems(result.getDatas());
                }
                // This is assigned after the listener is set, but loadNextPage reads the field
                // only when it fires, so it sends this new value.
                cursor = result.getCursor();
                updateList();
            }

            private void loadNextPage() {
                loadHistory();
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                // Rows that are already loaded stay on a failure, because showEmptyState does
                // nothing unless the adapter is empty.
                listView.clearLoadMoreView();
                showEmptyState();
            }
        }.call(getActivity());
    }

    /**
     * Shows the empty view when nothing has been loaded at all; otherwise it redraws the rows.
     */
    private void updateList() {
        if (adapter.getDataCount() == 0) {
            showEmptyState();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void showEmptyState() {
        // Acts only when the adapter holds no items. Every child of the container, the list
        // included, is removed before the empty view is added, and nothing in this activity adds
        // the list back.
        if (adapter.getDataCount() == 0) {
            mainContainer.removeAllViews();
            UiHelper.showEmptyView(mainContainer, getString(R.string.pk_history_none));
        }
    }

    /**
     * Adapter over PKHistoryInfo rows, each drawn by a PKHistoryItemView.
     */
    public class HistoryAdapter extends HeaderFooterAdapter<PKHistoryInfo> {
        public HistoryAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater layoutInflater, View view, ViewGroup viewGroup) {
            // Builds a new PKHistoryItemView from the base context on every call; the inflater and
            // the passed-in view are not used.
            return new PKHistoryItemView(PKHistoryActivity.this.getBaseContext());
        }

        @Override
        public void bindItemView(int i, View view) {
            // The cast below relies on createItemView always returning a PKHistoryItemView.
            PKHistoryInfo historyInfo = getItem(i);
            ((PKHistoryItemView) view).bindHistoryInfo(historyInfo);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.pk_item_history;
        }
    }

}
