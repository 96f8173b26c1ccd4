package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Period tabs. The selected tab is marked on the holders' views, and its position is recorded
 * so that a rebound holder shows the right state.
 */
public class PeriodTabAdapter extends RecyclerView.Adapter {
    private List<Long> times = Collections.emptyList();

    /**
     * Every holder ever created is kept here, so resetSelection can clear all of them. The list
     * only grows.
     */
    private List<PeriodViewHolder> tabHolders = new ArrayList<>();


    public interface PeriodSelectListener {
        void onClick(int pos);
    }

    private PeriodSelectListener selectListener;

    private int selectedPosition = RecyclerView.NO_POSITION;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((PeriodViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createPeriodHolder(viewGroup, viewType);
    }


    public void setSelectListener(PeriodSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * This does not notify the adapter; the caller must refresh it.
     */
    public void setTimes(List<Long> times) {
        this.times = times;
    }

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder)
     */
    public class PeriodViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;

        public PeriodViewHolder(View v) {
            super(v);
            timeText = (TextView) v.findViewById(AppResources4.IdRes2.period_time);
        }

    }


    public void resetSelection() {
        selectedPosition = RecyclerView.NO_POSITION;
        for (PeriodViewHolder holder : tabHolders) {
            holder.timeText.setSelected(false);
            // Background resource 0 removes the highlight.
            holder.timeText.setBackgroundResource(0);
        }
    }

    /**
     * Create new views (invoked by the layout manager)
     */
    public PeriodViewHolder createPeriodHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(AppResources4.LayoutRes2.tab_episode_today_period_time, viewGroup, false);

        PeriodViewHolder holder = new PeriodViewHolder(v);
        if (!tabHolders.contains(holder)) {
            tabHolders.add(holder);
        }
        return holder;
    }

    /**
     * Replace the contents of a view (invoked by the layout manager)
     */
    public void bindHolder(PeriodViewHolder holder, final int position) {
        holder.timeText.setText(DateUtils2.formatTime(times.get(position)));
        boolean selected = position == selectedPosition;
        holder.timeText.setSelected(selected);
        holder.timeText.setBackgroundResource(selected ? AppResources4.DrawableRes2.btn_round_new_blue : 0);
        // The position is fixed at bind.
        holder.itemView.setOnClickListener(view -> onTabClick(position, holder, view));
    }

    private void onTabClick(int position, PeriodViewHolder holder, View view) {
        // Nothing changes without a listener. The listener is called first, then all tabs are
        // cleared and this one is highlighted.
        if (selectListener != null) {
            selectListener.onClick(position);
            resetSelection();
            holder.timeText.setSelected(true);
            holder.timeText.setBackgroundResource(AppResources4.DrawableRes2.btn_round_new_blue);
            selectedPosition = position;
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return times.size();
    }
}
