/*
 * Builds and shows the training-camp dialogs. Each one is an anonymous BaseDialog subclass whose
 * onCreate inflates a layout and wires its clicks, and show() is called right away. Several public
 * methods go through showNotificationDialog. It fills a shared title-and-button layout and hands
 * its content container to a caller-supplied builder, and the confirm callback's Boolean decides
 * whether the dialog closes. Flags in the training-camp preference file stop the share hint and
 * the join hint from showing again. The user-info dialog fills itself later from the view model's
 * status LiveData and rank subject, then may run a capacity progress animation followed by an SVGA
 * animation placed by ConstraintSet bias.
 */
package unnamed;

import com.opensource.svgaplayer.SVGACallback;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.training_camp.dialog.CampCapacityView;
import com.vallenix.android.training_camp.home.CampCapacityChange;
import com.vallenix.android.training_camp.home.CampEggContent;
import com.vallenix.android.training_camp.home.CampExercise;
import com.vallenix.android.training_camp.home.CampHomeStatus;
import com.vallenix.android.training_camp.home.CampItem;
import com.vallenix.android.training_camp.home.CampRankInfo;
import com.vallenix.android.videoplayer.FbVideoPlayerView;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.List;
import java.util.Locale;

/**
 * Holds only static factory methods. Every method here that returns a non-null Dialog has already
 * shown it.
 */
public class CampDialogs {

    /**
     * If the user earlier ticked do-not-show-again, this runs onConfirm at once, ignores its
     * result and returns null. Callers must therefore handle a null dialog and expect the confirm
     * action on either path.
     */
    public static Dialog showShareTipDialog(final Activity activity, DialogManager dialogManager,
                                             Transformer<Void, Boolean> onConfirm) {
        if (PreferenceStore.get("com.vallenix.android.training_camp.pref", "KEY_SHARE_TASK_HINT", false)) {
            onConfirm.apply(null);
            return null;
        }

        Dialog dialog = showNotificationDialog(activity, dialogManager, "分享说明", "我知道了", onConfirm,
                parent -> {
                    // Inflating with attachToRoot true adds the text layout to the container and
                    // returns the container itself.
                    View view = LayoutInflater.from(activity).inflate(R.layout.camp_dialog_text_content_view,
                            parent, true);
                    ((TextView) view.findViewById(R.id.text)).setText("分享至第三方平台，请务必点击“返回快乐十分考研”才可成功哦");
                    return view;
                });
        // This runs after showNotificationDialog has called show(), which has run onCreate, so the
        // checkbox already exists in the content view.
        bindDoNotShowAgain(dialog, "KEY_SHARE_TASK_HINT");
        return dialog;
    }

    /**
     * Picks the graduation image from type: xingce and shenlun each have their own drawable, and
     * any other value gets the generic one.
     */
    public static Dialog showGraduateDialog(Context context, DialogManager dialogManager, final String type,
                                            final Transformer<Void, Boolean> onConfirm) {
        BaseDialog dialog = new BaseDialog(context, dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.camp_graduate_dailog, null);
                switch (type) {
                    case "xingce":
                        ((ImageView)view.findViewById(R.id.image)).setImageResource(R.drawable.camp_graduation_xingce);
                        break;
                    case "shenlun":
                        ((ImageView)view.findViewById(R.id.image)).setImageResource(R.drawable.camp_graduation_shenlun);
                        break;
                    default:
                        ((ImageView)view.findViewById(R.id.image)).setImageResource(R.drawable.camp_graduation);
                        break;
                }
                // Tapping outside the image closes the dialog without confirming. Tapping the
                // image calls onConfirm, ignores its result and always dismisses, unlike
                // showNotificationDialog, where the result decides.
                view.setOnClickListener(this::dismissOnClick);
                view.findViewById(R.id.image)
                        .setOnClickListener(v -> {
                            onConfirm.apply(null);
                            dismiss();
                        });
                setContentView(view);
            }

