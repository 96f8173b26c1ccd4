/*
 * Wires the camp task page: a card ViewPager and an indicator ViewPager that stay on the same page
 * in both directions, a FAQ pop-up that slides up from the bottom, and the share flow for task
 * cards. setup is the entry point. It builds both adapters, links the pagers and then observes the
 * view model's combined data. Each non-null emission fills both adapters, binds the FAQ text and
 * close clicks, hides the loading view and scrolls to the current rank. A card click is routed by
 * task status, either to the close listener or to a share confirmation dialog.
 */
package unnamed;

import androidx.transition.TransitionManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.training_camp.summary.CampShareFragment;
import com.vallenix.android.training_camp.task.TaskCombineData;
import com.vallenix.android.training_camp.task.TaskStatus;

public class CampFaqController {

    /**
     * 绑定viewModel、页面和逻辑
     * @param activity 页面所在的activity
     * @param viewModel 页面的viewModel
     * @param view 页面中的view
     * @param closeListener 关闭按钮（参数为null）及点击状态为1的任务时的回调
     */
    public static void setup( FragmentActivity activity,
                              CampTaskViewModel viewModel,
                              ViewGroup view,
                              Transformer<TaskStatus, Void> closeListener) {
        // All later text, click and visibility bindings go through this binder, which looks ids up
        // under the page root.
        ViewBinder3 viewBinder = new ViewBinder3(view);
        //点击关闭按钮回调
        viewBinder.setOnClick(AppResources.ViewIds.close,
                v -> notifyClose(closeListener, v));

        // Adapter callback for task cards; as onStatusClick shows, its Boolean result is TRUE on
        // every path.
        Transformer<TaskStatus, Boolean> actionCallback =
                status -> onStatusClick(activity, viewModel, closeListener, status);

        ViewGroup faqContainer = view.findViewById(AppResources.ViewIds.faq_container);
        View faqPop = view.findViewById(AppResources.ViewIds.faq_pop);
        // The FAQ views are looked up once here and captured both by this open callback and by the
        // close handlers bound when data arrives.
        Runnable faqCallback = () -> showFaq(faqContainer, faqPop);
        TaskPageAdapter pageAdapter = new TaskPageAdapter(actionCallback, faqCallback);

        ViewPager pager = view.findViewById(AppResources.ViewIds.view_pager);
        pager.setAdapter(pageAdapter);

        ViewPager indicatorPager = view.findViewById(AppResources.ViewIds.indicator_view_pager);
        // Tapping an indicator item moves the indicator pager, and its page-selected listener in
        // setupPagers then moves the card pager too.
        TaskIndicatorAdapter indicatorAdapter = new TaskIndicatorAdapter(
                position -> selectPage(indicatorPager, position));
        indicatorPager.setAdapter(indicatorAdapter);

        // Runs after both adapters are set, because the listeners read child view tags and move
        // the other pager.
        setupPagers(pager, indicatorPager);

        // Observation follows the activity's lifecycle; every emission rebinds the page, so a
        // reload replaces the adapter data and the FAQ close listeners.
        viewModel.getCombineData().observe(activity, combineData ->
                onDataLoaded(indicatorAdapter, pageAdapter, viewBinder, faqContainer, faqPop,
                        pager, combineData));
    }

    /**
     * The close button passes null as the status, so the listener can tell a plain close from a
     * status-1 task click, which passes the TaskStatus.
     */
    private static void notifyClose(Transformer<TaskStatus, Void> closeListener, View v) {
        Void result = closeListener.apply(null);
    }

    /**
     * Status 1 hands the task to the close listener; 2 and 3 open a share tip dialog whose confirm
     * action starts the share; any other status does nothing.
     */
    private static Boolean onStatusClick(FragmentActivity activity,
                                         CampTaskViewModel viewModel,
                                         Transformer<TaskStatus, Void> closeListener,
                                         TaskStatus taskStatus) {
        switch (taskStatus.getStatus()) {
            case 1:
                closeListener.apply(taskStatus);
                return Boolean.TRUE;
            //弹窗确认后分享
            case 2:
            case 3:
                // The activity is cast to BaseActivity to reach its dialog manager, so setup must
                // be given an activity of that type or the first status-2 or status-3 click throws
                // ClassCastException.
                CampDialogs.showShareTipDialog(activity, ((BaseActivity) activity).getDialogManager(),
                        v -> onShareTipConfirm(activity, viewModel, taskStatus, v));
                return Boolean.TRUE;
        }
        return Boolean.TRUE;
    }

