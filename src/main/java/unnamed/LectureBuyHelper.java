/*
 * Static helpers that fill the purchase area of the lecture detail page from the chosen lecture.
 * bindBuySection writes the sale status text and then lays out one of two modes. In group-buy mode
 * the price view is hidden and two buttons show the group price and the single price. In normal
 * mode the price view shows the price and its tag, and one buy button shows the state from
 * getBuyButtonState. Sale status is resolved against the current time on each call, so repeated
 * binding keeps the texts current. startGroupon sends the request that opens a group and then
 * opens its detail page in a browser.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.Utils;
import com.vallenix.android.business.ke.data.GrouponRule;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.UserGroupon;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ke.data.Groupon;
import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.dialog.ProgressDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LectureBuyHelper {

    /**
     * Formats the chosen lecture's start and end dates as yyyy.MM.dd in the default time zone,
     * joined by " - ", then two spaces and the class-hour count followed by 课时.
     */
    public static CharSequence getLectureTimeText(LectureSPUDetail lectureDetail) {
        Lecture lecture = lectureDetail.getChosenLecture();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        return String.format(Locale.getDefault(), "%s - %s  %d课时",
                dateFormat.format(new Date(lecture.getStartTime())),
                dateFormat.format(new Date(lecture.getEndTime())),
                lecture.getClassHours());
    }

    /**
     * Sale info is bound first in both modes. The two branches then rearrange the same views, so
     * each must set the visibility and constraints it relies on.
     */
    public static void bindBuySection(View rootView, LectureSPUDetail lectureDetail) {
        LectureSPUDetail.LectureForSale chosenLecture = lectureDetail.getChosenLecture();
        bindSaleInfo(rootView, chosenLecture);
        if (isGrouponActive(chosenLecture)) {
            bindGrouponSection(rootView, chosenLecture);
        } else {
            bindPriceView(rootView, chosenLecture);
            bindNormalBuySection(rootView, chosenLecture);
        }
    }

    /**
     * True only when the lecture is unpaid, its resolved sale status is 0, its buy limit is
     * disabled, it has a group rule, and that rule's status is not 3.
     */
    public static boolean isGrouponActive(Lecture chosenLecture) {
        int saleStatus = LectureSpanFormatter.resolveSaleStatus(chosenLecture.getSaleStatus(),
                System.currentTimeMillis(), chosenLecture.getStartSaleTime(), chosenLecture.getStopSaleTime());
        boolean canBuy = !chosenLecture.isPaid() &&
                saleStatus == 0 && chosenLecture.isBuyLimitDisable();
        return chosenLecture.getGrouponRule() != null && canBuy &&
                chosenLecture.getGrouponRule().getStatus() != 3;
    }

    private static void bindGrouponSection(View rootView, Lecture chosenLecture) {
        rootView.findViewById(R.id.price).setVisibility(View.GONE);
        TextView textView = rootView.findViewById(R.id.sale_info);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
        ConstraintLayout buyContainer = rootView.findViewById(R.id.buy_container);
        constraintSet.clone(buyContainer);
        // In ConstraintSet, side 1 is LEFT, 2 is RIGHT and 0 is the parent. The sale text is
        // unhooked from the right and pinned to the parent's left edge, matching the left gravity
        // above.
        constraintSet.clear(R.id.sale_info, 2);
        constraintSet.connect(R.id.sale_info, 1, 0, 1);
        constraintSet.applyTo(buyContainer);
        TextView buyView = rootView.findViewById(R.id.buy);
        TextView buyWithGroupon = rootView.findViewById(R.id.buy_with_groupon);
        // Both buttons get the normal buy state here, but bindGrouponButtons then sets the group
        // button's enabled state from the rule status instead.
        boolean enable = (Boolean) getBuyButtonState(chosenLecture).first;
        buyView.setEnabled(enable);
        buyWithGroupon.setEnabled(enable);
        bindGrouponButtons(chosenLecture, buyView, buyWithGroupon);
    }

    public static void bindGrouponButtons(Lecture chosenLecture, TextView buyView,
                                           TextView buyWithGroupon) {
        GrouponRule grouponRule = chosenLecture.getGrouponRule();
        // Status 1 is the only one that enables the group button; other statuses show 即将开团.
        int status = grouponRule.getStatus();
        boolean isJoining = status == 1;
        buyWithGroupon.setVisibility(View.VISIBLE);
        UserGroupon userGroupon = chosenLecture.getIndividualInfo() != null ?
                chosenLecture.getIndividualInfo().getUserGroupon() : null;
        String statusLabel = "即将开团";
        if (isJoining) {
            statusLabel = "立即开团";
            // With participants, the label shows progress or fullness: with a maximum of 3, 2
            // joined gives "2人已参团" and 3 joined gives "3人团已齐".
            if (userGroupon != null && userGroupon.getParticipantCount() > 0) {
                statusLabel = userGroupon.getParticipantCount() < grouponRule.getMaxGroupCount() ?
                        userGroupon.getParticipantCount() + "人已参团" :
                        userGroupon.getParticipantCount() + "人团已齐";
            }
        }
        // This plain text is overwritten below; statusLabel is reused as the second line of the
        // spanned label.
        buyWithGroupon.setText(statusLabel);
        // Two lines: "最低" at 0.8125 size and the currency sign at 0.6875 before the full-size
        // minimum group fee, then the status label at 0.6875.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append("最低");
        spannableStringBuilder.setSpan(new RelativeSizeSpan(0.8125f), start, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start2 = spannableStringBuilder.length();
        spannableStringBuilder.append(Utils.getApp().getString(R.string.money_rmb));
        spannableStringBuilder.setSpan(new RelativeSizeSpan(0.6875f), start2, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(ViewUtils.formatDouble(chosenLecture.getGrouponRule().getMinGroupPayFee()));
        spannableStringBuilder.append("\n");
        int start3 = spannableStringBuilder.length();
        spannableStringBuilder.append(statusLabel);
        spannableStringBuilder.setSpan(new RelativeSizeSpan(0.6875f), start3, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        buyWithGroupon.setText(spannableStringBuilder);
        buyWithGroupon.setEnabled(isJoining);
        // Single-purchase button: currency sign at 0.6875 and the pay price, then "单独购买" at 0.6875
        // on a second line.
        SpannableStringBuilder singleBuyText = new SpannableStringBuilder();
        int start4 = singleBuyText.length();
        singleBuyText.append(Utils.getApp().getString(R.string.money_rmb));
        singleBuyText.setSpan(new RelativeSizeSpan(0.6875f), start4, singleBuyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        singleBuyText.append(ViewUtils.formatDouble(chosenLecture.getPayPrice())).append(" \n");
        int start5 = singleBuyText.length();
        singleBuyText.append("单独购买");
        singleBuyText.setSpan(new RelativeSizeSpan(0.6875f), start5, singleBuyText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        buyView.setText(singleBuyText);
        buyView.setVisibility(View.VISIBLE);
    }

    private static void bindNormalBuySection(View rootView, Lecture chosenLecture) {
        rootView.findViewById(R.id.price).setVisibility(View.VISIBLE);
        TextView textView = rootView.findViewById(R.id.sale_info);
        textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
        ConstraintLayout buyContainer = rootView.findViewById(R.id.buy_container);
        constraintSet.clone(buyContainer);
        // Mirror of the group layout: the sale text drops its left link, and its right side (2)
        // attaches to the left side (1) of the group button, which is hidden just below.
        constraintSet.clear(R.id.sale_info, 1);
        constraintSet.connect(R.id.sale_info, 2, R.id.buy_with_groupon, 1);
        constraintSet.applyTo(buyContainer);
        TextView buyWithGroupon = rootView.findViewById(R.id.buy_with_groupon);
        buyWithGroupon.setVisibility(View.GONE);
        TextView buyView = rootView.findViewById(R.id.buy);
        Pair<Boolean, CharSequence> buttonState = getBuyButtonState(chosenLecture);
        buyView.setEnabled((Boolean) buttonState.first);
        buyView.setText((CharSequence) buttonState.second);
    }

    /**
     * Returns whether the buy button is enabled and its label; a null lecture gives (false, "").
     * An unpaid lecture with resolved status 0 keeps the lecture_buy label and is enabled only
     * when its buy limit is disabled or absent. Otherwise the button is disabled and the label is
     * chosen in this order: paid gives lecture_paid, status 1 sale_status_end, -1
     * sale_status_expired, 2 sale_status_prepared, and anything else sale_status_unavailable.
     */
    public static Pair<Boolean, CharSequence> getBuyButtonState(Lecture chosenLecture) {
        if (chosenLecture == null) {
            return new Pair<>(false, "");
        }
        int textId = R.string.lecture_buy;
        int saleStatus = LectureSpanFormatter.resolveSaleStatus(chosenLecture.getSaleStatus(), System.currentTimeMillis(),
                chosenLecture.getStartSaleTime(), chosenLecture.getStopSaleTime());
        boolean enable = !chosenLecture.isPaid() &&
                saleStatus == 0;
        if (enable) {
            enable = chosenLecture.isBuyLimitDisable() || chosenLecture.getBuyLimit() == null;
        } else {
            if (chosenLecture.isPaid()) {
                textId = R.string.lecture_paid;
            } else {
                if (1 == saleStatus) {
                    textId = R.string.sale_status_end;
                } else if (-1 == saleStatus) {
                    textId = R.string.sale_status_expired;
                } else if (2 == saleStatus) {
                    textId = R.string.sale_status_prepared;
                } else {
                    textId = R.string.sale_status_unavailable;
                }
            }
        }
        return new Pair<>(enable, Utils.getApp().getString(textId));
    }

    private static void bindSaleInfo(View rootView, Lecture lecture) {
        CharSequence saleInfo = LectureSpanFormatter.formatSaleStatus(lecture.getSaleStatus(),
                lecture.getStudentLimit(), lecture.getStudentCount(), System.currentTimeMillis(),
                lecture.getStartSaleTime(), lecture.getStopSaleTime(), "\n");
        ((TextView) rootView.findViewById(R.id.sale_info)).setText(saleInfo);
    }

    private static void bindPriceView(View rootView, LectureSPUDetail.LectureForSale lecture) {
        final Pair<SpanUtils, String> pair = buildPriceText(lecture);
        SpanUtils spanUtils = pair.first;
        String tag = pair.second;
        // A non-empty tag goes on its own line under the price, at about 0.63 of the size.
        if (!TextUtils.isEmpty(tag)) {
            spanUtils.appendLine().append(tag).setFontProportion(0.6315789f);
        }
        ((TextView) rootView.findViewById(R.id.price)).setText(spanUtils.create());
    }

    /**
     * Picks one of three price layouts and returns it with a tag. With a non-empty discount list,
     * when its first entry is available to the user or the raw sale status is not 0, the pay price
     * is shown before the struck original and the discount's tag is used. Otherwise a promotion
     * price below the original is shown the same way with the promotion description, and failing
     * that only the pay price. Example: no discounts, original 199 and promotion 99 give ￥99 ￥199
     * with 199 struck. An empty tag falls back to the buy limit's tag when there is a buy limit.
     */
    public static Pair<SpanUtils, String> buildPriceText(LectureSPUDetail.LectureForSale lecture) {
        String name = "";
        boolean monetizationEnable = lecture.getDiscounts() != null &&
                lecture.getDiscounts().size() > 0 &&
                (lecture.getDiscounts().get(0).isUserAvailable() || lecture.getSaleStatus() != 0);
        SpanUtils spanUtils = new SpanUtils();
        if (monetizationEnable) {
            spanUtils.append("￥").setFontProportion(0.57894737f).setBold().append(ViewUtils.formatDouble(lecture.getPayPrice())).setBold();
            spanUtils.append(" ").append(String.format("￥%s", ViewUtils.formatDouble(lecture.getOriginPrice()))).setStrikethrough().setFontProportion(0.57894737f).setForegroundColor(Utils.getApp().getResources().getColor(R.color.fb_gray));
            name = lecture.getDiscounts().get(0).getTag();
        } else if (lecture.getPromotionPrice() < lecture.getOriginPrice()) {
            spanUtils.append("￥").setFontProportion(0.57894737f).setBold().append(ViewUtils.formatDouble(lecture.getPromotionPrice())).setBold();
            spanUtils.append(" ").append(String.format("￥%s", ViewUtils.formatDouble(lecture.getOriginPrice()))).setStrikethrough().setFontProportion(0.57894737f).setForegroundColor(Utils.getApp().getResources().getColor(R.color.fb_gray));
            name = lecture.getPromotionDesc();
        } else {
            spanUtils.append("￥").setFontProportion(0.57894737f).setBold().append(ViewUtils.formatDouble(lecture.getPayPrice())).setBold();
        }
        if (TextUtils.isEmpty(name) && lecture.getBuyLimit() != null) {
            name = lecture.getBuyLimit().getTag();
        }
        return new Pair<>(spanUtils, name);
    }

    /**
     * Opens a group purchase only for a non-null lecture whose group rule has status 1, and only
     * from an FbActivity; any other case returns silently. A progress dialog is shown before the
     * request, and both outcomes dismiss it.
     */
    public static void startGroupon(Context context, Lecture currentLecture, final String csrfToken) {
        if (currentLecture == null || currentLecture.getGrouponRule() == null) {
            return;
        }
        boolean onGoing = currentLecture.getGrouponRule().getStatus() == 1;
        if (!onGoing) {
            return;
        }
        if (!(context instanceof FbActivity)) {
            return;
        }
        final FbActivity activity = (FbActivity) context;
        activity.getContextDelegate().showDialog(ProgressDialogFragment.class);
        new LectureGrouponRequest(csrfToken, currentLecture){

            @Override
            public void onSuccess(Groupon data) {
                handleSuccess((Groupon) data);
            }

            protected void handleSuccess(Groupon groupon) {
                super.onSuccess(groupon);
                activity.getContextDelegate().dismissDialog(ProgressDialogFragment.class);
                // On success, the group's detail page opens in a browser with a URL built from the
                // token, the lecture id and the new group id.
                String url = KeApiUrls.getGroupDetailUrl(csrfToken, currentLecture.getId(), groupon.getGrouponId());
                CourseRouter.openBrowser(context, "拼团详情", url);
            }

            @Override
            public void onFailed(int errCode, String errorMsg) {
                super.onFailed(errCode, errorMsg);
                // An empty server message falls back to a generic failure text.
                ToastUtils.show(TextUtils.isEmpty(errorMsg) ? "发起团购失败" : errorMsg);
                activity.getContextDelegate().dismissDialog(ProgressDialogFragment.class);
            }
        }.call(activity);
    }
}
