/*
 * Shows labels in a load-more list and gives each row the consumer's apply method as its action.
 * The footer is bound as usual and then collapsed to zero height.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.essay.feature.historyexam.data.Label;
import com.vallenix.android.essay.feature.smartcheck.labels.LabelViewHolder;
import com.vallenix.android.paging.LoadState;

public class LabelAdapter extends LoadMoreAdapter<Label, LabelViewHolder> {
    private final Consumer<Label, Label> consumer;

    public LabelAdapter(LoadMoreListener listener, Consumer<Label, Label> consumer) {
        super(listener);
        this.consumer = consumer;
    }

    @Override
    protected LabelViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new LabelViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(
                AppResources3.layout.essay_label_item, viewGroup, false));
    }

    @Override
    protected void bindItemViewHolder(@NonNull LabelViewHolder labelViewHolder, int i) {
        Label label = getItem(i);
        // The method reference passes each row's label to the consumer and ignores the return
        // value.
        labelViewHolder.bind(label, consumer::apply);
    }

    @Override
    protected void bindFooter(@NonNull RecyclerView.ViewHolder holder, int position, LoadState state) {
        // The base footer binding runs first, so the zero height set here is the final value.
        super.bindFooter(holder, position, state);

        // The height is changed only when the view already has layout params. Otherwise the footer
        // keeps its default size.
        if (holder.itemView.getLayoutParams() != null) {
            holder.itemView.getLayoutParams().height = 0;
        }
    }
}
