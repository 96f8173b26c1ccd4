/*
 * Shows the major question as a grid of icon-and-name items, one of which the user picks, reusing
 * the selection and saving of SingleOptionBaseFragment. loadData fetches the options on an io
 * thread, then on the main thread attaches the shared click listener to each, keeps them as the
 * selectable set and lists them after a header and spacer. afterContentViewCreated makes header
 * and spacer rows span the full grid width and registers a binder per row type. MajorItemAdapter
 * draws each option and forwards taps to the listener.
 */
package com.vallenix.android.module.account.info;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.InfoItemByIdApi;
import io.reactivex.schedulers.Schedulers;
import unnamed.ItemBinder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.R;
import unnamed.ResultObserver;
import unnamed.Statistics2;

public class MajorFragment extends SingleOptionBaseFragment {

    @Override
    protected void loadData() {

        // The loading state started here is ended by onLoadError or onLoadComplete below.
        onLoadStart();
        NetworkCalls.requestAsync(() -> fetchMajors())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<List<InfoItem>>() {

                    @Override
                    public void onNext(List<InfoItem> infoItems) {
                        super.onNext(infoItems);

                        List<Object> viewItems = new ArrayList<>();
                        viewItems.add(new HeaderView.Data("你的专业是？", 2, 4));
                        viewItems.add(new DividerView.DividerData(DensityUtils.dpToPx(30.0F)));

                        // Items carry the fragment's listener so a tap in MajorItemAdapter reaches
                        // the base class selection; items holds only the options, not the header
                        // rows, so clearing the selection touches options alone.
                        for(InfoItem item : infoItems) {
                            item.clickListener = itemClickListener;
                        }
                        items = infoItems;
                        viewItems.addAll(infoItems);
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
     * Called on the io thread; type 2 here matches getOptionType, which saveOption sends with the
     * chosen id.
     */
    private static List<InfoItem> fetchMajors() throws Exception{
        return (List<InfoItem>) new InfoItemByIdApi(2).syncCall(null);
    }

    @Override
    public void afterContentViewCreated() {
        // super runs first so the base class has set the margins and created itemClickListener
        // before the binders are registered.
        super.afterContentViewCreated();
        final int spanCount = getResources().getInteger(R.integer.account_info_major_span_count);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        // Header and divider rows fill the whole row; every other row is one option taking one
        // cell of the span count read from resources.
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
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        adapter.register(HeaderView.Data.class, new HeaderView());
        adapter.register(DividerView.DividerData.class, new DividerView());
        adapter.register(InfoItem.class, new MajorItemAdapter());
        recyclerView.setAdapter(adapter);
    }
    @Override
    protected int getOptionType() {
        return 2;
    }

    static class MajorItemAdapter extends ItemBinder<InfoItem, MajorItemAdapter.MajorItemViewHolder> {

        @Override
        @NonNull
        protected MajorItemViewHolder createViewHolder(@NonNull LayoutInflater inflater,
                                              @NonNull ViewGroup parent) {
            return new MajorItemViewHolder(inflater.inflate(R.layout.info_major_item_view, parent, false));
        }

        @Override
        protected void bindViewHolder(@NonNull MajorItemViewHolder holder, @NonNull InfoItem item) {
            // A default circle placeholder is shown in the recycled holder while the icon at
            // item.url loads.
            ImageLoader.with(holder.itemView)
                    .load(item.url)
                    .apply(new ImageOptions()
                            .placeholder(R.drawable.icon_default_circle))
                    .into(holder.icon);
            holder.nameView.setText(item.name);

            // Visibility is set in both cases because holders are recycled between selected and
            // unselected options.
            holder.selectedIcon.setVisibility(item.selected ? View.VISIBLE : View.GONE);

            holder.itemView.setOnClickListener((v)->onItemClick(item, v));
        }

        private static void onItemClick(InfoItem item, View v) {
            // Logs the chosen major under "type" before handing the item to the shared listener,
            // when one has been set.
            Statistics2.logEventWithId(10030006L, "type", item.name);
            if(item.clickListener != null) {
                item.clickListener.apply(item);
            }
        }

        static class MajorItemViewHolder extends RecyclerView.ViewHolder {

            private ImageView icon;
            private TextView nameView;
            private ImageView selectedIcon;

            public MajorItemViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView)itemView.findViewById(R.id.info_item_icon);
                nameView = (TextView)itemView.findViewById(R.id.info_item_text);
                selectedIcon = (ImageView)itemView.findViewById(R.id.info_item_selected);
            }
        }
    }
}
