/*
 * Shows the location question as a grid of selectable chips grouped under letter-range headers,
 * for the single-option flow whose shared selection and saving live in SingleOptionBaseFragment.
 * afterContentViewCreated sets up the grid and registers one binder per row type. loadData fetches
 * the options off the main thread, sorts and buckets them by pinyin in groupByInitial, and builds
 * one flat row list: header, spacer, index rows with their items, and a bottom spacer. A tap on a
 * chip logs an event and calls the listener each item carries, which the base class routes to its
 * selection and save logic.
 */
package com.vallenix.android.module.account.info;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.ui.RoundCornerButton;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.InfoItemByIdApi;
import io.reactivex.schedulers.Schedulers;
import unnamed.ItemBinder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.PinyinUtils;
import unnamed.R;
import unnamed.ResultObserver;
import androidx.recyclerview.widget.SortedList;
import unnamed.Statistics2;

public class LocationFragment extends SingleOptionBaseFragment {

    /**
     * Upper bounds of the letter ranges, in ascending order; groupByInitial depends on that order
     * because it walks the sorted list only once.
     */
    private static char[] indexChars = {'G', 'L', 'S'};
    @Override
    public void afterContentViewCreated() {
        // Calling super first lets the base class create the click listener and set the list
        // margins before this fragment installs its layout manager and binders.
        super.afterContentViewCreated();

        final int spanCount = getResources().getInteger(R.integer.account_info_location_span_count);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        // Header, divider and index rows span the whole row, so only location chips share a row;
        // e.g. with a span count of 3, three chips sit side by side under a full-width "A - G"
        // label. The lookup reads the adapter's current list, so it must match what the adapter
        // was last given.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object data = adapter.getItems().get(position);
                if(data instanceof HeaderView.Data) {
                    return spanCount;
                }
                if(data instanceof DividerView.DividerData) {
                    return spanCount;
                }
                if(data instanceof LocationIndexView.LocationIndexData) {
                    return spanCount;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // Every row class put in the list needs a binder registered here, or the adapter cannot
        // draw it; InfoItem rows use LocationItemAdapter.
        adapter.register(HeaderView.Data.class, new HeaderView());
        adapter.register(DividerView.DividerData.class, new DividerView());
        adapter.register(LocationIndexView.LocationIndexData.class, new LocationIndexView());
        adapter.register(InfoItem.class, new LocationItemAdapter());
        recyclerView.setAdapter(adapter);
    }
    @Override
    protected int getOptionType() {
        // This is the same type id that fetchLocations passes to InfoItemByIdApi; saveOption sends
        // it with the picked item's id, so the two must stay in step.
        return 3;
    }
    @Override
    protected void loadData() {

        // The loading state started here is ended by onLoadError or onLoadComplete in the observer
        // below.
        onLoadStart();
        NetworkCalls.requestAsync(() -> fetchLocations())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<List<InfoItem>>() {

                    @Override
                    public void onNext(List<InfoItem> infoItems) {
                        super.onNext(infoItems);

                        // Each item gets the fragment's click listener so a tap in the binder
                        // reaches the base class selection logic; items keeps the raw list so that
                        // logic can clear every other selection.
                        for(InfoItem item : infoItems) {
                            item.clickListener = itemClickListener;
                        }
                        items = infoItems;

                        List<Object> viewItems = new ArrayList<>();
                        viewItems.add(new HeaderView.Data("近5年内，你计划的工作地点是？", 3, 4));
                        viewItems.add(new DividerView.DividerData(DensityUtils.dpToPx(10.0F)));

                        // Each group holds its index data at position 0 and its item list at
                        // position 1; ranges with no items are left out, so no empty header is
                        // shown.
                        for(List<Object> indexGroup : groupByInitial(indexChars, infoItems)) {
                            LocationIndexView.LocationIndexData indexData = (LocationIndexView.LocationIndexData)indexGroup.get(0);
                            List<InfoItem> infoItemsInGroup = (List<InfoItem>)indexGroup.get(1);
                            if(infoItemsInGroup.size() > 0) {
                                viewItems.add(indexData);

                                viewItems.addAll(infoItemsInGroup);
                            }
                        }
                        viewItems.add(new DividerView.DividerData(DensityUtils.dpToPx(40.0F)));
                        // The whole row list is replaced, so a full refresh is used rather than
                        // item-level updates.
                        adapter.setItems(viewItems);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onLoadError();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        onLoadComplete();
                    }
                });
    }

