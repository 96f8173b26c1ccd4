/*
 * Searches lectures in one of two modes set by the searchType request parameter: 1 searches
 * lecture goods and offers hot search words, and 2 searches the user's own lectures. onCreate
 * rejects any other value. loadInitialData fetches course configs, the hint word and, for mode 1,
 * hot words on a background task. Only after that does setupSearchBar create the mode's adapter
 * and search listener, so no search can start before that data is in. Each search resets
 * pageOffset and loads pages of 15, while showSearchResult and showEmptyResult switch between the
 * result list, the empty view and the hot words.
 */
package com.vallenix.android.ke.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.SearchBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.ke.api.CourseConfigApi;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.ke.data.HotWord;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.data.SearchHintWord;
import com.vallenix.android.ke.ui.container.HotSearchWordsFlowLayout;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.AppResources4;
import unnamed.CollectionUtils2;
import unnamed.CourseRouter;
import unnamed.GoodsContentLectureRequest;
import unnamed.HeaderFooterAdapter;
import unnamed.HotWordListRequest;
import unnamed.LectureAllAdapter2;
import unnamed.MyLectureAdapter;
import unnamed.SearchHintWordRequest;
import unnamed.Statistics2;
import unnamed.StringUtils2;
import unnamed.UiHelper;
import unnamed.UserLectureSearchRequest;

@Route("/lecture/search/mine")
@Deprecated
public class LectureSearchMineActivity extends BaseActivity {
    @BindView
    LinearLayout emptyContainer;
    @BindView
    LinearLayout hotSearchContainer;
    @BindView
    HotSearchWordsFlowLayout hotSearchWordsFlowLayout;
    @BindView
    ListViewWithLoadMore listView;
    @BindView
    SearchBar searchBar;
    /**
     * Only 1 and 2 are valid; every switch below branches on it and does nothing for other values.
     */
    @RequestParam
    private int searchType;

    /**
     * First hint word from the server; it is shown as the search hint and compared with each
     * searched keyword.
     */
    private String searchHint;
    /**
     * Starts empty, so showHotSearchWords hides its container until mode 1 has loaded words.
     */
    private List<HotWord> hotSearchWords = Collections.emptyList();
    /**
     * Maps course id to course config and is replaced by the background load. The adapters receive
     * it, and clicks use it to find a lecture's course prefix.
     */
    private HashMap<Integer, LectureCourse> courseConfigs = new HashMap<Integer, LectureCourse>();
    private AsyncTask searchTask;
    /**
     * Offset of the next page to request: 0 for a new keyword, then the adapter's item count after
     * each loaded page.
     */
    private int pageOffset = 0;

    // used when searchType is 1
    private LectureAllAdapter2 mineLectureAdapter;
    // used when searchType is 2
    private MyLectureAdapter courseLectureAdapter;
    /**
     * In-flight request of each mode; it is cancelled before a new page is requested and again in
     * onDestroy.
     */
    private GoodsContentLectureRequest lectureSearchRequest;
    private UserLectureSearchRequest mineSearchRequest;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no valid mode, the screen shows an error toast and closes before any data is
        // loaded.
        if (searchType != 1 && searchType != 2) {
            UiHelper.showToast(getString(AppResources4.StringIds.illegal_call));
            finish();
            return;
        }

        Statistics2.logEventWithId(20011001L);

