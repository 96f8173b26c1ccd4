/*
 * Shows one course set's goods as a paged list with pull-to-refresh, and reports that set's
 * navigation data to the host activity. onActivityCreated reads the arguments built by
 * createArguments and gets a view model from the activity. It then wires a GoodsAdapter, which
 * routes item clicks through CourseRouter and asks for the next page at the list end, into the
 * PullRefreshPager and starts the first refresh. Nav data from the view model fills the adapter's
 * banners and goes to a CourseNavListener host while this tab is on screen. setUserVisibleHint
 * repeats that report each time the tab becomes visible.
 */
package com.vallenix.android.ke.home;

import unnamed.ViewModelFactories;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.ke.data.CourseBanner;
import com.vallenix.android.ke.data.CourseNav;
import com.vallenix.android.ke.data.Goods;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.GoodsAdapter;
import unnamed.GoodsListViewModel;
import unnamed.CourseRouter;
import unnamed.PullRefreshPager;
import unnamed.ApiRequest;
import unnamed.Router;
import androidx.lifecycle.ViewModelProviders;
import unnamed.RecyclerSpacingHelper;

public class GoodsFragment extends FbFragment {
    @BindView
    RecyclerView recyclerView;
    @BindView
    PtrFrameLayout refreshLayout;

    /**
     * Course set id read from the arguments; it is sent back with every nav report so the host can
     * tell which tab the report came from.
     */
    private int courseSetId;
    private GoodsAdapter goodsAdapter;
    /**
     * Built in the constructor so createContentView can inflate through it before
     * onActivityCreated binds it to data.
     */
    private PullRefreshPager<Goods, Integer, RecyclerView.ViewHolder> listHelper;
    private GoodsListViewModel viewModel;

    public GoodsFragment() {
        listHelper = new PullRefreshPager<>();
    }

    /**
     * These keys must match the ones read in onActivityCreated; "from" carries the label that is
     * passed on when a goods item is opened.
     */
    public static Bundle createArguments(String keCoursePrefix, int courseSetId,
                                         String currentLabel) {
        Bundle bundle = new Bundle();
        bundle.putString("keCourseSetPrefix", keCoursePrefix);
        bundle.putInt("keCourseSetId", courseSetId);
        bundle.putString("from", currentLabel);
        return bundle;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return listHelper.inflateView(inflater, container);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        courseSetId = getArguments().getInt("keCourseSetId");
        String keCoursePrefix = getArguments().getString("keCourseSetPrefix");
        String currentLabel = getArguments().getString("from");
        // The model is scoped to the activity and keyed by the prefix, so fragments with the same
        // prefix in one activity share one instance and its loaded pages.
        viewModel = ViewModelProviders.of(getActivity(), new GoodsListViewModel.GoodsListViewModelFactory(keCoursePrefix))
                .get(keCoursePrefix, GoodsListViewModel.class);
        goodsAdapter = new GoodsAdapter(keCoursePrefix,
                goods -> dispatchGoods(keCoursePrefix, goods, currentLabel),
                viewModel::loadNextPage);
        listHelper.bind(this, viewModel, goodsAdapter, false);
        viewModel.refresh();

        // Observation starts after the refresh is requested; LiveData still hands over any value
        // already set once the fragment is active.
        viewModel.getNavLiveData()
                .observe(this, nav -> bindNav(keCoursePrefix, nav));
        RecyclerSpacingHelper.addBottomSpacing(recyclerView);
    }

    private void bindNav(String keCoursePrefix, CourseNav nav) {
        goodsAdapter.bindNav(nav, b -> jumpToBanner(keCoursePrefix, b));
        // Only the visible, user-selected tab forwards its nav, so background tabs that finish
        // loading do not overwrite the host's header.
        if (isVisible() && getUserVisibleHint() && getActivity() instanceof CourseNavListener) {
            ((CourseNavListener) getActivity()).onCourseNavChanged(nav, courseSetId);
        }
    }

    private Boolean dispatchGoods(String keCoursePrefix, Goods goods, String currentLabel) {
        CourseRouter.routeGoods(this, goods, keCoursePrefix, currentLabel);
        return true;
    }

    private Boolean jumpToBanner(String keCoursePrefix, CourseBanner banner) {
        boolean success = Router.getInstance().open(this, new ApiRequest.Builder()
                .setUrl(banner.getJumpPath()).build());
        // Fallback to the member lecture page: prefix "abc" with courseSetId 12 gives
        // "/abc/member/lecture/12". The first attempt's result is still returned, so false comes
        // back even when the fallback opened.
        if (!success) {
            // 跳转失败时改为打开会员课程页
            String replayPath = String.format("/%s/member/lecture/%s", keCoursePrefix, courseSetId);
            Router.getInstance().open(this, new ApiRequest.Builder()
                    .setUrl(replayPath).build());
        }
        return success;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // viewModel is null until onActivityCreated, and visibility hints can arrive before that.
        if (viewModel == null) {
            return;
        }
        if (isVisibleToUser) {
            if (getActivity() instanceof CourseNavListener) {
                // This is null while the nav has not loaded, and the listener receives it as is.
                CourseNav nav = viewModel.getNavLiveData().getValue();
                ((CourseNavListener) getActivity()).onCourseNavChanged(nav, courseSetId);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the adapter from the list before the base class teardown runs.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }

    public void setRefreshEnabled(boolean autoRefresh) {
        // Refresh stays enabled while a refresh is running, even if false is passed.
        autoRefresh = autoRefresh || refreshLayout.isRefreshing();
        refreshLayout.setEnabled(autoRefresh);
    }

    /**
     * The host activity implements this to receive nav data together with the course set id it
     * belongs to.
     */
    public interface CourseNavListener {
        void onCourseNavChanged(CourseNav nav, int courseSetId);
    }
}
