/*
 * Loads a tree of keypoints for one course through the fragment's loader manager, prunes it, and
 * shows it in a pinned-section tree list. onActivityCreated reads the category id and starts the
 * loader. The loader callback fetches from KeypointCache with the subclass filter, removes empty
 * or hidden nodes, stores the result in the keypoints field and then calls showKeypoints.
 * Subclasses supply the filter, loader id, empty tip and click handling, and ask for a refresh
 * with setNeedReload, which onResume acts on only after the first load has finished. Selection
 * changes in the adapter are saved to KeypointCache under a key built from category name, course
 * id and category id.
 */
package com.vallenix.android.uni.fragment.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.data.list.QKeypoint;
import com.vallenix.android.uni.fragment.base.BaseCourseFragment;
import com.vallenix.android.uni.ui.list.HistoryItemView;
import com.vallenix.android.uni.ui.treeview.PinnedSectionTreeViewList;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils2;
import unnamed.ContextDelegate;
import unnamed.DataLoaderCallback;
import unnamed.IdListCallback;
import unnamed.KeypointCache;
import unnamed.LogUtils;
import unnamed.PinnedHistoryAdapter;
import unnamed.ViewPagerHelper;

/**
 * Base list fragment with collapse tree view.
 */
public abstract class BaseHistoryFragment extends BaseCourseFragment implements BroadcastRegistry.BroadcastListener {
    /**
     * Created on the first showKeypoints call and reused afterwards, so its listeners are attached
     * only once.
     */
    protected PinnedHistoryAdapter adapter = null;

    @ViewId(R.id.tree_view)
    protected PinnedSectionTreeViewList treeView;

    @ViewId(R.id.title_bar)
    protected TitleBar titleBar;

    /**
     * Read from the host activity's "category_id" extra, 0 when absent; it is part of the
     * selection cache key.
     */
    protected int categoryId;

    /**
     * Last list delivered by the loader; reload sets it to null before restarting.
     */
    protected List<QKeypoint> keypoints;

    /**
     * True from onActivityCreated until the first onAfterLoad; while true, onResume does not
     * reload and an empty load shows the loading view again.
     */
    private boolean firstCreate;
    /**
     * Set through setNeedReload and cleared by reload.
     */
    private boolean needReload;

    protected DataLoaderCallback<List<QKeypoint>> keypointLoader = new DataLoaderCallback<List<QKeypoint>>() {

        // Runs prepareData first so subclasses can set up what the fetch depends on, then prunes
        // the fetched list in place before returning it.
        protected List<QKeypoint> queryKeypoints() throws Exception {
            prepareData();
            List<QKeypoint> keypoints = KeypointCache.getInstance().fetchKeypoints(getCourseId(), getFilter());
            filterKeypoints(keypoints);
            return keypoints;
        }

        protected void setKeypoints(List<QKeypoint> keypoints) {
            BaseHistoryFragment.this.keypoints = keypoints;
        }

        protected List<QKeypoint> getCachedKeypoints() {
            return BaseHistoryFragment.this.keypoints;
        }

        @Override
        public void onDataLoaded(List<QKeypoint> data) {
            setKeypoints(data);
        }

        @Override
        public List<QKeypoint> getData() {
            // Returns the field that onDataLoaded fills, which reload clears before restarting the
            // loader.
            return getCachedKeypoints();
        }

        @Override
        public List<QKeypoint> loadData() throws Exception {
            return queryKeypoints();
        }

        @Override
        public Class<? extends FbProgressDialogFragment> getDialogClass() {
            return null;
        }

        @Override
        public ContextDelegate getDelegate() {
            return contextDelegate;
        }

        @Override
        public void onLoadEmpty() {
            // The loading view is reset, then shown again only while the first load is still
            // pending.
            dismissLoadingView();
            if (firstCreate) {
                LogUtils.debug(BaseHistoryFragment.this, "first create ? " + firstCreate);
                showLoadingView();
            }
        }

        @Override
        public void onAfterLoad() {
            // Clearing firstCreate here is what lets later onResume calls reload when needReload
            // is set.
            showKeypoints(BaseHistoryFragment.this.keypoints);
            firstCreate = false;
        }

        @Override
        public void onDialogVisibility(boolean show) {
            // When the dialog is reported hidden, the failure tip replaces the loading view.
            hideLoadingView();
            if (!show) {
                showLoadingViewWithMessage(getString(R.string.empty_tip_failed));
            }
        }
    };

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before loadData so callbacks from the first load see it as true.
        this.firstCreate = true;
        categoryId = getActivity().getIntent().getIntExtra("category_id", 0);
        loadData(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the first resume after creation, since onActivityCreated has already started the
        // load.
        if (!firstCreate && needReload) {
            reload();
        }
    }

