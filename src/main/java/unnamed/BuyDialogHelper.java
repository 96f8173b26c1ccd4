/*
 * Builds the text and button states of the lecture purchase dialog from a LectureSPUDetail, in two
 * modes chosen by grouponMode. Each method first checks for a chosen lecture, meaning
 * isHasChosenLecture is true and the chosen lecture is non-null. Without one, the price shows the
 * floor-to-top range, the sale info is null, and a single button reports what is still unselected.
 * With one, LectureBuyHelper decides whether buying is possible and supplies the prices and the
 * groupon button bindings. SaleCountdown and SpecDialog call these methods again on every refresh,
 * so each call rebuilds its state from the detail.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.Utils;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.ke.detail.spec.Spec;
import com.vallenix.android.ke.detail.spec.SpecItem;

class BuyDialogHelper {
    /**
     * Returns null when no lecture is chosen, which clears the sale_info view. Outside groupon
     * mode, a disabled buy state returns that state's message directly. Otherwise the sale status
     * is formatted against the current time, which is why the countdown calls this every second.
     */
    static CharSequence buildSaleInfo(LectureSPUDetail detail, boolean grouponMode) {
        LectureSPUDetail.LectureForSale chosenLecture = detail.getChosenLecture();
        if (!detail.isHasChosenLecture() || chosenLecture == null) {
            return null;
        }
        Pair<Boolean, CharSequence> buyButton = LectureBuyHelper.getBuyButtonState(chosenLecture);
        if (!grouponMode && !buyButton.first) {
            return buyButton.second;
        }
        return LectureSpanFormatter.formatSaleStatus(
                chosenLecture.getSaleStatus(),
                chosenLecture.getStudentLimit(),
                chosenLecture.getStudentCount(),
                System.currentTimeMillis(),
                chosenLecture.getStartSaleTime(),
                chosenLecture.getStopSaleTime());
    }

    static CharSequence buildPriceText(LectureSPUDetail detail) {
        if (!detail.isHasChosenLecture() || detail.getChosenLecture() == null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            int start = ssb.length();
            ssb.append("￥");
            // The currency sign is drawn at a reduced relative size next to the full-size amount.
            ssb.setSpan(new RelativeSizeSpan(0.6111111f), start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(ViewUtils.formatDouble(detail.getFloorPrice()));
            // Bold covers the sign and the floor amount; start is 0 here because the builder was
            // empty.
            ssb.setSpan(new StyleSpan(Typeface.BOLD), start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The prices are compared with !=, so only exactly equal floor and top collapse to one
            // price. Otherwise a second sign and amount follow " - "; for example, floor 99 and
            // top 199 give two amounts joined by the dash.
            if (detail.getTopPrice() != detail.getFloorPrice()) {
                ssb.append(" - ");
                start = ssb.length();
                ssb.append("￥");
                ssb.setSpan(new RelativeSizeSpan(0.6111111f), start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.append(ViewUtils.formatDouble(detail.getTopPrice()));
                // Re-applies bold from index 0, so the whole range, including the separator, is
                // bold.
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return ssb;
        }

        Lecture lecture = detail.getChosenLecture();
        // An active groupon with a rule shows its lowest group pay fee after a fixed prefix.
        // Without a rule it falls back to the regular price text below.
        if (LectureBuyHelper.isGrouponActive(lecture) && lecture.getGrouponRule() != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("最低");
            int start = ssb.length();
            ssb.append("￥");
            ssb.setSpan(new RelativeSizeSpan(0.6111111f), start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(ViewUtils.formatDouble(lecture.getGrouponRule().getMinGroupPayFee()));
            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return ssb;
        } else {
            // The first element of the pair is cast to SpanUtils and built into the displayed
            // text.
            return ((SpanUtils) LectureBuyHelper.buildPriceText(detail.getChosenLecture()).first).create();
        }
    }

    /**
     * Sets visibility, enabled state, text and click handler of both buttons. Every branch sets a
     * listener on buy, so repeated calls from the countdown replace the previous one. With no
     * chosen lecture, buy stays enabled so that a tap can explain what is missing.
     */
    static void bindBuyButtons(FbActivity activity, Dialog dialog, LecturePurchaser owner, LectureSPUDetail detail, boolean grouponMode, TextView buy, TextView grouponBuy, String prefix) {
        Lecture chosenLecture = detail.getChosenLecture();
        if (!detail.isHasChosenLecture() || chosenLecture == null) {
            buy.setVisibility(View.VISIBLE);
            grouponBuy.setVisibility(View.GONE);
            buy.setEnabled(true);
            grouponBuy.setEnabled(false);
            buy.setText(grouponMode ? R.string.to_pay : R.string.ok);
            buy.setOnClickListener(v -> onNoChoiceClick(detail, v));
            return;
        }
        if (grouponMode) {
            // Both buttons share one enabled flag taken from the chosen lecture's buy state.
            Pair<Boolean, CharSequence> buyButton = LectureBuyHelper.getBuyButtonState(chosenLecture);
            buy.setEnabled(buyButton.first);
            grouponBuy.setEnabled(buyButton.first);
            // When groupon is active, LectureBuyHelper lays out both buttons and grouponBuy starts
            // the groupon flow. Otherwise only buy is shown, labelled to_pay, or with the reason
            // text when buying is disabled.
            if (LectureBuyHelper.isGrouponActive(chosenLecture)) {
                LectureBuyHelper.bindGrouponButtons(chosenLecture, buy, grouponBuy);
                grouponBuy.setOnClickListener(v -> onPayClick(dialog, activity, chosenLecture, prefix, v));
            } else {
                grouponBuy.setVisibility(View.GONE);
                buy.setVisibility(View.VISIBLE);
                buy.setText(buyButton.first ? Utils.getApp().getString(R.string.to_pay) : buyButton.second);
            }
            // In groupon mode, buy dismisses the dialog and hands the chosen lecture to
            // owner.purchase.
            buy.setOnClickListener(v -> onGrouponClick(dialog, owner, activity, chosenLecture, v));
        } else {
            // Outside groupon mode, buy only confirms the choice: it dismisses the dialog and logs
            // an event.
            buy.setVisibility(View.VISIBLE);
            grouponBuy.setVisibility(View.GONE);
            buy.setEnabled(true);
            buy.setText(Utils.getApp().getString(R.string.ok));
            buy.setOnClickListener(v -> onOkClick(dialog, v));
        }
    }

    private static void onNoChoiceClick(LectureSPUDetail detail, View v) {
        showSelectionError(detail);
    }

    /**
     * Dismisses before starting the groupon flow, then logs the same event id as the purchase
     * click.
     */
    private static void onPayClick(Dialog dialog, FbActivity activity, Lecture lecture, String prefix, View v) {
        dialog.dismiss();
        LectureBuyHelper.startGroupon(activity, lecture, prefix);
        Statistics2.logEventWithId(20012010L);
    }

    private static void onGrouponClick(Dialog dialog, LecturePurchaser owner, FbActivity activity, Lecture lecture, View v) {
        dialog.dismiss();
        owner.purchase(activity, lecture);
        Statistics2.logEventWithId(20012010L);
    }

    private static void onOkClick(Dialog dialog, View v) {
        dialog.dismiss();
        Statistics2.logEventWithId(20012008L);
    }

    /**
     * Walks the labels in order and toasts only the first spec that has no selected item, naming
     * it by its label title. When every spec has a selection, the detail's error message is shown,
     * or a fixed fallback when that message is null or empty.
     */
    private static void showSelectionError(LectureSPUDetail detail) {
        for (Spec spec : detail.getLabels()) {
            boolean selected = false;
            for (SpecItem specItem : spec.getSpecItems()) {
                if (specItem.isSelected()) {
                    selected = true;
                    break;
                }
            }
            if (!selected) {
                ToastHelper.show("请选择" + spec.getLabelTitle());
                return;
            }
        }
        if (!TextUtils.isEmpty(detail.getErrorMessage())) {
            ToastHelper.show(detail.getErrorMessage());
        } else {
            ToastHelper.show("课程选项发生变化，请您重新选择");
        }
    }
}
