/*
 * Recycler item binder for the header of the member lecture list. onCreateViewHolder inflates the
 * header layout into a HeaderViewHolder. onBindViewHolder casts the holder to HeaderViewHolder and
 * the item to Data, so only Data items may be routed here. Data chooses between a prompt with a
 * button that leads to the member center and a greeting without one.
 */
package com.vallenix.android.uni.feature.member.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;

import unnamed.RecyclerItemBinder;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StatLogger3;

public class MemberLectureHeaderView extends RecyclerItemBinder {
    public MemberLectureHeaderView() {

    }

    /**
     * Immutable header state: isShowBtn selects the prompt and button text, and tiPrefix forms the
     * member center route.
     */
    public static class Data extends BaseData {
        private final boolean isShowBtn;
        private final String tiPrefix;

        public Data(boolean isShowBtn, String tiPrefix) {
            this.isShowBtn = isShowBtn;
            this.tiPrefix = tiPrefix;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView actionButton;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(2131297382);
            actionButton = (TextView) itemView.findViewById(2131299640);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected HeaderViewHolder createViewHolder(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(2131493389,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data) {
        bindItem((HeaderViewHolder) holder, (Data) data);
    }

    protected void bindItem(@NonNull HeaderViewHolder holder, @NonNull Data data) {
        holder.titleView.setText(data.isShowBtn ? "开通会员，观看相应精选课程" : "亲爱的会员，这是你专属的课程权益");
        // The click listener is set only when the button shows; hiding the button leaves any
        // listener set by an earlier bind in place.
        if (data.isShowBtn) {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setOnClickListener(v -> onButtonClick(holder, data, v));
        } else {
            holder.actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Logs a stat event, then opens the member center for the prefix: tiPrefix abc gives the URL
     * /abc/member/center with fb_source member_state_abc.
     */
    private static void onButtonClick(HeaderViewHolder holder, Data data, View v) {
        StatLogger3.logEvent("20014001", new Object[0]);

        Router.getInstance().open(holder.itemView.getContext(), new RouteRequest.Builder()
                .setUrl(String.format("/%s/member/center", data.tiPrefix))
                .addParam("fb_source", "member_state_" + data.tiPrefix)
                .build());
    }
}
