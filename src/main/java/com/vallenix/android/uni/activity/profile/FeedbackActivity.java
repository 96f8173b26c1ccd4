/*
 * Collects a feedback text, images and an optional contact string, and submits them through
 * FeedbackRequest with the current course set's id and name. Images come from a single picked
 * image (request code 7) or from a gallery result (request code 8). UploadImageManager uploads
 * them and reports when uploads start and finish, which enables or disables the submit button. A
 * local "network.status.change" broadcast whose status is true makes the manager reload. Pressing
 * back while text or images are present shows a discard dialog, and that dialog's button broadcast
 * finishes the activity.
 */
package com.vallenix.android.uni.activity.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.ui.TouchScrollView;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.JsonException;
import com.vallenix.android.uni.activity.addon.ImageGalleryActivity;
import com.vallenix.android.uni.ui.image.UploadImageView;
import com.live.puzzle.R;

import unnamed.ApiUrls3;
import unnamed.ActivityLauncher2;
import unnamed.BroadcastRegistry;
import unnamed.DebugUtils;
import unnamed.DialogButtonClickIntent;
import unnamed.FeedbackRequest;
import unnamed.GsonHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.StringUtils2;
import unnamed.UiHelper;
import unnamed.UniAppConfig;
import unnamed.UmengStatistics;
import unnamed.UploadImageManager;

public class FeedbackActivity extends BaseActivity {
    @ViewId(R.id.scroll_view)
    private TouchScrollView scrollView;
    @ViewId(R.id.submit)
    private Button feedbackBtn;
    @ViewId(R.id.content)
    private EditText feedbackView;
    @ViewId(R.id.contact_type)
    private EditText contactView;
    @ViewId(R.id.container)
    private LinearLayout imageContainer;
    @ViewId(R.id.photo)
    private TextView selectPhotoView;
    private UploadImageManager imageManager;

    /**
     * Reports whether a touch falls inside the feedback edit text's on-screen rectangle, with the
     * bounds included. For example, a view at (20, 300) sized 600x200 accepts raw points with x in
     * 20..620 and y in 300..500. Each call refills feedbackLocation, so that array is shared
     * scratch space.
     */
    private TouchScrollView.TouchFilter feedbackTouchFilter = new TouchScrollView.TouchFilter() {
        @Override
        public boolean isInTouchArea(MotionEvent ev) {
            // get click position for feedback view
            feedbackView.getLocationOnScreen(feedbackLocation);
            return ev.getRawX() >= feedbackLocation[0]
                    && ev.getRawX() <= feedbackLocation[0] + feedbackView.getWidth()
                    && ev.getRawY() >= feedbackLocation[1]
                    && ev.getRawY() <= feedbackLocation[1] + feedbackView.getHeight();
        }
    };
    /**
     * Reused [x, y] buffer for getLocationOnScreen; it is assigned at construction, so it exists
     * before any touch reaches the filter.
     */
    private int[] feedbackLocation = new int[2];

