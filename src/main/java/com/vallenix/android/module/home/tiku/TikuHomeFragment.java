/*
 * Shows the home screen as a tabbed pager with one card per favorite quiz, and loads each card's
 * content when it becomes current. reloadCards builds the card list from FavoriteQuizManager and
 * selects the card that matches the current course set and quiz. loadCard resolves the saved
 * course for a card, and loadCardInfo runs it through the fragment-scoped FavoriteQuizCardLoader.
 * The result or the failure is passed to the current page fragment. Broadcasts, onResume and tab
 * selection all feed into this same reload-or-load path, and cardAdapter is the shared state that
 * every step checks. The floating advert and the title banner are updated per tab from the current
 * card's course-set prefix.
 */
package com.vallenix.android.module.home.tiku;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.module.home.advert.HomeFloatAdvert;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.module.home.tiku.popinfo.PopInfoDialog;
import com.vallenix.android.module.pay.freecoupon.FreeCoupon;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.vallenix.android.uni.api.BannerApi;
import com.vallenix.android.essay.fragment.BaseFragment;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ActivityLauncher2;
import unnamed.ApiRequest;
import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils;
import unnamed.CourseManager;
import unnamed.CourseSetManager3;
import unnamed.DialogButtonClickIntent;
import unnamed.EventLogger;
import unnamed.FavoriteQuizCardLoader;
import unnamed.FavoriteQuizManager;
import unnamed.FreeCouponDialog;
import unnamed.GuideManager;
import unnamed.HomeCardPagerAdapter;
import unnamed.HomeFloatAdvertRequest;
import unnamed.LifecyclePage;
import unnamed.QuizCourseSetNavigator;
import unnamed.QuizManager;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.ToastUtils;
import unnamed.TrialPopInfoManager;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WebRouter;

public class TikuHomeFragment extends BaseFragment {

    /**
     * Stays null until the first reloadCards call creates it. Later reloads reuse it and only swap
     * the card list, which is why several methods guard against null.
     */
    private HomeCardPagerAdapter cardAdapter;

    @BindView
    ViewPager viewPager;
    @BindView
    TabLayout tabLayout;
    @BindView
    TextView title;
    @BindView
    View floatAdvertView;

