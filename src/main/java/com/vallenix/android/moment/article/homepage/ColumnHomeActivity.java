/*
 * Column home screen, opened through a route path that carries a sourceId parameter. It fetches
 * that column's info off the main thread and fills the header: name, avatar, fan and article
 * counts, follow button. Then it sets up the tabbed pager of column pages. A load error shows a
 * toast and closes the screen. Each follow tap makes a fresh ColumnInterestViewModel, and its
 * success result flips the Column's interest flag and count, then rebinds the header. As the app
 * bar collapses, an offset listener fades the title bar and header and tells the pager adapter
 * whether its pages are active.
 */
package com.vallenix.android.moment.article.homepage;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.moment.article.activity.BaseAudioActivity;
import com.vallenix.android.moment.article.model.Column;
import com.vallenix.android.moment.article.view.FollowButton;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.android.material.appbar.AppBarLayout;

import unnamed.AppResources2;
import unnamed.ArticleUrls2;
import unnamed.ColumnInterestViewModel;
import unnamed.ColumnPagerAdapter;
import unnamed.DensityUtils;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import io.reactivex.schedulers.Schedulers;
import unnamed.LoadState2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.RequestParams;
import unnamed.ResultObserver;
import unnamed.StatusBarUtils2;
import unnamed.Statistics2;
import unnamed.ToastUtils;
import unnamed.TouristLimitManager;

/**
 * The {device} segment matches paths such as the "/android/column/article_list/page" URL
 * ColumnArticlesFragment builds.
 */
@Route(value = {"/{device}/column/article_list/page"})
public class ColumnHomeActivity extends BaseAudioActivity {

    @BindView
    RelativeLayout audioContainer;
    @BindView
    TitleBar titleBar;
    @BindView
    TabLayout tabLayout;
    @BindView
    ViewPager viewPager;
    @BindView
    View homeHeader;

    private ColumnPagerAdapter pagerAdapter;