            private void dismissOnClick(View v) {
                dismiss();
            }
        };
        dialog.show();
        return dialog;
    }

    public static Dialog showPurchasedDialog(Context context, DialogManager dialogManager,
                                             Transformer<Void, Boolean> onFollow) {
        // Adds no extra content, because the builder returns the container untouched. Only the
        // button runs onFollow, and the dialog closes when it returns true.
        Dialog dialog = showNotificationDialog(context, dialogManager, "已购买该产品", "立即进入",
                onFollow, parent -> {
                    return parent;
                });
        dialog.setCanceledOnTouchOutside(true);
        // A tap on the container, or outside the dialog, dismisses without calling onFollow. The
        // view was inflated by onCreate during show().
        dialog.findViewById(R.id.container).setOnClickListener(v -> {
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * Shows the welcome hint only at the very start of a camp. Status must have exercises, a
     * current index of 0 or less and a non-empty hint message. Returns null whenever a check
     * fails.
     */
    public static Dialog showJoinCampDialog(Context context, DialogManager dialogManager, CampHomeStatus status) {
        if (status == null || CollectionUtils.isEmpty(status.getCampExercises())
                || status.getCurrentIndex() > 0 || status.getJoinCampHint() == null
                || TextUtils.isEmpty(status.getJoinCampHint().getMsg())) {
            return null;
        }
        // The last product shown is stored, defaulting to -1. For example, stored 12 with
        // productId 12 skips the dialog, while productId 15 shows it and overwrites the stored
        // value with 15.
        int lastDialogId = PreferenceStore.get("com.vallenix.android.training_camp.pref", "KEY_JOIN_ID", -1);
        if (lastDialogId == status.getProductId()) {
            // 当前课程不显示过，才去显示。
            return null;
        }
        CampExercise exercise = status.getCampExercises().get(0);
        // The first exercise must have sheet type 35 and no progress yet.
        if (exercise.getSheetType() != 35 ||
                exercise.getFinishProgress() > 0) {
            return null;
        }
        // The id is saved before the dialog shows, so the hint is not offered again for this
        // product however it is closed.
        PreferenceStore.put("com.vallenix.android.training_camp.pref", "KEY_JOIN_ID", status.getProductId());
        String msg = status.getJoinCampHint().getMsg();
        // The confirm callback always returns true, so the button only closes the dialog.
        return showNotificationDialog(context, dialogManager, "Hi~ " + status.getCampUser().getNickName(), "我准备好了，立即入营",
                dlg -> {
                    return true;
                }, parent -> {
                    return createTextContentView(context, msg, parent);
                });
    }

    /**
     * Because attachToRoot is true, the text layout is added to parent and the returned view is
     * parent, not the inflated text view.
     */
    private static View createTextContentView(Context context, String text, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.camp_dialog_text_content_view,
                parent, true);
        TextView textView = view.findViewById(R.id.text);
        textView.setText(text);
        return view;
    }

    /**
     * Reveals the checkbox only if the layout has one. Each toggle writes the checked state to the
     * preference under key, so unticking it again lets the dialog show next time.
     */
    private static void bindDoNotShowAgain(Dialog dialog, String key) {
        CheckBox doNotShowAgain = dialog.findViewById(R.id.do_not_show_again);
        if (doNotShowAgain == null) {
            return;
        }
        doNotShowAgain.setVisibility(View.VISIBLE);
        doNotShowAgain.setOnCheckedChangeListener((buttonView, isChecked) ->
                saveDoNotShowAgain(key, buttonView, isChecked));
    }

    private static void saveDoNotShowAgain(String key, CompoundButton buttonView, boolean isChecked) {
        PreferenceStore.put("com.vallenix.android.training_camp.pref", key, isChecked);
    }

    /**
     * The shared builder inflates the title-and-button layout, sets both texts, clears the content
     * container and lets contentViewGetter fill it. The getter's return value is not used. With a
     * null onConfirm the button just closes; otherwise the dialog stays open when onConfirm
     * returns false.
     */
    private static Dialog showNotificationDialog(Context context, DialogManager dialogManager,
                                          final String title, final String btnText,
                                          final Transformer<Void, Boolean> onConfirm,
                                          final Transformer<ViewGroup, View> contentViewGetter) {
        BaseDialog dialog = new BaseDialog(context, dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.camp_notificate_dailog, null);
                ((TextView) view.findViewById(R.id.title)).setText(title);
                TextView btn = view.findViewById(R.id.ok);
                btn.setText(btnText);
                btn.setOnClickListener(v -> {
                    if (onConfirm != null) {
                        if (onConfirm.apply(null)) {
                            dismiss();
                        }
                    } else {
                        dismiss();
                    }
                });
                ViewGroup contentContainer = view.findViewById(R.id.content_container);
                // Clearing first means only what the getter adds appears, replacing any children
                // the layout declares.
                contentContainer.removeAllViews();
                contentViewGetter.apply(contentContainer);
                setContentView(view);
            }
        };
        dialog.show();
        return dialog;
    }


    /**
     * Lists camps in the notification layout, one row per item, and marks the row whose campId
     * matches selectedItem. Tapping a row passes that item to onConfirm, and the button opens the
     * buy page instead. Returns null without showing anything for an empty or null list.
     */
    public static Dialog showCampSwitcherDialog(Context context, DialogManager dialogManager,
                                                 final int productId, List<CampItem> campItems,
                                                 CampItem selectedItem, final String coursePrefix,
                                                 final Transformer<CampItem, Boolean> onConfirm) {
        if (CollectionUtils.isEmpty(campItems)) {
            return null;
        }
        BaseDialog dialog = new BaseDialog(context, dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View contentView = inflater.inflate(R.layout.camp_notificate_dailog, null);
                // Tapping the background closes the dialog. The rows and the button have their own
                // listeners.
                contentView.setOnClickListener(this::dismissOnClick);
                setContentView(contentView);
                ((TextView) contentView.findViewById(R.id.title)).setText("训练营");
                TextView btn = contentView.findViewById(R.id.ok);
                btn.setText("购买更多");
                btn.setOnClickListener(v -> buyCourse(context, coursePrefix, productId, v));
                ViewGroup contentContainer = contentView.findViewById(R.id.content_container);
                contentContainer.removeAllViews();
                LinearLayout itemsContainer = new LinearLayout(context);
                itemsContainer.setOrientation(LinearLayout.VERTICAL);
                for (CampItem item : campItems) {
                    // Rows are inflated against contentContainer with attachToRoot false so they
                    // get layout params, then added to the vertical itemsContainer.
                    View itemView = inflater.inflate(R.layout.camp_dialog_camp_switcher_item,
                            contentContainer, false);
                    ((TextView)itemView.findViewById(R.id.text)).setText(item.getClassName());
                    itemsContainer.addView(itemView);
                    itemView.setOnClickListener(v -> selectCamp(onConfirm, item, v));
                    boolean isSelected = selectedItem != null && item.getCampId() == selectedItem.getCampId();
                    itemView.setSelected(isSelected);
                }
                // Fewer than five camps are added directly. Five or more are wrapped in a
                // NestedScrollView so the list can scroll; for example, 4 items give a plain list
                // and 5 give a scrollable one.
                if (campItems.size() < 5) {
                    contentContainer.addView(itemsContainer);
                } else {
                    NestedScrollView scrollView = new NestedScrollView(context);
                    scrollView.addView(itemsContainer);
                    contentContainer.addView(scrollView);
                }
            }

            private void dismissOnClick(View v) {
                dismiss();
            }

            private void buyCourse(Context context, String coursePrefix, int productId, View v) {
                // Builds a route such as /shenlun/trainingCamp/buy for prefix shenlun, with
                // courseId set to productId and type 1996. The dialog closes after navigation
                // starts.
                Router.getInstance()
                        .navigate(context, new ApiRequest.Builder()
                                .setUrl(String.format("/%s/trainingCamp/buy", coursePrefix))
                                .addParam("courseId", productId)
                                .setType(1996)
                                .build());
                dismiss();
            }

            // Follows the same rule as the notification button: dismiss when onConfirm returns
            // true, or always when onConfirm is null.
            private void selectCamp(Transformer<CampItem, Boolean> onConfirm,
                                    CampItem item, View view) {
                if (onConfirm != null) {
                    if (onConfirm.apply(item)) {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            }
        };
        dialog.show();
        return dialog;
    }

    public static Dialog showCampUserInfoDialog(final FragmentActivity activity,
                                                DialogManager dialogManager,
                                                final CampHomeViewModel viewModel) {
        // Returns null for a null view model. Otherwise the dialog opens with its layout as
        // inflated, and bindUserInfo fills it as data arrives.
        if (viewModel == null) {
            return null;
        }
        BaseDialog dialog = new BaseDialog(activity, dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.camp_user_info_dailog, null);
                view.setOnClickListener(this::dismissOnClick);
                setContentView(view);
                bindUserInfo(activity, view, viewModel);
            }

            private void dismissOnClick(View v) {
                dismiss();
            }
        };
        dialog.show();
        return dialog;
    }

    /**
     * Registers two one-shot observers tied to the activity's lifecycle, both writing into view.
     * The status observer fills the header, the progress texts and, for shenlun, the capacity
     * section. The rank observer fills the rank and total texts.
     */
    private static void bindUserInfo(final FragmentActivity activity, final View view,
                                     final CampHomeViewModel viewModel) {
        LiveData<Result> statusData = viewModel.getStatusData();
        statusData.observe(activity, new Observer<Result>() {
            @Override
            public void onChanged(@Nullable Result result) {
                // A failed result keeps the observer attached, so a later successful load still
                // fills the dialog. Removal happens only after the first success.
                if (!result.isSuccess()) {
                    return;
                }
                statusData.removeObserver(this);
                CampHomeStatus status = result.getData();
                if (status == null) {
                    return;
                }

                CampHomeStatus.CampUser user = status.getCampUser();
                // Counts the exercises after the current one, floored at 0. For example, 10
                // exercises at index 3 leave 6, and at index 12 they leave 0.
                int remainingCount = Math.max(0, status.getCampExercises().size() - 1 - status.getCurrentIndex());
                boolean isShenlun = TextUtils.equals(status.getCoursePrefix(), "shenlun");
                // Shenlun shows the days left, totalDay minus day floored at 0 (30 and 28 give 2).
                // Other courses show the current day number instead.
                final String statusText = isShenlun ?
                        String.format(Locale.CHINESE, "结营倒计时%d天，预计还需完成%d次练习",
                                Math.max(0, status.getTotalDay() - status.getDay()), remainingCount) :
                        String.format(Locale.CHINESE, "训练营第%d天，预计还需完成%d次特训练习",
                                status.getDay(), remainingCount);
                // The finish rate is treated as a fraction and shown as a truncated percentage, so
                // 0.456 becomes 45. The forecast is truncated to an int.
                ViewBinder binder = new ViewBinder(view)
                        .setText(R.id.title, user.getNickName())
                        .setText(R.id.status, statusText)
                        .setText(R.id.progress_text, String.valueOf((int)(status.getFinishRate() * 100)))
                        .setText(R.id.forecast_text, String.valueOf((int)status.getForecast()))
                        .setOnClickListener(R.id.all_rank, v -> openCampPage(activity, status, v))
                        .loadImage(R.id.avatar, user.getHeadUrl(), R.drawable.camp_avatar_default);

                // Non-shenlun courses hide the whole capacity section. Shenlun hides only the
                // group when there is no change data; otherwise it hides the no-capacity
                // placeholder and shows the data.
                if (!isShenlun) {
                    binder.setVisibility(R.id.capacity_title, View.GONE)
                            .setVisibility(R.id.no_capacity, View.GONE)
                            .setVisibility(R.id.capacity_group, View.GONE);
                } else {
                    CampCapacityChange change = status.getCampCapacityChange();
                    // A change whose old and new ratios are both zero counts as no data.
                    if (change == null || (change.getCapacityRatio() == 0 && change.getOldCapacityRatio() == 0)) {
                        // 没能力地图数据
                        binder.setVisibility(R.id.capacity_group, View.GONE);
                    } else {
                        binder.setText(R.id.capacity_name, change.getName())
                                .setVisibility(R.id.no_capacity, View.GONE)
                                .setOnClickListener(R.id.full_capacity, v -> openBrowserPage(status, v));
                        ConstraintLayout capacity = (ConstraintLayout) binder.getView(R.id.capacity);
                        CampCapacityView capacityView = (CampCapacityView) binder.getView(R.id.capacity_view);
                        // The progress view animates from the old ratio to the new one. Its
                        // completion callback then places and plays the SVGA animation.
                        capacityView.animateProgress(change.getOldCapacityRatio(), change.getCapacityRatio(),
                                () -> runCapacityAnimation(capacity, change));
                    }
                }
            }

            private void openCampPage(FragmentActivity activity, CampHomeStatus status, View v) {
                CampRouter.openCampWebPage(activity, status);
            }

            private void openBrowserPage(CampHomeStatus status, View v) {
                // Opens this product's ability-map URL through the browser route, with no title
                // bar, a floating bar and dark mode.
                Router.getInstance().navigate(v.getContext(), new ApiRequest.Builder()
                        .setUrl("/browser")
                        .addParam("hasTitleBar", false)
                        .addParam("isFloatBar", true)
                        .addParam("isLightMode", false)
                        .addParam("url", CampUrls.getAbilityMapUrl(status.getProductId()))
                        .build());
            }

            private void runCapacityAnimation(ConstraintLayout capacity, CampCapacityChange change) {
                updateCapacityAnimation(capacity, change);
            }
        });
        // The rank load starts here, independent of the status result, so the two parts of the
        // dialog may fill in either order.
        LiveSubject<CampRankInfo> subject = viewModel.loadRankInfo();
        subject.observe(activity, new Observer<CampRankInfo>() {
            @Override
            public void onChanged(@Nullable CampRankInfo rankInfo) {
                subject.removeObserver(this);
                if (rankInfo == null) {
                    return;
                }
                ((TextView)view.findViewById(R.id.rank_text)).setText(String.valueOf(rankInfo.getForecastRank()));
                ((TextView)view.findViewById(R.id.rank_total_text))
                        .setText(String.format(Locale.getDefault(), "/%d", rankInfo.getTotalNum()));

            }
        });
    }

    /**
     * Moves the svga view across to the new ratio through its horizontal bias, where 0 is the left
     * edge and 1 the right (0.3 sits 30% across). It then plays the down animation if the ratio
     * fell, and the up animation otherwise, including when the ratio is unchanged.
     */
    private static void updateCapacityAnimation(ConstraintLayout capacity, CampCapacityChange change) {
        ConstraintSet set = new ConstraintSet();
        set.clone(capacity);
        // 按新的能力比例摆放动画位置
        set.setHorizontalBias(R.id.svga, change.getCapacityRatio());
        set.applyTo(capacity);
        SVGAImageView svga = capacity.findViewById(R.id.svga);
        new SvgaLoader(capacity.getContext())
                .load(change.getCapacityRatio() < change.getOldCapacityRatio() ?
                        "camp_capacity_down.svga":
                        "camp_capacity_up.svga", new SvgaLoader.SvgaParseCallback() {
                    @Override
                    public void onComplete(SvgaEntity svgaEntity) {
                        svga.setImageDrawable(new SvgaDrawable(svgaEntity));
                        // Plays once and keeps its last frame on screen, because clearsAfterStop
                        // is false.
                        svga.setLoops(1);
                        svga.setClearsAfterStop(false);
                        svga.setCallback(new SVGACallback() {
                            @Override
                            public void onFinished() {

                            }

                            @Override
                            public void onPause() {

                            }

                            @Override
                            public void onRepeat() {

                            }

                            @Override
                            public void onStep(int i, double v) {

                            }
                        });
                        svga.startAnimation();
                    }

                    @Override
                    public void onError() {
                        // If parsing fails, a static drawable is shown in place of the animation.
                        svga.setImageResource(R.drawable.camp_capacity_up);
                    }
                });
    }

    /**
     * Greets the logged-in nickname and shows the egg content's text. The player streams
     * eggContent's URL, and the cover image stays over it until playback starts. Back exits
     * fullscreen before it closes the dialog.
     */
    public static Dialog showRewardsDialog(final Context context, DialogManager dialogManager,
                                        CampEggContent eggContent) {
        BaseDialog dialog = new BaseDialog(context, dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                FrameLayout layout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.camp_rewards_dailog, null);
                layout.setOnClickListener(this::dismissOnClick);
                setContentView(layout);
                ((TextView) layout.findViewById(R.id.title))
                        .setText(String.format("Hi~ %s", UserSession.getInstance().getNicknameOrNull()));
                ((TextView) layout.findViewById(R.id.text))
                        .setText(eggContent.getContent());
                FbVideoPlayerView view = (FbVideoPlayerView)layout.findViewById(R.id.player);
                // Passing the dialog's root layout tells the player where to place itself when it
                // goes fullscreen.
                view.setFullScreenContainer(layout);
                view.setVideo("", eggContent.getUrl(), new VideoPlayerListener() {
                    @Override
                    public void onPlayStart() {
                        super.onPlayStart();
                        // The cover view is hidden on play start.
                        view.getCoverView().setVisibility(View.GONE);

                    }
                });
                // Placeholder and error use the same drawable, so a failed cover load looks the
                // same as one still pending.
                ImageLoader.with(context)
                        .load(eggContent.getCover())
                        .apply(new ImageOptions()
                                .placeholder(R.drawable.camp_video_cover_unlocked)
                                .error(R.drawable.camp_video_cover_unlocked))
                        .into(view.getCoverView());
            }

            private void dismissOnClick(View v) {
                dismiss();
            }

            @Override
            public void onBackPressed() {
                // The fullscreen player is found through the global PlayerManager, not the local
                // view. Back leaves fullscreen only when a player there is fullscreen; otherwise
                // it closes the dialog.
                FbVideoPlayerView view = FbVideoPlayerView.PlayerManager.getInstance().getFullScreenView();
                if (view != null && view.isFullScreen()) {
                    view.exitFullScreen();
                } else {
                    super.onBackPressed();
                }
            }
        };
        dialog.show();
        return dialog;
    }
}