    /**
     * Maps a course-set prefix to an advert URL. It stays null until the float advert request
     * succeeds, and updateFloatAdvert does nothing while it is null.
     */
    Map<String, String> descUrlMap;

    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup container,
                                  Bundle bundle) {
        View view = inflater.inflate(R.layout.tiku_home_fragment, container, false);
        view.findViewById(R.id.add).setOnClickListener(this::onAddClicked);
        // The same listener instance serves both the full-size and the small header buttons, so
        // both variants behave the same whichever one is visible.
        View.OnClickListener onMoreClicked = this::onMoreClicked;
        view.findViewById(R.id.more).setOnClickListener(onMoreClicked);
        view.findViewById(R.id.more_small).setOnClickListener(onMoreClicked);
        View.OnClickListener onCourseSetClicked = this::onCourseSetClicked;
        view.findViewById(R.id.course_set).setOnClickListener(onCourseSetClicked);
        view.findViewById(R.id.course_set_small).setOnClickListener(onCourseSetClicked);
        return view;
    }

    private void onAddClicked(View view) {
        QuizCourseSetNavigator.openSubjectSelect(this, false, true);
        EventLogger.logEventWithId(10010402L);
    }

    private void onMoreClicked(View v) {
        Bundle bundle = new Bundle();
        // The current page's card is put in the bundle under the Card class name as its key, so
        // the menu dialog can read it.
        HomeCardPagerAdapter adapter = (HomeCardPagerAdapter) viewPager.getAdapter();
        bundle.putParcelable(
                Card.class.getName(),
                adapter.getCard(viewPager.getCurrentItem())
        );
        getBaseActivity().getContextDelegate()
           .showDialog(HomeMoreMenuFragment.class, bundle);

        // If no card is found, the event is logged without the category attribute; otherwise the
        // card title is attached to it.
        Card favoriteQuiz = cardAdapter.getCard(tabLayout.getSelectedTabPosition());
        if (favoriteQuiz == null) {
            EventLogger.logEventWithId(10010300L);
        } else {
            EventLogger.logEventWithId(10010300L, "目标考试类别", favoriteQuiz.genCardTitle());
        }
    }

    private void onCourseSetClicked(View view1) {
        Card card = cardAdapter.getCard(tabLayout.getSelectedTabPosition());
        if (card == null) {
            EventLogger.logEventWithId(10010200L);
        } else {
            EventLogger.logEventWithId(10010200L, "目标考试类别", card.genCardTitle());
        }
        // With no card, search opens with an empty prefix instead of being skipped.
        String prefix = card != null ? card.getCourseSetPrefix() : "";
        ActivityLauncher2.openSearch(prefix, getActivity(), false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // do nothing
            }

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                HomeCardPagerAdapter adapter = (HomeCardPagerAdapter) viewPager.getAdapter();
                // Selecting a tab loads that tab's card. A progress dialog appears only if its
                // course differs from the one shown or its info was never loaded.
                loadCard(adapter.getCard(tab.getPosition()));

                EventLogger.logEventWithId(10010400L);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // do nothing
            }
        });

        // Cards are built before the advert is loaded, because updateFloatAdvert needs cardAdapter
        // to look up the selected card.
        reloadCards();
        postCouponCheck();
        loadFloatAdvert();
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the course set changed, reloadCards rebuilds the pages and the single-card load is
        // skipped. Otherwise the current card is loaded again on every resume.
        if (!refreshIfCourseSetChanged() && cardAdapter != null) {
            loadCard(cardAdapter.getCard(viewPager.getCurrentItem()));
        }

        // The counter goes up on every resume, whether or not the pop-info check below runs.
        TrialPopInfoManager.FragmentPopInfoListener.popShowType++;
        if (TrialPopInfoManager.isGwyCourse) {
            TrialPopInfoManager trialPopInfoManager = TrialPopInfoManager.getInstance();
            trialPopInfoManager.setListener(new TrialPopInfoManager.FragmentPopInfoListener(this, viewPager));
            trialPopInfoManager.loadPopInfo();
        }
    }

    private boolean refreshIfCourseSetChanged() {
        // Bails out before indexing when nothing is set up or the current item is out of range.
        // For example, an empty list gives a count of 0 with current item 0.
        if (cardAdapter == null || viewPager == null || cardAdapter.getCount() <= viewPager.getCurrentItem()) {
            return false;
        }
        Card card = cardAdapter.getCard(viewPager.getCurrentItem());
        String prefix = card.getCourseSetPrefix();
        // TextUtils.equals treats two null prefixes as equal, so a card and a manager that both
        // have no prefix do not trigger a reload.
        if (!TextUtils.equals(prefix, CourseSetManager3.getInstance().getCurrentPrefix())) {
            reloadCards();
            return true;
        }
        return false;
    }

    private void postCouponCheck() {
        if (tabLayout == null) {
            return;
        }
        // Posting defers the coupon check until the tab layout's queue runs. That is why
        // showFreeCoupon checks the activity and view again, since the fragment may have detached
        // in the meantime.
        tabLayout.post(this::showFreeCoupon);
    }

    private void showFreeCoupon() {
        if (getActivity() == null) {
            return;
        }
        // The cast assumes the host is TikuHomeActivity; any other host throws ClassCastException
        // here.
        GuideManager guideManager = ((TikuHomeActivity) getActivity()).getHelper();
        if (guideManager == null) {
            return;
        }
        if (getView() == null) {
            return;
        }
        FreeCouponDialog.getInstance().loadFreeCoupon(coupon -> showCoupon(guideManager, coupon));
    }

    /**
     * Returns Boolean to fit the callback type, and the value is always true.
     */
    private Boolean showCoupon(GuideManager guideManager, FreeCoupon coupon) {
        FreeCouponDialog.getInstance().showFreeCoupon(getContext(), guideManager, coupon);
        return true;
    }


    /**
     * Builds one card per favorite quiz and picks the page to show. index starts at 0, and when
     * several cards match, the last match wins. For example, if three favorites match at positions
     * 1 and 2, the pager opens on page 2. A favorite with no quiz counts as quiz id 0.
     */
    private void reloadCards() {
        int courseSetId = CourseSetManager3.getInstance().getCurrentId();
        int quizId = QuizManager.getInstance().getCurrentQuizId();

        List<FavoriteQuiz> list = FavoriteQuizManager.getInstance().getFavoriteQuizzes();
        List<Card> cards = new ArrayList<>();
        int index = 0;
        if (list != null) {
            for (int i = 0; i < list.size(); ++i) {
                FavoriteQuiz fq = list.get(i);
                Card card = new Card();
                card.favoriteQuiz = fq;
                cards.add(card);

                int favoriteQuizId = fq.getQuiz() != null ? fq.getQuiz().getId() : 0;
                // 寻找该课程
                if (card.getCourseSetId() == courseSetId && quizId == favoriteQuizId) {
                    index = i;
                }
            }
        }
        // The adapter is created on the child fragment manager only once. Later calls replace its
        // list and notify it so the pages rebuild.
        if (cardAdapter == null) {
            cardAdapter = new HomeCardPagerAdapter(
                    getActivity(),
                    getChildFragmentManager(),
                    cards
            );
            viewPager.setAdapter(cardAdapter);
        } else {
            cardAdapter.setCards(cards);
            cardAdapter.notifyDataSetChanged();
        }

        viewPager.setCurrentItem(index);

        // A non-empty list shows the loading view, which the card load callbacks dismiss. An empty
        // list sends the user to subject selection instead.
        if (CollectionUtils.isNotEmpty(cards)) {
            showLoadingView();
        } else {
            QuizCourseSetNavigator.openSubjectSelect(this, false, true);
        }
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Each broadcast action is routed to its handler for as long as the base fragment keeps
        // the registry active.
        return super.onCreateBroadcastConfig()
                .addListener("favorite.quiz.list.changed", this::onFavoriteQuizListChanged)
                .addListener("DIALOG_BUTTON_CLICKED", this::onDialogButtonClicked)
                .addListener("course.changed", this::onCourseChanged)
                ;
    }

    private void onFavoriteQuizListChanged(Intent intent) {
        reloadCards();
    }

    private void onDialogButtonClicked(Intent intent) {
        DialogButtonClickIntent dialogIntent = new DialogButtonClickIntent(intent);
        // Reacts only to button clicks from PopInfoDialog. It switches to the "shenlun" card and
        // then logs one of two event ids depending on newUserFlag.
        if (dialogIntent.isDialogOf(getBaseActivity(), PopInfoDialog.class)) {
            selectShenlunCard();
            if (TrialPopInfoManager.newUserFlag) {
                Statistics2.logEventWithId(1002141L, new Object[0]);
            } else {
                Statistics2.logEventWithId(1002121L, new Object[0]);
            }
        }
    }

    private void onCourseChanged(Intent intent) {
        // Course changes that arrive while not resumed are dropped. onResume then reloads the
        // current card using the saved course id.
        if (!isResumed()) {
            return;
        }
        // A missing extra gives -1, and that value is passed to loadCardInfo whenever it differs
        // from the card's current course.
        int courseId = intent.getIntExtra("COURSE_ID", -1);

        final Card card = cardAdapter.getCard(viewPager.getCurrentItem());
        if (card != null && card.getCurrentCourse() != courseId) {
            loadCardInfo(card, courseId);
        }
    }

    /**
     * Ignores cards without a favorite quiz or course set. The course id is the one saved for the
     * pair of course-set id and quiz id, with quiz id 0 when the favorite has no quiz.
     */
    void loadCard(final Card card) {
        if (card == null) {
            return;
        }
        if (card.favoriteQuiz == null || card.favoriteQuiz.getCourseSet() == null) {
            return;
        }
        FavoriteQuiz fq = card.favoriteQuiz;
        int courseId = CourseManager.getInstance().getSavedCourseIdOf(
                fq.getCourseSet().getId(),
                fq.getQuiz() != null ? fq.getQuiz().getId() : 0
        );
        loadCardInfo(card, courseId);

        if (fq.getCourseSet() != null && fq.getCourseSet().isMultiCourse()) {
            //点击多班次的考试
            EventLogger.logEventWithId(10012500L);
        }
    }

    /**
     * Requires the fragment to be added, because both the ViewModel lookup and getString need an
     * attached fragment. The loader is scoped to this fragment, so every call reuses the same
     * instance.
     */
    private void loadCardInfo(final Card card, int courseId) {
        if (card == null || card.favoriteQuiz == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        FavoriteQuizCardLoader cardContentLoader = ViewModelProviders.of(this)
                                                                      .get(FavoriteQuizCardLoader.class);
        // Cards already loaded for the same course refresh without a progress dialog. Both
        // callbacks dismiss the dialog either way.
        if (card.getCurrentCourse() != courseId || !card.infoLoaded) {
            getDialogManager().showProgress(getActivity(), getString(R.string.progress_loading));
        }
        cardContentLoader.load(
                card,
                courseId,
                this::onCardLoaded,
                e -> onCardLoadFailed(card, e)
        );
    }

    /**
     * Dismisses the progress dialog from loadCardInfo and the loading view over the cards. The result goes to whichever page fragment
     * is current, if that fragment exists.
     */
    private Boolean onCardLoaded(Card card) {
        getDialogManager().dismissProgress();
        dismissLoadingView();
        if (cardAdapter != null) {
            HomeCardFragment homeCardFragment = (HomeCardFragment) cardAdapter.getFragment(viewPager.getCurrentItem());
            if (homeCardFragment != null) {
                homeCardFragment.updateCard(card);
            }
        }
        return true;
    }

    /**
     * On failure the user sees a toast, and the current page fragment, if it exists, gets a retry
     * action bound to the card that failed.
     */
    private Boolean onCardLoadFailed(Card card, Throwable e) {
        getDialogManager().dismissProgress();
        dismissLoadingView();
        ToastUtils.show(R.string.tip_load_failed_network_error);
        if (cardAdapter != null) {
            HomeCardFragment homeCardFragment = (HomeCardFragment) cardAdapter.getFragment(viewPager.getCurrentItem());
            if (homeCardFragment != null) {
                homeCardFragment.showRetry(() -> retryLoadCard(card));
            }
        }
        return true;
    }

    /**
     * A retry goes through loadCard, so it recomputes the saved course id instead of reusing the
     * course id that was requested.
     */
    private void retryLoadCard(Card card) {
        loadCard(card);
    }

    /**
     * Applies the banner only when the card is still the current page, so a late result for
     * another tab cannot change the title.
     */
    public void updateBanner(Card card) {
        HomeCardPagerAdapter adapter = (HomeCardPagerAdapter) viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        if (card != adapter.getCard(viewPager.getCurrentItem())) {
            return;
        }
        if (card.banner == null) {
            return;
        }
        BannerApi.BannerString bannerString = card.banner.getBannerString();
        if (bannerString == null) {
            return;
        }
        //判定哪个title将要显示
        boolean isNormalTitle = TextUtils.isEmpty(bannerString.getContent()) ||
                System.currentTimeMillis() > bannerString.getEndTime();
        String titleText = isNormalTitle ? "练习" : bannerString.getContent();
        //对titleview进行设置
        title.setText(titleText);
        // The click listener is set even when the default title is shown, so the banner URL stays
        // reachable.
        title.setOnClickListener(v -> onBannerClicked(bannerString, v));
        //隐藏搜索等icon
        setSearchVisible(card.menuInfo != null && card.menuInfo.searchable());
    }

    private void onBannerClicked(BannerApi.BannerString banner, View view) {
        //点击banner跳入链接
        if (CollectionUtils.isNotEmpty(banner.getUrl())) {
            WebRouter.getInstance().open(this, banner.getUrl());
        }
    }

    private void setSearchVisible(boolean visible) {
        if (getView() == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the buttons' space, so the header layout does not
        // shift.
        getView().findViewById(R.id.course_set)
                 .setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        getView().findViewById(R.id.course_set_small)
                 .setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Uses the first card whose prefix is "shenlun": it loads that card, then moves the pager to
     * it. If no card matches, nothing happens.
     */
    private void selectShenlunCard() {
        HomeCardPagerAdapter adapter = (HomeCardPagerAdapter) viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Card card = adapter.getCard(i);
            if ("shenlun".equals(card.getCourseSetPrefix())) {
                loadCard(card);
                viewPager.setCurrentItem(i);
                return;
            }
        }
    }

    private void loadFloatAdvert() {
        // The request is tied to the host activity as a LifecyclePage, and the cast assumes the
        // activity implements it. On success it refreshes the advert for the tab that is selected
        // at that moment.
        new HomeFloatAdvertRequest() {
            @Override
            public void onSuccess(HomeFloatAdvert homeFloatAdvertData) {
                super.onSuccess(homeFloatAdvertData);
                descUrlMap = homeFloatAdvertData.getDescUrlMap();
                updateFloatAdvert(tabLayout.getSelectedTabPosition());
            }
        }.call((LifecyclePage) getActivity());

        // This listener is added alongside the one from onActivityCreated, and both run on each
        // tab change.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateFloatAdvert(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // unused
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // unused
            }
        });
    }

    /**
     * Shows the advert only when the map has a non-empty URL for the card's prefix. For example, a
     * map with only a "shenlun" entry shows it on that tab and hides it on every other tab. The
     * click listener is replaced each time, so it always opens the current tab's URL.
     */
    private void updateFloatAdvert(int selectedTabPosition) {
        if (descUrlMap == null || descUrlMap == null) {
            return;
        }
        HomeCardPagerAdapter adapter = cardAdapter;
        if (adapter == null) {
            return;
        }
        Card card = adapter.getCard(selectedTabPosition);
        if (card == null) {
            return;
        }
        String prefix = card.getCourseSetPrefix();
        String advertUrl = descUrlMap.get(prefix);
        if (CollectionUtils.isEmpty(advertUrl)) {
            floatAdvertView.setVisibility(View.GONE);
        } else {
            floatAdvertView.setVisibility(View.VISIBLE);
            floatAdvertView.setOnClickListener(v -> openFloatAdvertUrl(advertUrl, v));
        }
    }

    private void openFloatAdvertUrl(String protocol, View view) {
        // The advert URL is sent as the "url" parameter of a "/browser" route, which Router then
        // dispatches.
        ApiRequest request = new ApiRequest.Builder()
                .setUrl("/browser")
                .addParam("url", protocol)
                .build();
        Router.getInstance().route(getActivity(), request);
    }
}
