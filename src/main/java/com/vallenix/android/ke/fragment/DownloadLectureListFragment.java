/*
 * Shows the signed-in user's lecture episodes for one course set, both downloading and finished,
 * and lets the user start, pause, open or delete them. refreshData queries the database for rows
 * with status 1 or 0 and rows with status 2, and places them in items in that order; the adapter
 * displays items. The broadcast receiver, context menu, adapter callbacks and edit-mode selection
 * change items in place and then call updateContainers to redraw. Status values follow the
 * broadcasts: 0 after stop or error, 1 after start, 2 after success, 3 while waiting. The receiver
 * is only registered between onResume and onPause.
 */
package com.vallenix.android.ke.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.essay.exception.NoSdcardException;
import com.vallenix.android.ke.ui.adapter.DownloadLectureItemView;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeDownloadBean;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AppResources4;
import unnamed.AppRuntime;
import unnamed.CourseRouter;
import unnamed.DownloadController;
import unnamed.DownloadLectureAdapter;
import unnamed.EpisodeDownloadManager;
import unnamed.EpisodeDownloadQuery;
import unnamed.EpisodeFileHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.Statistics2;
import unnamed.UserSession;

public class DownloadLectureListFragment extends BaseDownloadFragment {
    /**
     * The rows the adapter shows: activeItems followed by completedItems after each refreshData.
     * Copy-on-write iterators walk a snapshot, so the loops below can remove elements while
     * iterating without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<DownloadLectureItemView.LectureDownloadItem> items;
    private DownloadLectureAdapter adapter;
    private RuntimeExceptionDao<EpisodeDownloadBean, Integer> episodeDao;
    /**
     * Rows with status 1 or 0 from the last query, plus rows the add broadcast puts at the front.
     */
    private CopyOnWriteArrayList<DownloadLectureItemView.LectureDownloadItem> activeItems;
    private CopyOnWriteArrayList<DownloadLectureItemView.LectureDownloadItem> completedItems;
    private final int refreshIntervalMs = 500;
    /**
     * Set on every updateContainers; shouldRefresh compares against it.
     */
    private long lastRefreshTime;
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An episode id together with a course set identifies a row; the id falls back to 0
            // when the extra is missing.
            long episodeId = intent.getLongExtra("key.episode.id", 0L);
            String courseSetPrefix = intent.getStringExtra("key.course.set");
            // Only the eight actions added in registerReceiver reach this receiver, and an intent
            // must carry an action to match the filter.
            if (action.equals("action.download.add")) {
                EpisodeDownloadBean bean = EpisodeDownloadQuery.find(episodeDao, episodeId, courseSetPrefix);
                if (bean != null) {
                    // A newly queued download is shown as waiting (3) until a start broadcast
                    // arrives.
                    bean.setStatus(3);
                    DownloadLectureListFragment.this.activeItems.add(0, new DownloadLectureItemView.LectureDownloadItem(bean));
                    // The same object goes at the head of both lists, so later updates found
                    // through findItem change the row that is shown.
                    DownloadLectureListFragment.this.items.add(0, DownloadLectureListFragment.this.activeItems.get(0));
                    // Inserting at index 0 shifts every row's position, and an open context menu
                    // finds its row by position, so the menu is closed.
                    DownloadLectureListFragment.this.getActivity().closeContextMenu();
                    updateContainers();
                }
            } else if (action.equals("action.download.error")) {
                updateStatus(episodeId, courseSetPrefix, 0);
            } else if (action.equals("action.download.progress")) {
                long downloadedBytes = intent.getLongExtra("key.episode.download.downloadedBytes", 0L);
                float speed = intent.getFloatExtra("key.episode.download.speed", 0.0F);
                DownloadLectureItemView.LectureDownloadItem item = DownloadLectureListFragment.this.findItem(episodeId, courseSetPrefix);
                if (item == null) {
                    return;
                }

                item.setDownloadedBytes(downloadedBytes);
                item.setSpeed(speed);
                // Progress is stored on every broadcast but drawn at most every 500 ms: after a
                // redraw at t=700, a tick at 1000 (300 ms) is only stored, and a tick at 1250 (550
                // ms) redraws.
                if (DownloadLectureListFragment.this.shouldRefresh()) {
                    updateContainers();
                }
            } else if (action.equals("action.download.success")) {
                Statistics2.getInstance().trackEvent(DownloadLectureListFragment.this.getActivity(), "fb_episode_download_done");
                DownloadLectureItemView.LectureDownloadItem item = DownloadLectureListFragment.this.findItem(episodeId, courseSetPrefix);
                if (item == null) {
                    return;
                }

                DownloadLectureListFragment.this.getActivity().closeContextMenu();
                if (item.isSelected()) {
                    selectedCount--;
                }
                updateStatus(episodeId, courseSetPrefix, 2);
                // refreshData builds new item objects, which moves the finished row from the
                // active part to the completed part; the selection count is reset to match.
                refreshData();
                selectedCount = 0;
                updateContainers();
            } else if (action.equals("action.download.stop")) {
                updateStatus(episodeId, courseSetPrefix, 0);
            } else if (action.equals("action.download.wait")) {
                updateStatus(episodeId, courseSetPrefix, 3);
            }else if (action.equals("action.download.start")) {
                updateStatus(episodeId, courseSetPrefix, 1);
            } else if (action.equals("action.download.delete")) {
                // Unlike deleteItem, this lookup matches on both the episode id and the course
                // set.
                DownloadLectureItemView.LectureDownloadItem item = DownloadLectureListFragment.this.findItem(episodeId, courseSetPrefix);
                if (item == null) {
                    return;
                }

                DownloadLectureListFragment.this.selectedCount--;
                DownloadLectureListFragment.this.items.remove(item);
                updateContainers();
            }
        }
    };

    /**
     * Uses the in-process LocalBroadcastManager, so only broadcasts sent through the same manager
     * arrive.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.download.add");
        filter.addAction("action.download.wait");
        filter.addAction("action.download.start");
        filter.addAction("action.download.progress");
        filter.addAction("action.download.error");
        filter.addAction("action.download.success");
        filter.addAction("action.download.stop");
        filter.addAction("action.download.delete");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(statusReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; while paused no updates are received, and only
        // a later refreshData brings in changes.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(statusReceiver);
    }

    /**
     * Does nothing when no row matches. Otherwise it sets the status, clears the speed because it
     * is only meaningful during progress, and redraws.
     */
    private void updateStatus(long episodeId, String courseSetPrefix, int status){
        DownloadLectureItemView.LectureDownloadItem item = this.findItem(episodeId, courseSetPrefix);
        if (item == null) {
            return;
        }
        item.setStatus(status);
        item.setSpeed(0);
        if (1 == item.getStatus()) {
            // When a download starts, the meta object is reloaded from the stored row so the item
            // carries the current data.
            item.setMeta(EpisodeDownloadQuery.find(episodeDao, episodeId, courseSetPrefix).getVallenixEpisodeMetaObj());
        }
        updateContainers();
    }

    /**
     * Linear search on id and course set; returns null for an empty list or no match. Each item's
     * course set must be non-null because equals is called on it.
     */
    private DownloadLectureItemView.LectureDownloadItem findItem(long episodeId, String courseSetPrefix){
        if (items == null || items.size() == 0) {
            return null;
        }

        for (DownloadLectureItemView.LectureDownloadItem item : items) {
            if (item.getEpisodeId() == episodeId && item.getCourseSet().equals(courseSetPrefix)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void initViews() {
        super.initViews();

        // Must come before refreshData at the end of this method, which queries through this DAO.
        this.episodeDao = DbHelper.createDao(EpisodeDownloadBean.class);
        items = new CopyOnWriteArrayList<>();
        activeItems = new CopyOnWriteArrayList<>();
        completedItems = new CopyOnWriteArrayList<>();
        adapter = new DownloadLectureAdapter(getActivity(), new DownloadLectureAdapter.DownloadActionListener() {

            @Override
            public void startDownload(long episodeId, String courseSetPrefix) {
                DownloadLectureListFragment.this.startItem(episodeId, courseSetPrefix);
                Statistics2.getInstance().trackEvent(DownloadLectureListFragment.this.getActivity(), "download_active_click_start");
            }

            @Override
            public void pauseDownload(long episodeId, String courseSetPrefix) {
                DownloadLectureListFragment.this.pauseItem(episodeId, courseSetPrefix);
                Statistics2.getInstance().trackEvent(DownloadLectureListFragment.this.getActivity(), "download_active_click_pause");
            }

            @Override
            public void delete(long episodeId, String courseSetPrefix) {
                DownloadLectureListFragment.this.deleteItem(episodeId, courseSetPrefix);
            }
        });
        // The adapter holds this same list instance, so in-place changes show after
        // notifyDataSetChanged.
        adapter.setItems(items);
        listView.setAdapter(adapter);
        listView.setLoading(false);
        listView.clearLoadMoreView();
        refreshData();

        updateContainers();

        // The context menu is only attached when the fragment is not in edit mode at this point.
        if (!editMode) {
            listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View view,
                                                ContextMenu.ContextMenuInfo menuInfo) {
                    int position = ((AdapterView.AdapterContextMenuInfo)menuInfo).position;
                    DownloadLectureItemView.LectureDownloadItem item = (DownloadLectureItemView.LectureDownloadItem) listView.getItemAtPosition(position);
                    // Menu ids: 4 pauses a downloading or waiting row, 3 starts a stopped one, 1
                    // opens a finished one, and 5 deletes any row; onContextItemSelected switches
                    // on these ids.
                    if (1 == item.getStatus() || 3 == item.getStatus()) {
                        menu.add(0, 4, 0, AppResources4.StringIds.menu_item_download_pause);
                    } else if (item.getStatus() == 0) {
                        menu.add(0, 3, 0, AppResources4.StringIds.menu_item_download_start);
                    } else if (2 == item.getStatus()) {
                        menu.add(0, 1, 0, AppResources4.StringIds.menu_item_open);
                    }
                    menu.add(0, 5, 1, AppResources4.StringIds.menu_item_delete);
                }
            });
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The list may have shrunk after the menu was opened, in which case the position no longer
        // points to a row.
        if (menuInfo.position >= this.listView.getCount()){
            return false;
        }
        DownloadLectureItemView.LectureDownloadItem itemEntry = (DownloadLectureItemView.LectureDownloadItem)
                listView.getItemAtPosition(menuInfo.position);
        Long id = itemEntry.getEpisodeId();
        String courseSetPrefix = itemEntry.getCourseSet();
        boolean handled = true;
        switch (item.getItemId()) {
            case 1:	// open
                Statistics2.getInstance().trackEvent(this.getActivity(), "offline_play");
                // The row is resolved again through getItemFromMenu; playback receives the
                // fragment's own course set field, not the row's local value.
                Episode episode = getItemFromMenu(item).getEpisodeDetailObj();
                CourseRouter.playEpisode(getActivity(), this.courseSetPrefix, episode, -1, 
                        episode != null ? episode.getBizType() : 0);
                break;
            case 3:	// download
                Statistics2.getInstance().trackEvent(this.getActivity(), "fb_offline_downloading_cancel_pause");
                startItem(id, courseSetPrefix);
                break;
            case 4: // pause
                Statistics2.getInstance().trackEvent(this.getActivity(), "fb_offline_downloading_pause");
                pauseItem(id, courseSetPrefix);
                break;
            case 5:	// delete
                Statistics2.getInstance().trackEvent(this.getActivity(), "fb_offline_downloading_delete");
                deleteItem(id, courseSetPrefix);
                break;
            default:
                handled = false;
        }
        return handled;
    }

    /**
     * The cast result is returned as EpisodeDownloadBean, which compiles only because
     * LectureDownloadItem is one.
     */
    private EpisodeDownloadBean getItemFromMenu(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        return (DownloadLectureItemView.LectureDownloadItem)listView.getItemAtPosition(menuInfo.position);
    }

    /**
     * Runs two queries for the current user and course set, newest ctime first. Active rows are
     * filled before completed rows, and items is then rebuilt from both. The load-end broadcast is
     * sent even when a query fails or no user is signed in.
     */
    @Override
    protected void refreshData() {
        List<EpisodeDownloadBean> results;
        QueryBuilder<EpisodeDownloadBean, Integer> builder = episodeDao.queryBuilder();
        try {
            // Throws when no user is signed in; the lists are not cleared until after this call,
            // so they keep their old contents in that case.
            int uid = UserSession.getInstance().getUserIdOrThrow();
            this.activeItems.clear();
            List<Integer> statusList = new ArrayList<>();
            statusList.add(1);
            statusList.add(0);
            results = builder.orderBy("ctime",false)
                    .where().eq("uid", uid).and()
                    .eq("course_set", this.courseSetPrefix).and().in("status", statusList).query();
            for (EpisodeDownloadBean bean : results) {
                // The stored status is replaced by the download manager's live state for this
                // bean.
                bean.setStatus(
                        EpisodeDownloadManager.getInstance().getDownloadState(bean));
                DownloadLectureItemView.LectureDownloadItem item = new DownloadLectureItemView.LectureDownloadItem(bean);
                try {
                    // Downloaded bytes come from the files on storage. Without an SD card the
                    // value is left unset and the row is still added.
                    item.setDownloadedBytes(
                            EpisodeFileHelper.getDownloadedSize(bean.getEpisodeId(), bean.getEpisodeDetailObj().getReplayDataVersion(), bean.getCourseSet()));
                } catch (NoSdcardException e) {
                    e.printStackTrace();
                }
                this.activeItems.add(item);
            }
            this.completedItems.clear();
            results = builder.orderBy("ctime", false)
                    .where().eq("uid", uid).and()
                    .eq("course_set", this.courseSetPrefix).and()
                    .eq("status", 2).query();
            for (EpisodeDownloadBean bean : results) {
                this.completedItems.add(new DownloadLectureItemView.LectureDownloadItem(bean));
            }

            // The list is refilled in place rather than replaced, because the adapter refers to
            // this instance.
            this.items.clear();
            this.items.addAll(this.activeItems);
            this.items.addAll(this.completedItems);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (NotLoginException e) {
            e.printStackTrace();
        }

        //发送下载刷新完毕广播
        LocalBroadcastManager.getInstance(AppRuntime.getInstance().getApplication())
                .sendBroadcast(new Intent("action.download.load.end"));
    }

    /**
     * Requests deletion, then removes the first row with this episode id, matching on the id
     * alone. Removing during the loop works because the iterator walks a snapshot. A later delete
     * broadcast then finds no row and returns.
     */
    private void deleteItem(long episodeId, String prefix) {
        DownloadController.deleteEpisode(episodeId, prefix);

        for (DownloadLectureItemView.LectureDownloadItem item : this.items) {
            if (item.getEpisodeId() == episodeId) {
                this.items.remove(item);
                updateContainers();
                break;
            }
        }
    }

    /**
     * Marks every row with this id as stopped without waiting for the stop broadcast, redrawing
     * once per match.
     */
    private void pauseItem(final long episodeId, final String prefix) {
        DownloadController.pauseEpisode(episodeId, prefix);

        for (DownloadLectureItemView.LectureDownloadItem item : this.items) {
            if (item.getEpisodeId() == episodeId) {
                item.setStatus(0);
                updateContainers();
            }
        }
    }

    /**
     * Marks every row with this id as downloading before any start broadcast; the broadcast later
     * sets it again through updateStatus.
     */
    private void startItem(final long episodeId, final String prefix) {
        DownloadController.resumeEpisode(episodeId, prefix);

        for (DownloadLectureItemView.LectureDownloadItem item : this.items) {
            if (item.getEpisodeId() == episodeId) {
                item.setStatus(1);
                updateContainers();
            }
        }
    }

    public void toggleEditMode() {
        this.setEditMode(!this.editMode);
    }

    /**
     * If the fragment is in edit mode when this is called, every selection and the count are
     * cleared before switching, whatever the new value is.
     */
    public void setEditMode(boolean editMode) {
        if (this.editMode) {
            for (DownloadLectureItemView.LectureDownloadItem item : this.items) {
                item.setSelected(false);
            }
            this.selectedCount = 0;
        }
        this.editMode = editMode;
        this.adapter.setDownloading(this.editMode);
        this.updateContainers();
    }

    @Override
    protected void updateContainers() {
        super.updateContainers();

        lastRefreshTime = System.currentTimeMillis();
        this.adapter.setItems(this.items);
        this.adapter.notifyDataSetChanged();
    }

    private boolean shouldRefresh() {
        return System.currentTimeMillis() - lastRefreshTime > refreshIntervalMs;
    }

    @Override
    public int getSelectedCount() {
        // Returns the number of rows, or 0 before initViews has created the list.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    protected void onItemClick(int position) {
        // In edit mode a click toggles the row's selection and adjusts the count; otherwise it
        // plays the episode, passing true as the final argument.
        DownloadLectureItemView.LectureDownloadItem item = this.adapter.getItem(position);
        if (this.editMode) {
            if (item.isSelected()) {
                this.selectedCount--;
                item.setSelected(false);
            } else {
                this.selectedCount++;
                item.setSelected(true);
            }
            this.updateContainers();
        } else {
            Episode episode = item.getEpisodeDetailObj();
            CourseRouter.playEpisodeWithMode(DownloadLectureListFragment.this.getActivity(),
                    this.courseSetPrefix, episode, -1, episode != null ? episode.getBizType() : 0, true);
            Statistics2.getInstance().trackEvent(this.getActivity(), "fb_offline_play");
        }
    }

    @Override
    protected void toggleSelectAll() {
        Statistics2.getInstance().trackEvent(this.getActivity(), "fb_offline_downloading_edit_all");
        // Selects all unless everything is already selected: with 3 of 5 selected, all 5 become
        // selected and the count is 5; with 5 of 5, all are cleared and the count is 0.
        boolean selectAll = this.selectedCount != this.items.size();
        this.selectedCount = selectAll ? this.items.size() : 0;
        for (DownloadLectureItemView.LectureDownloadItem item : this.items) {
            item.setSelected(selectAll);
        }
        this.updateContainers();
    }

    @Override
    protected void deleteSelected() {
        Statistics2.getInstance().trackEvent(this.getActivity(), "fb_offline_downloading_edit_all_delete");
        // Only asks the controller to delete each selected row; rows leave the list as delete
        // broadcasts arrive.
        for (DownloadLectureItemView.LectureDownloadItem item : this.items) {
            if (!item.isSelected()) {
                continue;
            }
            DownloadController.deleteEpisode(item.getEpisodeId(), item.getCourseSet());
        }
    }

    @Override
    protected long getUsedSpace() {
        long size = 0L;
        for (DownloadLectureItemView.LectureDownloadItem item : this.items) {
            if (item.getStatus() == 2) {
                Episode episode = item.getEpisodeDetailObj();
                MediaMeta meta = null;
                if (episode.getMediaType() == 1 ||
                    episode.getMediaType() == 2) {
                    meta = item.getMediaEpisodeMetaObj();
                }
                size += meta != null ? meta.getSize() : episode.getOfflineSizeBytes();
                continue;
            }
            size += item.getDownloadedBytes();
        }
        return size;
    }
    @Override
    protected String getEmptyText() {
        return this.getString(AppResources4.StringIds.download_active_no_data);
    }
    @Override
    protected String getSpaceFormat() {
        // Two %s placeholders, used space then remaining space.
        return "离线直播课占用空间%s/剩余空间%s";
    }
}
