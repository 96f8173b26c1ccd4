/*
 * Plain holder for an order row; binding looks views up on itemView.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class OrderViewHolder extends RecyclerView.ViewHolder {
	public OrderViewHolder(View itemView) {
		super(itemView);
	}
}
