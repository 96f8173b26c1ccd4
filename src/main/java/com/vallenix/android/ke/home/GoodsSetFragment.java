/*
 * Shows the goods of one lecture set as a paged list with pull-to-refresh inside a host activity.
 * onActivityCreated reads the prefix, lecture set id and source label from the arguments and
 * builds a LectureSetPagingLoader. It wires a GoodsAdapter into the PullRefreshPager and starts a
 * refresh; item clicks go to CourseRouter, and reaching the end requests the next page. The
 * loader's nav data sets the host's title and, when every banner has an image, the adapter's
 * banner row.
 */
package com.vallenix.android.ke.home;

import android.os.Bundle;
import android.text.TextUtils;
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

import unnamed.CollectionUtils;
import unnamed.GoodsAdapter;
import unnamed.RecyclerSpacingHelper;
import unnamed.LectureSetPagingLoader;
import unnamed.CourseRouter;
import unnamed.PullRefreshPager;
import unnamed.ApiRequest;
import unnamed.Router;

public class GoodsSetFragment extends FbFragment {
    @BindView
    RecyclerView recyclerView;

    private GoodsAdapter goodsAdapter;
    private PullRefreshPager<Goods, Integer, RecyclerView.ViewHolder> listHelper;
    private LectureSetPagingLoader viewModel;
    public GoodsSetFragment() {
        listHelper = new PullRefreshPager<>();
    }

    /**
     * The key "lectureSet.id" must match the one read in onActivityCreated.
     */
    public static Bundle createArguments(String keCoursePrefix, long lectureSetId, String currentLabel) {
        Bundle bundle = new Bundle();
        bundle.putString("keCourseSetPrefix", keCoursePrefix);
        bundle.putLong("lectureSet.id", lectureSetId);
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

        long lectureSetId = getArguments().getLong("lectureSet.id");
        String keCoursePrefix = getArguments().getString("keCourseSetPrefix");
        String currentLabel = getArguments().getString("from");
        // A new loader is created on every call instead of being taken from a provider, so paging
        // always starts again from a refresh.
        viewModel = new LectureSetPagingLoader(keCoursePrefix, lectureSetId);
        goodsAdapter = new GoodsAdapter(keCoursePrefix,
                goods -> dispatchGoods(keCoursePrefix, goods, currentLabel),
                viewModel::loadNextPage);
        listHelper.bind(this, viewModel, goodsAdapter, false);
        viewModel.refresh();

        viewModel.getNavData().observe(this, this::bindNav);
        RecyclerSpacingHelper.addBottomSpacing(recyclerView);
    }

    private void bindNav(CourseNav nav) {
        // A null nav or an empty banner list leaves both the title and the banner row untouched.
        if (nav == null || CollectionUtils.isEmpty(nav.getBanners())) {
            return;
        }
        boolean isNeedPic = false;
        // Each banner sets the title in turn, so the last banner's title is the one that stays.
        // Any banner with an empty image sets isNeedPic. For example, banner A with an image and
        // banner B without one leave B's title and skip the banner row.
        for (CourseBanner banner : nav.getBanners()) {
            if (TextUtils.isEmpty(banner.getBannerImage())) {
                isNeedPic = true;
            }
            if (getActivity() instanceof LectureSetListActivity) {
                ((LectureSetListActivity) getActivity()).setTitleText(banner.getTitle());
            }
        }
        if (!isNeedPic) {
            goodsAdapter.bindNav(nav, this::jumpToBanner);
        }
    }

    private Boolean dispatchGoods(String keCoursePrefix, Goods goods, String currentLabel) {
        CourseRouter.routeGoods(this, goods, keCoursePrefix, currentLabel);
        return true;
    }

    /**
     * Returns the router's result directly, with no fallback path.
     */
    private Boolean jumpToBanner(CourseBanner banner) {
        return Router.getInstance().open(this, new ApiRequest.Builder()
                .setUrl(banner.getJumpPath()).build());
    }

    @Override
    public void onDestroy() {
        // Detaches the adapter from the list before the base class teardown runs.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }
}
