/*
 * Shows a tabbed discovery feed: on create it fetches the tab list on an io thread and keeps only
 * tabs with ids 0 to 4. Back on the main thread it then builds the pager, tab strip, avatar,
 * create-post button and notification badges; if the load fails it shows an empty view whose click
 * retries. Until a load succeeds, tabs, pagerAdapter and trackerBehavior stay null, which is why
 * lifecycle, result and broadcast handlers check pagerAdapter first. Creating a post passes a
 * tourist check and, if needed, a community join observed through LiveData, then routes to the
 * editor. Notification counts from a view model taken from the parent activity drive the badge
 * views.
 */
package com.vallenix.android.module.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.account.info.UserInfoActivity;
import com.vallenix.android.moment.article.activity.BaseAudioActivity;
import com.vallenix.android.moment.community.CommunityInfo;
import com.vallenix.android.moment.list.RecommendFragment;
import com.vallenix.android.moment.notifications.data.NotificationCount;
import com.vallenix.android.moment.statistics.FeedShowStatisticLogic;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.vallenix.android.uni.fragment.article.TabInfo;
import com.vallenix.truman.activity.HomeActivity;
import com.google.android.gms.R;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.BroadcastRegistry;
import unnamed.AvatarLoader;
import unnamed.CommunityViewModel;
import unnamed.DensityUtils;
import unnamed.EventLogger;
import io.reactivex.schedulers.Schedulers;
import unnamed.LoadState2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.NotificationCountViewModel;
import unnamed.NotificationLogger;
import unnamed.QuizCourseSetNavigator;
import unnamed.ResultObserver;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.TabPagerAdapter;
import unnamed.TouristLimitManager;
import unnamed.UserSession;
import unnamed.WebAppUrlBuilder;
import unnamed.ApiRequest;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

