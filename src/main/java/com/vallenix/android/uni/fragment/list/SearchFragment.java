/*
 * Runs paged keyword searches over a set of courses and shows the results in a list with a
 * load-more footer. The course selection travels as JSON under "course" in arguments and saved
 * state, with the last keyword alongside it in saved state, so a recreated fragment repeats the
 * search. search installs a load-more listener and requests the first batch. The network callback
 * appends each batch and uses its size to decide whether more can be loaded and whether to show
 * the empty tip. Result clicks open the solution screen, and both searches and clicks are sent to
 * the track log.
 */
package com.vallenix.android.uni.fragment.list;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.BindView;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.uni.activity.list.SearchActivity;
import com.vallenix.android.uni.data.list.SearchResult;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.vallenix.android.uni.ui.list.SearchItem;
import com.live.puzzle.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityLauncher2;
import unnamed.BroadcastRegistry;
import unnamed.CourseSetManager3;
import unnamed.GsonHelper;
import unnamed.HeaderFooterAdapter;
import unnamed.JsonUtils;
import unnamed.LoadMoreListener;
import unnamed.NetworkCallbacks;
import unnamed.SearchRequest;
import unnamed.SpanUtils2;
import unnamed.TrackLogUploader;
import unnamed.UserSession;

public class SearchFragment extends BaseFragment implements BroadcastRegistry.BroadcastListener {
    /**
     * Course set to search in; stored in the bundle as JSON.
     */
    private SearchActivity.CourseItem searchParams;
    /**
     * Keyword of the current search, null until the first search; also used for the empty tip and
     * click logs.
     */
    private String keyword;

    /**
     * Request in flight, cancelled whenever a newer batch is requested.
     */
    private SearchRequest searchTask;
    private SearchResultAdapter adapter;

    @BindView
    ListViewWithLoadMore listView;

