/*
 * Runs the account settings page: it shows the user's avatar and routes taps to the address list,
 * nickname and password editing, phone change, package tracking and logout. Changing the avatar
 * runs a chain of activity results: the camera (request 100) or the gallery (200) gives an image
 * path, openAvatarClip starts a clipper (300), and the bitmap it returns is shown and passed back
 * with setResult. photoUri is the state that openCamera shares with the request 100 result.
 * Permissions are requested with code 0, and any denial closes the page.
 */
package com.vallenix.android.uni.activity.profile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.util.RegUtils;
import com.vallenix.android.im.timchat.utils.FileUtil;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.ui.profile.ProfileItemWithAvatar;
import com.live.puzzle.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionSheet;
import unnamed.UserSession;
import unnamed.UiHelper;
import unnamed.AvatarLoader;
import unnamed.ApiRequest;
import unnamed.Router;
import unnamed.AddressListLauncher;
import unnamed.UmengStatistics;
import unnamed.ActivityLauncher2;
import unnamed.EventLogger;
import unnamed.ArrayUtils;

public class AccountActivity extends BaseActivity {

    /**
     * AccountActivity_ViewBinding fills this field and also routes this view's clicks to onClick.
     */
    @BindView(2131296281)
    ProfileItemWithAvatar avatarItem;

    /**
     * Holds the file Uri for the camera output; openCamera sets it and the request 100 result
     * reads it.
     */
    private Uri photoUri;


    @Override
    public int getLayoutId() {
        return R.layout.account_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.logEventWithId(40010200L);
        loadAvatar();
    }