public class DiscoveryActivity extends BaseAudioActivity
        implements Observer<NotificationCount> {

    @BindView
    RelativeLayout mainContainer;
    @BindView
    AppBarLayout appBarLayout;
    @BindView
    ConstraintLayout stickyHeader;
    @BindView
    ImageView notificationEntryView;
    @BindView
    ImageView interestEntryView;
    @BindView
    ImageView notificationFanView;
    @BindView
    ImageView avatarView;
    @BindView
    ImageView tabAvatarView;
    @BindView
    TabLayout tabLayout;
    @BindView
    ViewPager viewPager;
    @BindView
    ViewGroup contentContainer;
    @BindView
    TextView emptyView;
    @BindView
    View createPostView;


    /**
     * Filtered tab list, replaced on each successful load; the pager adapter is built from it, so
     * a pager position is also an index into this list.
     */
    private List<TabInfo> tabs;
    private TabPagerAdapter pagerAdapter;
    /**
     * Built with a plain constructor rather than through a ViewModelProvider; it supplies the
     * community info and the join-result LiveData used by the create-post flow.
     */
    private CommunityViewModel communityManager = new CommunityViewModel();
    /**
     * Filled by initViews with the sticky header's window position, x at index 0 and y at index 1.
     */
    private int[] stickyHeaderLocation = new int[2];
    /**
     * Attached as the content container's coordinator behavior in initViews and fed each
     * notification count; null until the tabs load, hence the check in updateNotificationBadges.
     */
    private DiscoverTrackerBehavior trackerBehavior;

    @Override
    public void onChanged(@Nullable NotificationCount count) {
        // The body of onNotificationChanged is empty, so counts arriving here have no effect;
        // badges are updated by the observer set in observeNotifications.
        onNotificationChanged(count);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any click on the empty view repeats the whole tab load.
        emptyView.setOnClickListener(this::onEmptyViewClick);
        // Only the tab request starts here; the rest of the UI is built once its result arrives.
        reloadTabs();
    }

    private void onEmptyViewClick(View view) {
        reloadTabs();
    }

    private void reloadTabs() {
        // loadTabList runs on the io scheduler and its result is delivered on the main thread,
        // where the views are touched.
        NetworkCalls.requestAsync(DiscoveryActivity::loadTabList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<List<TabInfo>>() {
                    @Override
                    public void onNext(List<TabInfo> tabInfos) {
                        super.onNext(tabInfos);
                        tabs = new ArrayList<>();
                        for (TabInfo info : tabInfos) {
                            // Keeps ids 0 to 4 in server order and drops the rest, e.g. ids [0, 5,
                            // 2] give tabs [0, 2]; an empty or fully filtered list leaves tabs
                            // empty, which setupCreatePostAndPage handles.
                            if (info.getId() == 0 ||
                                    info.getId() == 1 ||
                                    info.getId() == 2 ||
                                    info.getId() == 3 ||
                                    info.getId() == 4) {
                                tabs.add(info);
                            }
                        }
                        showTabContent();
                        // initViews needs tabs set first, and it creates trackerBehavior before
                        // observeNotifications attaches the badge observer that passes counts to
                        // it.
                        initViews();
                        updateInterestEntry();
                        observeNotifications();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed load hides the feed and the create-post button and shows the
                        // retry view.
                        showEmptyState();
                    }
                });
    }

    /**
     * Blocking request for the tab list; it is only called through requestAsync, so it runs off
     * the main thread.
     */
    private static List<TabInfo> loadTabList() throws Exception {
        return NetworkCalls.requestList(WebAppUrlBuilder.buildUrl("/recommend/tablist"), null, TabInfo.class);
    }

    private void showTabContent() {
        contentContainer.setVisibility(View.VISIBLE);
        createPostView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        contentContainer.setVisibility(View.GONE);
        createPostView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first successful tab load pagerAdapter is null, so refreshRecommend does
        // nothing on such a resume.
        refreshRecommend();
        // Started here and stopped in onPause, so feed statistics run only while the activity is
        // in the foreground.
        FeedShowStatisticLogic.getInstance().start();
    }

    @Override
    public void onPause() {
        super.onPause();
        FeedShowStatisticLogic.getInstance().stop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // These codes go to the pager's fragments and not to super; 1982 is also the type
            // given to the create-post route in createPost.
            case 1982:
            case 1991:
            case 1992:
            case 1993:
                // results for the pager's fragments
                if (pagerAdapter != null) {
                    pagerAdapter.dispatchActivityResult(requestCode, resultCode, data);
                }
                break;
            case 10003:
                // The interest entry is refreshed only on RESULT_OK, so a cancelled screen leaves
                // it as it was.
                if (resultCode == Activity.RESULT_OK) {
                    updateInterestEntry();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBroadcast(Intent intent) {
        // A null intent or empty action returns early without reaching super.
        if (intent == null || StringUtils.isEmpty(intent.getAction())) {
            return;
        }
        boolean processed = true;
        switch (intent.getAction()) {
            case "article.action.read":
                if (pagerAdapter != null) {
                    pagerAdapter.onNewIntent(intent);
                }
                break;
            case "home.tab.click":
                int tabIndex = intent.getIntExtra("home.tab.index", -1);
                boolean isFromTabSwitch = intent.getBooleanExtra("home.is.switch.tab", false);
                // Only a click on tab index 2 whose switch extra is false or absent logs and
                // reloads the current page; e.g. index 2 with the switch flag true does nothing,
                // but still counts as processed, so super is not called.
                if (tabIndex == 2 && !isFromTabSwitch) {
                    Statistics2.getInstance().trackEvent(
                            getApplicationContext(), "30020015"
                    );

                    if (pagerAdapter != null) {
                        pagerAdapter.refreshFragment(viewPager.getCurrentItem());
                    }
                }
                break;
            default:
                processed = false;
                break;
        }
        if (!processed) {
            super.onBroadcast(intent);
        }
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Adds the two actions handled in onBroadcast to the base registry.
        return super.onCreateBroadcastConfig()
                .addListener("article.action.read", this)
                .addListener("home.tab.click", this);
    }

    private void initViews() {
        trackerBehavior = new DiscoverTrackerBehavior(this, null);
        // The cast requires the content container to sit directly in a CoordinatorLayout;
        // otherwise it throws ClassCastException.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) findViewById(R.id.discover_content_container).getLayoutParams();
        params.setBehavior(trackerBehavior);

        stickyHeader.getLocationInWindow(stickyHeaderLocation);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabs);
        pagerAdapter.setAudioView(audioView);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so every page is kept alive, e.g. five tabs give a
        // limit of 5.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position comes from the same adapter built from tabs, so it indexes tabs
                // directly.
                TabInfo tabInfo = tabs.get(position);
                updateCreatePostVisibility(tabInfo);
                if (tabInfo != null) {
                    NotificationLogger.logNotificationTabClick(tabInfo.getId(), DiscoveryActivity.this);
                }
                // Saving the position here lets restorePosition in setupCreatePostAndPage return
                // to it.
                pagerAdapter.savePosition(position);
                refreshRecommendFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Compares the selected tab's text with a fixed label and logs an event only on a
                // match.
                if (StringUtils.equals(tab.getText(), "问答")) {
                    Statistics2.logEventWithId(30060001L);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Listener is added after pagerAdapter is set, so onAppBarOffsetChanged can use it without
        // a null check.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) this::onAppBarOffsetChanged);
        // As in reloadTabs, the load runs on the io scheduler and delivery is moved to the main
        // thread.
        NetworkCalls.requestAsync(DiscoveryActivity::loadAvatar)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Bitmap>() {
                    @Override
                    public void onNext(Bitmap avatar) {
                        super.onNext(avatar);
                        // One bitmap serves both avatar views.
                        avatarView.setImageBitmap(avatar);
                        tabAvatarView.setImageBitmap(avatar);
                    }
                });

        // Runs last because it reads pagerAdapter and viewPager set above.
        setupCreatePostAndPage();
    }

    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // AppBarLayout reports 0 when fully expanded and negative values while collapsing, so the
        // fragments get true only in the fully expanded state.
        pagerAdapter.setFragmentsState(verticalOffset >= 0 ? true : false);
    }

    private static Bitmap loadAvatar() throws Exception {
        // Requests the avatar at 24dp converted to pixels for the current screen density.
        return AvatarLoader.getInstance().getAvatarBitmap(DensityUtils.dpToPx(24.0F));
    }

    private void updateCreatePostVisibility(TabInfo tabInfo) {
        // The button shows only for tab ids 0 and 2; a null tab hides it.
        boolean show = tabInfo != null
                && (tabInfo.getId() == 0 || tabInfo.getId() == 2);
        createPostView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void onCreatePostClick(View view) {
        createPost();
    }

    private void setupCreatePostAndPage() {
        createPostView.setOnClickListener(this::onCreatePostClick);
        // With no tabs there is no position to restore, and tabs.get would throw, so the button is
        // hidden and setup stops.
        if (tabs.isEmpty()) {
            updateCreatePostVisibility(null);
            return;
        }
        // restorePosition moves the pager and returns the position it chose, which then picks the
        // tab for the button and the page to reload.
        int position = pagerAdapter.restorePosition(viewPager);
        updateCreatePostVisibility(tabs.get(position));
        refreshRecommendFragment(position);
    }

    // Reloads the recommend feed of the tab on screen, once the tabs are set up.
    private void refreshRecommend() {
        if (pagerAdapter != null && viewPager != null && pagerAdapter.getCount() > 0) {
            refreshRecommendFragment(viewPager.getCurrentItem());
        }
    }

    private void refreshRecommendFragment(int position) {
        // Only pages that are RecommendFragment reload; other fragment types are left as they are.
        FbFragment fragment = (FbFragment) pagerAdapter.getItem(position);
        if (fragment instanceof RecommendFragment) {
            ((RecommendFragment) fragment).loadData();
        }
    }

    /**
     * Gates in order: tourists get a dialog, a missing community does nothing, and a non-member
     * starts a join instead of posting.
     */
    public void createPost() {
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.showTouristDialog(getActivity(), false);
            return;
        }

        CommunityInfo info = communityManager.getCommunity();
        if (info == null) {
            return;
        }

        if (!info.isHasJoinCommunity()) {
            // join
            joinCommunityIfNeeded();
            return;
        }

        // route to create post
        ApiRequest request = new ApiRequest.Builder()
                .setUrl("/moment/post/create")
                .setType(1982)
                .addParam("communityInfo", info)
                .build();
        Router.getInstance().route(this, request);
        // The event is logged only after the route call, so neither gated branch logs it.
        Statistics2.logEventWithId(30040401L);
    }

    /**
     * Returns true only when a join was started; createPost ignores the result.
     */
    private boolean joinCommunityIfNeeded() {
        if (UserSession.getInstance().isTouristLoggedIn()) {
            TouristLimitManager.showTouristDialog(getActivity(), false);
            return false;
        }
        CommunityInfo communityInfo = communityManager.getCommunity();
        boolean hasJoined = communityInfo != null && communityInfo.isHasJoinCommunity();
        if (hasJoined) {
            return false;
        }

        // drop earlier observers before observing the join result again
        communityManager.getJoinResult().removeObservers(this);
        // Without the removal above, each call would add another observer, and one join result
        // would run onCommunityJoinResult, and so createPost, once per observer.
        communityManager.getJoinResult().observe(this, this::onCommunityJoinResult);
        communityManager.join();
        return true;
    }

    private void onCommunityJoinResult(LoadState2<CommunityInfo> state) {
        // Status 1 is handled as success and 2 as failure; every other status is ignored.
        switch (state.getStatus()) {
            case 1:
                // submit post
                markCommunityJoined(state.getData());
                createPost();
                break;
            case 2:
                // failed message
                ToastUtils.showShort("加入圈子失败");
                break;
            default:
                break;
        }
    }

    private void markCommunityJoined(CommunityInfo info) {
        if (info == null) {
            return;
        }
        BaseActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Uses the default ViewModelProviders factory on getActivity(), unlike
        // getNotificationViewModel, which supplies its own factory.
        NotificationCountViewModel viewModel = ViewModelProviders.of(activity)
                .get(NotificationCountViewModel.class);
        viewModel.connectImGroup(true);
    }

    private void updateInterestEntry() {
        // The entry stays visible while user info is incomplete; a RESULT_OK on request 10003
        // re-runs this check.
        interestEntryView.setVisibility(UserInfoActivity.isInfoCompleted() ? View.GONE : View.VISIBLE);
    }

    private void observeNotifications() {
        LiveData<NotificationCount> countLiveData = getNotificationViewModel().getNotificationCount();
        // Each successful tab load calls this again, so earlier observers are removed first to
        // keep a single badge observer.
        countLiveData.removeObservers(this);
        countLiveData.observe(this, count -> updateNotificationBadges(count));
    }

    private void updateNotificationBadges(NotificationCount count) {
        if (count == null) {
            return;
        }

        if (trackerBehavior != null) {
            trackerBehavior.setNotificationCount(count);
        }

        // The fan view follows the follow count alone, which is not part of the total below.
        notificationFanView.setVisibility(count.getFollowCount() > 0 ? View.VISIBLE : View.GONE);

        // Example: comments 2, forwards 0, favorites 1, questions 0 give a total of 3, so the
        // entry is shown; a total of 0 hides it.
        int totalCount = 0;
        totalCount += count.getCommentCount();
        totalCount += count.getForwardCount();
        totalCount += count.getFavoriteCount();
        totalCount += count.getQuestionNotificationCount();
        notificationEntryView.setVisibility(totalCount > 0 ? View.VISIBLE : View.GONE);

        NotificationLogger.logNotificationBadges(DiscoveryActivity.this);
    }

    @OnClick
    public void onClick(View view) {
        // Dispatch by view id for the six views wired by the view binding class.
        switch (view.getId()) {
            case R.id.notification_entry: {
                EventLogger.logEventWithId(30010007L);
                Router.getInstance().route(
                        getActivity(),
                        new ApiRequest.Builder()
                                .setUrl("/moment/notification/list")
                                .addParam("unread", true)
                                .build()
                );
                break;
            }
            case R.id.interest_entry: {
                QuizCourseSetNavigator.openUserInfo(getActivity(), false, true);
                break;
            }
            case R.id.avatar:
            case R.id.tab_avatar: {
                // A tourist gets the dialog and returns before routing or logging.
                if (UserSession.getInstance().isTouristLoggedIn()) {
                    TouristLimitManager.showTouristDialog(getActivity(), false);
                    return;
                }
                Router.getInstance().route(getActivity(),
                        "/moment/home/" + UserSession.getInstance().getUserId());
                NotificationLogger.logFollowNotification(this);
                break;
            }
            case R.id.search_entry:
            case R.id.search_tab_entry: {
                final String SEARCH_ROUTE = "/moment/search";
                // Search routes with the base context, while the other entries pass getActivity().
                Router.getInstance().route(
                        getBaseContext(),
                        SEARCH_ROUTE
                );
                EventLogger.logEventWithId(30010002L);
            }
        }
    }

    @Override
    public void setStatusBar() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_discovery;
    }

    private NotificationCountViewModel getNotificationViewModel() {
        // The factory only runs when this activity's store has no NotificationCountViewModel yet;
        // it then returns the parent HomeActivity's notification helper, so both observe the same
        // counts object.
        return ViewModelProviders.of(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> cls) {
                if (cls == NotificationCountViewModel.class) {
                    // Requires the parent activity to be a HomeActivity; otherwise the cast
                    // throws.
                    HomeActivity activity = (HomeActivity) getParent();
                    return (T) activity.getNotificationHelper();
                } else {
                    return (T) new NotificationCountViewModel();
                }
            }
        }).get(NotificationCountViewModel.class);
    }

    public void onNotificationChanged(@Nullable NotificationCount count) {
    }

    @Override
    public boolean isThemeEnable() {
        return false;
    }

    @Override
    public void refreshContent() {
        // pagerAdapter is null until the tabs load, so this must only be called after a successful
        // load.
        pagerAdapter.onPause();
    }

    @Override
    public RelativeLayout getContainer() {
        return mainContainer;
    }

}
