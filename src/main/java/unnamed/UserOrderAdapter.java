/*
 * Recycler adapter that plugs order rows into LoadMoreAdapter. Its overrides of
 * createItemViewHolder and bindItemViewHolder inflate pay_order_item and bind the UserOrder at
 * each position. The cancel listener is handed to every row, so cancel taps reach the adapter's
 * owner.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.pay.orderlist.UserOrder;

public class UserOrderAdapter extends LoadMoreAdapter {
    private final CancelListener cancelListener;

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds only because createItemViewHolder always returns a UserOrderViewHolder;
        // change both together.
        bindViewHolder((UserOrderViewHolder) holder, position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createOrderViewHolder(parent, viewType);
    }

    public UserOrderAdapter(LoadMoreAdapter.LoadMoreListener loadMoreListener, CancelListener cancelListener) {
        super(loadMoreListener);
        this.cancelListener = cancelListener;
    }

    protected UserOrderViewHolder createOrderViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserOrderViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.pay_order_item, parent, false));
    }

    protected void bindViewHolder(@NonNull UserOrderViewHolder holder, int position) {
        // getItem is untyped here, so the backing list must hold only UserOrder objects.
        UserOrder userOrder = (UserOrder) getItem(position);
        holder.bind(userOrder, cancelListener);
    }

    public interface CancelListener {
        void cancel(UserOrder order);
    }
}
