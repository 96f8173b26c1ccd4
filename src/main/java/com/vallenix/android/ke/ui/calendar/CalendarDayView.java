/*
 * Shows a run of calendar days as a seven-column grid, one cell per day from startMillis up to
 * endMillis, and tracks a single selected day. setDateRange sets the range and the list of marked
 * days and refreshes the grid. DayAdapter turns each position into a date, and buildCell turns
 * that date into a DayCell with a label and an indicator flag. DayViewHolder then colours today,
 * highlights the selected day and reports clicks to the DaySelectListener. The selection lives in
 * selectedMillis and selectedView, which bind and the click handler both read and update.
 */
package com.vallenix.android.ke.ui.calendar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.AppResources4;
import unnamed.DateUtils2;
import unnamed.ViewUtils;

public class CalendarDayView extends RecyclerView {

    /**
     * Used only to turn the range length into a cell count; the integer division drops any part
     * day, so a range of 35.5 days gives 35 cells.
     */
    private static final long DAY_MILLIS = 86400000L;   // 86400000L

    private DayAdapter adapter;
    /**
     * Starts at the current time, so today shows as selected until a click; bind compares it by
     * day, but the click handler compares exact millis.
     */
    private long selectedMillis;
    private long startMillis;
    private long endMillis;
    /**
     * Stays null until setDateRange or setDays supplies a list; while start and end are both 0 the
     * count is 0, so no bind reads it.
     */
    private List<Day> days;
    private DaySelectListener listener;
    /**
     * The container last bound or clicked as selected, kept so a click can clear the old highlight
     * without rebinding the grid.
     */
    private View selectedView;

    public CalendarDayView(Context context) {
        super(context);
        initView();
    }

