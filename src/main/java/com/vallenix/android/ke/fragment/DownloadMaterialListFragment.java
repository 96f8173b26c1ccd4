/*
 * Lists downloaded handout files for one course set, and lets the user open a file or select and
 * delete several. refreshData builds items from the per-id downloaded sizes that
 * MaterialDownloader reports. It skips ids that have no stored episode row or no episode, then
 * gives the new list to the adapter. Selection lives in each item's checked flag, with
 * selectedCount holding the total. deleteSelected removes checked rows from the adapter and then
 * deletes their files. items stays null until refreshData has run, and toggleSelectAll and
 * getUsedSpace read it.
 */
package com.vallenix.android.ke.fragment;

import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.essay.exception.NoSdcardException;
import com.vallenix.android.ke.ui.adapter.DownloadMaterialItemView;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeBean;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AppResources4;
import unnamed.AppRuntime;
import unnamed.DownloadMaterialAdapter;
import unnamed.FileOpener;
import unnamed.FileUtils2;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.MaterialDownloader;
import unnamed.Statistics2;

public class DownloadMaterialListFragment extends BaseDownloadFragment {
    private DownloadMaterialAdapter adapter;
    private CopyOnWriteArrayList<DownloadMaterialItemView.MaterialItem> items;

    @Override
    public void initViews() {
        super.initViews();

        this.adapter = new DownloadMaterialAdapter(getActivity());
        // The adapter starts with an empty list so the list view can be bound before refreshData
        // supplies data.
        this.adapter.setItems(new ArrayList<DownloadMaterialItemView.MaterialItem>());
        this.listView.setAdapter(this.adapter);

        this.listView.clearLoadMoreView();
    }

