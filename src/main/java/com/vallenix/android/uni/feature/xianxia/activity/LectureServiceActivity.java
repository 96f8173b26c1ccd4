/*
 * Screen for an offline lecture's on-site registration: each resume loads the lecture's offline
 * info in the background and, when its register status is 0, also fetches a Base64 QR image and
 * decodes it. Once loaded, it shows the arrangement (time, address, optional car-info link) and a
 * QR panel. Status 0 then starts a loop that fetches a fresh QR code and checks enrollment every
 * 30 seconds. A confirmed enrollment switches the status to 1, shows a success dialog and stops
 * the loop, and errors show ErrorDialog and stop it too. onPause cancels the load task, the
 * enrollment check and the loop.
 */
package com.vallenix.android.uni.feature.xianxia.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.LectureOfflineInfo;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.ui.ProfileItem;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.feature.xianxia.api.RegisterQrCodeApi;
import com.vallenix.android.uni.feature.xianxia.api.RegisterResultApi;
import com.live.puzzle.R;

import unnamed.DateUtils2;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.CarInfoRouter;
import unnamed.LectureUrls;
import unnamed.LectureOfflineInfoApi;
import unnamed.ActivityRouter;
import unnamed.Base64Utils;

@Route("/{kePrefix}/lecture/{lectureId}/xianxia")
public class LectureServiceActivity extends BaseActivity {

    @PathVariable
    private String kePrefix;
    @PathVariable
    private long lectureId;
    @RequestParam
    private int labelId;

    /**
     * Only checked for null in onCreate; every request below is keyed by kePrefix and lectureId
     * instead.
     */
    @RequestParam
    private Lecture lecture;

    @ViewId(R.id.service_item_scan)
    private ProfileItem scanQrcodeCell;
    @ViewId(R.id.service_item_detail)
    private ProfileItem viewLectureDetailCell;

    @ViewId(R.id.register_info_arrangement_container)
    private ViewGroup registerArrangementContainer;
    @ViewId(R.id.register_info_qrcode_container)
    private ViewGroup registerQrCodeContainer;

    @ViewId(R.id.register_info_time)
    private TextView registerTimeView;
    @ViewId(R.id.register_info_address)
    private TextView registerAddressView;
    @ViewId(R.id.register_info_notification)
    private TextView registerInfoView;
    @ViewId(R.id.register_info_qrcode)
    private ImageView qrCodeView;

    /**
     * Last decoded QR image; each decode overwrites it, and it is shown only while the register
     * status is 0.
     */
    private Bitmap qrCodeBitmap;
    /**
     * Kept so onPause and onDestroy can cancel a load that is still running.
     */
    private AsyncTask loadTask;
    private RegisterResultApi registerResultApi;
    private RegisterQrCodeApi registerQrCodeApi;
    /**
     * Written by the background load, then read on the UI thread; its register status (-1, 0 or 1
     * in the switch below) decides which views appear, and a confirmed enrollment sets it to 1
     * locally.
     */
    private LectureOfflineInfo offlineInfo;