    private static Boolean onShareTipConfirm(FragmentActivity activity,
                                             CampTaskViewModel viewModel, TaskStatus taskStatus, Void v) {
        shareAchievement(activity, viewModel, taskStatus);
        return Boolean.TRUE;
    }

    private static void showFaq(ViewGroup faqContainer, View faqPop) {
        animateFaq(faqContainer, faqPop, true);
    }

    /**
     * Moves the pager only when it shows another page, so a selection already applied, such as one
     * echoed back from the card pager, stops here instead of starting another animated scroll.
     */
    private static Boolean selectPage(ViewPager pager, Integer position) {
        if (pager.getCurrentItem() != position) {
            pager.setCurrentItem(position, true);
        }
        return Boolean.TRUE;
    }

    /**
     * A null emission is ignored and leaves the loading view showing. Both adapters get their data
     * before the card pager jumps to the current rank, and that jump reaches the indicator through
     * the card pager's page-selected listener.
     */
    private static void onDataLoaded(TaskIndicatorAdapter indicatorAdapter,
                                     TaskPageAdapter pageAdapter, ViewBinder3 viewBinder,
                                     ViewGroup faqContainer, View faqPop, ViewPager pager,
                                     TaskCombineData data) {
        if (data == null) {
            return;
        }
        indicatorAdapter.setData(data);
        pageAdapter.setData(data);
        viewBinder.setText(AppResources.ViewIds.faq_text, data.getContent())
                .setOnClick(AppResources.ViewIds.close_faq,
                        v -> onCloseFaqClick(faqContainer, faqPop, v))
                .setOnClick(AppResources.ViewIds.faq_container,
                        v -> onFaqContainerClick(faqContainer, faqPop, v))
                .setVisibility(AppResources.ViewIds.loading, View.GONE);
        // For example, a current rank of 2 shows the third card, and through the listener it also
        // selects indicator item 2.
        pager.setCurrentItem(data.getCurrentAchievementRank(), true);
    }

    private static void onCloseFaqClick(ViewGroup faqContainer, View faqPop, View v) {
        animateFaq(faqContainer, faqPop, false);
    }

    private static void onFaqContainerClick(ViewGroup faqContainer, View faqPop, View v) {
        animateFaq(faqContainer, faqPop, false);
    }

