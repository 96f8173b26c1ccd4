/*
 * Shared base for course lecture lists: it inflates the list layout, optionally fetches category
 * filters, and drives paging through the abstract loadLectures. loadedCount is the offset
 * subclasses pass as the start of the next page. onActivityCreated and onRefresh reset it to 0
 * before loading, while loadMore keeps it so new rows are appended. stopLoading and cancelRequests
 * are hooks that subclasses extend to cancel their own requests.
 */
package com.vallenix.android.ke.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.vallenix.android.ke.data.IdName;
import com.vallenix.android.network.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources4;
import unnamed.CatListRequest;
import unnamed.LectureNavigator;
import unnamed.UiHelper;

public abstract class LectureListBaseFragment extends BaseListFragment {

    @BindView
    protected ViewGroup contentContainer;
    @BindView
    protected FrameLayout listContainer;

    protected String coursePrefix;
    protected int lectureType;

    protected int extraFlag;

    /**
     * Static, so every instance shares it; id 0 is the entry put first in filterList and the
     * default selectedFilter.
     */
    protected static IdName allFilter = new IdName(0, "全部");
    protected ArrayList<IdName> filterList = new ArrayList<IdName>();
    protected IdName selectedFilter = allFilter;

    protected int loadedCount = 0;

    private CatListRequest filterRequest;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources4.Layouts.lecture_list_fragment, container, false);
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Filters load only when the lecture filter switch is on, and they load alongside the
        // first page rather than before it.
        if (LectureNavigator.getLectureFilter().isLectureFilterEnable()) {
            loadFilters();
        }
        loadedCount = 0;
        loadLectures(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequests();
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        loadedCount = 0;
        loadLectures(true);
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        loadLectures(false);
    }

    @Override
    public void hideLoadingView() {
        super.hideLoadingView();
        // Ending the loading view or the pull refresh calls stopLoading(true), so subclasses also
        // cancel their page request here.
        stopLoading(true);
    }

    @Override
    protected void stopPullRefresh() {
        super.stopPullRefresh();
        stopLoading(true);
    }

    protected abstract void loadLectures(boolean isRefresh);

    private void loadFilters() {
        // filterList starts with allFilter whether the request succeeds or fails, so it is never
        // empty once a response arrives.
        if (filterRequest != null) {
            filterRequest.cancel();
        }
        filterRequest = new CatListRequest(coursePrefix) {
            @Override
            public void onSuccess(List<IdName> data) {
                super.onSuccess(data);
                filterList.clear();
                filterList.add(allFilter);
                filterList.addAll(data);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                filterList.clear();
                filterList.add(allFilter);
            }
        };
        filterRequest.call(getRequestHost());
    }

    protected void cancelRequests() {
        // Passing false cancels through the subclass hooks without calling finishLoadSimple;
        // onDestroy takes this path.
        stopLoading(false);
        if (filterRequest != null) {
            filterRequest.cancel();
        }
    }

    protected void showEmpty() {
        UiHelper.showEmptyView(listContainer, getEmptyText() );
    }

    protected void showContent() {
        UiHelper.hideEmptyView(listContainer);
    }

    protected void stopLoading(boolean showNoMore) {
        // Only showNoMore=true ends the load indicator; subclasses add cancellation on top of
        // this.
        if (showNoMore) {
            finishLoadSimple();
        }
    }

    protected String getEmptyText(){
        return "暂无此类课程，请看看其他课程吧";
    }
}
