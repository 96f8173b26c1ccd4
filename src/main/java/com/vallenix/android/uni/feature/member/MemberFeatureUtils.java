/*
 * Gates the member weekly report behind membership. openWeeklyReport sends members of the given
 * tiku prefix straight to the report route. Anyone else gets MemberFeatureDialog, whose positive
 * button opens the member center with a source parameter. The dialog's message and labels come
 * from protected build hooks, so a subclass can change the text without touching the click
 * handling.
 */
package com.vallenix.android.uni.feature.member;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;

import unnamed.MemberManager;
import unnamed.RouteRequest;
import unnamed.Router;

public class MemberFeatureUtils {

    // 打开会员周报功能
    public static boolean openWeeklyReport(final FbActivity activity,
                                           final String tikuPrefix) {
        // Membership is checked per tiku prefix. For a member, the result is whatever navigate
        // returns rather than a fixed true.
        if (MemberManager.getInstance().isMember(tikuPrefix)) {
            // 跳转会员周报
            return Router.getInstance().navigate(activity, "/xingce/member/weekly-reports");
        }
        // Once the activity is stopped no dialog is shown, but the method still returns true, so
        // callers see the request as handled either way.
        if (activity.isStopped()) {
            return true;
        }
        activity.getContextDelegate().showDialog(MemberFeatureDialog.class);
        return true;
    }

    public static class MemberFeatureDialog extends FbAlertDialogFragment {

        @Override
        public CharSequence getMessage() {
            return buildMessage();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return buildPositiveLabel();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return buildNegativeLabel();
        }

        @Override
        public String getTitle() {
            return "会员周报";
        }

        @Override
        public void onPositiveButtonClick() {
            Router.getInstance().navigate(this, new RouteRequest.Builder()
                    .setUrl("/xingce/member/center").addParam("fb_source", "member_report_xingce").build());
            // Dismisses even if the host's state has already been saved, once navigation has been
            // started.
            dismissAllowingStateLoss();
        }

        protected String buildMessage() {
            return "会员周报是会员专属权益\n开通会员，享受会员专属权益";
        }

        protected String buildPositiveLabel() {
            return "了解会员";
        }

        /**
         * Returns null here; a subclass may override it to supply a negative label.
         */
        protected String buildNegativeLabel() {
            return null;
        }
    }


}
