/*
 * Lists episodes, one row each, showing the title and the formatted start and end times.
 * setEpisodes hands the list to EpisodeAdapter and refreshes. For each row the adapter creates an
 * EpisodeItemView, gives it the Episode and calls bindData.
 */
package com.vallenix.android.ke.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.ui.container.FbLinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources4;
import unnamed.DateUtils2;
import unnamed.HeaderFooterAdapter;

public class CalendarEpisodeListView extends ListView {

    /**
     * Kept so the adapter and each row view are built with the same context this list received.
     */
    private Context context;
    private List<Episode> episodes;
    private EpisodeAdapter adapter;

    public CalendarEpisodeListView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CalendarEpisodeListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CalendarEpisodeListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // An empty list gives the adapter items before setEpisodes is first called.
        episodes = new ArrayList<>();
        adapter = new EpisodeAdapter(context);
        adapter.setItems(episodes);
        setAdapter(adapter);
    }

    public void setEpisodes(List<Episode> episodes) {
        adapter.setItems(episodes);
        adapter.notifyDataSetChanged();
    }

    class EpisodeItemView extends FbLinearLayout {

        @BindView(AppResources4.id.item_title)
        TextView tvTitle;
        @BindView(AppResources4.id.item_start_milli_second)
        TextView tvStartMillisecond;
        @BindView(AppResources4.id.item_end_milli_second)
        TextView tvEndMillisecond;

        private Episode episode;

        public EpisodeItemView(Context context) {
            super(context);
        }

        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attributeSet) {
            inflater.inflate(AppResources4.layout.calendar_episode_list_item, this, true);
            // Fills the @BindView fields from the layout inflated into this view just above, so it
            // must come after the inflate.
            ButterKnife.bind(this);
        }

        private void setEpisode(Episode episode) {
            this.episode = episode;
        }

        /**
         * setEpisode must have been called first, because this reads episode directly.
         */
        public void bindData() {
            tvTitle.setText(episode.getTitle());
            String startTime = DateUtils2.formatTime(episode.getStartTime());
            String endTime = DateUtils2.formatTime(episode.getEndTime());
            tvStartMillisecond.setText(startTime);
            tvEndMillisecond.setText(endTime);
        }
    }

    class EpisodeAdapter extends HeaderFooterAdapter<Episode> {

        public EpisodeAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            // The same layout that EpisodeItemView inflates into itself in init.
            return AppResources4.layout.calendar_episode_list_item;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // convertView is not used; each call builds a fresh EpisodeItemView.
            return new EpisodeItemView(context);
        }

        @Override
        public void bindItemView(int index, View itemView) {
            EpisodeItemView episodeItemView = ((EpisodeItemView) itemView);
            episodeItemView.setEpisode(getItem(index));
            episodeItemView.bindData();
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row reports disabled, so rows take no clicks or selection highlight.
            return false;
        }
    }
}