    @Override
    protected void updateContainers(){
        super.updateContainers();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void toggleSelectAll() {
        // Selects all unless all are already checked: with 2 of 4 checked, all 4 become checked
        // and the count is 4.
        boolean selectAll = this.selectedCount != this.items.size();
        if (selectAll) {
            Statistics2.getInstance().trackEvent(getActivity(), "fb_handouts_download_check_all");
        } else {
            Statistics2.getInstance().trackEvent(getActivity(), "fb_handouts_download_uncheck_all");
        }
        this.selectedCount = selectAll ? this.items.size() : 0;
        for (DownloadMaterialItemView.MaterialItem item : this.items) {
            item.setCheckedFlag(selectAll);
        }
        this.updateContainers();
    }

    public void toggleEditMode() {
        this.setEditMode(!this.editMode);
    }

    /**
     * If the fragment is in edit mode when this is called, every item in the adapter is unchecked
     * and the count is cleared before switching.
     */
    public void setEditMode(boolean editMode) {
        if (this.editMode){
            for (DownloadMaterialItemView.MaterialItem item : this.adapter.getItems())
            {
                item.setCheckedFlag(false);
            }
            this.selectedCount = 0;
        }
        this.editMode = editMode;
        this.adapter.setDownloading(this.editMode);
        this.updateContainers();
    }

    @Override
    protected void refreshData() {
        // Map from id to downloaded size for this course set; each key is then looked up as an
        // episode id.
        HashMap<Long, Integer> sizes =
                MaterialDownloader.getInstance().getDownloadedSizes(this.courseSetPrefix);

        // A fresh list is built on each refresh, and the adapter is pointed at it afterwards.
        this.items = new CopyOnWriteArrayList<>();
        QueryBuilder builder = DbHelper.createDao(EpisodeBean.class).queryBuilder();
        for (Long id : sizes.keySet()) {
            // Unboxed into an int, so a null value in the map would throw here.
            int size = sizes.get(id);
            EpisodeBean bean = null;
            try {
                bean = (EpisodeBean) builder.where().eq("id", id).and().eq("course_set", this.courseSetPrefix).queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (bean == null) {
                continue;
            }

            Episode episode = bean.getEpisode();
            String courseSet = bean.getCourseSet();
            if (episode == null) {
                continue;
            }
            DownloadMaterialItemView.MaterialItem item = new DownloadMaterialItemView.MaterialItem();
            item.setMaterialId(id);
            // The file path field holds the course set; buildFilePath and buildIdPath later
            // receive it as their last argument.
            item.setFilePath(courseSet);
            item.setSize(size);
            item.setName(episode.getTitle());
            item.setUrl(episode.getMaterialId());
            items.add(item);
        }
        this.adapter.setItems(this.items);
        this.adapter.notifyDataSetChanged();

        //发送下载刷新完毕广播
        LocalBroadcastManager.getInstance(AppRuntime.getInstance().getApplication())
                .sendBroadcast(new Intent("action.download.load.end"));
    }

    @Override
    protected long getUsedSpace() {
        long size = 0;
        for (DownloadMaterialItemView.MaterialItem item : this.items) {
            // Adds the downloaded sizes from the last refreshData; items must have been built
            // first.
            size += item.getSize();
        }
        return size;
    }

    @Override
    protected String getEmptyText() {
        return this.getString(AppResources4.StringIds.material_none);
    }

    @Override
    protected void onItemClick(int position) {
        DownloadMaterialItemView.MaterialItem item = this.adapter.getItem(position);
        if (this.editMode) {
            if (item.isChecked()) {
                this.selectedCount--;
                item.setCheckedFlag(false);
            } else {
                this.selectedCount++;
                item.setCheckedFlag(true);
            }
            this.updateContainers();
        } else {
            Statistics2.getInstance().trackEvent(this.getActivity(), "fb_handouts_download_browse_assess");
            try {
                FragmentActivity activity = this.getActivity();
                MaterialDownloader.getInstance();
                // Without an SD card no path can be built, and a short toast is shown instead.
                FileOpener.openFile(activity,
                        MaterialDownloader.buildFilePath(item.getMaterialId(), item.getUrl(), item.getFilePath()));
            } catch (NoSdcardException e) {
                Toast.makeText(this.getActivity(), AppResources4.StringIds.material_file_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void deleteSelected() {
        ArrayList<String> needToDel = new ArrayList<>();
        // Walks backward so removeItemAt(i) only shifts rows that were already visited: with rows
        // 1 and 3 checked out of 5, removing 3 first leaves row 1 at index 1.
        for (int i = this.adapter.getDataCount() - 1; i >= 0; i--) {
            if (this.adapter.getItem(i).isChecked()) {
                DownloadMaterialItemView.MaterialItem item = this.adapter.getItem(i);
                try {
                    MaterialDownloader.getInstance();
                    needToDel.add(MaterialDownloader.buildIdPath(item.getMaterialId(), item.getFilePath()));
                    // A row is removed only once its path has been built; without an SD card it
                    // stays listed and a short toast is shown.
                    this.adapter.removeItemAt(i);
                } catch (NoSdcardException e) {
                    e.printStackTrace();
                    Toast.makeText(this.getActivity(), AppResources4.StringIds.material_file_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
        HashMap<String,String> hits = new HashMap<>();
        hits.put("count","" + needToDel.size());
        Statistics2.getInstance().trackEventWithParams(this.getActivity(), "fb_handouts_download_delete", hits);
        // Files are deleted only after the loop has collected every path and updated the adapter.
        for (String delPath : needToDel) {
            FileUtils2.delete(new File(delPath));
        }
        this.updateContainers();
    }

    @Override
    public boolean isEditMode() {
        return this.editMode;
    }

    @Override
    public int getSelectedCount() {
        // Returns the number of rows in the adapter.
        return this.adapter.getDataCount();
    }

    @Override
    protected String getSpaceFormat() {
        // Two %s placeholders, used space then remaining space.
        return "讲义缓存占用空间%s/剩余空间%s";
    }
}
