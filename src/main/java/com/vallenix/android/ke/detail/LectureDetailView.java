/*
 * Binds one course SPU detail to an activity's screen: the pager and tabs, the action bar buttons,
 * the spec summary, the member discount hint, the buy section with its countdown, and a one-time
 * spec prompt. The owner builds it once with the activity and root view. It then calls bind with
 * each detail and two callbacks, and calls release when finished so the countdown stops. The
 * callbacks get true from the buy buttons and false from the spec trigger and from the automatic
 * label prompt. A flag stored on the detail limits that prompt to once per detail object.
 */
package com.vallenix.android.ke.detail;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.titlebar.ActionBar;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ke.detail.spec.SpecItem;
import com.vallenix.android.ke.ui.adapter.LectureDetailMemberHintView;
import com.vallenix.android.ui.FbFlowLayout;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.google.android.material.appbar.AppBarLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppResources4.IdRes2;
import unnamed.CollectionUtils;
import unnamed.Consumer;
import unnamed.DetailHeaderController;
import unnamed.GuideItem;
import unnamed.GuideManager;
import unnamed.IntentUtils;
import unnamed.LectureBuyHelper;
import unnamed.LectureDetailPagerAdapter;
import unnamed.LectureGuideHelper;
import unnamed.LectureSpanFormatter;
import unnamed.LectureTitleBinder;
import unnamed.SaleCountdownTicker;
import unnamed.Statistics2;
import org.apache.commons.lang3.StringUtils;
import unnamed.ToastUtils;
import unnamed.CourseRouter;
import unnamed.UserSession;
import unnamed.ViewBinder;

public class LectureDetailView {

    @BindView
    ActionBar actionBar;

    @BindView
    ViewPager viewPager;

    @BindView
    TabLayout tabLayout;
    @BindView
    AppBarLayout appBarLayout;

    /**
     * The ticker is started in bind and stopped only by release, so a view that is bound but never
     * released keeps its countdown running.
     */
    private SaleCountdownTicker purchaseBar = new SaleCountdownTicker();

    private final DetailHeaderController headerHelper;
    private FbActivity activity;
    private final View rootView;
    /**
     * This prefix goes to the pager adapter, to the share dialog arguments, and to the customer
     * support chat and its item URL.
     */
    private final String kePrefix;

