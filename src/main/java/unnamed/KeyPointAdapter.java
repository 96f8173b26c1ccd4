/*
 * Adapter for a paged list of key-point items that ends in a load-more footer. View types 2 and 3
 * pick light and voice holders, and any other type picks a normal holder. Voice and light holders
 * share one KeyPointAudioPlayer, and all holders report selection through one listener. The
 * footer's hint text is cleared except after a failed next-page load, and the footer shrinks to
 * zero height unless the first row's type is 1.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.jiakao.keypointitems.KeyPointItem;
import com.vallenix.android.jiakao.keypointitems.LightViewHolder;
import com.vallenix.android.jiakao.keypointitems.NormalKeyPointItemViewHolder;
import com.vallenix.android.jiakao.keypointitems.VoiceItemViewHolder;
import com.vallenix.android.paging.LoadState;

public class KeyPointAdapter extends LoadMoreAdapter<KeyPointItem, RecyclerView.ViewHolder> {

    private final KeyPointAudioPlayer audioPlayer;
    private final Consumer<KeyPointItem, Boolean> selectListener;

    public KeyPointAdapter(LoadMoreListener loadMoreListener, Consumer<KeyPointItem, Boolean> selectListener, KeyPointAudioPlayer audioPlayer) {
        super(loadMoreListener);
        this.selectListener = selectListener;
        this.audioPlayer = audioPlayer;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 2:
                return new LightViewHolder(parent);
            case 3:
                return new VoiceItemViewHolder(parent);
        }
        // Any type other than 2 or 3, type 1 included, gets the normal holder.
        return new NormalKeyPointItemViewHolder(parent);
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        KeyPointItem item = getItem(position);
        // Stores the adapter position on the item before binding, so holders and listeners see its
        // current index.
        item.setIndex(position);
        if (holder instanceof NormalKeyPointItemViewHolder) {
            ((NormalKeyPointItemViewHolder) holder).bind(item, selectListener);
        } else if (holder instanceof VoiceItemViewHolder) {
            ((VoiceItemViewHolder) holder).bind(item, audioPlayer, selectListener);
        } else if (holder instanceof LightViewHolder) {
            // The listener runs on every bind of row 0, not only the first one, so rebinding that
            // row after a scroll selects item 0 again.
            if (position == 0) {
                ((LightViewHolder) holder).bind(item, audioPlayer, selectListener);
                // 触发展示的默认选中
                selectListener.apply(getItem(0));
            } else {
                ((LightViewHolder) holder).bind(item, audioPlayer, selectListener);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions from getItemCount() - 1 upward take the parent's type: with a count of 6, only
        // position 5 does, and every other row reports its item's own type.
        if (position >= getItemCount() - 1) { // 没有的话就是列表最后一项 Footer
            return super.getItemViewType(position);
        }
        return getItem(position).getItemType();
    }

    @Override
    protected void bindFooter(@NonNull RecyclerView.ViewHolder holder, int position, LoadState loadState) {
        super.bindFooter(holder, position, loadState);

        // In any state other than LOAD_NEXT_FAILED the no-more hint is blanked, so only the
        // failure text set by the parent stays visible.
        if (loadState != LoadState.LOAD_NEXT_FAILED) {
            TextView textView = holder.itemView.findViewById(KeyPointR.id.paging_no_more_hint);
            textView.setText(null);
        }
        // 首项类型不为 1 时，把 footer 高度改为 0
        if (getItemViewType(0) == 1) {
            return;
        }
        // The height is changed only when layout params exist, and the updated params are set
        // again so the view is laid out anew.
        if (holder.itemView.getLayoutParams() != null) {
            holder.itemView.getLayoutParams().height = 0;
            holder.itemView.setLayoutParams(holder.itemView.getLayoutParams());
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // When a voice row comes back on screen, rebind reattaches its holder to the shared player
        // and the select listener.
        if (holder instanceof VoiceItemViewHolder) {
            ((VoiceItemViewHolder) holder).rebind(audioPlayer, selectListener);
        }
    }
}