    /**
     * Runs synchronously on the io scheduler thread chosen in loadData; the cast assumes the API
     * returns a list of InfoItem.
     */
    private static List<InfoItem> fetchLocations() throws Exception{
        return (List<InfoItem>) new InfoItemByIdApi(3).syncCall(null);
    }

    // Sorts the items by pinyin and splits them into letter ranges ending at each index char,
    // followed by a range for the remaining items.
    private List<List<Object>> groupByInitial(char[] indexChars, List<InfoItem> locations) {
        List<List<Object>> groups = new ArrayList<>();
        // This SortedList is used only to order items by pinyin; its change callbacks are empty
        // because the list is read back by index and never shown directly.
        SortedList<InfoItem> sortedLocations = new SortedList<>(InfoItem.class,
                new SortedList.BatchedCallback<InfoItem>(new SortedList.Callback<InfoItem>() {
                    @Override
                    public void onInserted(int i, int i1) {

                    }

                    @Override
                    public void onRemoved(int i, int i1) {

                    }

                    @Override
                    public void onMoved(int i, int i1) {

                    }

                    @Override
                    public void onChanged(int i, int i1) {

                    }

                    @Override
                    public boolean areItemsTheSame(InfoItem major, InfoItem t1) {
                        return areItemsSame(major, t1);
                    }

                    @Override
                    public boolean areContentsTheSame(InfoItem major, InfoItem t1) {
                        return areContentsSame(major, t1);
                    }

                    @Override
                    public int compare(InfoItem major, InfoItem t1) {
                        return compareByPinyin(major, t1);
                    }

                    private int compareByPinyin(InfoItem a, InfoItem b) {
                        return a.pinyin.compareTo(b.pinyin);
                    }

                    public boolean areItemsSame(InfoItem a, InfoItem b) {
                        return false;
                    }

                    public boolean areContentsSame(InfoItem a, InfoItem b) {
                        return false;
                    }
                })) ;

        // Each item's pinyin is computed and stored on the item before insertion, because the
        // comparator reads it.
        for(InfoItem m : locations) {
            m.pinyin = PinyinUtils.toPinyin(m.name);
            // Polyphonic city name, force the expected reading
            if("重庆".equals(m.name)) {
                m.pinyin = "chongqing";
            }
            sortedLocations.add(m);
        }

        // A cursor into the sorted list that is shared by all ranges, so each item is placed in
        // exactly one group.
        int majorIndex = 0;

        char start = 'A';
        char end = 'A';

        // With the default chars the ranges are A-G, H-L and M-S; each later range starts one
        // letter after the previous end.
        for(int i = 0 ; i < indexChars.length; ++i) {
            if(i != 0) {
                start = (char)(end + 1);
            }
            end = indexChars[i];
            LocationIndexView.LocationIndexData headerData = new LocationIndexView.LocationIndexData(start, end);
            List<InfoItem> subList = new ArrayList<>();
            for(; majorIndex < locations.size(); ++majorIndex) {
                InfoItem m = sortedLocations.get(majorIndex);

                // An item stays in the current range while its first pinyin letter, ignoring case,
                // is not after the range end; e.g. "shanghai" gives "s", which equals "S", so it
                // stays in M-S, while "tianjin" gives "t" and ends the loop.
                if(m.pinyin.substring(0, 1).compareToIgnoreCase(end + "") > 0) {
                    break;
                }
                subList.add(m);
            }

            List<Object> group = new ArrayList<>();
            group.add(headerData);
            group.add(subList);
            groups.add(group);
        }

        // Items past the last index char form one more range starting just after it; with 'S' as
        // the last char this is T-Z, because LocationIndexData upper-cases the 'z'.
        if(majorIndex < locations.size()) {
            LocationIndexView.LocationIndexData headerData = new LocationIndexView.LocationIndexData((char)(end + 1), 'z');
            List<InfoItem> subList = new ArrayList<>();
            for(; majorIndex < locations.size(); ++majorIndex) {
                InfoItem m = sortedLocations.get(majorIndex);

                subList.add(m);
            }
            List<Object> group = new ArrayList<>();
            group.add(headerData);
            group.add(subList);
            groups.add(group);
        }
        return groups;
    }