    public LectureDetailView(FbActivity activity, View rootView, String kePrefix) {
        this.activity = activity;
        this.rootView = rootView;
        this.kePrefix = kePrefix;

        // This must run before the tab listener below. ButterKnife fills actionBar, viewPager,
        // tabLayout and appBarLayout through LectureDetailView_ViewBinding, and they stay null
        // until then. Note that the views are looked up in the activity, not in rootView.
        ButterKnife.bind(this, activity);
        headerHelper = new DetailHeaderController(activity, rootView);

        // Only a tab selected at index 3 is logged; reselecting a tab and unselecting it log
        // nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 3) {
                    Statistics2.logEventWithId(20012015);
                }
            }
            @Override public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * This can be called again with a new detail. Each call installs a fresh pager adapter, action
     * bar listener, guide helper and set of click listeners, replacing the earlier ones.
     */
    public void bind(
         LectureSPUDetail detail,
         Consumer<Boolean, Void> callback,
         Consumer<Boolean, Void> grouponCallback
    ) {
        viewPager.setAdapter(new LectureDetailPagerAdapter(activity.getSupportFragmentManager(),
                detail, kePrefix));
        tabLayout.setupWithViewPager(viewPager);

        actionBar.setListener(new ActionBar.ActionBarListenerAdapter() {
            @Override
            public void onItemClick(int itemId) {
                // The listener reads detail.getChosenLecture() at click time, from the detail
                // captured by this bind call.
                if (itemId == IdRes2.more) {
                    showShareDialog(detail.getChosenLecture(), kePrefix);
                }else if (itemId == IdRes2.kefu){
                    callCustomerSupport(detail.getChosenLecture(), kePrefix);
                } else {
                    super.onItemClick(itemId);
                }
            }
        });

        LectureGuideHelper guideHelper = new LectureGuideHelper(activity, new GuideManager.GuideListener() {
            @Override
            public void onItemShown(Dialog dialog, List<GuideItem> items, int position) {

            }

            @Override
            public void onItemHidden(Dialog dialog, List<GuideItem> items, int position) {
                // This fires when the last guide item, index size - 1, is hidden, so the spec
                // prompt waits until the guide has finished. For example, with 3 items, hiding
                // item 2 triggers it.
                if (position >= items.size() - 1) {
                    chooseLabelsOnce(detail, callback);
                }
            }
        });
        // If the guide is shown, the prompt is deferred to the guide listener above. Otherwise it
        // runs now, but only when the SPU has any specs to choose from.
        if (guideHelper.shouldShowGuide(detail)) {
            guideHelper.showSpecSwitcherGuideIfNeeded(rootView.findViewById(IdRes2.time));
        } else if (CollectionUtils.isNotEmpty(detail.getLabels())) {
            chooseLabelsOnce(detail, callback);
        }

        new LectureTitleBinder(rootView.findViewById(IdRes2.title), guideHelper)
                .bindTitle(activity, detail);

        bindSummary(detail, callback);
        updateMemberHint(detail.getChosenLecture());
        headerHelper.bindDetail(detail);

        // buySection comes from rootView and must contain the buy and buy_with_groupon children,
        // because listeners are set on both right after binding.
        View buySection = rootView.findViewById(IdRes2.buy_container);
        LectureBuyHelper.bindBuySection(buySection, detail);

        buySection.findViewById(IdRes2.buy).setOnClickListener(v -> onBuyClicked(callback, v));
        buySection.findViewById(IdRes2.buy_with_groupon).setOnClickListener(v -> onGrouponClicked(grouponCallback, v));
        // The countdown starts after bindBuySection, so the ticker works on a section that is
        // already filled in.
        purchaseBar.startCountdown(detail, buySection);
        showBuyLimitHint(detail);
    }

    /**
     * This passes true to the callback; onGrouponClicked does the same with the groupon callback
     * and logs the same event.
     */
    private static void onBuyClicked(Consumer<Boolean, Void> callback, View v) {
        callback.apply(true);
        Statistics2.logEventWithId(20012009);
    }

    private static void onGrouponClicked(Consumer<Boolean, Void> callback, View v) {
        callback.apply(true);
        Statistics2.logEventWithId(20012009);
    }

    /**
     * A toast appears only when a chosen lecture exists, its buy limit is not disabled, and a
     * limit object is present.
     */
    private void showBuyLimitHint(LectureSPUDetail detail) {
        LectureSPUDetail.LectureForSale l = detail.getChosenLecture();
        if (l == null || l.isBuyLimitDisable() || l.getBuyLimit() == null) {
            return;
        }

        ToastUtils.show(l.getBuyLimit().getHint());
    }

    /**
     * The flag is set before the callback runs, so a repeated call with the same detail does
     * nothing, and a null detail is ignored. Details built by LectureSPUDetail.mockFromLecture
     * start with the flag already set and never reach the callback.
     */
    private void chooseLabelsOnce(LectureSPUDetail lectureSPUDetail, Consumer<Boolean, Void> callback) {
        if (lectureSPUDetail != null && !lectureSPUDetail.isHasUserChosenLabels()) {
            lectureSPUDetail.setHasUserChosenLabels(true);
            callback.apply(false);
        }
    }

    /**
     * The chosen spec item names are joined with slashes. For example, "A" and "B" build "A/B/",
     * and dropping the last character gives "A/B". With no chosen labels, the summary row is
     * hidden.
     */
    private void bindSummary(LectureSPUDetail detail, Consumer<Boolean, Void> callback) {
        StringBuilder labelBuilder = new StringBuilder();
        if (CollectionUtils.isNotEmpty(detail.getChosenLabels())) {
            for (SpecItem item : detail.getChosenLabels()) {
                labelBuilder.append(item.getName());
                labelBuilder.append("/");
            }
            if (!TextUtils.isEmpty(labelBuilder)) {
                labelBuilder.deleteCharAt(labelBuilder.length() - 1);
            }
        }

        // The spec arrow and the click trigger exist only when the SPU has specs; with none, the
        // trigger's listener is cleared by passing null.
        ViewBinder binder = new ViewBinder(rootView.findViewById(IdRes2.appbar_layout));
        binder.setText(IdRes2.time, LectureBuyHelper.getLectureTimeText(detail))
                .setVisibility(IdRes2.arrow, CollectionUtils.isNotEmpty(detail.getLabels()) ? View.VISIBLE : View.GONE)
                .setOnClickListener(IdRes2.spec_trigger, CollectionUtils.isEmpty(detail.getLabels()) ? null :
                        v -> onSpecTriggerClicked(callback, v))
                .setVisibility(IdRes2.summary, TextUtils.isEmpty(labelBuilder) ? View.GONE : View.VISIBLE)
                .setText(IdRes2.summary, labelBuilder)
                .setText(IdRes2.subtitle, (CharSequence) detail.getExplanation())
                .setVisibility(IdRes2.subtitle, !TextUtils.isEmpty(detail.getExplanation()) ? View.VISIBLE : View.GONE);
        // The highlights come from getContentHighlights, which prefers the chosen lecture's own
        // list over the SPU's.
        LectureSpanFormatter.showHighlightTags((FbFlowLayout) binder.find(IdRes2.tags),
                detail.getContentHighlights());
    }

    private static void onSpecTriggerClicked(Consumer<Boolean, Void> callback, View v) {
        callback.apply(false);
        Statistics2.logEventWithId(20012007);
    }

    /**
     * The lecture must be non-null, because bind passes detail.getChosenLecture() straight in. The
     * hint is hidden when there is no best discount, when the user can already use it, or when it
     * has no jump path.
     */
    private void updateMemberHint(Lecture lecture) {
        final LectureDetailMemberHintView memberHintView = activity.findViewById(IdRes2.member_hint_view);

        final Lecture.Discount bestDiscount = lecture.getBestDiscount();
        if (bestDiscount == null || bestDiscount.isUserAvailable() || CollectionUtils.isEmpty(bestDiscount.getJumpPath())) {
            memberHintView.setVisibility(View.GONE);
            return;
        }

        memberHintView.setVisibility(View.VISIBLE);
        memberHintView.bindDiscount(bestDiscount);
    }

    private void callCustomerSupport(Lecture lecture, String kePrefix) {
        // In-app chat is used when phone support isn't offered or has no number, when the lecture
        // is paid, or when the sale status is 1 or -1. For example, an unpaid lecture with support
        // and a number at status 0 gets the call dialog instead.
        boolean needStartSimpleChat = !lecture.isHasCustomerSupport()
                || StringUtils.isEmpty(lecture.getCustomerSupportTelephone())
                || lecture.isPaid()
                || 1 == lecture.getSaleStatus()
                || -1 == lecture.getSaleStatus();
        if (needStartSimpleChat) {
            // The chat gets the lecture title, its pay price and a course detail URL built from
            // the prefix and the lecture id.
            String itemUrl = String.format("http://courses.example/web/coursedetail/%s/%s", kePrefix, lecture.getId());
            Map<String, String> custom = new HashMap<>();
            custom.put("title", lecture.getTitle());
            custom.put("price", String.valueOf(lecture.getPayPrice()));
            custom.put("itemUrl", itemUrl);
            CourseRouter.openKefuChat(activity, kePrefix, 1, UserSession.getInstance().getUser(), custom);
        } else {
            new AlertDialog.AlertDialogBuilder(activity)
                    .setManager(activity.getDialogManager())
                    .setTitle("致电咨询课程顾问")
                    .setMessage("温馨提示：会产生话费")
                    .setPositiveText("呼叫")
                    .setNegativeText("取消")
                    .setListener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositiveClick() {
                            // The phone is dialed only on the positive button; the negative button
                            // just closes the dialog.
                            IntentUtils.dialPhone(activity, lecture.getCustomerSupportTelephone());
                        }
                    })
                    .build()
                    .show();
        }
    }

    /**
     * The share fragment gets the lecture under the key "lecture" and the prefix under
     * "KE_PREFIX".
     */
    private void showShareDialog(Lecture lecture, String kePrefix) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("lecture", lecture);
        arguments.putString("KE_PREFIX", kePrefix);
        activity.getContextDelegate().showFragment(Dialogs.ShareLectureFragment.class, arguments);
    }

    /**
     * Call this when the screen goes away, to stop the ticker started in bind.
     */
    public void release() {
        purchaseBar.stopCountdown();
    }
}