    public CalendarDayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CalendarDayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        selectedMillis = System.currentTimeMillis();
        // Position p lands in column p mod 7, so the weekday of startMillis fixes which column
        // each date falls in.
        setLayoutManager(new GridLayoutManager(getContext(), 7));
        addItemDecoration(new DividerDecoration(DividerDecoration.VERTICAL));
        adapter = new DayAdapter();
        setAdapter(adapter);
    }

    /**
     * The given list is held, not copied, so later changes to it show at the next bind; a null
     * list becomes empty so containsDay can iterate.
     */
    public void setDateRange(long start, long end, List<Day> calDays) {
        startMillis = start;
        endMillis = end;
        if (calDays != null) {
            days = calDays;
        } else {
            days = new ArrayList<>();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A null list keeps the previous one, but the grid is still refreshed.
     */
    public void setDays(List<Day> calDays) {
        if (calDays != null) {
            days = calDays;
        }
        adapter.notifyDataSetChanged();
    }

    public void setListener(DaySelectListener daySelectListener) {
        listener = daySelectListener;
    }

    /**
     * For example, 1 March gives MONTH 2, plus 1, so the label is "3月"; 14 March gives "14".
     */
    private DayCell buildCell(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        String text;
        if (dayOfMonth == 1) {
            int month = calendar.get(Calendar.MONTH) + 1;
            text = String.format("%d月", month);
        } else {
            text = dayOfMonth + "";
        }
        return new DayCell(date, text, containsDay(date));
    }

    /**
     * A linear scan by same-day match, run once per bound cell; Day.hasEvent is not read, so being
     * in the list alone sets the indicator.
     */
    private boolean containsDay(long date) {
        for (Day day : days) {
            if (DateUtils2.isSameDay(date, day.time)) {
                return true;
            }
        }
        return false;
    }

    public interface DaySelectListener {
        void onDaySelected(long date);
    }

    public static class Day {
        public long time;
        public boolean hasEvent;

        public Day(long time, boolean hasEvent) {
            this.time = time;
            this.hasEvent = hasEvent;
        }
    }

    class DayViewHolder extends RecyclerView.ViewHolder {

        private TextView text;
        private View indicator;
        private ViewGroup container;

        public DayViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(AppResources4.id.calendar_day_item_container);
            text = itemView.findViewById(AppResources4.id.calendar_day_item_text);
            indicator = itemView.findViewById(AppResources4.id.calendar_day_item_indicator);
        }

        public void bind(DayCell cell) {
            // The "today" check uses the time of each bind, so the colour updates only when cells
            // are rebound.
            if (DateUtils2.isSameDay(System.currentTimeMillis(), cell.time)) {
                text.setTextColor(getResources().getColorStateList(AppResources4.color.calendar_today_text));
            } else {
                text.setTextColor(getResources().getColorStateList(AppResources4.color.calendar_text));
            }
            text.setText(cell.text);
            indicator.setVisibility(cell.hasIndicator ? View.VISIBLE : View.GONE);
            if (DateUtils2.isSameDay(selectedMillis, cell.time)) {
                container.setSelected(true);
                // Recording the view at bind time keeps selectedView pointing at whichever
                // recycled container now holds the selected date.
                selectedView = container;
            } else {
                container.setSelected(false);
            }
            // The tag carries the cell of the latest bind, so a recycled container's click reads
            // its current date, not the one from when it was created.
            container.setTag(cell);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This runs before the check so that clicking the already selected day keeps
                    // it highlighted.
                    view.setSelected(true);
                    DayCell tag = (DayCell) view.getTag();
                    // Cell times keep the time of day of startMillis, while the first
                    // selectedMillis is the exact current time, so the first click on today still
                    // changes the selection and calls the listener.
                    if (tag.time != selectedMillis) {
                        // Only a different container is cleared, since the clicked one has just
                        // been set selected.
                        if (selectedView != null && selectedView != view) {
                            selectedView.setSelected(false);
                        }
                        selectedMillis = tag.time;
                        selectedView = view;
                        if (listener != null) {
                            listener.onDaySelected(tag.time);
                        }
                    }
                }
            });
        }
    }

    class DayCell {
        public long time;
        public String text;
        public boolean hasIndicator;

        public DayCell(long time, String text, boolean hasIndicator) {
            this.time = time;
            this.text = text;
            this.hasIndicator = hasIndicator;
        }
    }

    class DayAdapter extends RecyclerView.Adapter<DayViewHolder> {

        private DayAdapter() {}

        @NonNull
        @Override
        public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext())
                    .inflate(AppResources4.layout.calendar_day_item, parent, false);
            return new DayViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull DayViewHolder holder, int position) {
            // Days are added on the calendar, so a daylight-saving change does not shift cells.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startMillis);
            // For example, position 10 gives the date ten days after startMillis, at the same time
            // of day.
            calendar.add(Calendar.DAY_OF_MONTH, position);
            holder.bind(buildCell(calendar.getTimeInMillis()));
        }

        @Override
        public int getItemCount() {
            return (int) ((endMillis - startMillis) / DAY_MILLIS);
        }
    }

    /**
     * Only reserves space, drawing nothing: a gap of dividerSize below each cell when VERTICAL or
     * to its right when HORIZONTAL, through which the background shows.
     */
    public class DividerDecoration extends ItemDecoration {

        public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
        public static final int VERTICAL = LinearLayout.VERTICAL;

        private int orientation;
        private int dividerSize;

        public DividerDecoration(int orientation) {
            setOrientation(orientation);
            // Read once at construction, so a later change to the resource needs a new decoration.
            dividerSize = ViewUtils.getDimensionPixel(getContext(),
                    AppResources4.dimen.calendar_day_line_divider);
        }

        public void setOrientation(int orientation) {
            if (orientation != HORIZONTAL && orientation != VERTICAL) {
                throw new IllegalArgumentException("invalid orientation");
            }
            this.orientation = orientation;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
            if (orientation == VERTICAL) {
                outRect.set(0, 0, 0, dividerSize);
            } else {
                outRect.set(0, 0, dividerSize, 0);
            }
        }
    }
}
