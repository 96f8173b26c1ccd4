/*
 * Configures the detail page header from a lecture detail: the banner pager, its indicator, the
 * title bar and how they respond as the app bar collapses. With no banners the pager is hidden,
 * the layout fits system windows, and a listener shows the page title only near full collapse.
 * With banners, a new BannerPagerAdapter serves as both adapter and page-change listener, and the
 * window goes immersive with a transparent status bar. An offset listener then switches the title
 * bar between a transparent white-icon style over the banner and a white dark-icon style past it.
 * bindDetail can be called again: it first removes its earlier offset listener and, on the banner
 * path, the old adapter's page listener.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.app.ui.titlebar.ActionBar;
import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.ui.indicator.ViewPagerIndicator;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.android.material.appbar.AppBarLayout;

/**
 * 详情页面头部 - 导航栏, 广告
 */
public class DetailHeaderController {
    private final Activity activity;
    private final View rootView;
    /**
     * Held so a later bindDetail can unregister it; without that, each rebind would stack another
     * listener on the app bar.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener;

    public DetailHeaderController(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
    }

    public void bindDetail(final LectureSPUDetail lectureDetail) {
        final ViewPager viewPager = rootView.findViewById(R.id.banner);
        final ViewPagerIndicator pagerIndicator = rootView.findViewById(R.id.banner_indicator);
        final TextView titleView = rootView.findViewById(R.id.title_text_view);
        final AppBarLayout appBarLayout = rootView.findViewById(R.id.appbar_layout);
        if (offsetListener != null) {
            appBarLayout.removeOnOffsetChangedListener(offsetListener);
        }
        if (CollectionUtils.isEmpty(lectureDetail.getBanners())) {
            rootView.setFitsSystemWindows(true);
            viewPager.setVisibility(View.GONE);
            pagerIndicator.setVisibility(View.GONE);
            offsetListener = (appBarLayout1, verticalOffset) -> updateTitleOnScroll(titleView, appBarLayout, appBarLayout1, verticalOffset);
            appBarLayout.addOnOffsetChangedListener(offsetListener);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            // The previous adapter was registered as a page listener; removing it keeps the
            // discarded adapter from receiving page events.
            if (viewPager.getAdapter() instanceof ViewPager.OnPageChangeListener) {
                viewPager.removeOnPageChangeListener((ViewPager.OnPageChangeListener) viewPager.getAdapter());
            }
            final BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(lectureDetail.getBanners());
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(pagerAdapter);
            pagerIndicator.setVisibility(View.VISIBLE);
            pagerIndicator.setViewPager(viewPager);
            // Content now draws behind the transparent status bar, with light icons over the
            // banner image.
            rootView.setFitsSystemWindows(false);
            final Window window = activity.getWindow();
            StatusBarUtils2.enableImmersive(window);
            StatusBarUtils2.setStatusBarColor(window, Color.TRANSPARENT);
            StatusBarUtils2.setLightIcons(window);
            // 为状态栏留出空间
            int paddingTop = DensityUtils.dp2px(24f);
            final View titleBarContainer = rootView.findViewById(R.id.title_bar_container);
            titleBarContainer.setPadding(0, paddingTop, 0, 0);

            // The pager's parent keeps at least 24dp plus 44dp (68dp in pixels), so collapsing
            // stops with room for the status bar and title bar. height is also used in the alpha
            // range below.
            int height = DensityUtils.dp2px(44f);
            ((View) viewPager.getParent()).setMinimumHeight(paddingTop + height);

            final ActionBar titleBar = rootView.findViewById(R.id.title_bar);
            titleBar.setBackgroundColor(Color.TRANSPARENT);
            titleBarContainer.setBackgroundColor(Color.TRANSPARENT);
            final TabLayout finalTopTabLayout = rootView.findViewById(R.id.tab_layout);
            offsetListener = new AppBarLayout.OnOffsetChangedListener() {
                // Menu last set on the title bar, starting at 0, so the white menu is not set
                // again on every offset callback.
                private int menuResId;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    int viewPagerHeight = viewPager.getHeight();
                    // -verticalOffset is how far the app bar has scrolled up. The three branches
                    // cover less than, more than and exactly the pager height.
                    if (-verticalOffset < viewPagerHeight) {
                        titleBarContainer.setVisibility(View.VISIBLE);
                        if (menuResId != R.menu.ke_detail_menu_white) {
                            titleBar.setMenu(R.menu.ke_detail_menu_white);
                            menuResId = R.menu.ke_detail_menu_white;
                        }
                        titleBar.setBackImageResource(R.drawable.ke_title_bar_back_white);
                        titleBar.setBackgroundColor(Color.TRANSPARENT);
                        titleBarContainer.setBackgroundColor(Color.TRANSPARENT);
                        // Fades out over the first half of the pager height: with a 600px pager,
                        // offset 0 gives 1, -150 gives 0.5, and -300 or beyond is clamped to 0.
                        float alpha = Math.max(0, (float) verticalOffset * 2 / viewPagerHeight + 1);
                        titleBarContainer.setAlpha(alpha);
                        titleView.setText(null);
                        StatusBarUtils2.setLightIcons(window);
                    } else if (-verticalOffset > viewPagerHeight) {
                        titleBarContainer.setVisibility(View.VISIBLE);
                        if (menuResId != R.menu.ke_detail_menu) {
                            titleBar.setMenu(R.menu.ke_detail_menu);
                            menuResId = R.menu.ke_detail_menu;
                        }
                        titleBar.setMenu(R.menu.ke_detail_menu);
                        titleBar.setBackImageResource(R.drawable.title_bar_back);
                        titleBarContainer.setBackgroundColor(Color.WHITE);
                        // Fades in over the scroll range left after the pager. With app bar 1000,
                        // tab 100, container 136, 44dp as 88 and pager 600, the range is 76px, so
                        // offset -638 gives 38/76 = 0.5.
                        float alpha = 1.0f * (-verticalOffset - viewPagerHeight) /
                                (appBarLayout.getHeight() - finalTopTabLayout.getHeight() - titleBarContainer.getHeight() - height - viewPagerHeight);
                        titleBarContainer.setAlpha(alpha);
                        StatusBarUtils2.setDarkIcons(window);
                        titleView.setText(activity.getString(R.string.lecture_detail_title));
                    } else {
                        // At exactly the pager height the bar is hidden but keeps its space.
                        titleBarContainer.setVisibility(View.INVISIBLE);
                    }
                }
            };
            appBarLayout.addOnOffsetChangedListener(offsetListener);
        }
    }

    private void updateTitleOnScroll(TextView titleView, AppBarLayout appBarLayout,
                                      AppBarLayout appBarLayout1, int verticalOffset) {
        // The title appears once the app bar has scrolled to within 100dp of its own height;
        // before that it is cleared.
        boolean showTitle = -verticalOffset > appBarLayout.getHeight() - DensityUtils.dp2px(100f);
        String title = showTitle ? activity.getString(R.string.lecture_detail_title) : "";
        titleView.setText(title);
    }

}
