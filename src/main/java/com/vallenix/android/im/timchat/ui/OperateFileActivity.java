/*
 * The detail screen for one group file, which downloads it into local storage and opens the local
 * copy. onCreate takes the session key, group name, optional folder and file from the intent,
 * builds the name and info lines and one action button, then registers for local download
 * broadcasts. Both the button's label and its action follow isDownloaded: open the built path when
 * the file exists locally, otherwise start a download through the GroupFileDownloader singleton.
 * The receiver keeps the button in step with download progress until onDestroy unregisters it.
 */
package com.vallenix.android.im.timchat.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenix.android.essay.exception.NoSdcardException;
import com.vallenix.android.im.timchat.model.GroupFile;

import unnamed.FileOpener;
import unnamed.GroupFileDownloader;
import unnamed.StorageUtil;
import unnamed.TimeFormatter;
import unnamed.UiHelper;

/**
 * One group file: name, size and update time. It downloads the file into the course's download
 * folder (course / lecture / folder) and opens the downloaded copy.
 */
public class OperateFileActivity extends BaseActivity {
    private String sessionKey;
    private String groupName;
    /**
     * Null when no dir was passed; it is then handed on as null to each downloader call.
     */
    private String folderName;
    private GroupFile file;
    private Button actionButton;

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other file names are ignored; only the name extra is compared.
            if (file == null || !file.getName().equals(intent.getStringExtra("key.group.file.name"))) {
                return;
            }
            String action = intent.getAction();
            // On finished or already present, the label is recomputed from local storage, so it
            // switches to the open label once the file is there.
            if ("action.download.file.succ".equals(action) || "action.download.file.exist".equals(action)) {
                updateButton();
            } else if ("action.download.file.fail".equals(action)) {
                UiHelper.showToast(OperateFileActivity.this, "下载失败");
                updateButton();
            } else if ("action.download.file.add".equals(action)
                    || "action.download.file.in.progress".equals(action)) {
                // Queued or running downloads disable the button, so no second download can be
                // started from here until a success, exist or fail broadcast enables it again.
                actionButton.setText("下载中…");
                actionButton.setEnabled(false);
            }
        }
    };

    public static void start(Activity activity, String trumanCourse, String lectureName, GroupFile dir, GroupFile file) {
        Intent intent = new Intent(activity, OperateFileActivity.class);
        intent.putExtra("trumanCourse", trumanCourse);
        intent.putExtra("lectureName", lectureName);
        intent.putExtra("dir", dir);
        intent.putExtra("file", file);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionKey = getIntent().getStringExtra("trumanCourse");
        groupName = getIntent().getStringExtra("lectureName");
        GroupFile dir = (GroupFile) getIntent().getSerializableExtra("dir");
        folderName = dir == null ? null : dir.getName();
        file = (GroupFile) getIntent().getSerializableExtra("file");
        // All three values are needed to build the download location; if any is missing, the
        // screen closes before any view or receiver is set up.
        if (file == null || sessionKey == null || groupName == null) {
            finish();
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView nameView = new TextView(this);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        nameView.setText(file.getName());
        root.addView(nameView);

        TextView infoView = new TextView(this);
        infoView.setText(StorageUtil.formatSize(file.getSize()) + "  " + TimeFormatter.formatSmart(file.getUpdatedTime()));
        root.addView(infoView);

        actionButton = new Button(this);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction();
            }
        });
        root.addView(actionButton);
        setContentView(root);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.download.file.add");
        filter.addAction("action.download.file.succ");
        filter.addAction("action.download.file.fail");
        filter.addAction("action.download.file.exist");
        filter.addAction("action.download.file.in.progress");
        // The receiver is registered with LocalBroadcastManager, so it gets only the app's local
        // broadcasts; the registration is removed in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, filter);
        // Sets the first label; the button has no text until this runs.
        updateButton();
    }

    private boolean isDownloaded() {
        // The same four parts are used for this check, for the path to open and for the download,
        // so all three refer to the same file.
        return GroupFileDownloader.getInstance().isDownloaded(sessionKey, groupName, folderName, file.getName());
    }

    private void updateButton() {
        // Enables the button again after the disabled in-progress state.
        actionButton.setEnabled(true);
        actionButton.setText(isDownloaded() ? "打开" : "下载");
    }

    private void onAction() {
        // Both branches may need storage; when none is available, NoSdcardException is caught and
        // shown as a toast instead of crashing.
        try {
            if (isDownloaded()) {
                FileOpener.openFile(this, GroupFileDownloader.buildFilePath(sessionKey, groupName, folderName, file.getName()));
            } else {
                GroupFileDownloader.getInstance().download(sessionKey, groupName, folderName, file.getId(), file.getName());
            }
        } catch (NoSdcardException e) {
            UiHelper.showToast(this, "没有可用的存储空间");
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super, so no broadcast reaches a destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }
}
