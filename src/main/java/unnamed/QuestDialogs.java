/*
 * Builds the quest module's dialogs on BaseDialog: a challenge-count explanation, share sheets,
 * the bonus rule tables, the red-packet refund popup and a to-do note. Each dialog inflates its
 * layout in onCreate, fills text through ViewBinder and SpanUtils, and wires taps to dismissal.
 * The public entry points log a Statistics2 event after starting their dialog or request, unless
 * they return early. The bonus rule and red-packet dialogs slide their content in once attached.
 * Red-packet dialogs open the share sheet and forward a toast flag that decides whether the sheet
 * is shown animated.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.pk.quest.history.Bonus;
import com.vallenix.android.module.pk.quest.home.BonusRule;
import com.vallenix.android.module.pk.quest.home.QuestState;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;
import com.vallenix.android.retrofit.exception.ApiException;

public class QuestDialogs {

    /**
     * 显示挑战次数说明
     */
    public static void showVitalityFaq(Activity activity, DialogManager dialogManager, QuestState.VitalityDetail vitalityDetail) {
        new BaseDialog(activity, dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View root = LayoutInflater.from(getContext()).inflate(R.layout.quest_share_faq, null);
                Resources res = getContext().getResources();
                // SpanUtils applies setFontProportion and setForegroundColor to the segment
                // appended just before them. So only the heading is orange, and only the unit
                // texts after each count are shrunk to about 87% and greyed.
                SpanUtils spanUtils = new SpanUtils()
                        .appendImage(R.drawable.quest_left_leading, 2)
                        .append("挑战次数说明").setForegroundColor(0xFFFF9F05)
                        .appendLine()
                        .appendLine()
                        .append(" 基础次数: ")
                        .append(String.valueOf(vitalityDetail.getCommonVitality()))
                        .append("次/天").setFontProportion(0.8666667F).setForegroundColor(res.getColor(R.color.fb_smoke))
                        .appendLine()
                        .appendLine()
                        .append(" 分享奖励: ")
                        .append(String.valueOf(vitalityDetail.getFirstShareVitality()))
                        .append("次 (每日首次分享)").setFontProportion(0.8666667F).setForegroundColor(res.getColor(R.color.fb_smoke))
                        .appendLine()
                        .appendLine()
                        .append(" 任务奖励: ")
                        .append(String.valueOf(vitalityDetail.getExtremeTaskVitality()))
                        .append("次 (完成特训营今日目标关卡)").setFontProportion(0.8666667F).setForegroundColor(res.getColor(R.color.fb_smoke));

                // The combined text goes into the bottom view, while the total count from
                // vitalityDetail is shown on its own in the vitality view.
                new ViewBinder(root)
                        .setText(R.id.bottom, spanUtils.create())
                        .setText(R.id.vitality, String.valueOf(vitalityDetail.getTotal()));

                // Tapping anywhere on the root closes the dialog.
                root.setOnClickListener(v -> {
                    onOkClick(v);
                });
                setContentView(root);
            }

            private void onOkClick(View v) {
                dismiss();
            }
        }.show();
        Statistics2.logEventWithId(10013218);
    }

    /**
     * Same as showShareDialogWithCallback with toast true, so the sheet is shown without
     * animation.
     */
    public static void showShareDialog(Activity activity, DialogManager dialogManager, String shareUrl, Transformer<Integer, Boolean> callback) {
        showShareDialogWithCallback(activity, dialogManager, shareUrl, callback, true);
    }

    /**
     * A null or empty URL returns before any dialog or statistics event. The sheet is given the
     * channel list 5, 0, 1, 2, 4, and the share info for a channel is produced through
     * createShareResult.
     */
    public static void showShareDialogWithCallback(Activity activity, DialogManager dialogManager, String shareUrl, Transformer<Integer, Boolean> callback, boolean toast) {
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }

        Transformer<Integer, ShareHandler.ShareInfoSource> infoSource = s -> createShareResult(shareUrl, s);
        new ShareDialog(activity, dialogManager, infoSource, new int[]{5, 0, 1, 2, 4}) {
            @Override
            public ShareHandler.ShareCallback createShareCallback(int channel) {
                // Wraps the default callback so its behaviour is kept. A preparation failure is
                // also logged with the channel's name from ShareChannelMapper, and a success
                // passes the channel to the caller's callback when one was given.
                return new ShareCallbackDelegate(super.createShareCallback(channel)) {
                    @Override
                    public void onPrepareFailed(int channel, String failMsg) {
                        super.onPrepareFailed(channel, failMsg);
                        Statistics2.logEventWithId(10013228, "qudao", ShareChannelMapper.channelNames.get(channel));
                    }

                    @Override
                    public void onSuccess(ShareInfo data) {
                        super.onSuccess(data);
                        if (callback != null) {
                            callback.apply(channel);
                        }
                    }
                };
            }
        }.showAnimated(!toast);
        Statistics2.logEventWithId(10013227);
    }

    private static ShareHandler.ShareInfoSource createShareResult(String shareUrl, Integer s) {
        ShareInfo shareInfo = new ShareInfo();
        String targetUrl = shareUrl.startsWith("http") ? shareUrl : "http://" + shareUrl;
        // The flag passed to appendShowQr is false only for channel 5 and true for every other
        // channel.
        shareInfo.setImageUrl(ShareUtils.appendShowQr(targetUrl, s != 5));
        return ShareChannelMapper.fromShareInfo(shareInfo, s);
    }

    /**
     * Shows the loading indicator, fetches the rule for key, and hides loading on both data and
     * API error. A null rule shows nothing. runOnUiThread posts the dialog to the main thread, or
     * runs it at once if the callback is already there.
     */
    public static void showBonusRule(Activity activity, DialogManager dialogManager, String key) {
        dialogManager.showLoading(activity, null);
        PkQuestApi.create().fetchBonusRule(key)
                .subscribe(new ApiObserver<BonusRule>() {
                    @Override
                    public void onData(BonusRule rule) {
                        dialogManager.dismissLoading();
                        if (rule == null) {
                            return;
                        }
                        activity.runOnUiThread(() -> showBonusRuleDialog(activity, dialogManager, rule));
                    }

                    private void showBonusRuleDialog(Activity activity, DialogManager dialogManager, BonusRule rule) {
                        createBonusRuleDialog(activity, dialogManager, rule).show();
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        dialogManager.dismissLoading();
                    }
                });
        Statistics2.logEventWithId(10013214);
    }

    /**
     * Builds but does not show the rule dialog, with a two-column day rank table, a one-column
     * weekly win table, and slide animations on open and close. Taps on the root or on the close
     * button start the closing slide.
     */
    private static BaseDialog createBonusRuleDialog(Activity activity, DialogManager dialogManager, BonusRule rule) {
        return new BaseDialog(activity, dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // The root is inflated with the activity's inflater and no parent, while the table
                // rows use the dialog context's inflater.
                View root = LayoutInflater.from(activity).inflate(R.layout.quest_reward_rule_view, null);
                setContentView(root);

                root.setOnClickListener(v -> {
                    onCloseClick(v);
                });

                ViewBinder viewBinder = new ViewBinder(root);
                viewBinder.setClickListener(R.id.close, v -> {
                    onCloseClick(v);
                });

                TableLayout dayTable = (TableLayout) viewBinder.getView(R.id.day);

                // the day ranks are laid out in two columns
                int itemCount = (rule.getDayRankInfoList().size() + 1) / 2;
                for (int i = 0; i < itemCount; i++) {
                    // Inflated with the table as parent to get its layout params, then attached
                    // explicitly through addView.
                    View item = inflater.inflate(R.layout.quest_day_bonus_rule, dayTable, false);
                    dayTable.addView(item);
                    // The left column reads the first itemCount entries in order, and the right
                    // column reads the rest.
                    BonusRule.Detail detail = rule.getDayRankInfoList().get(i);
                    ViewBinder itemBinder = new ViewBinder(item);
                    itemBinder.setText(R.id.title1, formatRankLabel(detail))
                            .setText(R.id.bonus1, formatBonus(detail));
                    BonusRule.Detail rightDetail;
                    // Without a right-hand entry the second cells are made INVISIBLE rather than
                    // GONE, so they keep their layout space in the row.
                    if (i + itemCount >= rule.getDayRankInfoList().size()) {
                        itemBinder.setVisibility(R.id.title2, View.INVISIBLE)
                                .setVisibility(R.id.bonus2, View.INVISIBLE);
                    } else {
                        rightDetail = rule.getDayRankInfoList().get(i + itemCount);
                        itemBinder.setText(R.id.title2, formatRankLabel(rightDetail))
                                .setText(R.id.bonus2, formatBonus(rightDetail));
                    }
                }

                TableLayout weekTable = (TableLayout) viewBinder.getView(R.id.week);
                // Each weekly entry gets its own row, labelled as a win-count range instead of a
                // rank.
                for (BonusRule.Detail detail : rule.getWeekRankInfoList()) {
                    View item = inflater.inflate(R.layout.quest_week_bonus_rule, weekTable, false);
                    weekTable.addView(item);
                    new ViewBinder(item)
                            .setText(R.id.title, formatWinLabel(detail))
                            .setText(R.id.bonus, formatBonus(detail));
                }
            }

            // Slides the content out downward and dismisses only when the transition ends, so the
            // dialog stays up until the animation finishes.
            private void onCloseClick(View v) {
                View contentView = findViewById(R.id.content);
                Slide slide = new Slide(Gravity.BOTTOM);
                slide.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionEnd(@NonNull Transition transition) {
                        dismiss();
                    }

                    @Override
                    public void onTransitionStart(@NonNull Transition transition) {
                    }

                    @Override
                    public void onTransitionCancel(@NonNull Transition transition) {
                    }

                    @Override
                    public void onTransitionPause(@NonNull Transition transition) {
                    }

                    @Override
                    public void onTransitionResume(@NonNull Transition transition) {
                    }
                });
                // beginDelayedTransition has to run before the visibility change so that the
                // change to GONE is captured and animated.
                TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.container), slide);
                contentView.setVisibility(View.GONE);
            }

            private CharSequence formatBonus(BonusRule.Detail detail) {
                // Amount plus the 元 unit, e.g. a bonus of 12.5 gives "12.5元" and 3.0 gives "3元".
                return String.format("%s元", QuestFormatter.formatDecimal(detail.getBonus()));
            }

            private CharSequence formatRankLabel(BonusRule.Detail detail) {
                // Equal bounds show a single rank, e.g. 3 and 3 give "第3名：", while 1 and 3 give
                // "第1-3名：".
                if (detail.getLowRank() == detail.getHighRank()) {
                    return String.format("第%d名：", detail.getLowRank());
                } else {
                    return String.format("第%d-%d名：", detail.getLowRank(), detail.getHighRank());
                }
            }

            private CharSequence formatWinLabel(BonusRule.Detail detail) {
                // Same rule for win counts: equal bounds give one number, otherwise a range such
                // as "胜利3-5场：".
                if (detail.getLowRank() == detail.getHighRank()) {
                    return String.format("胜利%d场：", detail.getLowRank());
                } else {
                    return String.format("胜利%d-%d场：", detail.getLowRank(), detail.getHighRank());
                }
            }

            @Override
            public void onAttachedToWindow() {
                super.onAttachedToWindow();
                View contentView = findViewById(R.id.content);
                // Posting runs the reveal on a later main-thread pass instead of during
                // attachment.
                contentView.post(() -> {
                    revealContent(contentView);
                });
            }

            private void revealContent(View contentView) {
                // The transition starts on the container just before the content becomes VISIBLE,
                // so the change slides in from the bottom.
                TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.container),
                        new Slide(Gravity.BOTTOM));
                contentView.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Nothing is shown for a null reminder or when showFlag is false. Type 2 selects the weekly
     * wording, and toast true makes the share sheet opened from it appear without animation.
     */
    public static void showRefundReminder(Activity activity, DialogManager dialogManager, QuestState.QuestRefundReminder reminder) {
        if (reminder == null || !reminder.showFlag()) {
            return;
        }
        boolean weekly = reminder.getType() == 2;
        int day = reminder.getDay();
        String shareUrl = reminder.getShareUrl();
        int winCount = reminder.getWinCount();
        int rank = reminder.getRank();
        showRedPacketDialog(activity, dialogManager, shareUrl, reminder.getBonus(), weekly, day, winCount, rank, true);
    }

    /**
     * Uses the bonus's refund money. Refund type 2 selects the weekly wording, and toast false
     * makes its share sheet animated.
     */
    public static void showRefundBonus(Activity activity, DialogManager dialogManager, Bonus bonus) {
        showRedPacketDialog(activity, dialogManager, bonus.getShareUrl(), bonus.getRefundMoney(), bonus.getRefundType() == 2, bonus.getDay(), bonus.getWinCount(), bonus.getRank(), false);
    }

    /**
     * weekly picks whether winCount or rank is shown and whether the date from day is included.
     * toast is only forwarded to the share sheet.
     */
    private static void showRedPacketDialog(Activity activity, DialogManager dialogManager, String shareUrl, float bonus,
                                            boolean weekly, int day, int winCount, int rank, boolean toast) {
        new BaseDialog(activity, dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater.from(getContext());
                View root = LayoutInflater.from(activity).inflate(R.layout.quest_red_packet_view, null);
                setContentView(root);

                // The amount keeps full size and is followed by a " 元" unit drawn at about 36%
                // size.
                SpannableStringBuilder bonusBuilder = new SpanUtils().append(QuestFormatter.formatDecimal(bonus))
                        .append(" 元")
                        .setFontProportion(0.35555556F)
                        .create();

                // Daily text includes the date from formatDate with dots and then the rank, while
                // weekly text omits the date and shows the win count. The number is enlarged about
                // 1.29 times and coloured quest_red.
                SpannableStringBuilder rankBuilder = new SpanUtils()
                        .append(weekly ? "在试炼营一周挑战中获得 " : String.format("在%s试炼营挑战中获得第 ", QuestFormatter.formatDate(day, ".")))
                        .append(String.valueOf(weekly ? winCount : rank)).setFontProportion(1.2857143F).setForegroundColor(activity.getResources().getColor(R.color.quest_red))
                        .append(weekly ? " 次胜利" : " 名")
                        .create();

                new ViewBinder(root)
                        .setText(R.id.bonus, bonusBuilder)
                        .setText(R.id.rank, rankBuilder)
                        .setClickListener(R.id.container, v -> {
                            onCloseClick(v);
                        })
                        .setClickListener(R.id.content, v -> {
                            share(activity, shareUrl, toast, v);
                        });
            }

            private void onCloseClick(View v) {
                dismiss();
            }

            private void share(Activity activity, String shareUrl, boolean toast, View v) {
                // Uses the dialog's own manager and no success callback, and this dialog is not
                // dismissed here.
                showShareDialogWithCallback(activity, this.manager, shareUrl, null, toast);
            }

            @Override
            public void onAttachedToWindow() {
                super.onAttachedToWindow();
                View contentView = findViewById(R.id.content);
                contentView.post(() -> {
                    revealContent(contentView);
                });
            }

            private void revealContent(View contentView) {
                TransitionManager.beginDelayedTransition((ViewGroup) findViewById(R.id.container), new Slide(Gravity.BOTTOM));
                contentView.setVisibility(View.VISIBLE);
            }

        }.show();
        Statistics2.logEventWithId(10013226);
    }

    /**
     * 待办关卡说明
     */
    public static void showTodoDialog(Activity activity, DialogManager dialogManager, String string) {
        // The text argument replaces the layout's content text only when it is non-empty;
        // otherwise the layout's own text stays. The OK button dismisses.
        new BaseDialog(activity, dialogManager, null) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                LayoutInflater.from(activity);
                View root = LayoutInflater.from(activity).inflate(R.layout.quest_todo_view, null);
                if (!TextUtils.isEmpty(string)) {
                    new ViewBinder(root).setText(R.id.content_container, string);
                }
                setContentView(root);

                new ViewBinder(root)
                        .setClickListener(R.id.ok, v -> {
                            onOkClick(v);
                        });
            }

            private void onOkClick(View v) {
                dismiss();
            }
        }.show();
        Statistics2.logEventWithId(10013213);
    }

}
