/*
 * Shows a tap-to-select grid of filter options, laid out three to a row with dividers between
 * rows. The host builds the arguments with newArguments and receives taps through
 * FilterSelectListener, either on a filter cell or on the surrounding container. The current
 * filter, or the first filter when none is given, is shown as selected. FilterData is the
 * parcelable option type passed in through the arguments.
 */
package com.vallenix.android.ke.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import unnamed.R;
import unnamed.ArrayUtils;
import unnamed.UiHelper;

public class FilterMenuFragment extends BaseFragment {
    private FilterSelectListener listener;
    private List<FilterData> filters;
    private FilterData currentFilter;
    /**
     * Kept from createView so onViewCreated can inflate the row and divider layouts.
     */
    private LayoutInflater inflater;

    @BindView
    ViewGroup container;
    @BindView
    LinearLayout contentArea;

    public static Bundle newArguments(ArrayList<FilterData> list, FilterData currentFilter) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("filter.list", list);
        args.putParcelable("filter.curr", currentFilter);
        return args;
    }

    public void setListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    public interface FilterSelectListener {
        void onContainerClick();
        void onFilterSelected(FilterData data);
    }

    /**
     * Expects arguments built by newArguments; getArguments() is dereferenced without a null
     * check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filters = getArguments().getParcelableArrayList("filter.list");
        currentFilter = getArguments().getParcelable("filter.curr");
        // Falls back to the first filter, so currentFilter is non-null whenever the list has
        // entries, which bindFilterItem relies on.
        if (currentFilter == null && !ArrayUtils.isEmpty(filters)) {
            currentFilter = filters.get(0);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.menu_filter, null);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContainerClick();
                }
            }
        });

        // With no filters only the empty view is shown, and the item click listener is never
        // created.
        if (ArrayUtils.isEmpty(filters)) {
            UiHelper.showEmptyView(contentArea, "没有数据", false);
            return;
        }

        final View.OnClickListener itemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each cell carries its FilterData as a tag, so one shared listener serves every
                // cell.
                FilterData data = (FilterData) v.getTag();
                if (listener != null) {
                    listener.onFilterSelected(data);
                }
            }
        };

        contentArea.removeAllViews();
        // Steps through the list three at a time, one row per step. With 7 filters the rows start
        // at 0, 3 and 6, and the last row binds 6, 7 and 8, so two of its cells are hidden.
        for (int i = 0; i < filters.size(); i += 3) {
            ViewGroup lineViewGroup;

            lineViewGroup = (ViewGroup) inflater.inflate(R.layout.menu_filter_line, null);
            TextView line1 = lineViewGroup.findViewById(R.id.menu_filter_line_1);
            TextView line2 = lineViewGroup.findViewById(R.id.menu_filter_line_2);
            TextView line3 = lineViewGroup.findViewById(R.id.menu_filter_line_3);
            boolean isLast;

            bindFilterItem(i, line1, itemClick);
            bindFilterItem(i + 1, line2, itemClick);
            bindFilterItem(i + 2, line3, itemClick);
            contentArea.addView(lineViewGroup);

            // A row is last when fewer than four filters remain from i. With 7 filters size - 3 is
            // 4, so dividers follow the rows at 0 and 3 but not the row at 6.
            isLast = i >= filters.size() - 3;
            if (!isLast) {
                View lineDivider = inflater.inflate(R.layout.menu_filter_line_divider, null);
                contentArea.addView(lineDivider);
            }
        }
    }

    /**
     * Cells past the end of the list are made INVISIBLE rather than GONE, so partial rows keep
     * their three-column spacing.
     */
    private void bindFilterItem(int valid, TextView view, View.OnClickListener listener) {
        if (valid >= filters.size()) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        FilterData data = filters.get(valid);
        view.setTag(data);
        view.setText(data.name);
        view.setOnClickListener(listener);
        // Selection is matched by id, not by object identity, so a current filter restored from a
        // Parcel still highlights its cell.
        view.setSelected(filters.get(valid).id.equals(currentFilter.id));
    }

    /**
     * Parcelable filter option. The id is used for matching, the name is displayed, and extraData
     * carries any caller payload.
     */
    public static class FilterData implements Parcelable {
        public String id, name;
        public Parcelable extraData;

        public FilterData() {
        }

        public FilterData(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public FilterData(String id, String name, Parcelable extraData) {
            this.id = id;
            this.name = name;
            this.extraData = extraData;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Parcelable getExtraData() {
            return extraData;
        }

        public void setExtraData(Parcelable extraData) {
            this.extraData = extraData;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order (id, name, extraData) must match the read order in the Parcel
         * constructor below.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeParcelable(this.extraData, flags);
        }

        protected FilterData(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            // The class loader of FilterData is used to rebuild extraData, so its class must be
            // loadable from that loader.
            this.extraData = in.readParcelable(FilterData.class.getClassLoader());
        }

        public static final Parcelable.Creator<FilterData> CREATOR = new Parcelable.Creator<FilterData>() {
            @Override
            public FilterData createFromParcel(Parcel source) {
                return new FilterData(source);
            }

            @Override
            public FilterData[] newArray(int size) {
                return new FilterData[size];
            }
        };
    }
}
