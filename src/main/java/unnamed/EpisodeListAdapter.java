/*
 * Shows episodes through HeaderFooterAdapter, building each row as an EpisodeListItemView. Each
 * row is bound with the lecture prefix, a display mode, the episode's index, a last-row flag and a
 * shared action listener. The index comes from an optional EpisodeIndexProvider, and the mode can
 * be changed after construction.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.ke.ui.adapter.EpisodeListItemView;

public class EpisodeListAdapter extends HeaderFooterAdapter<Episode> {

    private String prefix;
    private int mode;
    private EpisodeIndexProvider indexProvider;
    private EpisodeListItemView.EpisodeActionListener itemListener;

    public EpisodeListAdapter(Context context, String prefix) {
        // Without an explicit mode, the mode is 1.
        this(context, prefix, 1);
    }

    public EpisodeListAdapter(Context context, String lecturePrefix, int dataIndex) {
        super(context);
        this.prefix = lecturePrefix;
        this.mode = dataIndex;
    }

    @Override
    protected int getItemLayoutId() {
        return AppResources4.LayoutRes2.episode_item_view;
    }

    @Override
    protected View createItemView(LayoutInflater inflater, View root, ViewGroup container) {
        return new EpisodeListItemView(context);
    }

    @Override
    protected void bindItemView(int pos, View item) {
        Episode episode = getItem(pos);
        int index = indexOf(episode.getId());
        // True only for the position equal to getCount() - 1.
        boolean isLast = pos == getCount() - 1;
        ((EpisodeListItemView) item).bind(prefix, episode, mode, index, isLast, itemListener);
    }

    /**
     * Does not refresh rows, so the new mode shows only on rows bound after this call.
     */
    public void toDataIndex(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setItemListener(EpisodeListItemView.EpisodeActionListener listener) {
        this.itemListener = listener;
    }

    public interface EpisodeIndexProvider {
        int indexOf(long episodeId);
    }

    public void setIndexProvider(EpisodeIndexProvider indexProvider) {
        this.indexProvider = indexProvider;
    }

    private int indexOf(long episodeId) {
        // Without a provider, every episode gets index 99.
        if (null == indexProvider) {
            return 99;
        }
        return indexProvider.indexOf(episodeId);
    }
}