        loadInitialData();
    }

    private void loadInitialData() {
        // A still-running load task is cancelled, so its onPostExecute is not delivered.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        searchTask = new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                // The raw AsyncTask passes Object arrays, which are cast to Void[] here; the
                // result is cast back to Boolean in onPostExecute.
                return loadInBackground((Void[]) params);
            }

            @Override
            protected void onPostExecute(final Object result) {
                handleResult((Boolean) result);
            }

            protected Boolean loadInBackground(final Void... params) {
                // A failing request is logged and the task reports false, an aborted one only logged.
                // Values loaded before the failure are kept, and later ones keep their defaults.
                try {
                    // The requests run synchronously on the background thread in this order:
                    // configs, hint words, then hot words for mode 1 only.
                    final CourseConfigApi.ApiResult result = new CourseConfigApi().syncCall(getActivity());
                    if (result != null) {
                        courseConfigs = result.getData();
                    }
                    final List<SearchHintWord> hintWords = new SearchHintWordRequest(searchType).syncCall(getActivity());
                    // Only the first hint word is used, and only when it is present.
                    if (!CollectionUtils2.isEmpty(hintWords) && hintWords.get(0) != null) {
                        searchHint = hintWords.get(0).getWord();
                    }
                    if (searchType == 1) {
                        hotSearchWords = new HotWordListRequest().syncCall(getActivity());
                    }
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                } catch (ApiException e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            protected void handleResult(Boolean success) {
                super.onPostExecute(success);
                // This dialog was shown right after execute on the main thread, so it is already
                // showing when onPostExecute dismisses it.
                mContextDelegate.dismissDialog(LoadingDataDialog.class);
                if (!success) {
                    UiHelper.showToast(getString(AppResources4.StringIds.load_data_fail));
                }
                // The search bar is set up even after a failure, using the default hint and
                // whatever configs did load.
                setupSearchBar();
            }
        };
        searchTask.execute(new Void[0]);
        mContextDelegate.showDialog(LoadingDataDialog.class);
    }

    private void setupSearchBar() {
        // Without a server hint, the hint mode is turned off and the default hint string is shown
        // instead.
        boolean isSearchHintEnable = !StringUtils2.isEmpty(searchHint);
        searchBar.setEnalbeSearchHint(isSearchHintEnable);
        searchBar.setSearchHint(isSearchHintEnable ? searchHint : getString(AppResources4.StringIds.lecture_search_hint));

        searchBar.setListener(new SearchBar.SearchBarListener() {
            @Override
            public boolean onCancel() {
                switch (searchType) {
                    case 1:
                        Statistics2.logEventWithId(20011002L);
                        break;
                    case 2:
                        Statistics2.logEventWithId(40011002L);
                        break;
                    default:
                        break;
                }
                // Cancel logs a mode-specific event and then leaves the screen the way a back
                // press would.
                onBackPressed();
                return true;
            }

            @Override
            public void onSearch(String keywords) {
                searchKeyword(keywords);
            }

            @Override
            public void onInputShown() {
                // nothing to reset while the result list is hidden
                if (listView.getVisibility() == View.GONE) {
                    return;
                }
                // Mode 1 empties the results and brings back the hot words; mode 2 only empties
                // and hides the list.
                switch (searchType) {
                    case 1:
                        mineLectureAdapter.clearItems();
                        mineLectureAdapter.notifyDataSetChanged();

                        showHotSearchWords();
                        break;
                    case 2:
                        courseLectureAdapter.clearItems();
                        courseLectureAdapter.notifyDataSetChanged();

                        listView.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });

        switch (searchType) {
            case 1:
                // The adapters are created here, after the initial load, so they get the loaded
                // configs map; each click listener matches its mode's adapter.
                mineLectureAdapter = new LectureAllAdapter2(getBaseContext(), courseConfigs);
                mineLectureAdapter.setItems(new ArrayList<>());
                listView.setAdapter(mineLectureAdapter);
                listView.setOnItemClickListener((parent, view, position, id) -> onMineLectureClick(parent, view, position, id));

                showHotSearchWords();
                break;
            case 2:
                courseLectureAdapter = new MyLectureAdapter(getBaseContext(), courseConfigs);
                courseLectureAdapter.setItems(new ArrayList<Lecture>());
                listView.setAdapter(courseLectureAdapter);
                listView.setOnItemClickListener((parent, view, position, id) -> onCourseLectureClick(parent, view, position, id));
                break;
            default:
                break;
        }
    }

    private void onMineLectureClick(AdapterView<?> parent, View view, int position, long id) {
        final Lecture lecture = mineLectureAdapter.getItem(position);
        // Clicks are ignored when the configs are empty or lack the lecture's course id, because
        // the course prefix comes from that map.
        if (CollectionUtils2.isEmpty(courseConfigs) || !courseConfigs.containsKey(lecture.getCourseId())) {
            return;
        }
        Statistics2.logEventWithId(20011005L);
        CourseRouter.openLectureDetail(getActivity(), courseConfigs.get(lecture.getCourseId()).getPrefix(), lecture.getId(), "lecture_search");
    }

    private void onCourseLectureClick(AdapterView<?> parent, View view, int position, long id) {
        final Lecture lecture = courseLectureAdapter.getItem(position);
        if (CollectionUtils2.isEmpty(courseConfigs) || !courseConfigs.containsKey(lecture.getCourseId())) {
            return;
        }
        Statistics2.getInstance().recordPage("fb_lecture_mine_item");
        Statistics2.logEventWithId(40011005L, "课程名称", lecture.getTitle());

        // Written small-class lectures open the small-class home; all others, including lectures
        // with no flags, open the episode list.
        Lecture.LectureFlag typeFlags = lecture.getTypeFlags();
        String prefix = courseConfigs.get(lecture.getCourseId()).getPrefix();
        if (typeFlags != null && typeFlags.isWrittenSmallClassLecture()) {
            CourseRouter.openSmallClassHome(getActivity(), prefix, lecture);
        } else {
            CourseRouter.openLectureEpisodes(getActivity(), prefix, lecture);
        }
    }

    private void showHotSearchWords() {
        // Hides the list and the empty view; showEmptyResult relies on this and re-shows the empty
        // view afterwards.
        listView.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.GONE);

        // With no hot words, the container is hidden and no tags, delegate or event are set.
        if (CollectionUtils2.isEmpty(hotSearchWords)) {
            hotSearchContainer.setVisibility(View.GONE);
            return;
        }

        Statistics2.logEventWithId(20011007L);

        hotSearchContainer.setVisibility(View.VISIBLE);
        // The tag array keeps the order of hotSearchWords.
        String[] tags = new String[hotSearchWords.size()];
        for (int i = 0; i < hotSearchWords.size(); i++) {
            tags[i] = hotSearchWords.get(i).getWord();
        }
        hotSearchWordsFlowLayout.setTags(tags);
        hotSearchWordsFlowLayout.setDelegate(word -> onHotWordClick(word));
    }

    private void onHotWordClick(String word) {
        Statistics2.logEventWithId(20011003L);
        searchBar.setSearchText(word);
        // The word is put in the search bar and the input is hidden before the search runs, just
        // as if the user had typed it.
        searchBar.hideInput();
        searchKeyword(word);
    }

    private void searchKeyword(String string) {
        // Searching exactly the hint text logs an extra event; a null hint never matches.
        if (string.equals(searchHint)) {
            Statistics2.logEventWithId(20011008L);
        }
        // A new keyword always restarts paging at offset 0 and clears the old headers and items,
        // so the result header is rebuilt for it.
        pageOffset = 0;
        switch (searchType) {
            case 1:
                Statistics2.logEventWithId(20011004L);

                mineLectureAdapter.clearHeaders();
                mineLectureAdapter.clearItems();
                searchCourseLectures(string, true);
                break;
            case 2:
                Statistics2.logEventWithId(40011003L);

                courseLectureAdapter.clearHeaders();
                courseLectureAdapter.clearItems();
                searchMineLectures(string, true);
                break;
            default:
                break;
        }
    }

    private void searchCourseLectures(final String keywords, final boolean isFirstPage) {
        if (lectureSearchRequest != null) {
            lectureSearchRequest.cancel();
        }
        listView.setLoadingState(true);
        listView.setLoading(true);
        lectureSearchRequest = new GoodsContentLectureRequest(keywords, pageOffset, 15) {

            @Override
            public void onSuccess(List<Goods.ContentLecture> data) {
                onLecturesLoaded(data);
            }

            protected void onLecturesLoaded(final List<Goods.ContentLecture> lectures) {
                super.onSuccess(lectures);
                listView.setLoading(false);
                // A full page of 15 means more may follow, so load-more asks for the next page at
                // the new offset. For example, 15 results set pageOffset to 15 and the next call
                // starts there, while 9 results remove the load-more view.
                if (lectures != null && lectures.size() >= 15) {
                    listView.setOnLoadMoreListener(() -> loadNextPage(keywords));
                } else {
                    listView.clearLoadMoreView();
                }

                mineLectureAdapter.addItems(lectures);
                // The offset is taken from the adapter's total item count, so it covers every page
                // loaded for this keyword.
                pageOffset = mineLectureAdapter.getDataCount();
                showSearchResult(mineLectureAdapter, getTotal(), isFirstPage);

                Statistics2.logEventWithId(20011006L,
                        "搜索结果数量", getTotal());
            }

            private void loadNextPage(final String keywords) {
                searchCourseLectures(keywords, false);
            }

            // A failure ends load-more and passes a total of 0. If earlier pages are still in the
            // adapter, they stay visible under their existing header.
            @Override
            public void onFailed(final int errCode, final String errMessage) {
                super.onFailed(errCode, errMessage);
                listView.clearLoadMoreView();
                showSearchResult(mineLectureAdapter, 0, isFirstPage);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Only the first page showed the searching dialog, so only the first page
                // dismisses it.
                if (isFirstPage) {
                    mContextDelegate.dismissDialog(LectureSearchMineActivity.SearchingDialog.class);
                }
            }
        };
        lectureSearchRequest.call(getActivity());

        if (isFirstPage) {
            mContextDelegate.showDialog(LectureSearchMineActivity.SearchingDialog.class);
        }
    }

    private void searchMineLectures(final String string, final boolean firstPage) {
        if (mineSearchRequest != null) {
            mineSearchRequest.cancel();
        }
        // Uses the same paging as searchCourseLectures, but over the user's own lectures and the
        // mode-2 adapter.
        mineSearchRequest = new UserLectureSearchRequest(string, pageOffset, 15) {
            @Override
            public void onSuccess(List<Lecture> data) {
                onLecturesLoaded(data);
            }

            protected void onLecturesLoaded(final List<Lecture> lectures) {
                super.onSuccess(lectures);
                listView.setLoading(false);
                if (lectures != null && lectures.size() >= 15) {
                    listView.setOnLoadMoreListener(() -> loadNextPage(string));
                } else {
                    listView.clearLoadMoreView();
                }
                courseLectureAdapter.addItems(lectures);
                pageOffset = courseLectureAdapter.getDataCount();
                showSearchResult(courseLectureAdapter, getTotal(), firstPage);

                Statistics2.logEventWithId(40011004L,
                        "我的课程页面搜索结果数", getTotal());
            }

            private void loadNextPage(final String string) {
                searchMineLectures(string, false);
            }

            @Override
            public void onFailed(final int errCode, final String errMessage) {
                super.onFailed(errCode, errMessage);
                listView.clearLoadMoreView();
                showSearchResult(courseLectureAdapter, 0, firstPage);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (firstPage) {
                    mContextDelegate.dismissDialog(SearchingDialog.class);
                }
            }
        };
        mineSearchRequest.call(getActivity());

        if (firstPage) {
            mContextDelegate.showDialog(LectureSearchMineActivity.SearchingDialog.class);
        }
    }

    /**
     * An adapter with no items shows the empty state. Otherwise the list is shown alone, and a
     * header with the total is added once per search, since searchKeyword clears the headers.
     */
    private void showSearchResult(HeaderFooterAdapter adapter, int totalNumber, boolean shouldScroll) {
        if (adapter.getDataCount() == 0) {
            showEmptyResult();
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
            hotSearchContainer.setVisibility(View.GONE);

            if (adapter.getHeaderCount() == 0) {
                View header = LayoutInflater.from(this).inflate(AppResources4.LayoutRes2.view_lecture_search_result_header, null);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(String.format("共搜到%s条相关结果", totalNumber));
                // The number starts after the three-character prefix, so the span runs from index
                // 3 to 3 plus its digit count; a total of 128 colours indices 3 to 6.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(AppResources4.ColorRes.new_text_yellow)), 3, 3 + String.valueOf(totalNumber).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) header.findViewById(AppResources4.IdRes2.result_number)).setText(spannableStringBuilder);
                adapter.addHeader(header);
            }

            adapter.notifyDataSetChanged();
            // Only first pages scroll to the top; load-more pages keep the user's position.
            if (shouldScroll) {
                // scroll back to the top shortly after the new results are shown
                new Handler().postDelayed(() -> scrollToTop(), 50L);
            }
        }
    }

    private void scrollToTop() {
        listView.setSelection(0);
    }

    /**
     * Mode 1 shows the hot words above the empty view. Because showHotSearchWords hides the empty
     * view, making it visible must come after that call.
     */
    private void showEmptyResult() {
        if (searchType == 1) {
            showHotSearchWords();
        } else {
            hotSearchContainer.setVisibility(View.GONE);
        }
        listView.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Cancels the load task and any in-flight page request of either mode before the base
        // teardown.
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        if (lectureSearchRequest != null) {
            lectureSearchRequest.cancel();
        }
        if (mineSearchRequest != null) {
            mineSearchRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int getStatusBarColorId() {
        return AppResources4.ColorRes.white_default;
    }

    @Override
    public int getLayoutId() {
        return AppResources4.LayoutRes2.activity_lecture_search;
    }

    /**
     * Progress dialog shown during a first-page search, using the lecture_searching message.
     */
    public static class SearchingDialog extends ProgressDialogFragment {

        @Override
        public String getMessage() {
            return getString(AppResources4.StringIds.lecture_searching);
        }
    }
}
