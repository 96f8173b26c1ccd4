/*
 * Shows a paged, pull-to-refresh list of downloaded PDFs and lets DownloadPdfListActivity drive an
 * edit mode for selecting and deleting them. Subclasses supply the loader through createDataSource
 * and the storage object through createStorage. onActivityCreated wires the loader, adapter and
 * pager together and starts the first refresh. Taps reach onPdfClick through apply, and selection
 * counts go back to the activity through onPdfSelectionChanged. The editing flag, set by
 * setEditMode, decides whether a tap opens the file, and a download-success broadcast reloads the
 * loader.
 */
package com.vallenix.android.uni.activity.paper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.essay.exception.NoSdcardException;
import com.vallenix.android.uni.feature.download.DownloadPdf;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.vallenix.android.uni.ui.paper.DownloadPdfViewHolder;
import com.live.puzzle.R;

import java.util.HashSet;
import java.util.Set;

import unnamed.ActivityLauncher2;
import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.DownloadPdfAdapter;
import unnamed.DownloadPdfLoader;
import unnamed.IntentUtils;
import unnamed.PaperPdfDownloader;
import unnamed.PullRefreshPager;
import unnamed.Transformer;
import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The fragment is handed to the adapter as a Transformer, so the adapter's calls to apply land in
 * onPdfClick.
 */
public abstract class BaseDownloadPdfListFragment extends BaseFragment implements Transformer<DownloadPdf, Boolean> {

    @BindView
    RecyclerView recyclerView;

    /**
     * It is created with the fragment so that createContentView can inflate from it before
     * onActivityCreated binds it to the loader and adapter.
     */
    private PullRefreshPager<DownloadPdf, Integer, DownloadPdfViewHolder> viewFactory = new PullRefreshPager<>();
    private DownloadPdfAdapter listAdapter;
    private DownloadPdfLoader dataSource;
    /**
     * True while selection mode is on; onPdfClick checks it, so a tap in that mode opens nothing.
     */
    private boolean editing = false;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return viewFactory.inflateView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Requires arguments carrying "tiCourse"; DownloadPdfListActivity's pager adapter always
        // sets them.
        dataSource = createDataSource(getArguments().getString("tiCourse"));
        // The adapter gets the loader's loadNextPage for further pages, this fragment for item
        // clicks, a callback for selection-count changes, and the subclass's storage.
        listAdapter = new DownloadPdfAdapter(dataSource::loadNextPage, this, this::onPdfSelectionChanged, createStorage());
        // Binding comes before refresh so the first load has an adapter to fill.
        viewFactory.bind(this, dataSource, listAdapter).refresh();
        // Negative top offsets make the items overlap: 10dp for the first one, 15dp for the rest
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // getChildAdapterPosition returns NO_POSITION (-1) for a view that is being
                // removed, so such a view takes the 10dp branch.
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.top = -DensityUtils.dpToPx(15.0F);
                } else {
                    outRect.top = -DensityUtils.dpToPx(10.0F);
                }
            }
        });
    }

    protected abstract DownloadPdfLoader createDataSource(String tiCourse);

    protected abstract PaperPdfDownloader createStorage();

    /**
     * Receives the current selected count and forwards it with the adapter's total, so the
     * activity can relabel its delete and select-all buttons. Under any other host activity it
     * only returns true.
     */
    private Boolean onPdfSelectionChanged(Integer count) {
        if (getActivity() instanceof DownloadPdfListActivity) {
            ((DownloadPdfListActivity) getActivity()).onSelectionChanged(count, listAdapter.getDataCount());
        }
        return true;
    }

    void setEditMode(boolean selectionMode) {
        editing = selectionMode;
        listAdapter.setSelectionMode(selectionMode);

        // Attached holders are animated here directly, row by row.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (holder instanceof DownloadPdfViewHolder) {
                ((DownloadPdfViewHolder) holder).animateSelection(selectionMode);
            }
        }
        // Leaving edit mode drops the selection, so the next edit session starts with nothing
        // chosen.
        if (!selectionMode) {
            listAdapter.clearSelection();
        }
        // Every row is rebound 200 ms later, after the animations have had that long to run.
        // deleteSelected waits 210 ms so that it runs after this.
        recyclerView.postDelayed(this::refreshList, 200);
    }

    private void refreshList() {
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public Boolean apply(DownloadPdf downloadPdf) {
        return onPdfClick(downloadPdf);
    }

    /**
     * Returns true in edit mode and false otherwise. In normal mode it opens the file unless
     * storage reports it still downloading. createStorage is called again on each use.
     */
    public Boolean onPdfClick(DownloadPdf downloadPdf) {
        if (editing) {
            return true;
        }

        if (createStorage().isDownloading(downloadPdf.getId())) {
            // 下载中不能点击
            return false;
        }

        try {
            // The path is built from the item's course prefix, id and name. A NoSdcardException
            // from either call becomes a short toast.
            String filePath = createStorage().getPdfPath(downloadPdf.getCoursePrefix(), downloadPdf.getId(), downloadPdf.getName());
            IntentUtils.openPdf((Context) getActivity(), filePath);
        } catch (NoSdcardException e) {
            Toast.makeText(getActivity(), R.string.no_sdcard_message, Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    public void selectAll() {
        listAdapter.selectAll();
    }

    public void deselectAll() {
        listAdapter.clearSelection();
    }

    /**
     * With nothing selected, the callback gets false at once and nothing changes. Otherwise the
     * selection is copied before setEditMode(false) clears it, and deletion is posted 210 ms
     * later, after the 200 ms rebind that setEditMode schedules.
     */
    public void deleteSelected(Transformer<Boolean, Void> callback) {
        if (CollectionUtils.isEmpty(listAdapter.getSelectedPdfs())) {
            callback.apply(false);
            return;
        }

        Set<DownloadPdf> toDel = new HashSet<>(listAdapter.getSelectedPdfs());
        setEditMode(false);
        recyclerView.postDelayed(() -> deleteItems(toDel, callback), 210);
    }

    /**
     * Installs a DefaultItemAnimator so the removals animate, drops the items from the adapter,
     * deletes their files through the loader, then reports true. The activity uses that true to
     * leave edit mode.
     */
    private void deleteItems(Set<DownloadPdf> downloadPdfs, Transformer callback) {
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        listAdapter.removeItems(downloadPdfs);
        dataSource.deleteFiles(downloadPdfs);
        callback.apply(true);
    }

    /**
     * The activity's tab listener reads this to show how much space this tab's files take.
     */
    public long getTotalSize() {
        return dataSource.getTotalSize();
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // A successful paper PDF download reloads the loader so the new file appears.
        return super.onCreateBroadcastConfig().addListener("action.download.paper.pdf.succ", this::onDownloadSuccess);
    }

    private void onDownloadSuccess(Intent intent) {
        dataSource.refresh();
    }

}
