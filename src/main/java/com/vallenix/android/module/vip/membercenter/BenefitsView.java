/*
 * Builds and drives the scrollable benefit-detail section for one MemberConfig. It renders a
 * summary card and one full-width image per benefit inside a NestedScrollView. A tab bar, backed
 * by a hidden ViewPager, is kept in step with the scroll position. Callers construct it on a bound
 * layout, then call renderBenefits to create the images, plus bindBenefitListener and setupTabs.
 * Both card clicks and tab selection scroll to the image list, so renderBenefits must have run
 * first. The suppressSync flag lets scrolling move the tabs and tabs move the scroll without each
 * re-triggering the other. Touching an image or the scroll view shows shadeView until the finger
 * lifts.
 */
package com.vallenix.android.module.vip.membercenter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.vallenix.android.module.vip.data.MemberBenefit;
import com.vallenix.android.module.vip.data.MemberConfig;
import com.vallenix.android.module.vip.data.MemberInfo;
import com.vallenix.android.module.vip.ui.MemberBenefitsCardView;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.LinkedList;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.CollectionUtils2;
import unnamed.DimenUtils;
import unnamed.ImageLoader;
import unnamed.R;
import com.bumptech.glide.request.RequestListener;
import unnamed.Router;
import unnamed.Statistics2;
import androidx.fragment.app.FragmentPagerAdapter;
import com.bumptech.glide.request.target.Target;
import unnamed.Transformer;
import unnamed.ViewBinder;

/**
 * 会员权益的具体介绍 view。
 */
public class BenefitsView {

    /**
     * 不显示，仅用于驱动 tabLayout 的标签。
     */
    private ViewPager viewPager;
    /**
     * These annotated fields are filled by BenefitsView_ViewBinding when ButterKnife.bind runs in
     * the constructor.
     */
    @BindView
    ViewGroup tabLayoutContainer;
    @BindView
    TabLayout tabLayout;
    @BindView
    View shadeView;
    @BindView
    NestedScrollView scrollView;
    @BindView
    MemberBenefitsCardView memberBenefitsCardView;
    @BindView
    ViewGroup benefitsDetailContainer;
    @BindView
    TextView buyView;

    /**
     * One ImageView per benefit, in list order. Index i matches tab i and card item i, and its top
     * and bottom give the scroll targets.
     */
    private List<ImageView> imageViews = new LinkedList<>();
    /**
     * True means scroll-to-tab and tab-to-scroll syncing is active. Each sync path sets it to
     * false around its own programmatic change, so the listener that change fires returns early
     * instead of feeding back.
     */
    private boolean suppressSync = true;

    private final FragmentActivity activity;
    private final MemberConfig memberConfig;

    public BenefitsView(FragmentActivity activity, MemberConfig memberConfig, View view) {
        this.activity = activity;
        this.memberConfig = memberConfig;
        ButterKnife.bind(this, view);
        // The card title depends on category: MEMBER_CAT_SYSTEM gets the first text, and every
        // other category gets the second.
        new ViewBinder(memberBenefitsCardView).setText(
                R.id.title_view,
                memberConfig.getMemberCat() == MemberInfo.MEMBER_CAT_SYSTEM ? "系统班权益" : "会员权益");
    }

