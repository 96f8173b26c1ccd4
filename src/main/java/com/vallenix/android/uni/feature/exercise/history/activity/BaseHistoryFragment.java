/*
 * A list fragment that pages through exercise history of the type its subclass returns, asking for
 * 20 items per request, and opens a report or the question page when a row is tapped. loadPage
 * keeps one AsyncTask at a time and cancels any earlier one. The task fills its own list through
 * fetchPage, then merges it into the adapter on the main thread. The value the loader returns is
 * stored in loadedCount and becomes the page argument of the next loadMore, while -99 marks a
 * failed request.
 */
package com.vallenix.android.uni.feature.exercise.history.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.ke.fragment.BaseListFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.feature.exercise.history.ExerciseItemView;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityLauncher2;
import unnamed.CourseManager;
import unnamed.ExerciseHistoryLoader;
import unnamed.HeaderFooterAdapter;
import unnamed.MiniMkdsNavigator;
import unnamed.UiHelper;

abstract public class BaseHistoryFragment extends BaseListFragment {

    protected HistoryAdapter adapter;

    /**
     * Starts at 0 and changes only when a load succeeds. It is the page argument that loadMore
     * passes on.
     */
    private int loadedCount = 0;

    /**
     * Kept so that a new load or onDestroy can cancel a load that is still running.
     */
    private AsyncTask<Void, Integer, Integer> loadTask;

    @Override
    public void initViews() {
        super.initViews();
        listView.setDivider(getResources().getDrawable(R.color.divider_gray));
        listView.setDividerHeight(1);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Exercise exercise = (Exercise) adapterView.getItemAtPosition(i);
                // map the sheet type to the source code passed to the exercise page
                int fromC;
                // For example, sheet type 2 gives 13, 1 gives 14 and 23 gives 18. Any other type,
                // or a null sheet, gives 6.
                if (exercise.getSheet() != null && exercise.getSheet().getType() == 2) {
                    fromC = 13;
                } else if (exercise.getSheet() != null && exercise.getSheet().getType() == 1) {
                    fromC = 14;
                } else if (exercise.getSheet() != null && exercise.getSheet().getType() == 23) {
                    fromC = 18;
                } else {
                    fromC = 6;
                }
                int currentCourseId = CourseManager.getInstance().getCurrentCourseId();
                // Submitted exercises open a report, and sheet type 25 goes through
                // MiniMkdsNavigator without fromC. Unsubmitted exercises reopen the question page
                // with the same fromC.
                if (exercise.isSubmitted()) {
                    if (exercise.getSheet() != null && exercise.getSheet().getType() == 25) {
                        MiniMkdsNavigator.openReport(getActivity(), currentCourseId, exercise
                                .getId());
                    } else {
                        ActivityLauncher2.openReport(getFbActivity(), currentCourseId,
                                exercise.getId(), fromC, false);
                    }
                } else {
                    ActivityLauncher2.openQuestionWithFrom(getFbActivity(), currentCourseId,
                            exercise.getId(), fromC);
                }
            }
        });
        adapter = new HistoryAdapter(getContext());
        // Starting with an empty list keeps getCount at 0 until the first result arrives, and that
        // count decides how a load error is shown.
        adapter.setItems(new ArrayList<Exercise>());
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPage(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // A cancelled AsyncTask does not run onPostExecute, so a closed fragment never touches
            // its adapter.
            loadTask.cancel(true);
        }
    }

    @Override
    public void loadMore() {
        super.loadMore();
        // The next page number is whatever the last successful load returned, not a count kept
        // here.
        loadPage(loadedCount);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The refresh asks for page 0. handleResult clears the adapter for page 0.
        loadPage(0);
    }

    /**
     * Subclasses can override this to change the text shown when no rows exist.
     */
    protected String getEmptyMessage() {
        return getString(R.string.exercise_history_empty_text);
    }

    private void loadPage(final int page) {
        // Only the newest task can update the list, so a refresh and a load-more that overlap do
        // not both merge their results.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new AsyncTask<Void, Integer, Integer>() {

            // Each task fills its own list on the background thread and reads it in onPostExecute.
            List<Exercise> items = new ArrayList<Exercise>();

            @Override
            protected Integer doInBackground(Void... params) {
                return fetchInBackground(params);
            }

            @Override
            protected void onPostExecute(Integer errorCode) {
                handleResult(errorCode);
            }

            protected Integer fetchInBackground(Void... params) {
                try {
                    // The 20 passed here is the same page size that handleResult checks.
                    return fetchPage(page, 20, items);
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                // Both exception types end up as the -99 sentinel that handleResult checks.
                return -99;
            }

            protected void handleResult(final Integer errorCode) {
                // If nothing is shown yet, the error replaces the list with the empty view.
                // Otherwise only a toast appears and the shown list is kept.
                if (-99 == errorCode) {
                    if (adapter.getCount() == 0) {
                        UiHelper.showEmptyView(pullRefreshWrapper, "网络错误");
                        return;
                    } else {
                        UiHelper.showToast("网络错误");
                        finishLoadSimple();
                        return;
                    }
                }
                // On success the returned value replaces loadedCount.
                loadedCount = errorCode;
                // A short page, such as 13 of 20, is taken as the last one and calls
                // finishLoad(true). A full page of 20 calls finishLoadSimple, which leaves more
                // loading possible.
                if (items.size() < 20) {
                    finishLoad(true);
                } else {
                    finishLoadSimple();
                }
                // Clearing happens only after new data has arrived, so a failed refresh keeps the
                // old rows.
                if (page == 0) {
                    adapter.clearItems();
                }
                adapter.addItems(items);
                if (adapter.getCount() == 0) {
                    UiHelper.showEmptyView(pullRefreshWrapper, getEmptyMessage());
                } else {
                    UiHelper.hideEmptyView(pullRefreshWrapper);
                    adapter.notifyDataSetChanged();
                    // The Handler is created in onPostExecute on the main thread, so onListReady
                    // runs there about 100 ms later, after the list has had time to lay out.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onListReady();
                        }
                    }, 100);

                }
            }
        };
        loadTask.execute();
    }

    /**
     * radix is the page size. The loader fills items and returns the value that becomes the next
     * page argument.
     */
    protected int fetchPage(final int page, int radix, List<Exercise> items) throws ApiException, RequestAbortedException {
        return ExerciseHistoryLoader.getInstance().loadHistory(getHistoryType(), page, radix, items);
    }

    abstract protected int getHistoryType();
    /**
     * Hook that runs after a page with rows is shown. It does nothing by default.
     */
    protected void onListReady() {

    }

    public class HistoryAdapter extends HeaderFooterAdapter<Exercise> {

        public HistoryAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            // Rows are built in code by createItemView, so no layout id is given.
            return 0;
        }

        private int itemHeight = 0;

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return new ExerciseItemView(BaseHistoryFragment.this.getContext());
        }

        @Override
        public void bindItemView(final int position, View view) {
            ExerciseItemView itemView = (ExerciseItemView) view;
            itemView.bind(getItem(position));
            itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int
                        oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (position == 0) {
                        itemHeight = bottom - top;
                    }
                }
            });
        }

    }
}