    public static SearchFragment newInstance(SearchActivity.CourseItem searchParams) {
        Bundle bundle = new Bundle();
        bundle.putString("course", GsonHelper.toJsonSafe(searchParams));

        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresh instances read from arguments, where "search_keyword" is never written, so keyword
        // starts null; recreated ones read saved state.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        searchParams = GsonHelper.fromJsonStrict(savedInstanceState.getString("course"), SearchActivity.CourseItem.class);
        keyword = savedInstanceState.getString("search_keyword");
        adapter = new SearchResultAdapter(getHostActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("course", GsonHelper.toJsonSafe(searchParams));
        outState.putString("search_keyword", keyword);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131493506, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passes force so the equal-keyword check in search does not skip the restored search.
        if (keyword != null) {
            search(keyword, true);
        }
    }

    @Override
    public void afterContentViewCreated() {
        super.afterContentViewCreated();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
        listView.setAdapter(adapter);
        // No load-more footer until a search returns a full batch.
        listView.clearLoadMoreView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchResult result = adapter.getItem(position);
                ActivityLauncher2.openSearchSolution(getHostActivity(), result);

                // Logs the click against the fragment's current keyword.
                logSearchClick(keyword, (long) result.getQuestionId());
            }
        });
        // With no keyword yet, this only dismisses the loading view.
        showEmptyTip();
    }

    public void search(final String keyword, boolean force) {
        // A repeated keyword is ignored unless force is set; a different keyword always starts
        // over.
        if (keyword.equals(this.keyword) && !force) {
            return;
        }
        // The listener captures this keyword and uses the number of loaded items as the offset, so
        // after one full batch of 15 it requests offset 15.
        listView.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                searchPage(keyword, adapter.getDataCount());
            }
        });
        searchPage(keyword, 0);
        // Assigned after the first request is built, so SearchRequest gets both the new keyword
        // and the previous one held in this.keyword.
        this.keyword = keyword;
    }

    public void clearResults() {
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        dismissLoadingView();
    }

    private void searchPage(final String keyword, final int page) {
        // Offset 0 means a new search, so old results are dropped first.
        if (page == 0) {
            clearResults();
        }
        listView.setLoadingState(true);
        NetworkCallbacks.SimpleCallback callback = new NetworkCallbacks.SimpleCallback() {
            @Override
            public void onPartialResult(Object result) {
                handleResults((List<SearchResult>) result);
            }

            @Override
            public void onApiError(ApiException e) {
                clearResults();
            }

            private void updateLoadMore(int itemCnt) {
                // A batch smaller than the 15 requested means no more results and removes the
                // footer; a full batch re-enables loading the next one.
                if (itemCnt < 15) {
                    listView.clearLoadMoreView();
                } else {
                    listView.setLoadingState(false);
                }
            }

            public void handleResults(List<SearchResult> result) {
                // Only the first batch scrolls to the top; later batches are appended below.
                if (page == 0) {
                    listView.scrollToTop();
                }
                adapter.addItems(result);
                adapter.notifyDataSetChanged();
                updateLoadMore(result.size());
                showEmptyTip();
            }
        };
        // The previous request is cancelled before replacement, so searchTask always holds the
        // newest one.
        if (searchTask != null) {
            searchTask.cancel();
        }
        searchTask = new SearchRequest.DefaultSearchRequest(searchParams.getCourseIds(), keyword, this.keyword, page, callback);
        searchTask.call(getHostActivity());
        // Logs the offset and the batch size of 15 that updateLoadMore compares against.
        logSearchExposure(keyword, page, 15);
    }

    private void showEmptyTip() {
        // The tip appears only for a non-empty keyword with no results.
        if (!TextUtils.isEmpty(keyword) && adapter.getCount() == 0) {
            showLoadingViewWithMessage(buildEmptyTip(keyword), false);
        } else {
            dismissLoadingView();
        }
    }

    private SpannableString buildEmptyTip(String keyword) {
        String tip = getString(2131756757, keyword);
        // Colors the range from index 6 to keyword length plus 8, for example 6 to 11 for a
        // three-character keyword.
        return SpanUtils2.createColoredRange(getActivity(), tip, 2131100624, 6, keyword.length() + 6 + 2);
    }

    /**
     * Builds each row in code as a SearchItem and binds the result at that position.
     */
    class SearchResultAdapter extends HeaderFooterAdapter<SearchResult> {

        public SearchResultAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater inflater, View v, ViewGroup parent) {
            return new SearchItem(context);
        }

        @Override
        public void bindItemView(int position, View view) {
            ((SearchItem) view).bindResult(getItem(position));
        }

        @Override
        public int getItemLayoutId() {
            return 2131299631;
        }
    }

    private void logSearchExposure(String query, int start, int len) {
        // The query fields are serialized to JSON first, then the map is cleared and reused for
        // the common fields, so toJson must come before clear.
        Map<String, String> map = new HashMap<String, String>();
        map.put("query", query);
        map.put("start", "" + start);
        map.put("len", "" + len);
        map.put("course_id", CourseSetManager3.getInstance().getCurrentPrefix());
        String objParams = JsonUtils.toJson(map);
        map.clear();
        map.put("uid", "" + UserSession.getInstance().getUserId());
        map.put("ts", "" + System.currentTimeMillis());
        map.put("page_id", "tiku_search");
        map.put("event_id", String.valueOf(40001));
        TrackLogUploader.getInstance().log("", map, objParams);
    }

    /**
     * Same two-part record as logSearchExposure, with event 40002 and the clicked question id.
     */
    private void logSearchClick(String query, long objectId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("query", query);
        map.put("object_type", "1");
        map.put("click_object_id", "" + objectId);
        map.put("course_id", CourseSetManager3.getInstance().getCurrentPrefix());
        String objParams = JsonUtils.toJson(map);
        map.clear();
        map.put("uid", "" + UserSession.getInstance().getUserId());
        map.put("ts", "" + System.currentTimeMillis());
        map.put("page_id", "tiku_search");
        map.put("event_id", String.valueOf(40002));
        TrackLogUploader.getInstance().log("", map, objParams);
    }
}
