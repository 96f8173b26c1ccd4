/*
 * Shows a bottom tab bar with four tabs: exercises, lectures, discovery and profile. Each tab
 * hosts its own activity through an Intent, and each tab indicator is inflated from the same
 * layout. Clicks on the indicators go through onTabItemClicked, which sends a local
 * "home.tab.click" broadcast, plays an SVGA animation and switches the tab; the tab-change
 * listener then logs analytics for the new tab. The "tab" request parameter picks a tab on launch
 * and on each new intent by simulating a click. The activity drives its own LifecycleRegistry so a
 * LiveData notification count can show the discovery red dot, and broadcasts show or hide a mask
 * that absorbs clicks.
 */
package com.vallenix.truman.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.lifecycle.Lifecycle;

import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ke.home.LectureAllActivity;
import com.vallenix.android.module.home.activity.DiscoveryActivity;
import com.vallenix.android.module.home.tiku.TikuHomeActivity;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.moment.notifications.data.NotificationCount;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.activity.profile.ProfileActivity;
import com.live.puzzle.R;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.HashMap;
import java.util.List;

import unnamed.CourseSetManager3;
import unnamed.QuizManager;
import unnamed.BroadcastRegistry;
import unnamed.ContextDelegate;
import unnamed.ContextHost;
import unnamed.Statistics2;
import unnamed.FavoriteQuizManager;
import unnamed.NotificationCountViewModel;
import unnamed.Router;
import unnamed.PreferenceManager;
import unnamed.UmengStatistics;
import unnamed.EventLogger;
import unnamed.StatusBarUtils2;
import unnamed.StringUtils2;
import com.opensource.svgaplayer.SVGACallback;
import unnamed.SvgaDrawable;
import unnamed.SvgaLoader;
import unnamed.SvgaEntity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