    @Override
    public int getLayoutId() {
        return 2131493739;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        feedbackTouchFilter.attachTo(scrollView);

        // imageContainer is handed to the manager here; canAddImage and hasUnsavedContent count
        // that container's children as the number of images.
        imageManager = new UploadImageManager(this, imageContainer, ApiUrls3.getImagesUrl());
        // The start and finish callbacks both call updateSubmitButton, so the button's state
        // follows isUploading.
        imageListener.attachTo(imageManager);

        selectPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatistics.getInstance().onEvent(getActivity(), "fb_my_problem_add_picture");
                // canAddImage shows its own toast when the limit is reached, so nothing else is
                // needed on refusal.
                if (canAddImage()) {
                    ActivityLauncher2.pickImage(FeedbackActivity.this);
                }
            }
        });
        feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStatistics.getInstance().onEvent(getActivity(), "fb_my_problem_submit");
                String content = feedbackView.getText().toString();
                // Builds a comma-separated id list in manager order; for example, ids a, b and c
                // give "a,b,c", and no images give an empty string.
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < imageManager.getCount(); ++i) {
                    if (i != 0) {
                        builder.append(",");
                    }

                    builder.append(imageManager.getImageView(i).getImageId());
                }
                String imageIds = builder.toString();

                String contact = contactView.getText().toString();

                // Checks run in order: blank content, then more than 500 characters after
                // trimming, then a debug command. For example, 501 non-space characters are
                // refused with a toast formatted with 500, while 500 characters plus surrounding
                // spaces pass.
                if (StringUtils2.isBlank(content)) {
                    UiHelper.showToast(R.string.tip_feedback_empty);
                } else {
                    if(content.trim().length() > 500){
                        UiHelper.showToast(getString(2131756762, 500));
                    }
                    else {
                        // When handleClearCacheCommand returns true for the content, submission
                        // stops here and no request is sent.
                        if (DebugUtils.handleClearCacheCommand(content)) {
                            return;
                        }

                        // Both values are read from the global app config at submit time;
                        // getCurrentCourseSet must not return null, or the name lookup throws.
                        int courseSetId = UniAppConfig.getUniAppConfig().getCourseSetId();
                        String courseSetName = UniAppConfig.getUniAppConfig().getCurrentCourseSet().getName();
                        // On success a toast is shown and the activity closes. On failure it stays
                        // open with the entered text and images, so the user can submit again.
                        // SubmitFeedbackDialog is the loading dialog while the request runs.
                        new FeedbackRequest(content, imageIds, contact, courseSetId, courseSetName) {
                            @Override
                            public void onSuccess(Void data) {
                                UiHelper.showToast(R.string.tip_feedback_submit_done);
                                finish();
                            }

                            @Override
                            public Class<? extends FbProgressDialogFragment> getLoadingDialogClass() {
                                return SubmitFeedbackDialog.class;
                            }

                            @Override
                            public void onFailed(ApiException e) {
                                UiHelper.showToast(R.string.submit_failed);
                            }
                        }.call(getActivity());
                    }
                }
            }
        });

        // Paired with the unregister in onDestroy; both use the local broadcast manager of the
        // base context.
        registerNetworkReceiver();
    }

    @Override
    public void onDestroy ()
    {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(networkReceiver);
    }


    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter("network.status.change");
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(networkReceiver, filter);
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("network.status.change")) {
                // Only a true "network_status" extra triggers a reload; a missing extra counts as
                // false.
                if (intent.getBooleanExtra("network_status", false)) {
                    imageManager.reload();
                }
            }
        }
    };

    /**
     * The limit is four children of imageContainer. With four present, a toast formatted with 4 is
     * shown and false is returned.
     */
    private boolean canAddImage() {
        boolean result = imageContainer.getChildCount() < 4;
        if (!result) {
            UiHelper.showToast(getString(2131756764, 4));
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 7 carries one image Uri in data.getData(); code 8 carries a JSON gallery result
        // under "image_gallery_data". Other codes, and results other than RESULT_OK, only reach
        // super.
        if (resultCode == RESULT_OK) {
            if (requestCode == 7) {
                UploadImageView iv = createUploadView(data.getData());
                // The view is added and its preview loaded before the upload begins.
                imageManager.uploadImage(iv);
            } else if (requestCode == 8) {
                try {
                    // Parsing finishes before addImagesFromGallery runs, so a JsonException leaves
                    // the current images untouched.
                    addImagesFromGallery(GsonHelper.fromJson2(
                            data.getStringExtra("image_gallery_data"),
                            ImageGalleryActivity.ImageGalleryData.class));
                } catch (JsonException e) {
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The preview is decoded at twice the displayed size on each side; for example, size 100 gives
     * a 100x100 view loading a 200x200 image.
     */
    private UploadImageView createUploadView(Uri data) {
        int imageSize = UploadImageManager.getImageSize();
        UploadImageView iv = imageManager.addImageView(imageSize, imageSize);
        iv.loadImage(data.toString(), imageSize * 2, imageSize * 2);
        return iv;
    }

    /**
     * Replaces rather than appends: the manager is cleared first, so the gallery's items become
     * the whole image set.
     */
    private void addImagesFromGallery(ImageGalleryActivity.ImageGalleryData data) {
        imageManager.clear();
        for (int i = 0; i < data.getCount(); i++) {
            addImageFromGalleryItem(data.getItem(i));
        }
    }

    /**
     * Unlike createUploadView, gallery items load at the displayed size and are not passed to
     * uploadImage here.
     */
    private UploadImageView addImageFromGalleryItem(ImageGalleryActivity.ImageGalleryItem item) {
        int imageSize = UploadImageManager.getImageSize();
        UploadImageView imageView = imageManager.addImageView(imageSize, imageSize);
        imageView.loadImage(item, imageSize, imageSize);
        return imageView;
    }

    /**
     * Progress dialog that FeedbackRequest shows while submitting; its message is read from
     * resources each time it is asked for.
     */
    public static class SubmitFeedbackDialog extends FbProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            return getResources().getString(R.string.submitting);
        }

    }

    /**
     * Discard confirmation shown by onBackPressed; its message and positive label come from the
     * two overridable getters, so a subclass can change the text.
     */
    public static class FeedbackExitWarningDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return getDiscardWarningText();
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getDiscardButtonText();
        }

        protected String getDiscardWarningText() {
            return "辛苦写的反馈不提交？";
        }

        protected String getDiscardButtonText() {
            return "不提交";
        }
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Subscribing to "DIALOG_BUTTON_CLICKED" is what lets onBroadcast receive the discard
        // dialog's button press.
        return super.onCreateBroadcastConfig()
                .addListener("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogButtonClickIntent instance = new DialogButtonClickIntent(intent);
            // A click that isDialogOf matches to this activity and FeedbackExitWarningDialog
            // finishes the activity; every other broadcast goes to super.
            if (instance.isDialogOf(getActivity(), FeedbackExitWarningDialog.class)) {
                finish();
                return;
            }
        }
        super.onBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        // Non-blank text or at least one image counts as unsaved; contact text alone does not.
        if (hasUnsavedContent()) {
            mContextDelegate.showDialog(FeedbackExitWarningDialog.class);
        } else {
            super.onBackPressed();
        }
    }

    private boolean hasUnsavedContent() {
        return StringUtils2.isNotBlank(feedbackView.getText().toString())
                || imageContainer.getChildCount() > 0;
    }

    private void updateSubmitButton() {
        // Enabled exactly when no upload is in progress; called from both listener callbacks.
        feedbackBtn.setEnabled(!imageManager.isUploading());
    }

    private UploadImageManager.UploadListener imageListener = new UploadImageManager.UploadListener() {
        @Override
        public void onUploadStart() {
            updateSubmitButton();
        }

        @Override
        public void onUploadFinish() {
            updateSubmitButton();
        }
    };
}
