/*
 * Shows a list of Date items in a RecyclerView and narrows the selection to the date the user
 * picks. Each bound row gets a callback that first makes the picked date the only selected one,
 * then passes it to the optional onDateSelected transformer, whose return value is ignored.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.one_to_one.reservation.date.Date;
import com.vallenix.android.one_to_one.reservation.date.DateViewHolder;

import java.util.List;

public class DateAdapter extends RecyclerView.Adapter<DateViewHolder> {
    private List<Date> dates;
    private final Transformer<Date, Void> onDateSelected;

    public DateAdapter(List<Date> dates, Transformer<Date, Void> onDateSelected) {
        this.dates = dates;
        this.onDateSelected = onDateSelected;
    }

    @NonNull
    @Override
    public DateViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        return new DateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull final DateViewHolder holder, int position) {
        Date date = dates.get(position);
        holder.bind(date, new Consumer<Date, Void>() {
            @Override
            public Void apply(Date selectedDate) {
                selectDate(selectedDate);
                if (onDateSelected != null) {
                    onDateSelected.apply(selectedDate);
                }
                return null;
            }
        });
    }

    /**
     * Runs only when the tapped date reports itself as selected; a deselect leaves the other dates
     * untouched, though the outer callback still fires.
     */
    private void selectDate(Date selectedDate) {
        if (!selectedDate.isSelected()) {
            return;
        }

        // Dates are matched by their getTime value, so two Date objects with equal times both end
        // up selected.
        for (Date date : dates) {
            date.setSelected(date.getTime() == selectedDate.getTime());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows.
        return CollectionUtils.isNotEmpty(dates) ? dates.size() : 0;
    }
}