    static class LocationIndexView extends ItemBinder<LocationIndexView.LocationIndexData, LocationIndexView.LocationIndexViewHolder> {

        /**
         * start and end are stored upper-cased, so the label reads like "H - L" whatever case is
         * passed in.
         */
        static class LocationIndexData extends BaseData {
            String start;
            String end;

            public LocationIndexData(char start, char end) {
                this(start + "", end + "");
            }

            public LocationIndexData(String start, String end) {
                this.start = start.toUpperCase();
                this.end = end.toUpperCase();
            }
        }
        @Override
        @NonNull
        protected LocationIndexViewHolder createViewHolder(@NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup parent) {
            return new LocationIndexViewHolder(inflater.inflate(R.layout.info_location_index_view, parent, false));
        }

        @Override
        protected void bindViewHolder(@NonNull LocationIndexViewHolder holder, @NonNull LocationIndexData item) {
            holder.textView.setText(String.format("%s - %s", item.start, item.end));
        }


        static class LocationIndexViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public LocationIndexViewHolder(View itemView) {
                super(itemView);
                textView = (TextView)itemView.findViewById(R.id.info_location_index_text);
            }
        }
    }

    static class LocationItemAdapter extends ItemBinder<InfoItem, LocationItemAdapter.LocationItemViewHolder> {

        @Override
        @NonNull
        protected LocationItemViewHolder createViewHolder(@NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup parent) {
            return new LocationItemViewHolder(inflater.inflate(R.layout.info_location_item_view, parent, false));
        }

        @Override
        protected void bindViewHolder(@NonNull LocationItemViewHolder holder, @NonNull InfoItem item) {
            holder.button.setText(item.name);
            Resources resources = holder.itemView.getResources();
            // Selected chips get a filled look with no border and unselected ones an outlined
            // look; both branches set fill, border and text color because recycled holders may
            // still carry the other state.
            if(item.selected) {
                holder.button.setFillColor(resources.getColor(R.color.fb_blue))
                         .setBorderWidth(0)
                         .setTextColor(resources.getColor(R.color.fb_white));
                holder.button.invalidate();
            } else {
                holder.button.setFillColor(resources.getColor(R.color.fb_white))
                    .setBorderWidth(DensityUtils.dpToPx(1.0F))
                    .setTextColor(resources.getColor(R.color.fb_gray));
            }
            holder.itemView.setOnClickListener((v)->onItemClick(item, v));
        }

        private static void onItemClick(InfoItem item, View v) {
            // The location name is logged as the event's "type" value before the selection is
            // handled.
            Statistics2.logEventWithId(10030007L, "type", item.name);
            if(item.clickListener != null) {
                item.clickListener.apply(item);
            }
        }


        static class LocationItemViewHolder extends RecyclerView.ViewHolder {

            RoundCornerButton button;

            public LocationItemViewHolder(View itemView) {
                super(itemView);
                button = (RoundCornerButton)itemView.findViewById(R.id.info_location_item);
            }
        }
    }
}
