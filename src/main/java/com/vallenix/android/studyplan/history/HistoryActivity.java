/*
 * Builds the study-plan history screen: a PullRefreshPager inflates the list view into the history
 * container, and the RecyclerView inside it gets its top padding. The pager is then bound to a
 * PlanPagingSource and a HistoryAdapter, and refresh() starts the first load. The adapter receives
 * the paging source's loadNextPage as a method reference, so the source and adapter share loading
 * through that callback.
 */
package com.vallenix.android.studyplan.history;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.studyplan.data.Plan;

import unnamed.DensityUtils;
import unnamed.PullRefreshPager;
import unnamed.R;
import unnamed.HistoryAdapter;
import unnamed.PlanPagingSource;

@Route({"/{kePrefix}/studyplan/history"})
public class HistoryActivity extends BaseActivity {
    private HistoryAdapter loader;
    // Filled from the route path segment and handed to the adapter for building item routes.
    @PathVariable
    String kePrefix;

    private PullRefreshPager<Plan, Integer, HistoryItemViewHolder> listController;
    private PlanPagingSource pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listController = new PullRefreshPager<>();
        ViewGroup container = findViewById(R.id.history_container);
        View listView = listController.inflateView(getLayoutInflater(), container);
        container.addView(listView);
        // Looked up only after the inflated view is added, so R.id.list_view must exist in the
        // pager's inflated layout.
        RecyclerView recyclerView = container.findViewById(R.id.list_view);
        recyclerView.setPadding(0, DensityUtils.dpToPx(15f), 0, 0);
        // With clipping off, the 15dp top gap shows above the first item, but items scroll through
        // it instead of being cut at the padding edge.
        recyclerView.setClipToPadding(false);

        pager = new PlanPagingSource(10);
        loader = new HistoryAdapter(kePrefix, pager::loadNextPage);
        // bind must come before refresh so the first load has a source and adapter to feed.
        listController.bind(this, pager, loader).refresh();

    }

    @Override
    public int getLayoutId() {
        return R.layout.history_activity;
    }
}
