/*
 * Shows downloaded PDFs in a paged list and tracks which ones the user has picked. The page result
 * feeds both the item list kept by the removal base and the local pdfs field, and these are the
 * same list object, so items removed through the base also drop out of what selectAll copies. Each
 * row is bound with the shared selection set, the check and count callbacks, the current selection
 * mode and whether the store still reports that PDF as downloading.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.paging.LoadState;
import com.vallenix.android.uni.feature.download.DownloadPdf;
import com.vallenix.android.uni.ui.paper.DownloadPdfViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadPdfAdapter extends ItemRemovalAdapter<DownloadPdf, DownloadPdfViewHolder> {
    /**
     * One set object is handed to every view holder on bind and returned by getSelectedPdfs, so a
     * change made through any of them is seen by all; membership uses DownloadPdf's equals and
     * hashCode.
     */
    private final Set<DownloadPdf> selectedPdfs = new HashSet<>();
    private final Transformer<DownloadPdf, Boolean> pdfChecker;
    private final Transformer<Integer, Boolean> countCallback;
    private final PaperPdfDownloader store;
    private boolean selectionMode;
    private List<DownloadPdf> pdfs;

    public DownloadPdfAdapter(LoadMoreAdapter.LoadMoreListener listener,
                              final Transformer<DownloadPdf, Boolean> pdfChecker,
                              final Transformer<Integer, Boolean> countCallback,
                              PaperPdfDownloader store) {
        super(listener);
        this.pdfChecker = pdfChecker;
        this.countCallback = countCallback;
        this.store = store;
    }

    @Override
    public void setPageResult(PageResult<DownloadPdf> result) {
        super.setPageResult(result);
        // Kept so selectAll can copy every loaded item; the base call runs first so the removal
        // base holds this result too.
        pdfs = result.items;
    }

    protected DownloadPdfViewHolder createPdfViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DownloadPdfViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_download_pdf, parent, false));
    }

    protected void bindPdfViewHolder(@NonNull DownloadPdfViewHolder holder, int position) {
        // The downloading flag is read from the store on every bind, so a row shows the state at
        // the time it was last bound.
        DownloadPdf pdf = getItem(position);
        holder.bind(pdf,
                selectedPdfs,
                pdfChecker,
                countCallback,
                selectionMode,
                store.isDownloading(pdf.getId()));
    }

    @Override
    protected void bindFooter(@NonNull RecyclerView.ViewHolder holder,
                              int itemCount, LoadState localState) {
        super.bindFooter(holder, itemCount, localState);
        if (holder.itemView.getLayoutParams() != null) {
            // The footer is collapsed to zero height after the base binds it, and the params are
            // set again so the view takes the new height; a holder without layout params is left
            // as bound.
            holder.itemView.getLayoutParams().height = 0;
            holder.itemView.setLayoutParams(holder.itemView.getLayoutParams());
        }
    }

    public void selectAll() {
        selectedPdfs.clear();
        // A null or empty list leaves the selection empty, and the count callback then reports 0.
        if (CollectionHelper.isNotEmpty(pdfs)) {
            selectedPdfs.addAll(pdfs);
        }
        notifyDataSetChanged();
        countCallback.apply(selectedPdfs.size());
    }

    public void clearSelection() {
        selectedPdfs.clear();
        countCallback.apply(selectedPdfs.size());
        notifyDataSetChanged();
    }

    public Set<DownloadPdf> getSelectedPdfs() {
        return selectedPdfs;
    }

    public void setSelectionMode(boolean selectionMode) {
        // Rows are not refreshed here; the new mode reaches a row only when it is bound again.
        this.selectionMode = selectionMode;
    }

    @Override
    protected DownloadPdfViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPdfViewHolder(parent, viewType);
    }

    @Override
    protected void bindItemViewHolder(@NonNull DownloadPdfViewHolder holder, int position) {
        bindPdfViewHolder(holder, position);
    }
}
