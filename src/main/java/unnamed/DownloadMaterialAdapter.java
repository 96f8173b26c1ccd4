/*
 * Shows downloadable material rows through HeaderFooterAdapter, building each row as a
 * DownloadMaterialItemView and binding it with the adapter-wide downloading flag. No click
 * handling is attached here.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.ke.ui.adapter.DownloadMaterialItemView;

public class DownloadMaterialAdapter extends HeaderFooterAdapter<DownloadMaterialItemView.MaterialItem> {
    private boolean downloading;

    public DownloadMaterialAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutId() {
        return AppResources4.LayoutRes2.adapter_download_item;
    }

    /**
     * Does not refresh rows; the flag is read only when a row is bound.
     */
    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    @Override
    protected View createItemView(LayoutInflater inflater, View root, ViewGroup container) {
        return new DownloadMaterialItemView(context);
    }

    @Override
    protected void bindItemView(int position, View item) {
        DownloadMaterialItemView view = (DownloadMaterialItemView) item;
        view.bindItem(getItem(position), downloading);
    }
}
