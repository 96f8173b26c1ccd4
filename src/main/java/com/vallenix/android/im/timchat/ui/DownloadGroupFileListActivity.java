/*
 * Lists the group files already saved to local storage, gathered from every session subfolder of
 * the download folder and sorted newest first. onCreate builds the layout in code and fills the
 * shared files list once through loadFiles. Only after that does it attach FileAdapter, which
 * reads the same list for its count, items and rows. The list is not refreshed afterwards, and
 * missing storage or an unreadable folder simply leaves it empty, so the centred empty text
 * appears.
 */
package com.vallenix.android.im.timchat.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.essay.exception.NoSdcardException;
import com.vallenix.android.im.timchat.ui.customview.DownloadGroupFileItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.GroupFileDownloader;
import unnamed.R;

/**
 * The group files already downloaded by the current user, from every session folder, newest
 * first. It only lists; nothing is selectable.
 */
public class DownloadGroupFileListActivity extends BaseActivity {

    /**
     * Filled once in onCreate and then only read by FileAdapter; since it never changes
     * afterwards, the adapter is never notified.
     */
    private final List<DownloadGroupFileItemView.FileInfo> files = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        ListView listView = new ListView(this);
        TextView emptyView = new TextView(this);
        emptyView.setText(R.string.group_file_none);
        emptyView.setGravity(Gravity.CENTER);
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // ListView shows emptyView only while the adapter count is zero and hides it otherwise;
        // both children fill the whole frame, so one always covers the other.
        listView.setEmptyView(emptyView);
        setContentView(root);

        files.addAll(loadFiles());
        listView.setAdapter(new FileAdapter());
    }

    /** Every session folder under the user's download folder, newest file first. */
    private static List<DownloadGroupFileItemView.FileInfo> loadFiles() {
        List<DownloadGroupFileItemView.FileInfo> result = new ArrayList<>();
        File sessionsDir;
        try {
            // An empty session name is passed to get the common parent folder; without storage,
            // NoSdcardException ends the method here with an empty list.
            sessionsDir = new File(GroupFileDownloader.getDownloadDir(""));
        } catch (NoSdcardException e) {
            return result;
        }
        // listFiles returns null when the folder does not exist or cannot be read, and that case
        // also gives an empty list.
        File[] sessions = sessionsDir.listFiles();
        if (sessions == null) {
            return result;
        }
        for (File session : sessions) {
            // Plain files at this level are skipped; each subfolder name is used as the session
            // key for listing that folder's files.
            if (session.isDirectory()) {
                result.addAll(GroupFileDownloader.getInstance().listDownloadedFiles(session.getName()));
            }
        }
        // Sorts in descending order of time because b is compared before a: times 100, 300, 200
        // come out as 300, 200, 100.
        java.util.Collections.sort(result, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return result;
    }

    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public DownloadGroupFileItemView.FileInfo getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only when it is already an item view; anything else is
            // replaced by a fresh one.
            DownloadGroupFileItemView itemView = convertView instanceof DownloadGroupFileItemView
                    ? (DownloadGroupFileItemView) convertView
                    : new DownloadGroupFileItemView(parent.getContext());
            itemView.setFileInfo(getItem(position), false);
            return itemView;
        }
    }
}