    private static void setupPagers(ViewPager pager, ViewPager indicatorPager) {
        // A negative margin of 50dp makes the neighbouring cards overlap the current one so their
        // edges stay visible; an offscreen limit of 4 keeps those neighbours laid out.
        pager.setPageMargin(-DensityUtils.dp2px(50f));
        pager.setOffscreenPageLimit(4);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //大卡片切换时，下面的指示器滚动到对应位置
                if (indicatorPager.getCurrentItem() != position) {
                    indicatorPager.setCurrentItem(position, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // Indicator pages overlap by three quarters of the screen width, so several items show at
        // once; on a 1080 px wide screen the margin is -(1080 * 3 / 4) = -810 px.
        indicatorPager.setPageMargin(-(ScreenUtils.getScreenWidth() * 3 / 4));
        indicatorPager.setOffscreenPageLimit(4);
        //指示器滚动时的缩放控制
        indicatorPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //这里positionOffset是从position-position+1的偏移量
                for (int i = 0; i < indicatorPager.getChildCount(); i++) {
                    View child = indicatorPager.getChildAt(i);
                    // Each child's tag must hold its Integer rank; the cast unboxes it and throws
                    // if the tag is missing or of another type.
                    int childRank = (int) child.getTag();
                    //childRank == position表示子view在左边
                    if (childRank == position) {
                        // The left page's value grows with the offset and the right page's value
                        // shrinks. With position 2 and offset 0.3, rank 2 gets 0.3, rank 3 gets
                        // 0.7 and every other child gets 1. At offset 0 the shown page gets 0, the
                        // same value onPageSelected gives.
                        TaskViewBinder.setFootScale(child, positionOffset);
                    } else if (childRank == position + 1) {
                        TaskViewBinder.setFootScale(child, 1 - positionOffset);
                    } else {
                        TaskViewBinder.setFootScale(child, 1);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                //指示器切换时，上面的大卡片滚动到对应位置
                if (pager.getCurrentItem() != position) {
                    pager.setCurrentItem(position, true);
                }

                // Once a page settles, the selected child is set to 0 and all others to 1, which
                // clears any in-between values left by the last scroll frame.
                for (int i = 0; i < indicatorPager.getChildCount(); i++) {
                    View child = indicatorPager.getChildAt(i);
                    int childRank = (int) child.getTag();
                    TaskViewBinder.setFootScale(child, childRank == position ? 0f : 1f);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Slides the FAQ pop-up in or out from the bottom over 300 ms. On open, the container is shown
     * first so the pop-up has a visible parent to slide into. On close, the container is hidden
     * only in onTransitionEnd, after the pop-up has slid away.
     */
    private static void animateFaq(ViewGroup container, View faqPop, boolean open) {
        if (open) {
            container.setVisibility(View.VISIBLE);
        }
        Slide slide = new Slide(Gravity.BOTTOM);
        slide.setDuration(300);
        slide.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionPause(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                if (!open) {
                    container.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {
            }

            @Override
            public void onTransitionStart(@NonNull Transition transition) {
            }
        });

        // This must come before the visibility change so that the transition captures the change
        // and animates it.
        TransitionManager.beginDelayedTransition(container, slide);
        faqPop.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    /**
     * The name and share image URL of the task's extreme achievement fill a ShareInfo, which
     * reaches the CampShareFragment as an argument keyed by the ShareInfo class name.
     */
    private static void shareAchievement(FragmentActivity activity,
                                         CampTaskViewModel viewModel,
                                         TaskStatus status) {
        TaskStatus.TaskAchievement achievement = status.getExtremeAchievement();
        String url = achievement.getShareUrls();
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setImageUrl(url);
        shareInfo.setTitle(achievement.getName());
        shareInfo.setDescription(achievement.getName());

        Bundle bundle = new Bundle();
        bundle.putSerializable(ShareInfo.class.getName(), shareInfo);

        CampShareFragment fragment = new CampShareFragment();
        // Wraps the fragment's share callback so that a successful share also reloads the task
        // data and logs the channel.
        fragment.setResultMapper(new Transformer<ShareHandler.ShareCallback, ShareHandler.ShareCallback>() {
            private ShareHandler.ShareCallback wrapCallback(ShareHandler.ShareCallback callback) {
                return new ShareCallbackDelegate(callback) {
                    // Holds the channel last passed to onPrepareFailed; it stays 0 until then, and
                    // onSuccess looks up the channel name by this value.
                    private int channelId;

                    @Override
                    public void onPrepareFailed(int channelId, String message) {
                        super.onPrepareFailed(channelId, message);
                        this.channelId = channelId;
                    }

                    @Override
                    public void onSuccess(ShareInfo shareInfo) {
                        super.onSuccess(shareInfo);
                        // Reports the share through the view model and re-emits the combined data,
                        // which onDataLoaded then binds again.
                        viewModel.loadAchievementData(status);
                        Statistics2.logEventWithId(10013205L,
                                "vallenix-channel", ShareChannelMapper.channelNames.get(channelId));
                    }
                };
            }

            @Override
            public ShareHandler.ShareCallback apply(ShareHandler.ShareCallback shareCallback) {
                return wrapCallback(shareCallback);
            }
        });
        fragment.setArguments(bundle);
        // The fragment is added without a container and tagged with its class name; commit is
        // asynchronous, so it starts after this method returns.
        activity.getSupportFragmentManager().beginTransaction()
                .add(fragment, CampShareFragment.class.getName())
                .commit();
        // Logged when the share fragment is requested, before any outcome is known.
        Statistics2.logEventWithId(10013204L);
    }

}
