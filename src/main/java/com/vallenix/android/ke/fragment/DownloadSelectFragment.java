/*
 * Lets the user pick episodes of a course set and queue them for offline download. Episodes come
 * from the arguments and, page by page, from an optional loader factory. Each becomes a
 * DownloadItem, marked when the download table already has a row for it and the logged-in user. A
 * status listener recounts the selected items and their size after every item change, and that
 * drives the summary text and the download button. The button checks connectivity and Wi-Fi, then
 * either queues at once or first shows a bottom popup to pick a quality; after queueing, the
 * selection listener is told.
 */
package com.vallenix.android.ke.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.ke.ui.adapter.EpisodeDownloadItemView;
import com.vallenix.android.ke.ui.adapter.EpisodeDownloadItemView.DownloadItem;
import com.vallenix.android.ke.ui.adapter.EpisodeDownloadItemView.DownloadItemStatusListener;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeDownloadBean;
import com.vallenix.android.network.exception.ApiException;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.EnvironmentInfo;
import unnamed.EpisodeDownloadManager;
import unnamed.EpisodeItemRequest;
import unnamed.HeaderFooterAdapter;
import unnamed.LoadMoreListener;
import unnamed.R;
import unnamed.SimpleApiCallback;
import unnamed.StorageUtils2;
import unnamed.Statistics2;
import unnamed.UserSession;

public class DownloadSelectFragment extends BaseFragment {
    @BindView
    TitleBar titleBar;

    @BindView
    ListViewWithLoadMore listView;

    @BindView
    TextView tvSelectedCount;

    @BindView
    Button btnDownload;

    /**
     * Created in onCreate before addEpisodes runs, because addEpisodes queries it for every
     * episode.
     */
    RuntimeExceptionDao<EpisodeDownloadBean, Integer> episodeDao;

    /**
     * Part of the download-table lookup key, and passed to the download manager with every queued
     * episode.
     */
    private String courseSetPrefix;
    private ArrayList<Episode> episodes;
    private EpisodeAdapter adapter;
    /**
     * Backing list shared with the adapter. Its size is also the offset of the next page that
     * loadMore asks for.
     */
    private ArrayList<DownloadItem> items;
    private LoaderFactory loaderFactory;
    private SelectionListener selectionListener;
    private LinearLayout favoriteHeader;

    /**
     * Rebuilt from scratch by statusListener and read by updateSummary to fill the summary text.
     */
    private int selectedCount = 0;
    private long selectedSizeBytes = 0;
    /**
     * Last quality row picked in the popup. downloadSelected maps it to the nearest quality each
     * episode offers. It stays 0 when no popup was shown.
     */
    private int selectedQuality = 0;

    /**
     * Packs the prefix and the list under the same keys that onCreate and restoreState read back.
     */
    public static DownloadSelectFragment newInstance(String courseSetPrefix, ArrayList<Episode> episodes) {
        DownloadSelectFragment downloadSelectFragment = new DownloadSelectFragment();
        downloadSelectFragment.setArguments(buildArguments(courseSetPrefix, episodes));
        return downloadSelectFragment;
    }

    private static Bundle buildArguments(String courseSetPrefix, ArrayList<Episode> episodes) {
        Bundle args = new Bundle();
        args.putString("keCourseSetPrefix", courseSetPrefix);
        args.putParcelableArrayList("episodeList", episodes);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is preferred, so a recreated fragment keeps what onSaveInstanceState wrote.
        // Otherwise the fields come from the arguments.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else if (getArguments() != null) {
            restoreState(getArguments());
        }

        // The item list is always built from the arguments' episode list.
        Bundle args = getArguments();
        ArrayList<Episode> episodeList = args != null ? args.getParcelableArrayList("episodeList") : null;

        episodeDao = DbHelper.createDao(EpisodeDownloadBean.class);