@Route("/home")
public class HomeActivity extends TabActivity
        implements BroadcastRegistry.BroadcastListener, ContextHost, LifecycleOwner {
    /**
     * Filled by Router inject; only "exercise", "lecture", "discovery" and "profile" select a tab
     * (indices 0 to 3), and any other value is ignored.
     */
    @RequestParam
    private String tab;

    /**
     * Indexed by tab position, so the order must match the order in which onCreate adds the tabs.
     */
    private String[] tabSvgaFiles = {"tab_practice.svga", "tab_lecture.svga", "tab_discovery.svga", "tab_mine.svga"};

    private View lecturesTabView;
    private View myLecturesTabView;
    private View discoveryTabView;
    private View settingsTabView;
    private View maskView;
    private final NotificationCountViewModel notificationHelper = new NotificationCountViewModel();
    /**
     * Holds the animation played when the tab that is already current is clicked again; only index
     * 2 has an entry, so other indices get null here.
     */
    private static final HashMap<Integer, String> loadingSvgaFiles = new HashMap<>();

    private HomeActivityDelegate delegate;

    static {
        loadingSvgaFiles.put(2, "discovery_loading.svga");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that tab is set by the time selectTabByName runs at the
        // end of this method.
        Router.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        // TabActivity is not a LifecycleOwner, so each callback advances the registry by hand; the
        // LiveData observer in observeNotifications depends on these events.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        setContentView(R.layout.truman_home_activity_main);
        setupWindow();
        maskView = findViewById(R.id.home_tab_mask);
        // The empty listener makes the mask consume clicks, so views under it do not receive them
        // while it is visible.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // swallows clicks while the mask is shown
            }
        });

        final TabHost tabHost = getTabHost();
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if ("lectures".equals(tabId)) {
                    // 首页标签切换
                    EventLogger.logEventWithId(10010100L, "目标考试类别", HomeActivity.this.getCurrentCourseTitle());
                    UmengStatistics.getInstance().logEvent(HomeActivity.this.getBaseContext(), "fb_home_tab_exam");
                } else if ("my_lectures".equals(tabId)) {
                    // 点击课程tab
                    EventLogger.logEventWithId(20010001L);
                    UmengStatistics.getInstance().logEvent(HomeActivity.this.getBaseContext(), "fb_lecture_main_tab");
                } else if ("discovery".equals(tabId)) {
                    EventLogger.logEventWithId(30010001L);
                } else if ("settings".equals(tabId)) {
                    // 点击我的tab
                    EventLogger.logEventWithId(40010100L);
                    // 清除红点
                    PreferenceManager.getPreferenceManager().removeCommonPreference("tip.mine.new.red");
                    // 统计用户访问不同tab
                    UmengStatistics.getInstance().logEvent(HomeActivity.this.getBaseContext(), "fb_my_tab");
                }
            }
        });

        // Each tab follows the same steps: inflate the shared indicator layout, set its label and
        // static icon, then add a spec whose id is checked in onTabChanged and whose Intent names
        // the hosted activity.
        Intent exerciseIntent = new Intent(); // exercise
        exerciseIntent.setClass(this, TikuHomeActivity.class);
        lecturesTabView = getLayoutInflater().inflate(R.layout.truman_include_home_tab, null);
        setupTabView(lecturesTabView, R.string.exercise, 2131233203);
        tabHost.addTab(tabHost.newTabSpec("lectures").setIndicator(lecturesTabView).setContent(exerciseIntent));

        myLecturesTabView = getLayoutInflater().inflate(R.layout.truman_include_home_tab, null);
        setupTabView(myLecturesTabView, R.string.home_tab_my_lectures, 2131233207);
        Intent intentMyLecture = new Intent(this, LectureAllActivity.class);
        tabHost.addTab(tabHost.newTabSpec("my_lectures").setIndicator(myLecturesTabView).setContent(intentMyLecture));

        discoveryTabView = getLayoutInflater().inflate(R.layout.truman_include_home_tab, null);
        setupTabView(discoveryTabView, R.string.home_tab_discovery, 2131233198);
        Intent discoveryIntent = new Intent(this, DiscoveryActivity.class);
        tabHost.addTab(tabHost.newTabSpec("discovery").setIndicator(discoveryTabView).setContent(discoveryIntent));

        settingsTabView = getLayoutInflater().inflate(R.layout.truman_include_home_tab, null);
        setupTabView(settingsTabView, R.string.mine, 2131233218);
        Intent profileIntent = new Intent(this, ProfileActivity.class);
        tabHost.addTab(tabHost.newTabSpec("settings").setIndicator(settingsTabView).setContent(profileIntent));

        // onHostCreate runs here, after the tabs exist; onStart and onStop follow in onResume and
        // onPause, and onHostDestroy runs in onDestroy.
        delegate = new HomeActivityDelegate();
        delegate.onHostCreate(savedInstanceState);

        TabWidget tw = tabHost.getTabWidget();
        tw.setDividerDrawable(null);
        // Each indicator's click listener is replaced, so clicks go through onTabItemClicked;
        // finalI captures the index for the lambda.
        for (int i = 0; i < tw.getTabCount(); i++) {
            View v = tw.getChildAt(i);
            final int finalI = i;
            v.setOnClickListener(v1 -> onTabItemClicked(finalI, tabHost, v1));
        }

        selectTabByName(tab);
    }

    /**
     * The broadcast goes out before any switch, so getCurrentTab still returns the old tab. For
     * example, on tab 0 a click on index 2 sends "home.is.switch.tab" true, plays
     * tab_discovery.svga, calls setCurrentTab(2), which fires onTabChanged("discovery"), and then
     * logs through trackDiscoveryTab. Clicking index 2 again sends false and plays
     * discovery_loading.svga without a switch.
     */
    private void onTabItemClicked(int tabIndex, TabHost tabHost, View clickedView) {
        Intent intent = new Intent("home.tab.click");
        intent.putExtra("home.tab.index", tabIndex);
        intent.putExtra("home.is.switch.tab", tabHost.getCurrentTab() != tabIndex);
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);

        if (tabHost.getCurrentTab() == tabIndex) {
            playTabSvga(loadingSvgaFiles.get(tabIndex), clickedView.findViewById(R.id.svgaImageView));
        } else {
            playTabSvga(tabSvgaFiles[tabIndex], clickedView.findViewById(R.id.svgaImageView));
            tabHost.setCurrentTab(tabIndex);

            trackDiscoveryTab(tabIndex);
        }
    }

    private void trackDiscoveryTab(int tabIndex) {
        // Logs when the target is index 2, or when any other tab is entered while the discover
        // notification count is above zero.
        if (tabIndex == 2 || (notificationHelper != null
                && notificationHelper.getNotificationCount() != null
                && notificationHelper.getNotificationCount().getValue() != null
                && notificationHelper.getNotificationCount().getValue().getDiscoverNotificationCount() > 0)) {
            // discovery主tab
            Statistics2.logEventWithId(30040116L);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so getIntent returns the new one when inject runs
        // again.
        setIntent(intent);
        Router.getInstance().inject(this);
        selectTabByName(tab);
    }

    private void selectTabByName(String tabName) {
        // With an empty or unknown name, the current tab is left unchanged.
        if (StringUtils2.isEmpty(tabName)) {
            return;
        }

        switch (tabName) {
            case "exercise":
                selectTabDelayed(0);
                break;
            case "lecture":
                selectTabDelayed(1);
                break;
            case "discovery":
                selectTabDelayed(2);
                break;
            case "profile":
                selectTabDelayed(3);
                break;
        }
    }

    /**
     * Clicks the given tab after a short delay, unless it is already the current one.
     */
    private void selectTabDelayed(int tabIndex) {
        if (tabIndex < 0) {
            return;
        }
        // Returns without a click if the widget is missing, the index is out of range, or the tab
        // is already current.
        if (getTabWidget() == null || getTabWidget().getChildCount() <= tabIndex
                || getTabHost().getCurrentTab() == tabIndex) {
            return;
        }
        // Selection goes through clickTab and callOnClick, so a tab chosen by a launch parameter
        // takes the same path as a user click, including the broadcast and the animation.
        getTabWidget().postDelayed(() -> clickTab(tabIndex), 100);
    }

    private void clickTab(int tabIndex) {
        getTabWidget().getChildAt(tabIndex).callOnClick();
    }

    /**
     * Looks for the favorite quiz whose Card course-set id and quiz id match the current ones; a
     * favorite with a null quiz counts as quiz id 0. Returns "" when the list is null or nothing
     * matches.
     */
    private String getCurrentCourseTitle() {
        int currentCourseSetId = CourseSetManager3.getInstance().getCurrentId();
        int currentQuizId = QuizManager.getInstance().getCurrentQuizId();
        List<FavoriteQuiz> favList = FavoriteQuizManager.getInstance().getFavoriteQuizzes();
        if (favList != null) {
            for (int i = 0; i < favList.size(); i++) {
                FavoriteQuiz fq = favList.get(i);
                int quizId = (fq.getQuiz() != null) ? fq.getQuiz().getId() : 0;
                // Wrapping the favorite in a Card lets the course-set id and title be computed the
                // way Card computes them.
                Card c = new Card();
                c.favoriteQuiz = fq;
                if (c.getCourseSetId() == currentCourseSetId && currentQuizId == quizId) {
                    return c.genCardTitle();
                }
            }
        }
        return "";
    }

    /**
     * Loading is asynchronous, and onError does nothing, so a failed load leaves the static icon
     * in place. Exceptions thrown while starting the load are only printed.
     */
    private void playTabSvga(String svgaFile, SVGAImageView svgaImageView) {
        if (StringUtils2.isEmpty(svgaFile)) {
            return;
        }

        try {
            final SvgaLoader svgaLoader = new SvgaLoader(this);
            svgaLoader.load(svgaFile, new SvgaLoader.SvgaParseCallback() {

                @Override
                public void onComplete(SvgaEntity svgaEntity) {
                    SvgaDrawable drawable = new SvgaDrawable(svgaEntity);
                    svgaImageView.setImageDrawable(drawable);
                    // When the animation finishes, the callback set in setupTabView puts the
                    // static icon back.
                    svgaImageView.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume moves the registry to RESUMED, starts the delegate and observes the
        // notification count again.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        delegate.onStart();
        observeNotifications();
    }

    protected void setupWindow() {
        StatusBarUtils2.enableTranslucentStatus(getWindow());
        StatusBarUtils2.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        StatusBarUtils2.setLightStatusBar(getWindow());
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        delegate.onStop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        delegate.onHostDestroy();
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Only the two mask actions change anything; any other action falls through the switch.
        switch (intent.getAction()) {
            case "home.tab.mask.on":
                maskView.setVisibility(View.VISIBLE);
                break;
            case "home.tab.mask.remove":
                maskView.setVisibility(View.GONE);
                break;
        }
    }

    private void setupTabView(View view, @StringRes int text, @DrawableRes int image) {
        // Resolves the string resource and delegates to the String overload.
        setupTabView(view, getResources().getString(text), image);
    }

    private void setupTabView(View view, String text, @DrawableRes int imageRes) {
        TextView textView = view.findViewById(R.id.tabNameTv);
        textView.setText(text);
        final SVGAImageView svgaImageView = view.findViewById(R.id.svgaImageView);
        // The static icon stays visible until playTabSvga replaces it with an animation.
        svgaImageView.setImageResource(imageRes);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                // restores the static icon once the animation is done
                svgaImageView.setImageResource(imageRes);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        return new BroadcastRegistry()
                .addListener("home.tab.change.ui", this)
                .addListener("home.tab.mask.on", this)
                .addListener("home.tab.mask.remove", this);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public NotificationCountViewModel getNotificationHelper() {
        return notificationHelper;
    }

    private void observeNotifications() {
        // Removing earlier observers first keeps repeated onResume calls from stacking duplicate
        // observers, each of which would call updateDiscoverRemind.
        notificationHelper.getNotificationCount().removeObservers(this);
        notificationHelper.getNotificationCount().observe(this, this::updateDiscoverRemind);
        // LiveData delivers to the observer only while the registry is at STARTED or later, that
        // is from onResume until onStop moves it back to CREATED.
        notificationHelper.refresh();
    }

    private void updateDiscoverRemind(NotificationCount count) {
        if (discoveryTabView == null || count == null) {
            return;
        }
        // The red dot lives in the discovery indicator under the id profileRemind from the shared
        // tab layout.
        View remind = discoveryTabView.findViewById(R.id.profileRemind);
        if (remind == null) {
            return;
        }
        // 发现页红点展示
        remind.setVisibility(count.getDiscoverNotificationCount() > 0 ? View.VISIBLE : View.GONE);
        // Logs each time a positive count arrives, so every refresh that returns a positive count
        // logs again.
        if (count.getDiscoverNotificationCount() > 0) {
            // discovery主tab红点展示
            Statistics2.logEventWithId(30040115L);
        }
    }

    /**
     * Field initializers run at construction, so the registry exists before onCreate uses it even
     * though it is declared here.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /**
     * Ties a ContextDelegate to this activity: getHost returns the activity, while getActivity
     * returns null because HomeActivity extends TabActivity, not FbActivity.
     */
    class HomeActivityDelegate extends ContextDelegate {
        private HomeActivityDelegate() {
        }

        @Override
        public void onSetup(Bundle savedInstanceState) {
        }

        @Override
        public ContextHost getHost() {
            return HomeActivity.this;
        }

        @Override
        public FbActivity getActivity() {
            return null;
        }

        @Override
        public boolean isDestroyed() {
            return false;
        }
    }
}
