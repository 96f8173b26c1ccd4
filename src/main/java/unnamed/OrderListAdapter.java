/*
 * RecyclerView adapter for order rows on top of LoadMoreAdapter; item rows inflate
 * essay_order_item into an OrderViewHolder. Binding writes the row's position into the title view
 * and does not read fields from the OrderItem.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.essay.feature.member.orderlist.OrderItem;

public class OrderListAdapter extends LoadMoreAdapter {
	public OrderListAdapter(LoadMoreListener loadMoreListener) {
		super(loadMoreListener);
	}

	protected OrderViewHolder newViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.essay_order_item, parent, false);
		return new OrderViewHolder(view);
	}

	@Override
	protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Item holders always come from newViewHolder, giving the OrderViewHolder type that
		// bindItemViewHolder casts to.
		return this.newViewHolder(parent, viewType);
	}

	@Override
	protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The cast holds only for holders made by createItemViewHolder.
		this.bindItem((OrderViewHolder) holder, position);
	}

	protected void bindItem(@NonNull OrderViewHolder holder, int position) {
		OrderItem orderItem = (OrderItem) getItem(position);

		TextView titleView = holder.itemView.findViewById(R.id.title);
		// Example: the row at position 3 shows "3".
		titleView.setText(String.valueOf(position));
	}
}
