/*
 * Inflates and fills one column row: the name, the follower count, a round icon loaded with Glide,
 * and a hidden divider, plus a click that hands the column to a caller-supplied callback.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallenix.android.moment.article.model.Column;

import java.util.Locale;

class ColumnViewHolder extends RecyclerView.ViewHolder {
    public ColumnViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.moment_column_item, parent, false));
    }

    public void bind(Column column, Transformer<Column,Boolean> onItemClick) {
        // The subtitle formats the count with Locale.CHINA, so an interest count of 120 shows as
        // 120人关注.
        View view = itemView;

        ((TextView) view.findViewById(R.id.title)).setText(column.getName());
        ((TextView) view.findViewById(R.id.subtitle)).setText(String.format(Locale.CHINA, "%d人关注", column.getInterestNum()));

        Glide.with(view).load(column.getIcon()).apply(new RequestOptions().circleCrop()).into((ImageView) view.findViewById(R.id.icon));

        view.findViewById(R.id.divider).setVisibility(View.GONE);

        // The listener is replaced on every bind, so a recycled view reports the column it was
        // most recently bound to.
        itemView.setOnClickListener(v -> {
            Boolean consume = onItemClick.apply(column);
        });
    }
}
