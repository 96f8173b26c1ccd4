/*
 * Shows a paged list of exercises and opens the matching exercise screen when a row is tapped.
 * Subclasses supply loadPage, which runs on an AsyncTask background thread, fills a per-task
 * result list and returns the next cursor. onPostExecute then replaces or appends the adapter
 * items, switches the empty view and, after 100 ms, calls the onDataLoaded hook. The first page
 * loads in onActivityCreated, refresh restarts from offset 0, and loadMore continues from the
 * stored cursor. Starting a load cancels the previous task, and onDestroy cancels the pending one.
 */
package com.vallenix.android.smallClass.activity;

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
import com.vallenix.android.smallClass.ExerciseItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import unnamed.CourseManager;
import unnamed.ExerciseNavigator;
import unnamed.HeaderFooterAdapter;
import unnamed.SmallClassResources;
import unnamed.UiHelper;

public abstract class BaseHistoryFragment extends BaseListFragment {

    protected ExerciseAdapter adapter;
    private AsyncTask<Void, Integer, Integer> loadTask;
    /**
     * Next offset to request; it takes the value loadPage returns on success and is left unchanged
     * when a load fails, so the next loadMore retries the same offset.
     */
    private int cursor = 0;

    @Override
    public void initViews() {
        super.initViews();
        listView.setDivider(getResources().getDrawable(SmallClassResources.color.divider_gray));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Exercise exercise = (Exercise) adapterView.getItemAtPosition(i);
                // Maps the sheet type to a source code for the question screen: no sheet gives 6,
                // type 2 gives 13, type 1 gives 14, type 23 gives 18, and any other type, such as
                // 25, falls back to 6.
                int fromType;
                if (exercise.getSheet() == null) {
                    fromType = 6;
                } else if (exercise.getSheet().getType() == 2) {
                    fromType = 13;
                } else if (exercise.getSheet().getType() == 1) {
                    fromType = 14;
                } else if (exercise.getSheet().getType() == 23) {
                    fromType = 18;
                } else {
                    fromType = 6;
                }

                int courseId = CourseManager.getInstance().getCurrentCourseId();
                String prefix = CourseManager.getInstance().getPrefixById(courseId);
                // Submitted exercises on a type 25 sheet open the mini report instead of the
                // questions; every other exercise, submitted or not, opens the question screen
                // with fromType.
                if (exercise.isSubmitted()) {
                    if (exercise.getSheet() != null && exercise.getSheet().getType() == 25) {
                        ExerciseNavigator.startMiniReport(getActivity(), prefix, courseId, exercise.getId());
                    } else {
                        ExerciseNavigator.startQuestions(getFbActivity(), prefix, courseId, exercise.getId(), fromType);
                    }
                } else {
                    ExerciseNavigator.startQuestions((Context) getFbActivity(), prefix, courseId, exercise.getId(), fromType);
                }
            }
        });
        adapter = new ExerciseAdapter(getContext());
        // Starting with an empty list makes getCount 0 until the first load lands, which
        // onPostExecute relies on to choose the error empty view over a toast.
        adapter.setItems(new ArrayList<Exercise>());
        listView.setAdapter(adapter);
    }

    // The empty view covers the list inside its refresh wrapper.
    private void showEmptyView(String text) {
        UiHelper.showEmptyView(pullRefreshWrapper, text);
    }

    private void hideEmptyView() {
        UiHelper.hideEmptyView(pullRefreshWrapper);
    }

    public class ExerciseAdapter extends HeaderFooterAdapter<Exercise> {
        private int itemWidth = 0;
        /**
         * Keyed by recycled row view so each view carries at most one layout listener from this
         * adapter; weak keys let views the list drops be collected.
         */
        private final Map<View, View.OnLayoutChangeListener> layoutListeners = new WeakHashMap<View, View.OnLayoutChangeListener>();

        public ExerciseAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater layoutInflater, View view, ViewGroup viewGroup) {
            return new ExerciseItemView(BaseHistoryFragment.this.getContext());
        }

        @Override
        public void bindItemView(final int position, View view) {
            ExerciseItemView exerciseItemView = (ExerciseItemView) view;
            exerciseItemView.bindExercise(getItem(position));

            // Rows are recycled, so the listener from the previous bind is removed first; without
            // this, listeners would pile up and rows once bound at position 0 would keep writing
            // itemWidth.
            View.OnLayoutChangeListener oldListener = layoutListeners.get(exerciseItemView);
            if (oldListener != null) {
                exerciseItemView.removeOnLayoutChangeListener(oldListener);
            }
            View.OnLayoutChangeListener listener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // position is captured at bind time, so only a view currently bound to the
                    // first item records bottom minus top, its vertical extent, into itemWidth.
                    if (position == 0) {
                        itemWidth = bottom - top;
                    }
                }
            };
            layoutListeners.put(exerciseItemView, listener);
            exerciseItemView.addOnLayoutChangeListener(listener);
        }

        @Override
        public int getItemLayoutId() {
            return 0;
        }

        public int getItemWidth() {
            return itemWidth;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadExercises(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // cancel(true) interrupts the background call if it is running, and AsyncTask skips
            // onPostExecute for a cancelled task, so no results reach a destroyed fragment.
            loadTask.cancel(true);
        }
    }

    @Override
    public void loadMore() {
        super.loadMore();
        loadExercises(cursor);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Resetting the cursor makes loadExercises run with offset 0, which onPostExecute treats
        // as a replace rather than an append.
        cursor = 0;
        loadExercises(cursor);
    }

    private void loadExercises(final int offset) {
        // Only the latest request may update the list; a cancelled earlier task never reaches
        // onPostExecute, so its stale page cannot be mixed in.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new AsyncTask<Void, Integer, Integer>() {
            // Filled by loadPage on the background thread and read in onPostExecute, each task
            // owning its own list.
            List<Exercise> results = new ArrayList<Exercise>();

            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    cursor = loadPage(offset, 20, results);
                    return cursor;
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                // -99 marks a failed request
                return -99;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                // A failure with nothing shown replaces the list with the error empty view and
                // returns; with items already shown it only toasts and continues with the empty
                // results.
                if (-99 == integer) {
                    if (adapter.getCount() == 0) {
                        showEmptyView("网络错误");
                        return;
                    } else {
                        UiHelper.showToast("网络错误");
                    }
                }
                // 20 is the page size passed to loadPage, so a short page, for example 13 items or
                // the 0 of a failed load, takes finishLoad(true), while a full page of 20 takes
                // finishLoadSimple.
                if (results.size() < 20) {
                    finishLoad(true);
                } else {
                    finishLoadSimple();
                }
                // Offset 0 is the initial load or a refresh, so successful results replace the
                // list. Any other offset appends.
                if (offset == 0 && -99 != integer) {
                    adapter.clearItems();
                }
                // On a failed refresh the old items stay, since clearing was skipped and results
                // is empty.
                adapter.addItems(results);
                if (adapter.getCount() == 0) {
                    showEmptyView(getEmptyText());
                } else {
                    hideEmptyView();
                    adapter.notifyDataSetChanged();
                    // The Handler is created on the main thread here, so onDataLoaded runs there
                    // 100 ms later, by which point a layout pass may have set itemWidth through
                    // the row listener.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onDataLoaded();
                        }
                    }, 100);
                }
            }
        };
        loadTask.execute();
    }

    /**
     * Runs on the background thread; adds at most limit exercises to results, returns the cursor
     * for the next page and throws on request failure or abort.
     */
    protected abstract int loadPage(int offset, int limit, List<Exercise> results) throws ApiException, RequestAbortedException;

    /**
     * Shown when a successful load leaves the adapter empty.
     */
    protected String getEmptyText() {
        return "还没有开始练习";
    }

    protected void onDataLoaded() {
    }
}