        items = new ArrayList<>();
        addEpisodes(episodeList);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("keCourseSetPrefix", courseSetPrefix);
        outState.putParcelableArrayList("episodeList", episodes);
    }

    private void restoreState(Bundle state) {
        this.courseSetPrefix = state.getString("keCourseSetPrefix");
        this.episodes = state.getParcelableArrayList("episodeList");
    }

    /**
     * Appends one DownloadItem per episode. Nothing is added when the list is null or empty, or
     * when no user is logged in (NotLoginException). A lookup that throws SQLException leaves the
     * item at its default status.
     */
    private void addEpisodes(List<Episode> episodeList) {
        if (episodeList == null || episodeList.size() == 0) {
            return;
        }

        int uid;
        try {
            uid = UserSession.getInstance().getUserIdOrThrow();
        } catch (NotLoginException e) {
            e.printStackTrace();
            return;
        }

        for (Episode episode : episodeList) {
            DownloadItem item = new DownloadItem(episode);

            EpisodeDownloadBean episodeDownloadBean = null;
            try {
                // Matches on episode id, user id and course-set prefix together, so the same
                // episode counts as present only for this user and course set.
                episodeDownloadBean = episodeDao.queryBuilder().where().eq("episodeId", episode.getId())
                        .and().eq("uid", uid).and().eq("course_set", courseSetPrefix).queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (episodeDownloadBean != null) {
                // already in the download table
                item.setStatus(2);
            }

            items.add(item);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_download_select, container, false);
    }

    @Override
    public void initViews() {
        super.initViews();

        // The selection listener may consume the right click. If it does not, the click sends the
        // same notification as a finished download.
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                boolean handled = selectionListener != null && selectionListener.isHandled();
                if (!handled) {
                    notifyDownloadStarted();
                }
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Statistics2.getInstance().trackEvent(getActivity(), "fb_episode_download_btn_click");

                // No network shows a dialog with OK only. A connection without Wi-Fi shows a
                // dialog whose confirm button calls prepareDownload(true). On Wi-Fi the download
                // goes ahead with false.
                if (!EnvironmentInfo.getInstance().isNetworkConnected()) {
                    new NoNetworkDialog(getActivity()).show();
                } else if (!EnvironmentInfo.getInstance().isWifi()) {
                    Statistics2.getInstance().trackEvent(getActivity(), "download_select_no_wifi");
                    new NoWifiDialog(getActivity()).show();
                } else {
                    prepareDownload(false);
                }
            }
        });


        favoriteHeader = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.list_with_favorite_header, null);

        // Clearing the loading flag arms the load-more trigger for the first scroll to the end.
        listView.setLoading(false);
        listView.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        adapter = new EpisodeAdapter(getActivity());
        adapter.addHeader(favoriteHeader);
        adapter.setItems(items);
        listView.setAdapter(adapter);

        // Runs before anything is selected, so the count shows 0 and the button starts disabled.
        updateSummary();
        refreshAdapter();
    }

    /**
     * Without a loader factory the load-more footer is removed on the first trigger. Otherwise it
     * asks for a page of 10 at offset items.size(); for example, with 10 items from the arguments
     * the first request is offset 10, count 10.
     */
    private void loadMore() {
        if (loaderFactory == null) {
            listView.clearLoadMoreView();
            return;
        }

        listView.setLoading(true);
        int count = 10;

        EpisodeItemRequest loader = loaderFactory.createLoader(3, items.size(), count);
        loader.setCallback(new SimpleApiCallback<List<Episode>>() {
            @Override
            public void onResult(List<Episode> result) {
                super.onResult(result);

                // A null result ends paging. A short page is taken as the last one, so its items
                // are added and the footer cleared. A full page of 10 re-arms the listener for the
                // next page.
                if (result == null) {
                    listView.clearLoadMoreView();
                } else if (result.size() < 10) {
                    addEpisodes(result);
                    refreshAdapter();
                    listView.clearLoadMoreView();
                } else {
                    addEpisodes(result);
                    refreshAdapter();
                    listView.setLoading(false);
                    listView.setOnLoadMoreListener(new LoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            loadMore();
                        }
                    });
                }
            }

            @Override
            public void onApiError(ApiException error) {
                super.onApiError(error);
                listView.setLoading(false);
                listView.setOnLoadMoreListener(new LoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        loadMore();
                    }
                });
            }
        });
        loader.call(getRequestContext());
    }

    /**
     * Among selected episodes of media type 1, keeps the quality keys of the one with the most
     * sizes; on a tie the first one wins, because the test is strictly greater. More than one
     * quality opens the menu. Otherwise it queues straight away with selectedQuality as it stands.
     */
    private void prepareDownload(final boolean downloadByWifi) {
        int mediaQualityGroupCount = 0;
        for (DownloadItem downloadItem : items) {
            Episode e = downloadItem.getEpisode();
            HashMap<Integer, Long> mediaSizes = e.getMediaSizes();
            if (downloadItem.isSelected() && e.getMediaType() == 1 && !CollectionUtils2.isEmpty(mediaSizes) &&
                    mediaSizes.size() > mediaQualityGroupCount) {
                mediaQualityGroupCount = mediaSizes.size();
                mediaQualities = mediaSizes.keySet().toArray(new Integer[mediaSizes.keySet().size()]);
            }
        }

        if (mediaQualityGroupCount > 1) {
            showResolutionMenu(btnDownload, downloadByWifi);
        } else {
            downloadSelected(downloadByWifi);
        }
    }

    /**
     * Written by prepareDownload and read by showResolutionMenu, which sorts it in place.
     */
    private Integer[] mediaQualities;

    /**
     * Each menu row shows the total size for that quality. A type-1 episode adds the size of its
     * closest quality, and a type-0 episode adds its offline size to every row. Example: qualities
     * [1,2,3] and an episode with {1:100, 3:300} add 100, 300 and 300.
     */
    private void showResolutionMenu(
            final View view, final boolean downloadByWifi) {
        Arrays.sort(mediaQualities);
        long[] mediaSize = new long[mediaQualities.length];
        for (DownloadItem downloadItem : items) {
            if (downloadItem.isSelected()) {
                Episode e = downloadItem.getEpisode();
                int type = e.getMediaType();
                switch (type) {
                    case 1:
                        HashMap<Integer, Long> currentItemMediaSizes = e.getMediaSizes();
                        if (CollectionUtils2.isEmpty(currentItemMediaSizes)) {
                            continue;
                        }
                        for (int i = 0; i < mediaSize.length; ++i) {
                            int mappingQuality = findClosestQuality(mediaQualities[i], currentItemMediaSizes);
                            if (mappingQuality >= 0) {
                                mediaSize[i] += currentItemMediaSizes.get(mappingQuality);
                            }
                        }
                        break;
                    case 0:
                        for (int i = 0; i < mediaSize.length; ++i) {
                            mediaSize[i] += e.getOfflineSizeBytes();
                        }
                        break;
                }
            }
        }
        View menuView = View.inflate(getActivity(), R.layout.menu_select_download_resolution, null);

        final LinearLayout menuItemContainer = (LinearLayout) menuView.findViewById(R.id.menu_item_container);
        for (int i = 0; i < mediaQualities.length; i++) {
            // Rows are added only for qualities that have a description, so a row's position can
            // differ from its index in mediaQualities.
            if (MediaMeta.MEDIA_QUALITY_DESC.containsKey(mediaQualities[i])) {
                final View item = LayoutInflater.from(getActivity()).inflate(R.layout.menu_item_download_resolution, null);

                final int quality = mediaQualities[i];
                ((TextView) item.findViewById(R.id.resolution)).setText(String.format("%s （%s）",
                        MediaMeta.MEDIA_QUALITY_DESC.get(quality),
                        StorageUtils2.formatSize(mediaSize[i])));

                final ImageView selectedBtn = (ImageView) item.findViewById(R.id.selected_btn);
                item.setOnClickListener(v -> onResolutionClick(item, selectedBtn, quality, menuItemContainer, v));
                menuItemContainer.addView(item);
            }
        }

        // The popup is created focusable, spans the full width, and opens at the bottom of the
        // given view's window.
        final PopupWindow popupWindow = new PopupWindow(menuView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuView.findViewById(R.id.download).setOnClickListener(v -> downloadFromMenu(downloadByWifi, popupWindow, v));
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.BottomSheet_Popup);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Dims the whole activity window while the popup is open. The dismiss listener sets the
        // alpha back to 1.
        setWindowAlpha(MENU_BACKGROUND_ALPHA);
        popupWindow.setOnDismissListener(() -> restoreWindowAlpha());

        // Preselect quality 2 if offered, otherwise the first option
        int qualityPosition = -1;
        // Counts only the rows that were actually added, so the position matches the container's
        // child index. Example: qualities [0,1,2] with no description for 0 give two rows, and
        // quality 2 is child 1.
        int rowIndex = 0;
        for (int i = 0; i < mediaQualities.length; i++) {
            boolean hasRow = MediaMeta.MEDIA_QUALITY_DESC.containsKey(mediaQualities[i]);
            if (2 == mediaQualities[i] && hasRow) {
                qualityPosition = rowIndex;
                break;
            }
            if (hasRow) {
                rowIndex++;
            }
        }
        if (qualityPosition < 0) {
            qualityPosition = 0;
        }
        View itemView = menuItemContainer.getChildAt(qualityPosition);
        if (itemView != null) {
            // performClick runs onResolutionClick, so selectedQuality is set before the user
            // touches anything.
            itemView.performClick();
        }
    }

    /**
     * Single choice. Clicking the row that is already selected does nothing. Otherwise the row's
     * quality is recorded and the first other selected row is cleared. The clearing loop runs
     * before this row is marked, so it cannot clear the row just clicked.
     */
    private void onResolutionClick(View item, ImageView selectedBtn, int quality, LinearLayout menuItemContainer, View v) {
        if (!item.isSelected()) {
            selectedBtn.setVisibility(View.VISIBLE);
            selectedQuality = quality;

            for (int i = 0; i < menuItemContainer.getChildCount(); i++) {
                if (menuItemContainer.getChildAt(i).isSelected()) {
                    menuItemContainer.getChildAt(i).setSelected(false);
                    menuItemContainer.getChildAt(i).findViewById(R.id.selected_btn).setVisibility(View.GONE);
                    break;
                }
            }
            item.setSelected(true);
        }
    }

    /**
     * Queues the selected items with the current selectedQuality, then closes the popup, which
     * restores the window alpha.
     */
    private void downloadFromMenu(boolean downloadByWifi, PopupWindow popupWindow, View v) {
        DownloadSelectFragment.this.downloadSelected(downloadByWifi);
        popupWindow.dismiss();
    }

    private static final float MENU_BACKGROUND_ALPHA = 0.6f;

    private void restoreWindowAlpha() {
        setWindowAlpha(1.0f);
    }

    /**
     * Changes the alpha of the host activity's whole window, so the fragment must be attached.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Picks which of an episode's quality keys to use for a requested quality, or returns -1. The
     * steps are: an exact match; the only key; key 0 set aside when other keys exist; the lowest
     * key when the request is below all keys; the next higher key when it lies between them; the
     * highest key when it is above them. Example: keys {0,1,3} and a request for 2 give 3.
     */
    private int findClosestQuality(int quality, HashMap<Integer, Long> mediaSizes) {
        if (CollectionUtils2.isEmpty(mediaSizes)) {
            return -1;
        }
        if (mediaSizes.containsKey(quality)) {
            return quality;
        }
        if (mediaSizes.size() == 1) {
            return (int) mediaSizes.keySet().toArray()[0];
        }
        if (mediaSizes.containsKey(0)) {
            // Key 0 is dropped from a local copy, so the map passed in keeps it.
            mediaSizes = new HashMap<>(mediaSizes);
            mediaSizes.remove(0);
            if (mediaSizes.size() == 1) {
                return (int) mediaSizes.keySet().toArray()[0];
            }
        }

        Integer[] allQualities = mediaSizes.keySet().toArray(new Integer[mediaSizes.keySet().size()]);
        Arrays.sort(allQualities);
        // With sorted keys [1,3], a request of 0 gives 1, a request of 2 gives 3, and a request of
        // 5 gives 3. Any other case falls through to -1.
        if (quality < allQualities[0]) {
            return allQualities[0];
        } else if (quality > allQualities[0] && quality < allQualities[allQualities.length - 1]) {
            for (int i = 1; i < allQualities.length; i++) {
                if (allQualities[i] > quality) {
                    return allQualities[i];
                }
            }
        } else if (quality > allQualities[allQualities.length - 1]) {
            return allQualities[allQualities.length - 1];
        }
        return -1;
    }

    /**
     * Type-0 episodes are queued with quality -1, and type-1 episodes with their closest quality.
     * Type-1 episodes with no usable quality, and every other type, are skipped. Each queued item
     * gets status 1. The local count includes only queued items and is separate from the
     * selectedCount field.
     */
    public void downloadSelected(boolean downloadByWifi) {
        int selectedCount = 0;
        for (int i = 0; i < items.size(); i++) {
            DownloadItem downloadItem = items.get(i);
            if (downloadItem.isSelected()) {
                if (downloadItem.getEpisode().getMediaType() == 0) {
                    EpisodeDownloadManager.getInstance().addEpisode(downloadItem.getEpisode(),
                            courseSetPrefix, downloadByWifi, -1);
                } else if (downloadItem.getEpisode().getMediaType() == 1) {
                    int closestQuality = findClosestQuality(selectedQuality, downloadItem.getEpisode().getMediaSizes());
                    if (closestQuality < 0) {
                        continue;
                    }
                    EpisodeDownloadManager.getInstance().addEpisode(downloadItem.getEpisode(),
                            courseSetPrefix, downloadByWifi, closestQuality);
                } else {
                    continue;
                }
                downloadItem.setStatus(1);
                selectedCount++;
            }
        }

        // The toast reports how many episodes were queued, which can be fewer than were selected.
        String message = getString(R.string.download_selected_tip, selectedCount);
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        refreshAdapter();

        // The listener is notified even when nothing was queued.
        notifyDownloadStarted();

        HashMap<String, String> extraData = new HashMap<>();
        extraData.put("count", "" + selectedCount);
        Statistics2.getInstance().trackEventWithParams(getActivity(), "download_select_download", extraData);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logged each time the fragment becomes visible, not once per creation.
        Statistics2.getInstance().trackEvent(getActivity(), "episode_list_download");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Must be set for paging to work. Without it the first load-more trigger just removes the
     * footer.
     */
    public void setLoaderFactory(LoaderFactory loaderFactory) {
        this.loaderFactory = loaderFactory;
    }

    public void notifyDownloadStarted() {
        if (selectionListener != null) {
            selectionListener.onDownloadStarted();
        }
    }

    /**
     * Needs the adapter built in initViews. It passes the same items list again before notifying.
     */
    private void refreshAdapter() {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * The button is enabled only while at least one item is selected.
     */
    public void updateSummary() {
        if (selectedCount == 0) {
            btnDownload.setEnabled(false);
        } else {
            btnDownload.setEnabled(true);
        }

        String summary = String.format(getString(R.string.download_selected_count_tip,
                selectedCount, StorageUtils2.formatSize(selectedSizeBytes)));
        tvSelectedCount.setText(summary);
    }

    /**
     * Every row is an EpisodeDownloadItemView. The status listener is attached when a row is
     * created and again on each bind, so selection changes always reach statusListener.
     */
    public class EpisodeAdapter extends HeaderFooterAdapter<DownloadItem> {
        public EpisodeAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.adapter_download_select_item;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View recycleView, ViewGroup parent) {
            EpisodeDownloadItemView downloadItemView =
                    new EpisodeDownloadItemView(getActivity());
            downloadItemView.setStatusListener(statusListener);
            return downloadItemView;
        }

        @Override
        public void bindItemView(int position, View view) {
            EpisodeDownloadItemView downloadItemView = (EpisodeDownloadItemView) view;
            downloadItemView.setStatusListener(statusListener);
            downloadItemView.bindItem(getItem(position));
        }
    }

    /**
     * Recounts over the whole list on every change, so the totals cannot drift from the items. A
     * type-1 episode adds the size of the first quality found in the order 2, 1, 3, 0. Example: a
     * type-1 episode with {1:100, 3:300} and a type-0 episode of 50 give a count of 2 and 150
     * bytes.
     */
    private DownloadItemStatusListener statusListener = new DownloadItemStatusListener() {
        @Override
        public void onItemChanged(EpisodeDownloadItemView itemView) {
            selectedCount = 0;
            selectedSizeBytes = 0;
            for (DownloadItem item : items) {
                if (item.isSelected()) {
                    selectedCount++;
                    switch (item.getEpisode().getMediaType()) {
                        case 1:
                            // size of the first available quality in the order 2, 1, 3, 0
                            HashMap<Integer, Long> mediaSizes = item.getEpisode().getMediaSizes();
                            if (!CollectionUtils2.isEmpty(mediaSizes)) {
                                if (mediaSizes.containsKey(2)) {
                                    selectedSizeBytes += mediaSizes.get(2);
                                } else if (mediaSizes.containsKey(1)) {
                                    selectedSizeBytes += mediaSizes.get(1);
                                } else if (mediaSizes.containsKey(3)) {
                                    selectedSizeBytes += mediaSizes.get(3);
                                } else if (mediaSizes.containsKey(0)) {
                                    selectedSizeBytes += mediaSizes.get(0);
                                }
                            }
                            break;
                        case 0:
                            selectedSizeBytes += item.getEpisode().getOfflineSizeBytes();
                            break;
                    }
                }
            }
            updateSummary();
        }
    };

    static class NoNetworkDialog extends AlertDialog {

        protected NoNetworkDialog(Context context) {
            super(context);

            setMessage(context.getString(R.string.network_not_available));
            setButton(BUTTON_NEGATIVE, context.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                        }
                    });
        }
    }

    /**
     * An inner class, because its confirm button calls the fragment's prepareDownload(true) with
     * downloads limited to Wi-Fi.
     */
    class NoWifiDialog extends AlertDialog {

        protected NoWifiDialog(Context context) {
            super(context);

            setMessage(context.getString(R.string.download_no_wifi));
            setButton(BUTTON_POSITIVE, context.getString(R.string.download_no_wifi_download),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Statistics2.getInstance().trackEvent(getActivity(), "download_select_no_wifi_ok");

                            prepareDownload(true);
                        }
                    });
            setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Statistics2.getInstance().trackEvent(getActivity(), "download_select_no_wifi_cancel");

                            dismiss();
                        }
                    });
        }
    }

    /**
     * loadMore calls it with item mode 3, items.size() as the second argument, and a count of 10.
     */
    public interface LoaderFactory {
        EpisodeItemRequest createLoader(int itemMode, int prefix, int count);
    }

    /**
     * isHandled is asked on a title-bar right click. onDownloadStarted fires after queueing, or
     * after a right click that was not handled.
     */
    public interface SelectionListener {
        boolean isHandled();

        void onDownloadStarted();
    }
}
