/*
 * Lists the episode sets of one lecture and opens the tapped set through CourseRouter. onCreate
 * rejects the route unless lectureId is positive and at least two sets were passed, and only then
 * builds the adapter and the click listener. EpisodeSetAdapter shows each set's name in a row
 * inflated from episode_set_item.
 */
package com.vallenix.android.ke.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.data.EpisodeSet;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;

import unnamed.AppResources4;
import unnamed.CourseRouter;
import unnamed.HeaderFooterAdapter;

/**
 * 包换课时集的课时列表页面。
 *
 */
@Route("/{kePrefix}/lecture/{lectureId}/episodeset/list")
public class EpisodeSetListActivity extends BaseActivity {
    @BindView
    ListView listView;

    @PathVariable
    private long lectureId;
    @PathVariable
    private String kePrefix;
    /**
     * Passed in with the route rather than loaded here; the screen shows exactly these sets.
     */
    @RequestParam
    private ArrayList<EpisodeSet> episodeSets;

    private EpisodeSetAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fewer than two sets, a null list or a lectureId of 0 or less counts as an illegal call,
        // and returning here stops the list from being built.
        if (lectureId <= 0 || episodeSets == null || episodeSets.size() < 2) {
            illegalCall();
            return;
        }

        showEpisodeSets();
    }

    private void showEpisodeSets() {
        // The adapter is kept in a field because the click listener reads items from it.
        adapter = new EpisodeSetAdapter(getActivity());
        adapter.setItems(episodeSets);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as the adapter index to pick the set that
                // gets opened.
                CourseRouter.openEpisodeSet(getActivity(), kePrefix, lectureId, adapter.getItem(position));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return AppResources4.layout.activity_episode_set_list;
    }

    /**
     * A static nested class, so it holds no reference to the activity and works only through the
     * context it is given.
     */
    public static class EpisodeSetAdapter extends HeaderFooterAdapter<EpisodeSet> {

        public EpisodeSetAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // Inflating with a null parent means the row's root layout parameters are not applied
            // from a parent.
            return inflater.inflate(AppResources4.layout.episode_set_item, null);
        }

        @Override
        public void bindItemView(int position, View itemView) {
            // The title view is looked up again on every bind, since rows keep no view holder.
            TextView titleView = (TextView) itemView.findViewById(AppResources4.id.episode_set_title);
            titleView.setText(getItem(position).getName());
        }

        @Override
        public int getItemLayoutId() {
            return AppResources4.layout.episode_set_item;
        }

    }
}