    @Override
    public int getLayoutId() {
        return R.layout.xianxia_service_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a lecture the screen is rejected through illegalCall, and the click listeners
        // are never wired.
        if (lecture == null) {
            illegalCall();
            return;
        }

        setupClickListeners();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume rebuilds the QR code and refresh loop that onPause tore down.
        loadRegisterStatus();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops pending callbacks and the 30-second loop while the screen is not visible; onResume
        // starts them again.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (registerResultApi != null) {
            registerResultApi.cancel();
        }
        cancelRefresh();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    private void setupClickListeners() {
        final LectureServiceActivity activity = this;


        scanQrcodeCell.setOnClickListener(v -> {
            activity.openServiceBrowser(v);
        });

        viewLectureDetailCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityRouter.openLectureDetail(getActivity(), lectureId, "lectureService");
            }
        });
    }

    /**
     * Opens the in-app browser route without its title bar, pointed at the URL LectureUrls builds
     * for this prefix and lecture.
     */
    private void openServiceBrowser(View view) {
        RouteRequest.Builder builder = new RouteRequest.Builder()
                .setUrl("/browser")
                .addParam("hasTitleBar", false)
                .addParam("url", LectureUrls.buildAdviceLeaveUrl(kePrefix, lectureId));
        Router.getInstance().open(LectureServiceActivity.this.getActivity(), builder.build());
    }

    private void loadRegisterStatus() {
        // The progress dialog stays up until onPostExecute dismisses it, whatever the outcome.
        mContextDelegate.showDialog(ProgressDialogFragment.class);

        loadTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Blocking syncCall is used here because doInBackground runs off the main
                    // thread.
                    offlineInfo = new LectureOfflineInfoApi(kePrefix, lectureId).syncCall(getActivity());
                    if (offlineInfo == null) {
                        return false;
                    }
                    // Only status 0 needs a QR image; for any other status the load succeeds with
                    // just the info.
                    if (offlineInfo.getRegisterStatus() == 0) {
                        String imageData = new RegisterQrCodeApi(kePrefix, lectureId).syncCall(getActivity()).getImageData();
                        decodeQrCodeBitmap(imageData);

                        // BitmapFactory yields null for bytes it cannot decode, so a bad image
                        // counts as a failed load.
                        if (qrCodeBitmap == null) {
                            return false;
                        }
                    }
                    return true;
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean loaded) {
                super.onPostExecute(loaded);

                mContextDelegate.dismissDialog(ProgressDialogFragment.class);

                // A failed load may still hold info, for example when the info arrived but the QR
                // decode failed, and hideRegisterViews still shows that info.
                if (!loaded) {
                    hideRegisterViews();
                } else {
                    refreshRegisterViews();

                    // Status 0 starts polling: the first enrollment check goes out now, and the
                    // loop repeats it with a fresh QR code 30 seconds later.
                    if (offlineInfo.getRegisterStatus() == 0) {
                        scheduleRefresh();
                        requestRegisterResult();
                    }
                }
            }
        };
        loadTask.execute(new Void[0]);
    }

    /**
     * Replaces qrCodeBitmap with the decoded image, or with null when the bytes are not a
     * decodable image; callers read the field afterwards.
     */
    private void decodeQrCodeBitmap(String imageData) {
        byte[] bytes = Base64Utils.decode(imageData, 0);
        qrCodeBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private void requestRegisterResult() {
        // Drops any earlier check before starting a new one, because the refresh loop may fire
        // while a check is still pending.
        if (registerResultApi != null) {
            registerResultApi.cancel();
        }
        registerResultApi = new RegisterResultApi(kePrefix, lectureId) {
            @Override
            public void onSuccess(RegisterResultApi.ApiResult apiResult) {
                super.onSuccess(apiResult);

                // Status 1 swaps the QR for the success image and shows the car-info link. The
                // dialog gets the prefix and id under the keys RegisterSuccDialog reads, RESULT_OK
                // reports the enrollment to the caller, and the loop stops.
                if (apiResult.isEnrolled()) {
                    offlineInfo.setRegisterStatus(1);
                    refreshRegisterViews();

                    Bundle args = new Bundle();
                    args.putLong("lecture_id", lectureId);
                    args.putString("keCourseSetPrefix", kePrefix);
                    mContextDelegate.showDialog(RegisterSuccDialog.class, args);
                    setResult(RESULT_OK);
                    cancelRefresh();
                } else {
                    // A reply saying the user is not enrolled is treated as an error and stops
                    // polling.
                    showErrorDialog();
                }
            }

            @Override
            public void onFailed(int errorType, String msg) {
                super.onFailed(errorType, msg);
                // errorType -1 re-issues the check at once with no delay; any other type shows the
                // error dialog and stops the loop.
                if (errorType != -1) {
                    showErrorDialog();
                } else {
                    requestRegisterResult(); // just retry
                }
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
            }
        };
        registerResultApi.call(getActivity());
    }

    private void requestRegisterQrCode() {
        // Same cancel-then-replace pattern as the enrollment check, used by the 30-second QR
        // refresh.
        if (registerQrCodeApi != null) {
            registerQrCodeApi.cancel();
        }

        registerQrCodeApi = new RegisterQrCodeApi(kePrefix, lectureId) {

            @Override public void onSuccess(ApiResult apiResult) {
                super.onSuccess(apiResult);
                // A reply without image data counts as an error; otherwise the new bitmap replaces
                // the one on screen.
                if (apiResult != null && apiResult.getImageData() != null) {
                    decodeQrCodeBitmap(apiResult.getImageData());
                    updateQrCodeView();
                } else {
                    showErrorDialog();
                }
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                showErrorDialog();
            }
        };

        registerQrCodeApi.call(getActivity());
    }

    private void refreshRegisterViews() {
        updateRegisterInfoViews();
        updateQrCodeView();
    }

    /**
     * Requires offlineInfo to be non-null. Status 1 shows the notification text, which opens the
     * car-info screen; other statuses hide it. Time and address are always filled, each prefixed
     * with its label.
     */
    private void updateRegisterInfoViews() {
        registerArrangementContainer.setVisibility(View.VISIBLE);

        if (offlineInfo.getRegisterStatus() == 1) {
            registerInfoView.setVisibility(View.VISIBLE);
            registerInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarInfoRouter.openCarInfo(getActivity(), kePrefix, lectureId);
                }
            });
        } else {
            registerInfoView.setVisibility(View.GONE);
        }

        registerTimeView.setText("时间：" + DateUtils2.formatWeekTimeRange(offlineInfo.getRegisterStartTime(), offlineInfo.getRegisterEndTime()));
        registerAddressView.setText("地点：" + offlineInfo.getRegisterAddress());
    }

    private void updateQrCodeView() {
        registerQrCodeContainer.setVisibility(View.VISIBLE);

        // -1 and 1 show fixed drawables and 0 shows the decoded QR bitmap; any other value leaves
        // the image as it was while still making the container visible.
        switch (offlineInfo.getRegisterStatus()) {
            case -1:
                qrCodeView.setImageResource(R.drawable.toattend_endregister);
                break;
            case 0:
                qrCodeView.setImageBitmap(qrCodeBitmap);
                break;
            case 1:
                qrCodeView.setImageResource(R.drawable.toattend_success);
                break;
        }
    }

    /**
     * Keeps the arrangement visible when the info loaded but the QR step failed; the QR panel is
     * hidden in both cases.
     */
    private void hideRegisterViews() {
        if (offlineInfo == null) {
            registerArrangementContainer.setVisibility(View.GONE);
        } else {
            updateRegisterInfoViews();
        }
        registerQrCodeContainer.setVisibility(View.GONE);
    }

    /**
     * Stopping the loop first keeps QR and enrollment requests from firing again behind the error
     * dialog.
     */
    private void showErrorDialog() {
        cancelRefresh();
        mContextDelegate.showDialog(ErrorDialog.class);
    }

    private void scheduleRefresh() {
        // Message 1 is the only one handled; posting it 30 000 ms ahead schedules the next
        // refresh.
        refreshHandler.sendMessageDelayed(refreshHandler.obtainMessage(1), 30 * 1000);
    }

    private void cancelRefresh() {
        refreshHandler.removeMessages(1);
    }

    /**
     * Each message 1 fetches a new QR code, checks enrollment and re-posts itself, so the loop
     * repeats every 30 seconds until cancelRefresh removes the pending message.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    requestRegisterQrCode();
                    requestRegisterResult();
                    scheduleRefresh();
                    break;
            }
        }
    };

    /**
     * Alert with a fixed message asking the user to go back, re-enter the page and scan again, and
     * a confirm label for the positive button; the negative label is null.
     */
    public static class ErrorDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return getErrorMessage();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getCancelLabel();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getConfirmLabel();
        }

        protected String getConfirmLabel() {
            return getString(R.string.confirm);
        }

        protected String getErrorMessage() {
            return "由于网络繁忙导致发生错误,请返回上一级页面并再次进入当前页面重新扫码";
        }

        protected String getCancelLabel() {
            return null;
        }
    }

    /**
     * Success dialog built from xianxia_register_success_dialog; onCreate reads the lecture_id and
     * keCourseSetPrefix arguments set by requestRegisterResult, so it must be shown with
     * arguments.
     */
    public static class RegisterSuccDialog extends FbDialogFragment {

        private String keCoursePrefix;
        private long lectureId;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            keCoursePrefix = getArguments().getString("keCourseSetPrefix");
            lectureId = getArguments().getLong("lecture_id");
        }

        @Override
        public Dialog innerCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(getFbActivity(), R.style.Fb_Dialog);
            View view = LayoutInflater.from(getFbActivity()).inflate(R.layout.xianxia_register_success_dialog, null);
            dialog.setContentView(view);
            // Keeps the Dialog and the fragment on the same cancelable setting.
            dialog.setCancelable(isCancelable());
            setCancelable(isCancelable());
            TextView lookupView = (TextView) view.findViewById(R.id.register_lookup_arrangement);
            lookupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses, then opens the car-info screen for the stored prefix and lecture.
                    dismiss();
                    CarInfoRouter.openCarInfo(getActivity(), keCoursePrefix, lectureId);
                }
            });
            View okView = view.findViewById(R.id.register_succ_ok);
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();

                }
            });
            return dialog;
        }
    }
}
