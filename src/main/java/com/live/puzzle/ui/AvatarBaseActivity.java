/*
 * Base for screens that pick photos. After the base setup in onCreate, it creates a PhotoUtil with
 * the listener the subclass supplies and forwards every activity result to that helper. It also
 * offers a dialog that sends the user to this app's system settings page to grant storage and
 * camera permissions. Its view hooks are empty and its layout id is 0, for subclasses to override.
 */
package com.live.puzzle.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.live.puzzle.utils.PhotoUtil;

import android.app.AlertDialog;

/**
 * activity base class
 */
public abstract class AvatarBaseActivity extends BaseActivity {

    protected PhotoUtil mPhotoUtil;

    @Override
    public void initViews(Bundle savedInstanceState) {
    }

    @Override
    public void initTitleBar() {
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so mPhotoUtil is still null while initViews and initTitleBar
        // execute.
        initPhotoUtil();
    }

    protected void initPhotoUtil() {
        mPhotoUtil = new PhotoUtil(this, getPhotoSelectListener(), true);
    }

    /**
     * Called once from initPhotoUtil after the base onCreate, so subclass state set in initViews
     * is already available here.
     */
    public abstract PhotoUtil.PhotoSelectListener getPhotoSelectListener();


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once the helper exists.
        if (mPhotoUtil != null) {
            mPhotoUtil.attachToActivityForResult(requestCode, resultCode, data);
        }
    }

    /**
     * 显示权限设置对话框
     */
    protected void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("权限申请");
        builder.setMessage("在设置-应用-权限 中开启存储、相机权限，才能正常使用存储或图片选择等功能");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds a "package:" URI for this app so the settings screen opens on its details
                // page.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
        });
        // The negative button does nothing extra; the dialog simply closes.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.create().show();


    }

}
