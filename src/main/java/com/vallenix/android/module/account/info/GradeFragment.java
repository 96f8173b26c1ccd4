/*
 * Shows the grade options as a grid. loadData fetches the grade items on an io thread, and then on
 * the main thread builds the adapter list: a header counting step 1 of 4, a 35 dp divider, and
 * then the grades. The span lookup makes the header and divider rows fill the whole width while
 * each grade fills one cell. Each grade receives the fragment's itemClickListener, and a tap first
 * logs an event and then calls it.
 */
package com.vallenix.android.module.account.info;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.ImageLoader;
import unnamed.InfoItemByIdApi;
import io.reactivex.schedulers.Schedulers;
import unnamed.ItemBinder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.R;
import unnamed.ResultObserver;
import unnamed.Statistics2;

public class GradeFragment extends SingleOptionBaseFragment {

    @Override
    public void afterContentViewCreated() {
        super.afterContentViewCreated();
        // The column count comes from a resource integer, and getSpanSize returns this same value
        // for the full-width rows.
        int spanCount = getResources().getInteger(R.integer.account_info_grade_span_count);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);

        // Header and divider rows take the full grid width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the adapter's current list, so positions match the mixed list set in
                // onNext and not the items field.
                Object item = adapter.getItems().get(position);
                if (item instanceof HeaderView.Data) {
                    return spanCount;
                } else if (item instanceof DividerView.DividerData) {
                    return spanCount;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // Each data class is mapped to the binder that renders it, so the adapter picks the binder
        // by the item's class.
        adapter.register(HeaderView.Data.class, new HeaderView());
        adapter.register(DividerView.DividerData.class, new DividerView());
        adapter.register(InfoItem.class, new GradeAdapter());
        // Attached only after all the binders are registered, so every row type in the list has a
        // binder.
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getOptionType() {
        // Returns the grade type (1), the same value passed to the fetch API below.
        return InfoItem.INFO_TYPE_GRADE;
    }

    @Override
    protected void loadData() {
        onLoadStart();
        // fetchGrades blocks, so it runs on the io scheduler. Results are observed on the main
        // thread because onNext touches the adapter.
        NetworkCalls.requestAsync(GradeFragment::fetchGrades)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<List<InfoItem>>() {
                    @Override
                    public void onNext(List<InfoItem> grades) {
                        super.onNext(grades);

                        // A raw list, because header, divider and InfoItem rows share one adapter
                        // list.
                        List dataList = new ArrayList();
                        HeaderView.Data headerData = new HeaderView.Data(
                                "完善个人信息\n快乐十分考研将提供针对性服务和新人课程包", 1, 4);
                        dataList.add(headerData);
                        DividerView.DividerData dividerData =
                                new DividerView.DividerData(DensityUtils.dpToPx(35.0f));
                        dataList.add(dividerData);

                        for (InfoItem info : grades) {
                            // Set before the items reach the adapter, because a tap in
                            // GradeAdapter calls this listener directly.
                            info.clickListener = itemClickListener;
                        }

                        // items now refers to the fetched list itself, so the objects in items and
                        // in the adapter list are the same instances.
                        items = grades;
                        dataList.addAll(items);
                        adapter.setItems(dataList);
                        // A full refresh, since the whole list was replaced.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        onLoadError();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        onLoadComplete();
                    }
                });
    }

    private static List<InfoItem> fetchGrades() throws Exception {
        // syncCall blocks until the request finishes, so it is only called through requestAsync on
        // the io scheduler. The result is cast to a list of InfoItem.
        return (List<InfoItem>) new InfoItemByIdApi(InfoItem.INFO_TYPE_GRADE).syncCall(null);
    }

    static class GradeAdapter extends ItemBinder<InfoItem, GradeViewHolder> {

        @NonNull
        @Override
        protected GradeViewHolder createViewHolder(
                @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.info_grade_item_view, parent, false);
            return new GradeViewHolder(view);
        }

        @Override
        protected void bindViewHolder(@NonNull GradeViewHolder holder, @NonNull InfoItem data) {
            ImageLoader.with(holder.itemView.getContext()).load(data.url).into(holder.imageView);
            // The selected overlay uses GONE when it is hidden, so it takes no space in the cell.
            holder.selectedView.setVisibility(data.selected ? View.VISIBLE : View.GONE);
            // The listener is rebound on every bind because holders are recycled, so it always
            // captures the item currently shown.
            holder.itemView.setOnClickListener(v -> onItemClick(data, v));
        }

        private static void onItemClick(InfoItem item, View v) {
            // Logs the item's name under the "type" key and then hands the item to its click
            // listener.
            Statistics2.logEventWithId(10030005L, "type", item.name);
            item.clickListener.apply(item);
        }
    }

    static class GradeViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageView selectedView;

        public GradeViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.info_grade_item_image);
            selectedView = itemView.findViewById(R.id.info_grade_item_selected);
        }
    }
}
