/*
 * Lists cached paper PDFs in a load-more recycler view with an edit mode and multi-selection. Each
 * row is bound with the shared selection set, the edit flag and the two callbacks, through which
 * rows report a changed item and a changed count. pdfList mirrors the latest page result so
 * selectAll can select every loaded item, and the load-more footer is collapsed to zero height.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.essay.feature.cache.CacheViewHolder;
import com.vallenix.android.essay.feature.smartcheck.data.PaperPdf;
import com.vallenix.android.paging.LoadState;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PaperPdfAdapter extends RemovableRecyclerAdapter<PaperPdf, CacheViewHolder> {

    private List<PaperPdf> pdfList;
    /**
     * The same set is given to every row in bind and returned as is by getSelectedPdfs, so all of
     * them work on the live selection; membership uses PaperPdf's equals and hashCode.
     */
    private final Set<PaperPdf> selectedPdfs = new HashSet<>();
    private final Transformer<PaperPdf, Boolean> onSelectChange;
    private final Transformer<Integer, Boolean> onSelectCountChange;
    private boolean editMode;


    public PaperPdfAdapter(LoadMoreAdapter.LoadMoreListener loadMoreListener,
                           Transformer<PaperPdf, Boolean> onSelectChange,
                           Transformer<Integer, Boolean> onSelectCountChange) {
        super(loadMoreListener);
        this.onSelectChange = onSelectChange;
        this.onSelectCountChange = onSelectCountChange;
    }

    @Override
    public void setPageResult(PageResult<PaperPdf> result) {
        super.setPageResult(result);
        pdfList = result.items;
    }

    @Override
    protected CacheViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CacheViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.essay_cache_list_item, parent, false));
    }

    @Override
    protected void bindItemViewHolder(@NonNull CacheViewHolder holder, int position) {
        // A null transformer becomes a null callback for the row instead of a method reference.
        holder.bind(getItem(position), selectedPdfs, onSelectChange == null ? null : onSelectChange::apply,
                onSelectCountChange == null ? null : onSelectCountChange::apply, editMode);
    }

    @Override
    protected void bindFooter(@NonNull RecyclerView.ViewHolder holder, int position, LoadState state) {
        super.bindFooter(holder, position, state);
        // 将底部视图高度设为 0，使其不显示
        if (holder.itemView.getLayoutParams() != null) {
            // Set after the base class binds, so the footer stays in the list but takes no space;
            // holders without layout params are left as they are.
            holder.itemView.getLayoutParams().height = 0;
            holder.itemView.setLayoutParams(holder.itemView.getLayoutParams());
        }
    }

    public void selectAll() {
        // Clearing first makes selectAll replace the selection; with 5 loaded items the count
        // callback then receives 5.
        selectedPdfs.clear();
        if (CollectionUtils.isNotEmpty(pdfList)) {
            selectedPdfs.addAll(pdfList);
        }
        notifyDataSetChanged();
        onSelectCountChange.apply(selectedPdfs.size());
    }

    public void clearSelection() {
        selectedPdfs.clear();
        onSelectCountChange.apply(selectedPdfs.size());
        notifyDataSetChanged();
    }

    public Set<PaperPdf> getSelectedPdfs() {
        return selectedPdfs;
    }

    public void setEditMode(boolean isEdit) {
        // Only stores the flag; rows already bound keep the old mode until they are bound again.
        editMode = isEdit;
    }

}
