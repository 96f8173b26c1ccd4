/*
 * Runs the lecture search screen: a search bar, a panel of hot search words and a paged result
 * list, with only one of the two panels shown at a time. A LectureSearchViewModel supplies hot
 * words and hint words through getSearchData, and paged results through getLoadState.
 * PullRefreshPager ties the view model, the adapter and the list views together. Typing a search
 * or tapping a hot word goes through doSearch, which shows a progress dialog and sets the view
 * model keyword. The load-state observer then reveals the list and dismisses the dialog.
 */
package com.vallenix.android.ke.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.SearchBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.ke.data.HotWord;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.ke.data.SearchHintWord;
import com.vallenix.android.ke.ui.container.HotSearchWordsFlowLayout;
import com.vallenix.android.paging.LoadState;
import com.vallenix.android.router.annotation.Route;

import java.util.List;
import java.util.Map;

import unnamed.AppResources4;
import unnamed.CollectionUtils2;
import unnamed.LectureSearchAdapter;
import unnamed.LectureSearchViewModel;
import unnamed.PullRefreshPager;
import unnamed.SearchData;
import unnamed.StringUtils2;
import unnamed.Statistics2;
import unnamed.TextPlaceholderViewSwitcher;

@Route("/lecture/search")
public class LectureSearchActivity extends BaseActivity {
    @BindView
    SearchBar searchBar;
    @BindView
    LinearLayout hotSearchContainer;
    @BindView
    HotSearchWordsFlowLayout hotSearchWordsFlowLayout;
    @BindView
    ViewGroup listViewContainer;

    private PullRefreshPager<Goods.ContentLecture, Integer, RecyclerView.ViewHolder> listController = new PullRefreshPager<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Statistics2.logEventWithId(20011001L);

        LectureSearchViewModel viewModel = new LectureSearchViewModel();
        // The first argument maps a lecture to its course prefix by looking up the lecture's
        // course id in the courses map of the latest search data. It returns null when there is no
        // data yet, the map is empty or the id is absent. The second argument lets the adapter ask
        // for the next page.
        LectureSearchAdapter adapter = new LectureSearchAdapter(lecture -> {
            if (viewModel.getSearchData().getValue() != null) {
                Map<Integer, LectureCourse> coursesMap = viewModel.getSearchData().getValue().getLectureCourses();
                if (!CollectionUtils2.isEmpty(coursesMap) && coursesMap.containsKey(lecture.getCourseId())) {
                    return coursesMap.get(lecture.getCourseId()).getPrefix();
                }
            }
            return null;
        }, viewModel::loadNextPage);