    /**
     * Fetches the avatar off the main thread at a size of 36 dp and sets it on the avatar item
     * only when a bitmap comes back. API and abort errors are printed and leave the current icon
     * in place.
     */
    private void loadAvatar() {
        new AsyncTask<Void, Void, Boolean>() {
            // Written in doInBackground and read in onPostExecute on the main thread.
            Bitmap avatarBitmap;

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    avatarBitmap = AvatarLoader.getInstance().getAvatarBitmap(UiHelper.dpToPx(36));
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                }
                return avatarBitmap != null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (!result) {
                    return;
                }
                avatarItem.getProfileDescIcon().setImageBitmap(avatarBitmap);
            }
        }.execute();
    }

    /**
     * On API 23 and later, this collects the phone-state, storage and camera permissions that are
     * not yet granted and asks for them in one request with code 0. On older versions, or when all
     * three are granted, it does nothing.
     */
    private void requestMissingPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty result array is passed on to the base class unchanged.
        if (ArrayUtils.isEmpty(grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        switch (requestCode) {
            case 0:
                // Leave the page when any requested permission is denied
                boolean denied = false;
                // Every result is scanned, so one denial among several grants is enough to leave
                // the page.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        denied = true;
                    }
                }
                if (denied) {
                    Toast.makeText(this, getString(2131756210), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @OnClick({2131296281, 2131296282, 2131296284, 2131296283, 2131296279, 2131296715, 2131296285})
    public void onClick(final View view) {
        // Only the views registered in AccountActivity_ViewBinding reach this switch, so a new
        // clickable view needs its id there as well as a case here.
        switch (view.getId()) {
            case R.id.address_mine:
                UmengStatistics.getInstance().logEvent(getBaseContext(), "fb_address_mine");
                AddressListLauncher.openAddressList(getActivity());
                break;
            case R.id.account_avatar:
                // Permissions are requested without waiting for the answer and the picker opens at
                // once; openCamera checks the camera permission again on its own.
                requestMissingPermissions();
                showAvatarPicker(view);
                break;
            case R.id.account_change_username:
                UmengStatistics.getInstance().logEvent(getBaseContext(), "fb_my_modify_username");
                Router.getInstance().open(getActivity(), "/account/nick/edit", 4);
                break;
            case R.id.modify_password:
                UmengStatistics.getInstance().logEvent(getBaseContext(), "fb_my_modify_password");
                Router.getInstance().open(getActivity(), new ApiRequest.Builder().setUrl("/account/password/reset")
                        .addParam("isShowSimplePasswordTip", false).build());
                break;
            case R.id.change_phone:
                UmengStatistics.getInstance().logEvent(getBaseContext(), "fb_my_change_phone");
                String userAccount = UserSession.getInstance().getUserAccount();
                RegUtils.AccountType accountType = RegUtils.getAccountType(userAccount);
                // An email account first verifies its password, with the phone-change route passed
                // as a URL-encoded href. A mobile account verifies its current phone, sending the
                // account itself as phone and page.account as the origin. Any other account type
                // shows an invalid-account toast and returns.
                if (accountType == RegUtils.AccountType.EMAIL) {
                    Router.getInstance().open(getActivity(), String.format("/account/password/verification?href=%s",
                            URLEncoder.encode("/account/phone/change")));
                } else if (accountType == RegUtils.AccountType.MOBILE) {
                    Router.getInstance().open(getActivity(), String.format("/account/phone/verification?" +
                            "phone=%s&from=%s", userAccount, "page.account"));
                } else {
                    UiHelper.showToast("账户名无效");
                    return;
                }
                break;
            case R.id.trace_package:
                UmengStatistics.getInstance().logEvent(getBaseContext(), "fb_my_trace_package");
                ActivityLauncher2.openLogistics(getActivity());
                break;
            case R.id.exit_login:
                UmengStatistics.getInstance().logEvent(getActivity(), "fb_my_exit");
                // The password is cleared before logout. The login route then opens in a new task
                // that clears the existing one, and this page finishes.
                UserSession.getInstance().clearPassword();
                UserSession.getInstance().logout();
                Router.getInstance().open(getActivity(), "/login", 0,
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                break;
        }
    }

    private void showAvatarPicker(View view) {
        new ActionSheet().addItem("拍照").addItem("从相册选择")
                .setCancelText(Utils.getApp().getString(R.string.cancel))
                .setOnItemClickListener(this::onAvatarPickerSelected)
                .show(view);
    }

    /**
     * Position 0 is the first item added (take a photo) and 1 is the gallery; any other position
     * is ignored.
     */
    private void onAvatarPickerSelected(int position, ActionSheet.Item item) {
        switch (position) {
            case 0:
                openCamera();
                break;
            case 1:
                openGallery();
                break;
        }
    }

    private void openCamera() {
        // Without camera permission on API 23 and later, this asks again and returns, so the user
        // must pick the option again after granting it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestMissingPermissions();
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera opens only when some app can handle the capture intent; otherwise the tap
        // does nothing.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File file = FileUtil.createFile(FileUtil.FileType.IMG);
            // If createFile returns null, photoUri keeps its previous value, which may itself be
            // null.
            if (file != null) {
                photoUri = Uri.fromFile(file);
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(takePictureIntent, 100);
        }
    }

    private void openGallery() {
        Intent intent;
        // Before API 19 this uses a generic image content picker, and from 19 on the media store
        // image picker; both return on request 200.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // The camera wrote the image to photoUri, so its file path goes to the clipper
                // under request 300.
                if (photoUri != null) {
                    ActivityLauncher2.openAvatarClip(getActivity(), photoUri.getPath(), 300);
                }
            }
        } else if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    // The gallery returns a content Uri, which is resolved to a file path before
                    // clipping.
                    String path = FileUtil.getFilePath(this, uri);
                    ActivityLauncher2.openAvatarClip(getActivity(), path, 300);
                }
            }
        } else if (requestCode == 300) {
            if (resultCode == RESULT_OK) {
                // The clipper returns the bitmap in the clip.avatar extra; it is shown at once,
                // and the same intent is handed back to this page's caller.
                Bitmap bitmap = data.getParcelableExtra("clip.avatar");
                avatarItem.setProfileDescIcon(bitmap);
                setResult(RESULT_OK, data);
            }
        }
    }
}
