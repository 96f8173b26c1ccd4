/*
 * Shows a paged, pull-to-refresh list of weekly reports under a title bar whose back button
 * finishes the host activity and whose right button opens a help page in the in-app browser.
 * PullRefreshPager inflates the layout and, once the activity is created, is bound to a
 * WeeklyReportCountTask that drives paging and also supplies the LoadMoreAdapter's fetch function.
 * Tapping a row routes to the single-report screen with that item, plus the next row's item when
 * it is exactly one week earlier.
 */
package com.vallenix.android.uni.feature.weeklyreport.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.paging.LoadState;
import com.vallenix.android.uni.feature.weeklyreport.data.WeeklyReportItem;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.live.puzzle.R;

import java.util.Calendar;

import unnamed.ApiRequest;
import unnamed.DensityUtils;
import unnamed.HostConfig;
import unnamed.LoadMoreAdapter;
import unnamed.PullRefreshPager;
import unnamed.Router;
import unnamed.StatLogger;
import unnamed.WeeklyReportCountTask;

public class WeeklyReportsFragment extends BaseFragment {

    @BindView
    RecyclerView recyclerView;

    private PullRefreshPager<WeeklyReportItem, Integer, WeeklyReportViewHolder> adapter
            = new PullRefreshPager<>();

    /**
     * The help page address is built once from the depot host when the class loads.
     */
    private static final String helpUrl = HostConfig.getDepotUrl() + "/vallenix-qa-weekly/index.html";

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = adapter.inflateView(inflater, container, 2131494037);
        TitleBar titleBar = rootView.findViewById(R.id.title_bar);
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public boolean onBackClick() {
                // getActivity can be null once the fragment is detached, hence the check.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                return true;
            }

            @Override
            public void onRightClick() {
                Router.getInstance().open(getContext(), new ApiRequest.Builder()
                        .setUrl("/browser")
                        .addParam("title", "常见问题")
                        .addParam("url", helpUrl)
                        .build());
                StatLogger.logEventWithId(10012801);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Top padding with clipToPadding off leaves a 15dp gap above the first row that scrolls
        // away with the list instead of clipping it.
        recyclerView.setPadding(0, DensityUtils.dp2px(15), 0, 0);
        recyclerView.setClipToPadding(false);
        final WeeklyReportCountTask pagingTask = new WeeklyReportCountTask();
        // The same task instance is given to the pager and used as the adapter's fetch source, and
        // refresh loads the first page.
        adapter.bind(this, pagingTask, createAdapter(pagingTask)).refresh();
    }

    @NonNull
    private LoadMoreAdapter<WeeklyReportItem, WeeklyReportViewHolder> createAdapter(
            WeeklyReportCountTask pagingTask) {
        return new LoadMoreAdapter<WeeklyReportItem, WeeklyReportViewHolder>(pagingTask::fetchWeeklyReports) {

            @Override
            public void bindItemViewHolder(@NonNull WeeklyReportViewHolder holder, int position) {
                WeeklyReportViewHolder viewHolder = holder;
                bindItem(viewHolder, position);
            }

            @Override
            public WeeklyReportViewHolder createItemViewHolder(@NonNull ViewGroup parent,
                                                                int viewType) {
                return createHolder(parent, viewType);
            }

            protected WeeklyReportViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
                return new WeeklyReportViewHolder(LayoutInflater
                        .from(parent.getContext())
                        .inflate(2131494036, parent, false));
            }

            protected void bindItem(@NonNull WeeklyReportViewHolder holder, final int position) {
                holder.bind(getItem(position));
                // position is captured when the row is bound and is used at click time.
                holder.itemView.setOnClickListener(view -> onItemClick(position, view));
            }

            private void onItemClick(final int clickPosition, View view) {
                final WeeklyReportItem weeklyReportItem = getItem(clickPosition);
                boolean hasLastWeeklyData = false;
                WeeklyReportItem lastWeeklyReportItem = null;
                // When the index check passes, the next row is a candidate; it is passed on only
                // if its week equals previousWeek of the clicked week, so a skipped week sends no
                // comparison item.
                if (clickPosition + 1 < getItemCount() - 1) {
                    lastWeeklyReportItem = getItem(clickPosition + 1);
                    if (lastWeeklyReportItem.getWeek() == previousWeek(weeklyReportItem.getWeek())) {
                        hasLastWeeklyData = true;
                    }
                }
                ApiRequest.Builder builder = new ApiRequest.Builder();
                builder.setUrl("/xingce/weekly/report")
                        .addParam("weeklyReportItem", weeklyReportItem);
                if (hasLastWeeklyData) {
                    builder.addParam("lastWeeklyReportItem", lastWeeklyReportItem);
                }
                Router.getInstance().open(getActivity(), builder.build());
                StatLogger.logEventWithId(10012802);
            }

            @Override
            public void bindFooter(@NonNull RecyclerView.ViewHolder holder, int level,
                                   LoadState loadState) {
                super.bindFooter(holder, level, loadState);
                if (holder.itemView.getLayoutParams() != null) {
                    // Footer height is forced to zero after the base binding, so the load-more
                    // footer takes no space in any load state.
                    holder.itemView.getLayoutParams().height = 0;
                    holder.itemView.setLayoutParams(holder.itemView.getLayoutParams());
                }
            }
        };
    }

    /**
     * Decodes a yyyyMMdd week integer, steps back 7 days through Calendar so month and year
     * boundaries roll over, and re-encodes it the same way; e.g. the 3rd of a month gives a day in
     * the last week of the month before.
     */
    private static int previousWeek(int week) {
        Calendar calendar = Calendar.getInstance();
        int year = week / 10000;
        int month = (week - year * 10000) / 100;
        int day = week % 100;
        calendar.set(year, month - 1, day);
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        return calendar.get(Calendar.YEAR) * 10000
                + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