        // This dialog covers the first load of search data and is dismissed when that data
        // arrives.
        dialogManager.showProgress(this, getString(AppResources4.string.loading));
        viewModel.getSearchData().observe(this, (data) -> {
            dialogManager.dismissProgress();
            handleSearchResult(viewModel, data);
        });
        viewModel.getLoadState().observe(this, (state) -> {
            listViewContainer.setVisibility(View.VISIBLE);
            hotSearchContainer.setVisibility(View.GONE);
            adapter.setKeyword(viewModel.getKeyword());
            adapter.setResultCount(viewModel.getTotal());
            // Progress stays up during either initial-loading state and is dismissed on any other
            // LoadState.
            if (state != LoadState.INIT_LOADING_WITH_CACHE &&
                    state != LoadState.INIT_LOADING_WITHOUT_CACHE) {
                dialogManager.dismissProgress();
            }
        });
        listController.bindViews(listViewContainer);
        listController.setStateListener(createListController(listViewContainer));
        listController.bind(this, viewModel, adapter, false);
    }

    private void handleSearchResult(LectureSearchViewModel viewModel, SearchData searchData) {
        List<SearchHintWord> hintWords = searchData.getHintWords();
        // The hint is the word of the first hint entry. An empty list or a null first entry gives
        // null, which setupSearchBar replaces with the default hint text.
        String hint = CollectionUtils2.isEmpty(hintWords) ? null : (hintWords.get(0) != null ? hintWords.get(0).getWord() : null);
        List<HotWord> hotWords = searchData.getHotWords();

        setupSearchBar(viewModel, hint, hotWords);
        showHotWords(viewModel, hotWords);
    }

    private void setupSearchBar(LectureSearchViewModel viewModel, String hint, List<HotWord> hotWords) {
        boolean enableHint = !StringUtils2.isEmpty(hint);
        searchBar.setEnalbeSearchHint(enableHint);
        searchBar.setSearchHint(enableHint ? hint : getString(AppResources4.string.lecture_search_hint));
        searchBar.setListener(new SearchBar.SearchBarListener() {
            @Override
            public boolean onCancel() {
                Statistics2.logEventWithId(20011002L);
                onBackPressed();
                return true;
            }

            @Override
            public void onSearch(String keyword) {
                // Passing the hint lets doSearch log an extra event when the user searches exactly
                // the hinted word.
                LectureSearchActivity.this.doSearch(viewModel, keyword, hint);
            }

            @Override
            public void onInputShown() {
                // If the list is already hidden there is nothing to swap back. Otherwise the
                // hot-word panel comes back over the results while the user types.
                if (listViewContainer.getVisibility() == View.GONE) {
                    return;
                }
                showHotWords(viewModel, hotWords);
            }
        });
    }

    private void showHotWords(LectureSearchViewModel viewModel, List<HotWord> hotWords) {
        // The list is hidden in every case. With no hot words the hot panel is hidden too, so both
        // panels are blank.
        listViewContainer.setVisibility(View.GONE);
        if (CollectionUtils2.isEmpty(hotWords)) {
            hotSearchContainer.setVisibility(View.GONE);
            return;
        }
        Statistics2.logEventWithId(20011007L);
        hotSearchContainer.setVisibility(View.VISIBLE);
        String[] tags = new String[hotWords.size()];
        for (int i = 0; i < hotWords.size(); i++) {
            tags[i] = hotWords.get(i).getWord();
        }
        hotSearchWordsFlowLayout.setTags(tags);
        hotSearchWordsFlowLayout.setDelegate(searchWord -> {
            onHotWordClicked(viewModel, searchWord);
        });
    }

    private void onHotWordClicked(LectureSearchViewModel viewModel, String hotWord) {
        Statistics2.logEventWithId(20011003L);
        searchBar.setSearchText(hotWord);
        searchBar.hideInput();
        // No hint is passed, so the hint-match event is not logged for a hot word that is not
        // null.
        doSearch(viewModel, hotWord, null);
    }

    private void doSearch(LectureSearchViewModel viewModel, String keyword, String hintWord) {
        // The load-state observer in onCreate dismisses this dialog once a LoadState other than
        // the two initial-loading ones arrives.
        dialogManager.showProgress(this, getString(AppResources4.string.lecture_searching));
        viewModel.setKeyword(keyword);
        if (TextUtils.equals(keyword, hintWord)) {
            Statistics2.logEventWithId(20011008L);
        }
        Statistics2.logEventWithId(20011004L);
    }

    @Override
    public int getStatusBarColorId() {
        return AppResources4.color.white_default;
    }

    @Override
    public int getLayoutId() {
        return AppResources4.layout.ke_lecture_search_activity;
    }

    /**
     * Builds the pager's state listener from the container, loading and hint views inside the list
     * root. Its showContent also calls showPlaceholder with the empty-result text and the
     * list_empty image, after the default handling.
     */
    @NonNull
    private TextPlaceholderViewSwitcher createListController(View root) {
        return new TextPlaceholderViewSwitcher(root.findViewById(AppResources4.id.pull_refresh_container),
                root.findViewById(AppResources4.id.loading),
                root.findViewById(AppResources4.id.hint)) {

            @Override
            public void showContent(View v) {
                super.showContent(v);
                showPlaceholder(v, getString(AppResources4.string.lecture_search_empty_result), AppResources4.drawable.list_empty);
            }
        };
    }
}