    protected void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    protected void reload() {
        // Clears the list that getData returns before the loader is restarted under the same id.
        keypoints = null;
        contextDelegate.getLoaderManager().restartLoader(getRequestType(), null, keypointLoader);
        needReload = false;
    }

    private void loadData(Bundle savedInstanceState) {
        // initLoader, unlike restartLoader in reload, reuses a loader that already exists for this
        // id.
        contextDelegate.getLoaderManager().initLoader(getRequestType(), savedInstanceState, keypointLoader);
    }

    /**
     * Hook run inside the load before fetching; empty by default.
     */
    protected void prepareData() throws Exception {
    }

    // subclass can override this method to filter keypoints.
    protected void filterKeypoints(List<QKeypoint> keypoints) {
        // Keeps a node only if it is non-null, has a positive count and is not hidden.
        CollectionUtils2.Predicate<QKeypoint> check = new CollectionUtils2.Predicate<QKeypoint>() {
            @Override
            public boolean test(QKeypoint one) {
                return one != null && one.getCount() > 0 && !one.isHidden();
            }
        };

        // Top-level nodes are pruned first, so only surviving parents have their children visited;
        // a root with count 0 is dropped together with its whole subtree.
        CollectionUtils2.filter(keypoints, check);

        for (QKeypoint keypoint : keypoints) {
            filterChildren(keypoint, check);
        }
    }

    /**
     * Recurses depth-first, so grandchildren are pruned before a child is tested; the test ignores
     * children, so a kept child can end up with none.
     */
    private void filterChildren(QKeypoint keypoint, CollectionUtils2.Predicate<QKeypoint> check) {
        if (keypoint.getChildren() != null) {
            for (QKeypoint child : keypoint.getChildren()) {
                filterChildren(child, check);
            }
            // Arrays.asList is fixed-size, so the children are copied into an ArrayList that
            // filter can shrink, then written back as a new array.
            List<QKeypoint> list = new ArrayList<QKeypoint>(Arrays.asList(keypoint.getChildren()));
            CollectionUtils2.filter(list, check);
            keypoint.setChildren(list.toArray(new QKeypoint[list.size()]));
        }
    }

    protected void showKeypoints(List<QKeypoint> keypoints) {
        // An empty list shows the subclass's empty tip; otherwise the loading view is removed.
        if (CollectionUtils2.isEmpty(keypoints)) {
            showLoadingViewWithMessage(getEmptyTip());
        } else {
            dismissLoadingView();
        }

        if (adapter == null) {
            adapter = new PinnedHistoryAdapter(getActivity());
            // Both callbacks save the adapter's id list under the same cache key, so selecting and
            // deselecting persist the current state the same way.
            adapter.setListener((ViewPagerHelper.PageChangeListener) new IdListCallback.Callback<Keypoint>() {
                @Override
                public void onSelected(int position) {
                    String cacheKey = KeypointCache.buildTreeCacheKey(getCategoryName(), getCourseId(), categoryId);
                    KeypointCache.getInstance().saveIdList(cacheKey, BaseHistoryFragment.this.adapter);
                }

                @Override
                public void onDeselected(int position) {
                    String cacheKey = KeypointCache.buildTreeCacheKey(getCategoryName(), getCourseId(), categoryId);
                    KeypointCache.getInstance().saveIdList(cacheKey, BaseHistoryFragment.this.adapter);
                }
            });
            treeView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Treats every row view as a HistoryItemView and passes its keypoint along
                    // with the row position.
                    onKeypointClick(position, ((HistoryItemView) view).getKeypoint());
                }
            });
        }

        // The key is rebuilt on every call, so an overridden getCategoryName changes where
        // selections are stored.
        String cacheKey = KeypointCache.buildTreeCacheKey(getCategoryName(), getCourseId(), categoryId);
        adapter.setData(keypoints, cacheKey);
        treeView.setAdapter(adapter);
    }

    protected abstract String getEmptyTip();

    protected abstract ListCategoriesApi.Filter getFilter();

    /**
     * Defaults to the filter's name; it feeds the selection cache key.
     */
    protected String getCategoryName() {
        return getFilter().name;
    }

    protected abstract int getRequestType();

    protected abstract void onKeypointClick(int position, QKeypoint keypoint);

    /**
     * Subclasses may override to supply another layout; createContentView inflates whatever this
     * returns.
     */
    protected int getLayoutId() {
        return 2131493504;
    }
}
