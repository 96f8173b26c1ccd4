/*
 * Row view for a group file. It shows an icon chosen by the file name's extension from
 * GroupFileListActivity.fileTypeIcons, the name, the source with an optional path, the formatted
 * size, and a checkbox icon that appears only in selectable mode. setFileInfo replaces the row's
 * FileInfo and redraws everything, while setChecked changes the checked flag on that same FileInfo
 * and redraws only the checkbox. FileInfo is a holder whose fields are fixed by its constructor,
 * except for the checked flag.
 */
package com.vallenix.android.im.timchat.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.im.timchat.ui.GroupFileListActivity;

import unnamed.AppRes;
import unnamed.StorageUtil;
import unnamed.StringUtils2;

public class DownloadGroupFileItemView extends FbLinearLayout {

    private ImageView selectIcon;
    private ImageView fileIcon;
    private TextView fileNameView;
    private TextView filePathView;
    private TextView fileSizeView;

    private FileInfo fileInfo;
    private boolean selectable;

    public DownloadGroupFileItemView(Context context) {
        super(context);
    }

    public DownloadGroupFileItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadGroupFileItemView(Context context, AttributeSet attrs, int styleRes) {
        super(context, attrs, styleRes);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrSet) {
        super.init(context, inflater, attrSet);
        inflater.inflate(AppRes.layout.item_download_group_file, this, true);
        Injector.inject(this, this);
        selectIcon = (ImageView) findViewById(AppRes.id.select_icon);
        fileIcon = (ImageView) findViewById(AppRes.id.file_icon);
        fileNameView = (TextView) findViewById(AppRes.id.file_name);
        filePathView = (TextView) findViewById(AppRes.id.file_path);
        fileSizeView = (TextView) findViewById(AppRes.id.file_size);
        // A blank FileInfo lets setChecked work before setFileInfo is ever called.
        fileInfo = new FileInfo();
    }

    /**
     * The passed FileInfo is stored as a reference, so a later setChecked also changes the
     * caller's object.
     */
    public void setFileInfo(FileInfo fileInfo, boolean selectable) {
        this.fileInfo = fileInfo;
        this.selectable = selectable;
        refreshViews();
    }

    private void refreshViews() {
        // A null info leaves the previous contents on screen.
        if (fileInfo == null) {
            return;
        }

        updateSelectIcon();

        // Names with no dot get the ".unknown" icon.
        if (!fileInfo.getName().contains(".")) {
            fileIcon.setImageResource(GroupFileListActivity.fileTypeIcons.get(".unknown"));
        } else {
            // The suffix runs from the last dot, dot included; for example, "report.v2.pdf" gives
            // ".pdf", which must match a map key exactly, case included.
            String suffix = fileInfo.getName().substring(fileInfo.getName().lastIndexOf("."));
            if (GroupFileListActivity.fileTypeIcons.containsKey(suffix)) {
                fileIcon.setImageResource(GroupFileListActivity.fileTypeIcons.get(suffix));
            } else {
                fileIcon.setImageResource(GroupFileListActivity.fileTypeIcons.get(".unknown"));
            }
        }
        fileNameView.setText(fileInfo.getName());
        // When there is no path, the line shows only the source; otherwise it shows the source, a
        // dash and the path.
        if (!StringUtils2.isEmpty(fileInfo.getPath())) {
            filePathView.setText("来自  " + fileInfo.getSource() + " - " + fileInfo.getPath());
        } else {
            filePathView.setText("来自  " + fileInfo.getSource());
        }
        fileSizeView.setText(StorageUtil.formatSize(fileInfo.getSize()));
    }

    private void updateSelectIcon() {
        // selectable decides whether the icon is visible; checked only picks which image it shows.
        if (selectable) {
            selectIcon.setVisibility(VISIBLE);
            if (fileInfo.isChecked()) {
                selectIcon.setImageResource(AppRes.drawable.checkbox_checked);
            } else {
                selectIcon.setImageResource(AppRes.drawable.checkbox_normal);
            }
        } else {
            selectIcon.setVisibility(GONE);
        }
    }

    public void setChecked(boolean checked) {
        fileInfo.setChecked(checked);
        updateSelectIcon();
    }

    /**
     * Holds the name, key, source, path, size, time and checked state of one file.
     */
    public static class FileInfo {
        private String name;
        private String key;
        private String source;
        private String path;
        private long size;
        private long time;
        private boolean checked;

        public FileInfo() {
        }

        /**
         * Arguments are, in order, the name, key, source, path, size and time; checked starts
         * false.
         */
        public FileInfo(String n, String k, String s, String p, long sz, long ti) {
            name = n;
            key = k;
            source = s;
            path = p;
            size = sz;
            time = ti;
        }

        public String getName() {
            return name;
        }

        public String getKey() {
            return key;
        }

        public String getSource() {
            return source;
        }

        public String getPath() {
            return path;
        }

        public long getSize() {
            return size;
        }

        public long getTime() {
            return time;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
