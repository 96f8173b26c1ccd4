/*
 * Displays paged paper search results under the count header. onActivityCreated builds an adapter
 * that asks the view model for further pages, binds the pull-refresh helper to this fragment, the
 * view model and the adapter, and starts a first refresh. It then watches the view model's total
 * count to update the header. search hands a new keyword to the view model, which reloads, and to
 * the adapter.
 */
package com.vallenix.android.essay.feature.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.R;
import unnamed.PullRefreshPager;
import unnamed.SearchPaperAdapter;

public class SearchPaperListFragment extends SearchBaseFragment {

    @BindView
    PtrFrameLayout ptrFrameLayout;
    @BindView
    RecyclerView listView;

    /**
     * listHelper and viewModel are created with the fragment, so a search call can reach the view
     * model before the view exists.
     */
    private PullRefreshPager<SearchPaperItem, Integer, RecyclerView.ViewHolder> listHelper = new PullRefreshPager<>();
    private SearchPaperListViewModel viewModel = new SearchPaperListViewModel();
    private SearchPaperAdapter adapter;

    private String query;

    @Override
    public View createView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
        return listHelper.inflateView(inflater, container, R.layout.load_list_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter calls loadNextPage on the view model when it needs another page.
        adapter = new SearchPaperAdapter(viewModel::loadNextPage);
        adapter.setHeaderView(hintView);
        listHelper.bind(this, viewModel, adapter)
                .refresh();
        // Each total count the view model publishes rewrites the header text.
        viewModel.getTotalCount().observe(this, this::onCountChanged);
    }

    private void onCountChanged(Integer count) {
        showResultCount(count);
    }

    public void search(String query, boolean force) {
        // query must be non-null. A repeat of the stored query is ignored unless force is true.
        // Before onActivityCreated the adapter is still null, so only the view model and the
        // stored query change.
        if (!query.equals(this.query) || force) {
            viewModel.setKeyword(query);
            this.query = query;
            if (adapter != null) {
                adapter.setKeyword(query);
            }
        }
    }
}
