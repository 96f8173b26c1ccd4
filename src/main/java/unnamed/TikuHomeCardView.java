/*
 * Builds and fills a list header for one Card: a course title with a collapse toggle, a paged tile
 * menu, a cycling banner filtered by time, a horizontal row that mixes mini banners with
 * recommended lectures, and key points. The constructor inflates the header and adds it to the
 * list. After that, bind stores the card and runs each binder in turn, and the click handlers, log
 * calls and setCourseCollapse read that stored card later. Clicks on banners and mini banners both
 * go through onBannerItemClick to handleBannerClick, which chooses a route from the course set and
 * the URL. The menu pager keeps its adapter across binds and updates it in place.
 */
package unnamed;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.business.advert.RecLecture;
import com.vallenix.android.business.advert.RecLectureWrapper;
import com.vallenix.android.business.tiku.common.model.Course;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.home.tiku.TikuHomeActivity;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.uni.api.BannerApi;
import com.vallenix.android.uni.ui.image.DotsIndicator;
import com.vallenix.android.uni.ui.image.ImageCycleView;
import com.vallenix.android.uni.ui.treeview.PinnedSectionTreeViewList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TikuHomeCardView {
    private RecyclerView.ItemDecoration itemDecoration;
    private KeypointPresenter keypointPresenter;
    /**
     * The lambda reads card and fragment when it is called, not when it is created, so it sees the
     * values from the latest bind.
     */
    Transformer<BaseData, Boolean> onBannerItemClick = data -> handleBannerClick(data);
    private static final long LOG_BANNER_EXPOSURE = 10010500L;
    private static final long LOG_BANNER_CLICK = 10010501L;
    private final MenuCardListener menuItemListener;
    private RecyclerView miniBannerRecyclerView;
    private BannerAdapter miniBannerAdapter;
    private static final long LOG_MINI_BANNER = 10012600L;
    private static final long LOG_MINI_BANNER_CLICK = 10012601L;
    private static final long SL_LOG_MINI_BANNER_EXPOSURE = 10021200L;
    private ImageCycleView bannerView;
    private Card card;
    private View headerView;
    /**
     * This reads card, fragment and headerView when an event arrives, so card must already be set
     * by bind, because card.getCourseSetId() is called on it. It runs on page selection and also
     * from refreshPagerSelection after each menu bind.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // This stops when the card belongs to a different course set from the one currently
            // selected.
            if (CourseSetManager3.getInstance().getCurrentId() != card.getCourseSetId()) {
                return;
            }

            if (fragment == null || fragment.isDetached() || !(fragment.getActivity() instanceof TikuHomeActivity)) {
                return;
            }

            ViewPager pager = headerView.findViewById(R.id.item_menu_pager);
            // The tag "menuItemView" plus the page index is set by MenuPagerAdapter.createPage.
            // The lookup gives null if that page has not been instantiated yet.
            View current = pager.findViewWithTag("menuItemView" + pager.getCurrentItem());
            if (current == null) {
                return;
            }

            // The tile tag is the menu type, set in createPage.
            View jamItemView = current.findViewWithTag("jam");
            if (jamItemView == null) {
                return;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    private Fragment fragment;

    /**
     * For an essay binder, the exercise info and constant data are set before bindKeypoints, and
     * the guide is attached only after binding, to the first key point view if one exists.
     * keypointPresenter must be non-null.
     */
    private void bindKeyPoints(Card data) {
        String coursePrefix = data.getCurrentCoursePrefix();
        if (keypointPresenter instanceof EssayKeypointBinder) {
            ((EssayKeypointBinder) keypointPresenter).setExerciseInfo(data.briefExerciseInfo);
            ((EssayKeypointBinder) keypointPresenter).setConstData(data.essayPdpgConstData);
        }
        keypointPresenter.bindKeypoints(data.coursePrefixToKeyPoints.get(coursePrefix), data);
        if (keypointPresenter instanceof EssayKeypointBinder) {
            View keypointView = ((EssayKeypointBinder) keypointPresenter).getKeypointView(0);
            if (keypointView != null) {
                EssayGuideManager.getInstance(headerView.getContext()).showKeypointGuide(keypointView, null);
            }
        }
    }

    private Boolean handleBannerClick(BaseData data) {
        String url = "";
        boolean handleSuccess = false;
        if (data instanceof BannerApi.Banner) {
            url = ((BannerApi.Banner) data).getUrl();
        } else if (data instanceof RecLecture) {
            RecLecture rec = (RecLecture) data;
            url = rec.getUrl();
            if (!TextUtils.isEmpty(rec.getLogUrl())) {
                // The log request runs on the IO scheduler and its result is ignored, so
                // navigation does not wait for it.
                NetworkCalls.requestAsync(() -> sendLogUrl(data)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
            }
        }
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        if (url.contains("/miniJam/latest")) {
            EventLogger.logEventWithId(LOG_MINI_BANNER_CLICK);
        }
        if (card != null) {
            if (TextUtils.equals("shenlun", card.getCourseSetPrefix()) && TextUtils.equals(url, "tk://jams/latest")) {
                handleSuccess = Router.getInstance().open(fragment, "/shenlun/jam/list");
            }
        }
        if (!handleSuccess) {
            handleSuccess = WebRouter.getInstance().open(fragment, url);
        }
        return handleSuccess;
    }

    /**
     * This is only reached for RecLecture data, which makes the cast hold.
     */
    private static Void sendLogUrl(BaseData data) throws Exception {
        RecLecture rec = (RecLecture) data;
        return (Void) NetworkCalls.requestObject(rec.getLogUrl(), null, Void.class, false);
    }

    /**
     * A null result or a null banner list hides the view. Only banners strictly inside their start
     * and end times are kept, so a banner whose start time equals now is skipped. The filtered
     * list is captured by the listener, so callback positions index into it in the same order as
     * imgList.
     */
    private void bindBanners(BannerApi.BannerApiResult bannerApiResult) {
        if (bannerApiResult == null || bannerApiResult.getBannerDatas() == null) {
            bannerView.setVisibility(View.GONE);
            return;
        }
        bannerView.setVisibility(View.VISIBLE);
        final List<BannerApi.Banner> banners = new ArrayList<>();
        long currentTimeMillis = System.currentTimeMillis();

        for (BannerApi.Banner banner : bannerApiResult.getBannerDatas()) {
            if (currentTimeMillis > banner.getStartTime() && currentTimeMillis < banner.getEndTime()) {
                banners.add(banner);
                if (!TextUtils.isEmpty(banner.getUrl()) && banner.getUrl().contains("/miniJam/latest")) {
                    // This logs once for each active mini-jam banner on every bind.
                    EventLogger.logEventWithId(LOG_MINI_BANNER);
                }
            }
        }

        ImageCycleView.ImageCycleViewListener listener = new ImageCycleView.ImageCycleViewListener() {

            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                // Images are not loaded once the fragment has no activity or its activity is
                // finishing.
                if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                    return;
                }
                ImageLoader.with(imageView).load(imageURL).into(imageView);
            }

            @Override
            public void onImageClick(int position, View imageCycleView) {
                if (!CollectionUtils.isNotEmpty(banners) || position >= banners.size()) {
                    return;
                }
                onBannerItemClick.apply(banners.get(position));
                // The click is logged after handling, with the banner id and the card title.
                EventLogger.logEventWithId(LOG_BANNER_CLICK, "bannerId", banners.get(position).getId(), "目标考试类别", card.genCardTitle());
            }

            @Override
            public void onImageShown(int position) {
                // Exposure is only logged while the fragment is resumed.
                if (position >= banners.size() || fragment == null || !fragment.isResumed()) {
                    return;
                }
                EventLogger.logEventWithId(LOG_BANNER_EXPOSURE, "bannerId", banners.get(position).getId(), "目标考试类别", card.genCardTitle());
            }
        };

        List<String> imgList = new LinkedList<>();

        for (BannerApi.Banner banner : banners) {
            imgList.add(banner.getImageUrl());
        }
        // If every banner was filtered out, the view is hidden again even though it was made
        // visible above.
        if (CollectionHelper.isEmpty((Collection) imgList)) {
            bannerView.setVisibility(View.GONE);
        } else {
            bannerView.setImageResources(imgList, listener);
        }
    }

    /**
     * This merges active mini banners with the lecture items and sorts them by ordinal, highest
     * first. The row is hidden when both sources are empty or when nothing is left after the time
     * filter. A new adapter is created on every bind, while the item decoration is added only once
     * so that spacing does not build up over repeated binds.
     */
    private void bindMiniBanners(BannerApi.BannerApiResult bannerApiResult, RecLectureWrapper lecture) {
        boolean bannerEmpty = bannerApiResult == null || CollectionHelper.isEmpty((Collection) bannerApiResult.getMiniBannerDatas());
        boolean recLectureEmpty = lecture == null || CollectionHelper.isEmpty((Collection) lecture.getItems());
        if (bannerEmpty && recLectureEmpty) {
            miniBannerRecyclerView.setVisibility(View.GONE);
            return;
        }
        List<BaseData> miniBanners = new ArrayList<>();
        long currentTimeMillis = System.currentTimeMillis();
        if (!bannerEmpty) {
            for (BannerApi.Banner banner : bannerApiResult.getMiniBannerDatas()) {
                if (currentTimeMillis > banner.getStartTime() && currentTimeMillis < banner.getEndTime()) {
                    miniBanners.add(banner);
                    if (!TextUtils.isEmpty(banner.getUrl()) && banner.getUrl().contains("/miniJam/latest")) {
                        EventLogger.logEventWithId(LOG_MINI_BANNER);
                        // The "shenlun" course set logs an extra exposure event on top of the
                        // general one.
                        if (card != null && TextUtils.equals("shenlun", card.getCourseSetPrefix())) {
                            EventLogger.logEventWithId(SL_LOG_MINI_BANNER_EXPOSURE);
                        }
                    }
                }
            }
        }
        if (!recLectureEmpty) {
            miniBanners.addAll(lecture.getItems());
        }
        // Collections.sort is stable, so items with equal ordinals keep their order, with banners
        // before lectures.
        Collections.sort(miniBanners,
                (data1, data2) -> compareByOrdinal(data1, data2));
        if (CollectionHelper.isEmpty((Collection) miniBanners)) {
            miniBannerRecyclerView.setVisibility(View.GONE);
            return;
        }
        miniBannerRecyclerView.setVisibility(View.VISIBLE);
        miniBannerAdapter = new BannerAdapter();
        miniBannerAdapter.setOnItemClickListener(data -> dispatchBannerClick(data));
        LinearLayoutManager layoutManager = new LinearLayoutManager(miniBannerRecyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        miniBannerRecyclerView.setLayoutManager(layoutManager);
        if (itemDecoration == null) {
            itemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                           RecyclerView.State state) {
                    // The first item has no left gap and each later item gets 10dp, so gaps appear
                    // only between items.
                    int position = parent.getChildAdapterPosition(view);
                    if (position == 0) {
                        outRect.left = 0;
                    } else {
                        outRect.left = UiHelper.dpToPx(10);
                    }
                }
            };
            miniBannerRecyclerView.addItemDecoration(itemDecoration);
        }
        miniBannerRecyclerView.setAdapter(miniBannerAdapter);
        miniBannerRecyclerView.setNestedScrollingEnabled(false);
        miniBannerAdapter.setItems(miniBanners);
        miniBannerAdapter.notifyDataSetChanged();
    }

    // Higher ordinal first
    private int compareByOrdinal(BaseData data1, BaseData data2) {
        return ordinalOf(data2) - ordinalOf(data1);
    }

    private void dispatchBannerClick(BaseData data) {
        onBannerItemClick.apply(data);
    }

    /**
     * Types other than Banner and RecLecture rank as 0.
     */
    private int ordinalOf(BaseData data) {
        if (data instanceof BannerApi.Banner) {
            return ((BannerApi.Banner) data).getOrdinal();
        } else if (data instanceof RecLecture) {
            return ((RecLecture) data).getOrdinal();
        }
        return 0;
    }

    /**
     * The header is inflated without a parent and added to the list. The banner and mini banner
     * views are looked up once here and reused by every bind.
     */
    public TikuHomeCardView(Fragment fragment, KeypointPresenter keypointPresenter,
                            PinnedSectionTreeViewList list, MenuCardListener menuItemListener) {
        this.fragment = fragment;
        this.keypointPresenter = keypointPresenter;
        this.menuItemListener = menuItemListener;
        headerView = LayoutInflater.from(list.getContext()).inflate(R.layout.home_header_view, null);
        list.addHeaderView(headerView);

        bannerView = headerView.findViewById(R.id.title_image_cycle_view);
        miniBannerRecyclerView = headerView.findViewById(R.id.mini_banner_rv);
    }

    public void bind(Card card) {
        // The card is stored first, because the binders, the listeners and the log calls read this
        // field.
        this.card = card;
        bindTitle(headerView, card, menuItemListener);
        bindBanners(card.banner);
        bindMiniBanners(card.banner, card.recMiniBanner);
        bindKeyPoints(card);
    }

    /**
     * The collapse toggle is shown only for a multi-course set with a non-empty title. The title
     * text is set in every case and may be null. A collapsed card shows the down arrow.
     */
    private void bindTitle(View view, Card data, MenuCardListener menuItemListener) {
        final ViewGroup viewGroup = view.findViewById(R.id.tv_course_title);
        final ImageView collapseBtn = view.findViewById(R.id.iv_collapse_btn);

        String courseTitle = getCourseName(data);
        // When favoriteQuiz is set, its course set must be non-null.
        if (data.favoriteQuiz != null && data.favoriteQuiz.getCourseSet().isMultiCourse() && !TextUtils.isEmpty(courseTitle)) {
            viewGroup.setVisibility(View.VISIBLE);
            viewGroup.setOnClickListener(v -> toggleCourseCollapse(data, menuItemListener, viewGroup, collapseBtn, v));
            collapseBtn.setImageResource(data.courseCollapse ? R.drawable.menu_arrow_down : R.drawable.menu_arrow_up);
            collapseBtn.setVisibility(View.VISIBLE);
        } else {
            viewGroup.setVisibility(View.GONE);
        }
        TextView titleView = view.findViewById(R.id.card_title);
        titleView.setText(courseTitle);

        bindMenuPager(view, data, menuItemListener);
    }

    /**
     * Clicks are ignored until the card's info is loaded. The listener is called before the flag
     * flips, so it sees the old collapse state.
     */
    private static void toggleCourseCollapse(final Card data, final MenuCardListener menuItemListener,
                                             final ViewGroup viewGroup, final ImageView collapseBtn,
                                             final View v) {
        if (!data.infoLoaded) {
            return;
        }
        if (menuItemListener != null) {
            menuItemListener.onCardActionClicked(data, viewGroup);
        }
        data.courseCollapse = !data.courseCollapse;
        collapseBtn.setImageResource(data.courseCollapse ? R.drawable.menu_arrow_down : R.drawable.menu_arrow_up);
    }

    private void bindMenuPager(View view, Card data, MenuCardListener menuItemListener) {
        ViewPager pager = view.findViewById(R.id.item_menu_pager);
        DotsIndicator dots = view.findViewById(R.id.menu_dots);

        if (data.menuInfo == null || CollectionUtils.isEmpty(data.menuInfo.cover)) {
            pager.setVisibility(View.GONE);
            dots.setVisibility(View.GONE);
            return;
        }

        pager.setVisibility(View.VISIBLE);
        dots.setVisibility(View.VISIBLE);
        // Removing the listener before adding it keeps repeated binds from registering it twice.
        pager.removeOnPageChangeListener(pageChangeListener);
        pager.addOnPageChangeListener(pageChangeListener);
        final PagerAdapter adapter = pager.getAdapter();
        PagerAdapter newAdapter;
        // An existing MenuPagerAdapter is updated in place, so the pager keeps its adapter and
        // rebuilds its pages through updateCard.
        if (adapter instanceof MenuPagerAdapter) {
            ((MenuPagerAdapter) adapter).updateCard(data);
            newAdapter = adapter;
        } else {
            newAdapter = new MenuPagerAdapter(data, menuItemListener);
            pager.setAdapter(newAdapter);
        }
        // Dots are shown only for more than one page. For example, 5 items make 2 pages and show
        // dots, while 4 items make 1 page and hide them.
        if (newAdapter.getCount() > 1) {
            dots.setVisibility(View.VISIBLE);
            dots.setViewPager(pager);
        } else {
            dots.setVisibility(View.GONE);
        }
        // After 300ms, this runs the page-selected checks for the page already showing, by which
        // time the pager has had a chance to build its pages.
        pager.postDelayed(() -> refreshPagerSelection(pager), 300);
    }

    private void refreshPagerSelection(ViewPager pager) {
        pageChangeListener.onPageSelected(pager.getCurrentItem());
    }

    /**
     * This returns the name of the course whose id matches the current course, or null when the
     * list is empty or no course matches.
     */
    private static String getCourseName(Card data) {
        if (CollectionUtils.isEmpty(data.courseList)) {
            return null;
        }
        for (Course course : data.courseList) {
            if (course.getId() == data.getCurrentCourse()) {
                return course.getName();
            }
        }
        return null;
    }

    /**
     * This does nothing before the first bind. Otherwise it rebinds the whole title, including the
     * menu pager.
     */
    public void setCourseCollapse(boolean collapse) {
        if (card == null) {
            return;
        }
        this.card.courseCollapse = collapse;
        bindTitle(headerView, card, menuItemListener);
    }
}