    // Taken from the request's sourceId parameter; used both for the fetch and for the pager
    // adapter.
    @RequestParam
    int sourceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Statistics2.getInstance().trackEvent(this, "30020011");
        // Tabs and pager are built only once this load succeeds, through showColumn.
        loadColumn(sourceId);
        Statistics2.logEventWithId(30040520L);
    }

    private void loadColumn(int columnId) {
        // fetchColumn runs on the io scheduler and the result is delivered on the main thread,
        // where the views are touched.
        NetworkCalls.requestAsync(() -> fetchColumn(columnId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver() {
                    @Override
                    public void onNext(Object result) {
                        // Casts the raw result and forwards it through onColumnLoaded, which also
                        // passes it on to ResultObserver's own onNext.
                        onColumnLoaded((Column) result);
                    }

                    public void onColumnLoaded(Column column) {
                        super.onNext(column);
                        showColumn(column);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.toast("加载失败");
                        // Any load failure ends the activity; nothing retries.
                        finish();
                    }
                });
    }

    // Sends the column id as the "id" parameter and parses the response into a Column; any
    // exception propagates to the observer's onError.
    private static Column fetchColumn(int columnId) throws Exception {
        RequestParams params = new RequestParams();
        params.addParam("id", columnId);
        return (Column) NetworkCalls.requestObject(ArticleUrls2.columnInfoUrl(), params, Column.class);
    }

    private void showColumn(Column column) {
        // A null column leaves the header unfilled and the pager without an adapter.
        if (column == null) {
            return;
        }
        bindColumnInfo(column);
        initAudioListener();
    }

    // Also called after each successful follow change, so it reads every value from the Column and
    // replaces the click listener, which captures this same Column instance.
    private void bindColumnInfo(Column column) {
        ((TextView) findViewById(AppResources2.IdRes2.name)).setText(column.getName());
        ImageLoader.with(getActivity())
                .load(column.getIcon())
                .apply(new ImageOptions().circleCrop())
                .into((ImageView) findViewById(AppResources2.IdRes2.avatar));

        ((TextView) findViewById(AppResources2.IdRes2.fan_count)).setText(String.valueOf(column.getInterestNum()));
        ((TextView) findViewById(AppResources2.IdRes2.article_count)).setText(String.valueOf(column.getArticleNum()));

        FollowButton followButton = (FollowButton) findViewById(AppResources2.IdRes2.follow_button);
        if (column.isInterest()) {
            followButton.showFollowed();
        } else {
            followButton.showUnfollowed();
        }
        followButton.setOnClickListener((v) -> onFollowButtonClick(column, v));
    }

    private void onFollowButtonClick(Column column, View v) {
        // Tourist accounts only see a prompt; no request is sent and nothing is logged.
        if (TouristLimitManager.getInstance().hasTouristAccount()) {
            TouristLimitManager.showTouristPrompt(getActivity());
        } else {
            // The event is chosen from the interest state before the request, which changes the
            // flag only on success.
            Statistics2.getInstance().trackEvent(getActivity(), column.isInterest() ? "30020013" : "30020012");
            followColumn(column);
            Statistics2.logEventWithId(30040521L);
        }
    }

    private void initAudioListener() {
        // The pager gets sourceId from the route, not the id of the loaded Column.
        pagerAdapter = new ColumnPagerAdapter(getSupportFragmentManager(), sourceId);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(this.viewPager);
        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(AppResources2.IdRes2.appbar_layout);
        // Fade the title bar and the header as the app bar collapses
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appbar, verticalOffset) -> {
            // AppBarLayout offsets are 0 when fully expanded and negative while collapsing, so
            // pages are active only at full expansion.
            pagerAdapter.setPagesActive(verticalOffset >= 0);
            // Example: with an app bar 600 px tall, tabs 100 px and dpToPx(24) = 72, this is 428,
            // and the title alpha offset/428 + 1 runs from 1 at offset 0 to 0 at -428.
            int toolbarStartScrollOffset = appBarLayout.getHeight() - tabLayout.getHeight() - DensityUtils.dpToPx(24.0F);

            titleBar.setAlpha((1.0f * verticalOffset) / toolbarStartScrollOffset + 1);
            int headerDistance = DensityUtils.dpToPx(48.0F);
            // Same example with dpToPx(48) = 144: the header stays opaque above -284, then alpha
            // (offset + 428)/144 falls from 1 at -284 to 0 at -428.
            if (verticalOffset > -(toolbarStartScrollOffset - headerDistance)) {
                homeHeader.setAlpha(1.0f);
            } else {
                float offset = 1.0f * (verticalOffset + toolbarStartScrollOffset);
                homeHeader.setAlpha(offset / headerDistance);
            }
        });
    }

    private void followColumn(Column column) {
        // A new view model per tap; the observer below is tied to this activity's lifecycle.
        ColumnInterestViewModel viewModel = new ColumnInterestViewModel();
        viewModel.getInterestResult(false).removeObservers(this);
        viewModel.getInterestResult(true).observe(this, (result) -> handleFollowResult(column, viewModel, result));
        // Sends the interest flag as it is before the flip, which handleFollowResult does on
        // success.
        viewModel.updateInterest(column.getId(), column.isInterest());
    }

    private void handleFollowResult(Column column, ColumnInterestViewModel viewModel, LoadState2 result) {
        switch (result.getState()) {
            case 1:
                // State 1 flips the flag and moves the count toward it: an unfollowed column with
                // 50 fans becomes followed with 51; the header is then rebound with the new
                // values.
                column.setInterest(!column.isInterest());
                column.setInterestNum(column.getInterestNum() + (!column.isInterest() ? -1 : 1));
                bindColumnInfo(column);
                break;
            // State 2 leaves the column unchanged and picks the failure toast from its current
            // flag.
            case 2:
                ToastUtils.toast(column.isInterest() ? "取消关注失败" : "关注失败");
                viewModel.getInterestResult(false).removeObservers(this);
                break;
        }
    }

    @Override
    public RelativeLayout getContainer() {
        // Supplies audioContainer as the container the base audio activity asks for.
        return audioContainer;
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
    }

    @Override
    public void setStatusBar() {
        StatusBarUtils2.setTransparent(getWindow());
        StatusBarUtils2.setColor(getWindow(), Color.TRANSPARENT);
        StatusBarUtils2.setLightMode(getWindow());
    }

    @Override
    public int getLayoutId() {
        // This layout must contain the ids bound in ColumnHomeActivity_ViewBinding and those
        // looked up with findViewById here.
        return AppResources2.LayoutRes2.moment_column_home_activity;
    }
}