    /**
     * Does nothing if the tier has no benefits. Otherwise it hands the list to the card and pulls
     * the card up by 20dp with a negative top margin. Expand events are logged per member type,
     * and a benefit click scrolls to that benefit's image before notifying the caller's listener.
     */
    public void bindBenefitListener(final Transformer<MemberBenefit, Boolean> listener) {
        if (CollectionUtils2.isEmpty(memberConfig.getMemberBenefits())) {
            return;
        }

        memberBenefitsCardView.setBenefits(memberConfig.getMemberBenefits());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) memberBenefitsCardView.getLayoutParams();
        if (params != null) {
            params.topMargin = DimenUtils.dpToPx(-20.0F);
        }
        memberBenefitsCardView.setListener(new MemberBenefitsCardView.BenefitsCardListener() {
            @Override
            public void onExpand() {
                // Types without a case here, such as 3, log nothing.
                switch (memberConfig.getMemberType()) {
                    case 1:
                        Statistics2.logEventWithId(10012727L);
                        break;
                    case 2:
                        Statistics2.logEventWithId(10012754L);
                        break;
                    case 4:
                        Statistics2.logEventWithId(10012755L);
                        break;
                    case 5:
                        Statistics2.logEventWithId(10012756L);
                        break;
                }
            }

            @Override
            public void onBenefitClick(int index, MemberBenefit benefit) {
                // imageViews.get(index) throws unless renderBenefits has already created an image
                // at that index.
                scrollView.scrollTo(0, imageViews.get(index).getBottom());
                listener.apply(benefit);
            }
        });
    }

    /**
     * Rebuilds the detail images from scratch. It skips work when there are no benefits or the
     * activity is gone or finishing, because Glide and new views need a live activity.
     */
    public void renderBenefits(final Transformer<MemberBenefit, Boolean> listener) {
        if (CollectionUtils2.isEmpty(memberConfig.getMemberBenefits())) {
            return;
        }
        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            return;
        }

        // Clearing both the container and the list keeps repeated calls from stacking duplicate
        // images and keeps list indices equal to benefit indices.
        benefitsDetailContainer.removeAllViews();
        imageViews.clear();
        // Each image gets its own copy of these params: full width, with 20dp top, left and
        // right margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DimenUtils.dpToPx(20.0F);
        params.leftMargin = DimenUtils.dpToPx(20.0F);
        params.rightMargin = DimenUtils.dpToPx(20.0F);
        for (int i = 0; i < memberConfig.getMemberBenefits().size(); i++) {
            final MemberBenefit benefit = memberConfig.getMemberBenefits().get(i);
            final ImageView imageView = new ImageView(getActivity());
            // Copies the template, so changing one image's height later does not change the
            // others.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(params));
            ImageLoader.with(getActivity())
                    .load(benefit.getDescImage())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Resizes the view to the image's aspect ratio. The returned false
                            // lets Glide still put the drawable into the view.
                            return onImageSized(imageView, resource, model, target, dataSource, isFirstResource);
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide's default
                            // behaviour.
                            return false;
                        }
                    })
                    .into(imageView);
            imageView.setOnClickListener(view -> {
                onBenefitClick(benefit, listener, view);
            });
            // Returns false, so the touch still reaches the click listener above.
            imageView.setOnTouchListener((view, motionEvent) -> onShadeTouch(view, motionEvent));
            imageViews.add(imageView);
            benefitsDetailContainer.addView(imageView);
        }
    }

    /**
     * Sets the view height so the image keeps its proportions at the view's current width. For
     * example, a 750x1500 image gives ratio 0.5, and a view 1000px wide gets height 2000.
     */
    private boolean onImageSized(ImageView imageView, Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // 根据宽高比等比处理图片高度。
        float ratio = (float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = (int) (imageView.getWidth() / ratio);
        return false;
    }

    /**
     * Opens the benefit's link, if it has one, before notifying the caller's listener.
     */
    private void onBenefitClick(MemberBenefit benefit, Transformer listener, View view) {
        openBenefitLink(benefit);
        listener.apply(benefit);
    }

    /**
     * Shows the shade on finger down and hides it on finger up. Other actions leave it unchanged,
     * and returning false lets normal touch handling continue.
     */
    private boolean onShadeTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                shadeView.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                shadeView.setVisibility(View.GONE);
                break;
        }
        return false;
    }

    /**
     * The ViewPager is never shown. Its adapter only supplies the tab count and titles, and
     * tabLayout follows its current item. Selecting a tab scrolls to that image, and scrolling
     * selects a tab through onScrollChanged.
     */
    public void setupTabs() {
        viewPager = new ViewPager(getActivity());
        viewPager.setAdapter(new BenefitsPagerAdapter());
        viewPager.setVisibility(View.GONE);
        tabLayout.setupWithViewPager(viewPager);

        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
        scrollView.setOnTouchListener((view, motionEvent) -> onScrollTouch(view, motionEvent));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // False here means onScrollChanged is moving the pager itself, so this selection
                // must not scroll back.
                if (!suppressSync) {
                    return;
                }
                // scrollTo calls the scroll listener directly, so the flag is cleared first to
                // stop onScrollChanged from picking a tab again.
                suppressSync = false;
                scrollView.scrollTo(0, imageViews.get(tab.getPosition()).getBottom());
                suppressSync = true;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * scrollY is the new scroll Y. The tab bar appears only after scrolling past the card's bottom.
     */
    private void onScrollChanged(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Skips scrolls that onTabSelected caused itself.
        if (!suppressSync) {
            return;
        }
        if (scrollY > memberBenefitsCardView.getBottom()) {
            tabLayoutContainer.setVisibility(View.VISIBLE);
        } else {
            tabLayoutContainer.setVisibility(View.GONE);
        }
        // With zero or one image there is nothing to choose between, so the tab stays as it is.
        if (imageViews.size() <= 1) {
            return;
        }

        int position;
        // Walks from the last image down to index 1 and stops at the first one whose vertical
        // midpoint is at or above scrollY. If none qualifies, position ends at 0. For example,
        // with midpoints 720 for image 1 and 1140 for image 2, scrollY 800 gives 1, and scrollY
        // 300 gives 0.
        for (position = imageViews.size() - 1; position > 0; position--) {
            ImageView prev = imageViews.get(position);
            int targetY = prev.getTop() + (prev.getBottom() - prev.getTop()) / 2;
            if (scrollY >= targetY) {
                break;
            }
        }
        // Changing the pager selects the matching tab, and the cleared flag makes onTabSelected
        // return without scrolling.
        suppressSync = false;
        viewPager.setCurrentItem(position);
        suppressSync = true;
    }

    /**
     * Applies the same shade show and hide rule as onShadeTouch, here for touches on the scroll
     * view.
     */
    private boolean onScrollTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                shadeView.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                shadeView.setVisibility(View.GONE);
                break;
        }
        return false;
    }

    /**
     * Does nothing without a link. The Router gets the first chance to handle the URL. If it
     * reports the URL unhandled, the link is opened through a /browser route carrying the benefit
     * title and URL.
     */
    private void openBenefitLink(MemberBenefit benefit) {
        if (TextUtils.isEmpty(benefit.getLinkUrl())) {
            return;
        }
        // 先尝试使用 Router 接管链接，否则使用 browser 打开。
        if (Router.getInstance().routeUrl(getActivity(), benefit.getLinkUrl())) {
            return;
        }

        // 使用 browser 打开链接。
        ApiRequest request = new ApiRequest.Builder()
                .setUrl("/browser")
                .addParam("title", benefit.getTitle())
                .addParam("url", benefit.getLinkUrl())
                .build();
        Router.getInstance().route(getActivity(), request);
    }

    private FragmentActivity getActivity() {
        return activity;
    }

    /**
     * Feeds the hidden ViewPager with one page per benefit, titled by the benefit title. It exists
     * only so tabLayout can build its tabs.
     */
    class BenefitsPagerAdapter extends FragmentPagerAdapter {

        public BenefitsPagerAdapter() {
            // Uses the activity's support fragment manager, so the activity must be set before
            // setupTabs creates this adapter.
            super(getActivity().getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            return memberConfig.getMemberBenefits().size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return memberConfig.getMemberBenefits().get(position).getTitle();
        }

        @Override
        public Fragment getItem(int i) {
            return null;
        }
    }
}
