/*
 * Lists cached paper PDFs of the kind named by the "type" argument in a paged RecyclerView and
 * lets the user select, delete and open them. PaperPdfCache2 supplies the items and reports a
 * cache size through onItemSelected, while PaperPdfAdapter shows them and reports taps through
 * apply and selection counts through its callback. When the host is a CachesActivity, sizes and
 * selection counts are pushed to it. The editing flag, set by setEditMode, decides whether a tap
 * opens a file, and deletion leaves edit mode before it removes anything.
 */
package com.vallenix.android.essay.feature.cache;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.essay.feature.smartcheck.data.PaperPdf;
import com.vallenix.android.essay.fragment.BaseFragment;

import java.util.HashSet;
import java.util.Set;

import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import androidx.recyclerview.widget.DefaultItemAnimator;
import unnamed.PaperPdfAdapter;
import unnamed.PaperPdfCache2;
import unnamed.PullRefreshPager;
import unnamed.Transformer;

public class CachesFragment extends BaseFragment implements Transformer<PaperPdf, Boolean> {

    @BindView
    RecyclerView recyclerView;
    private PaperPdfCache2 cacheManager;
    private PaperPdfAdapter adapter;
    private PullRefreshPager<PaperPdf, Integer, CacheViewHolder> adapterHelper = new PullRefreshPager<>();
    private CacheOpen cacheOpen;
    /**
     * True while in edit mode; taps on items then do not open files.
     */
    private boolean editing = false;

    @Override
    public Boolean apply(PaperPdf item) {
        // Item tap handler given to the adapter: returns true without opening while editing, false
        // after opening the PDF.
        return openPaperPdf(item);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return adapterHelper.inflateView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires a "type" argument; the cache manager calls onItemSelected with a size whenever
        // it reports one.
        cacheManager = new PaperPdfCache2(getArguments().getString("type"), this::onItemSelected);
        adapter = new PaperPdfAdapter(cacheManager::loadNextPage, this, new Transformer<Integer, Boolean>() {

            @Override
            public Boolean apply(Integer selectCount) {
                return onSelectCountChange(selectCount);
            }

             public Boolean onSelectCountChange(Integer selectCount) {
                 if (getActivity() instanceof CachesActivity) {
                     ((CachesActivity) getActivity()).updateEditButtons(selectCount.intValue(),
                             adapter.getDataSize());
                 }
                 return true;
             }
        });
        adapterHelper.bind(this, cacheManager, adapter)
                .refresh();
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemCount = parent.getAdapter().getItemCount();
                int pos = parent.getChildAdapterPosition(view);
                // Every item except the last gets a negative bottom offset, pulling the next one
                // up by 15dp so neighbours overlap; with 4 items, positions 0 to 2 get -15dp and
                // position 3 none.
                if (pos < itemCount - 1) {
                    outRect.bottom = -DensityUtils.dpToPx(15.0F);
                }
            }
        });
        cacheOpen = new CacheOpen(getActivity(), getBaseActivity().getContextDelegate());
    }

    private Boolean onItemSelected(Long cacheSize) {
        if (getActivity() instanceof CachesActivity) {
            ((CachesActivity) getActivity()).updateSizeStatistics(
                    getArguments().getInt("idName"), cacheSize.longValue());
        }
        return true;
    }

    void setEditMode(boolean edit) {
        editing = edit;
        adapter.setEditMode(edit);
        // Only attached holders are slid here; the delayed refresh below rebinds every item after
        // the adapter's mode has changed.
        for (int i = 0; i < recyclerView.getChildCount(); ++i) {
            View v = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            if (holder instanceof CacheViewHolder) {
                ((CacheViewHolder) holder).slideActions(edit);
            }
        }
        // Leaving edit mode drops any selection, so the host's counts start from zero next time.
        if (!edit){
            adapter.clearSelection();
        }
        // 延迟 200 ms 刷新列表
        recyclerView.postDelayed(this::refreshList, 200L);
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
    }

    public Boolean openPaperPdf(PaperPdf item) {
        if (editing) {
            return true;
        }
        cacheOpen.open(item);
        return false;
    }

    public void startAll() {
        adapter.selectAll();
    }

    public void stopAll() {
        adapter.clearSelection();
    }

    public void deleteSelected(Transformer<Boolean, Void> onDeleteCompleted) {
        if (CollectionUtils.isEmpty(adapter.getSelectedPdfs())) {
            // An empty selection reports false and changes nothing.
            onDeleteCompleted.apply(false);
        } else {
            // Copied before setEditMode(false), which calls clearSelection on the adapter.
            final Set<PaperPdf> selected = new HashSet<>(adapter.getSelectedPdfs());
            setEditMode(false);
            // 210 ms is just after the 200 ms refresh posted by setEditMode, so the removal runs
            // after that refresh.
            recyclerView.postDelayed(() -> finishDelete(selected, onDeleteCompleted), 210L);
        }
    }

    private void finishDelete(Set<PaperPdf> selected, Transformer<Boolean, Void> onDeleteCompleted) {
        // A fresh DefaultItemAnimator is in place before removeItems runs.
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        adapter.removeItems(selected);
        // Items leave the adapter first, then the cached PDFs are deleted, then the caller gets
        // true.
        cacheManager.deletePdfs(selected);
        onDeleteCompleted.apply(true);
    }

    public long getCacheSize() {
        return cacheManager.getTotalSize();
    }


    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return super.onCreateBroadcastConfig()
                .addListener("action.download.paper.pdf.succ", this::onDownloadSuccess);
    }

    private void onDownloadSuccess(Intent intent) {
        cacheManager.refresh();
    }
}
