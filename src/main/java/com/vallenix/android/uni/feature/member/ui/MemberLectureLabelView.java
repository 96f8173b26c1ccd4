/*
 * Recycler item binder for a section label in the member lecture list. It inflates a layout that
 * holds a title and a description, and copies the two strings from Data into them.
 * onBindViewHolder casts to LabelViewHolder2 and Data, so the adapter must pair this binder only
 * with Data items.
 */
package com.vallenix.android.uni.feature.member.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.R;

import com.vallenix.android.common.data.BaseData;

import unnamed.RecyclerItemBinder;

public class MemberLectureLabelView extends RecyclerItemBinder {

    public MemberLectureLabelView() {

    }

    /**
     * A plain pair of title and description strings, set once through the constructor and copied
     * straight into the two text views on bind.
     */
    public static class Data extends BaseData {
        public String title;
        public String description;

        public Data(String title, String description) {
            this.title = title;
            this.description = description;
        }
    }

    public static class LabelViewHolder2 extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView descriptionView;

        /**
         * Looks up the two text views once per holder, so later binds reuse them instead of
         * searching the view tree again.
         */
        public LabelViewHolder2(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            descriptionView = (TextView) itemView.findViewById(2131296979);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected LabelViewHolder2 createViewHolder(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        return new LabelViewHolder2(inflater.inflate(2131493485, parent,
                false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data) {
        bindItem((LabelViewHolder2) holder, (Data) data);
    }

    /**
     * Overwrites both texts on each bind, so a recycled holder never keeps the previous label's
     * strings.
     */
    protected void bindItem(@NonNull LabelViewHolder2 holder,
            @NonNull Data data) {
        holder.titleView.setText(data.title);
        holder.descriptionView.setText(data.description);
    }
}
