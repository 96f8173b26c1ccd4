/*
 * Base for the account-info list pages: each time the host activity is created it calls loadData,
 * which subclasses implement, and it offers empty hooks they call around the load. It holds state
 * that subclasses fill in and share: the recycler view, the adapter, the list of option items, an
 * item click handler and a success callback. It also defines two row binders. The header shows a
 * title with an "index/total" counter, and the divider takes its height from its data. The shown
 * subclasses place both rows ahead of their own items in the adapter list.
 */
package com.vallenix.android.module.account.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.fragment.FbFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.ItemAdapter;
import unnamed.ItemBinder;
import unnamed.R;
import unnamed.Transformer;

public abstract class BaseFragment extends FbFragment {

    /**
     * Assigned by subclasses rather than here. The shown subclasses attach their grid layout
     * managers and the adapter to it.
     */
    protected RecyclerView recyclerView;
    protected ItemAdapter adapter;
    /**
     * Holds only the InfoItem options, never the header, divider or group rows, so it is kept
     * separately from the adapter's mixed list. InterestFragment scans it for selected ids.
     */
    protected List<InfoItem> items = new ArrayList<>();

    /**
     * Not assigned in this class. GradeFragment copies it onto every fetched grade item, so a tap
     * on a row reaches it.
     */
    protected Transformer<InfoItem, Void> itemClickListener;

    /**
     * Called with null by InterestFragment once the commit flow ends, and checked for null before
     * every call.
     */
    public Transformer<Void, Void> successCallback;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every onActivityCreated, so a recreated fragment fetches its data again.
        loadData();
    }

    protected abstract void loadData();

    /**
     * The hooks are empty here. The shown loadData implementations call onLoadStart before the
     * request, then onLoadError or onLoadComplete from the observer.
     */
    protected void onLoadStart() {

    }

    protected void onLoadComplete() {

    }

    protected void onLoadError() {

    }

    static class HeaderView extends ItemBinder<HeaderView.Data, HeaderView.HeaderViewHolder> {

        @Override
        protected HeaderViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            View view = inflater.inflate(R.layout.info_header_view, parent, false);
            return new HeaderViewHolder(view);
        }

        @Override
        protected void bindViewHolder(HeaderViewHolder holder, Data data) {
            holder.titleView.setText(data.title);
            // The int is concatenated into a String, because setText with an int argument would
            // look up a string resource with that id. For example, index 1 and total 4 show "1"
            // and "/4".
            holder.indexView.setText("" + data.index);
            holder.totalView.setText("/" + data.total);
        }

        public static class Data extends BaseData {

            public String title;
            public int index;
            public int total;

            public Data(String title, int index, int total) {
                this.title = title;
                this.index = index;
                this.total = total;
            }
        }

        public static class HeaderViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public TextView indexView;
            public TextView totalView;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.info_header_title);
                indexView = itemView.findViewById(R.id.info_header_index);
                totalView = itemView.findViewById(R.id.info_header_total);
            }
        }
    }

    static class DividerView extends ItemBinder<DividerView.DividerData, DividerView.DividerViewHolder> {

        @NonNull
        @Override
        protected DividerViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.info_divider_view, parent, false);
            return new DividerViewHolder(view);
        }

        @Override
        protected void bindViewHolder(@NonNull DividerViewHolder holder, @NonNull DividerData data) {
            ViewGroup.LayoutParams params = holder.dividerView.getLayoutParams();
            // Writes the height in pixels into the existing params object. Callers pass dpToPx
            // results, such as 35 dp in GradeFragment.
            params.height = data.dividerH;
        }

        static class DividerViewHolder extends RecyclerView.ViewHolder {

            View dividerView;

            public DividerViewHolder(View itemView) {
                super(itemView);
                dividerView = itemView.findViewById(R.id.info_divider_view);
            }
        }

        static class DividerData extends BaseData {

            public int dividerH;

            public DividerData(int dividerH) {
                this.dividerH = dividerH;
            }
        }
    }

}
