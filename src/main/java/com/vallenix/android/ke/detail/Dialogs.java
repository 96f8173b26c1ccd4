/*
 * Groups the dialog fragments used around sharing and buying a lecture. Those that need a lecture
 * read it from the fragment arguments under the key lecture, and a prefix for server paths under
 * KE_PREFIX, so callers must put both into the arguments before showing them. ShareLectureFragment
 * builds share content, PaySuccDialog confirms payment and opens the lecture, and the two alert
 * dialogs supply labels and titles, plus a browser jump for the fill-info case.
 */
package com.vallenix.android.ke.detail;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.module.share.ShareFragment;
import com.vallenix.android.module.share.ShareInfo;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.ApiRequest;
import unnamed.AppResources2;
import unnamed.AppResources4;
import unnamed.CourseRouter;
import unnamed.KeApiUrls;
import unnamed.PayApiUrls;
import unnamed.Router;
import unnamed.ShareHandler;
import unnamed.ShareInfoProvider;
import unnamed.ShareInfoRequest;

public class Dialogs {
    public static class ShareLectureFragment extends ShareFragment {


        @Override
        public ShareHandler.ShareInfoSource buildShareData(int shareTab) {
            return new ShareInfoProvider() {
                @Override
                public ShareInfo buildShareInfo() {
                    // Holds the result so a missing arguments bundle ends in returning null
                    // instead of a ShareInfo.
                    AtomicReference<ShareInfo> result = new AtomicReference<>();
                    if (getArguments() != null) {
                        Lecture lecture = getArguments().getParcelable("lecture");
                        ShareInfo shareInfo = new ShareInfo();
                        String kePrefix = getArguments().getString("KE_PREFIX");
                        try {
                            // On any exception from the request, control moves to the fallback,
                            // which fills the ShareInfo created just above, since the assignment
                            // here never happened.
                            shareInfo = (ShareInfo) new ShareInfoRequest(kePrefix, lecture.getId()).syncCall(null);
                        } catch (Exception e) {
                            // Fall back to share info built locally from the lecture
                            String title = "「示例学堂」" + lecture.getTitle();
                            // The fallback title puts the bracketed brand before the lecture
                            // title; the text is that title with the lecture detail URL appended
                            // directly, with no separator.
                            shareInfo.setTitle(title);
                            shareInfo.setDescription(lecture.getBrief());
                            String jumpUrl = KeApiUrls.getLectureDetailUrl(kePrefix, lecture.getId());
                            shareInfo.setJumpUrl(jumpUrl);
                            shareInfo.setText(title + jumpUrl);
                        }
                        result.set(shareInfo);
                    }
                    return result.get();
                }
            };
        }
    }

    public static class PaySuccDialog extends FbDialogFragment {
        private Lecture lecture;

        @Override
        public Dialog innerCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(getFbActivity(), AppResources2.style.Fb_Dialog);
            View root = LayoutInflater.from(getFbActivity()).inflate(AppResources4.layout.pay_succ, null);
            dialog.setContentView(root);
            dialog.setCancelable(isCancelable());
            setCancelable(isCancelable());

            if(getArguments() != null){
                lecture = getArguments().getParcelable("lecture");
            }
            // Without a lecture the dialog is still returned, but its buttons get no listeners, so
            // it can only be closed by cancelling, if that is allowed.
            if(lecture == null){
                return dialog;
            }
            TextView tipView = root.findViewById(AppResources4.id.pay_succ_goto_tip);
            TextView btnView = root.findViewById(AppResources4.id.pay_succ_goto);
            btnView.setText(getString(AppResources4.string.pay_succ_to_lecture_btn));
            // The logistics tip appears only when the lecture has an address; otherwise the view
            // is GONE so it takes no space.
            if(lecture.isHasAddress()){
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(getString(AppResources4.string.pay_succ_to_logistics));
            }else{
                tipView.setVisibility(View.GONE);
            }

            final String kePrefix = getArguments().getString("KE_PREFIX");
            btnView.setOnClickListener(v -> gotoLecture(kePrefix, v));

            View closeView = root.findViewById(AppResources4.id.pay_succ_close);
            closeView.setOnClickListener(v -> closeDialog(v));
            return dialog;
        }

        private void gotoLecture(String kePrefix, View v) {
            // The dialog is dismissed first, then the episode list for the stored lecture opens
            // with the same prefix.
            dismiss();
            CourseRouter.openLectureEpisodes(getActivity(), kePrefix, lecture);
        }

        private void closeDialog(View v) {
            dismiss();
        }
    }

    public static class DisablePayOfflineDialog extends FbAlertDialogFragment{

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getNegativeLabelText();
        }

        /**
         * The negative label defaults to an empty string; subclasses override this method to
         * supply one.
         */
        protected String getNegativeLabelText(){
            return "";
        }

        @Override
        public String getTitle() {
            return "本课程仅开放\n示例学堂笔试系统班用户购买";
        }
    }

    /**
     * Offers two choices after payment: the negative button is labelled to go to the lecture, the
     * positive one to fill in information.
     */
    public static class PaySuccAndFillInfoDialog extends FbAlertDialogFragment {


        @Override
        public CharSequence getNegativeButtonLabel() {
            return getLectureButtonText();
        }


        @Override
        public CharSequence getPositiveButtonLabel() {
            return getFillInfoText();
        }

        @Override
        public String getTitle() {
            return getString(AppResources4.string.pay_succ_to_fill_info_tip);
        }

        protected String getFillInfoText(){
            return getString(AppResources4.string.pay_succ_to_fill_info);
        }

        protected String getLectureButtonText(){
            return getString(AppResources4.string.pay_succ_to_lecture_btn);
        }

        /**
         * After the base handling, opens the in-app browser route with the user-info page URL
         * built from the prefix, the lecture id and the fixed value 2; both argument keys must be
         * set, since the lecture is used directly.
         */
        @Override
        public void onPositiveButtonClick() {
            super.onPositiveButtonClick();
            Lecture lecture = getArguments().getParcelable("lecture");
            String kePrefix = getArguments().getString("KE_PREFIX");
            Router.getInstance().open(getActivity(), new ApiRequest.Builder()
                    .setUrl("/browser")
                    .addParam("url", PayApiUrls.getUserInfoUrl(kePrefix, lecture.getId(), 2))
                    .build());
        }
    }
}
