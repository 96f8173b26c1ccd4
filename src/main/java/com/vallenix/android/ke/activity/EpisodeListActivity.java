/*
 * Shows a lecture's episodes as one list built from three separately loaded groups: live now,
 * waiting to start, and replays. init registers this activity with the IM message and group-event
 * observables, wires the adapter, pull-to-refresh and item clicks, then calls reload. reload
 * starts the requests, and each request's onFinish sets a ready flag and calls refreshList, which
 * rebuilds the header sections only once isReadyToShow holds. The wait list and replays page by 10
 * through the load-more listener, while download status is read from a local ORMLite table on a
 * background task into episodeStatusMap, which the adapter reads by episode id.
 */
package com.vallenix.android.ke.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.business.ke.data.BaseEpisode;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.ui.ProfileItem;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.im.presentation.event.GroupEvent;
import com.vallenix.android.im.timchat.ui.GroupFileListActivity;
import com.vallenix.android.ke.data.EpisodeExtraInfo;
import com.vallenix.android.ke.data.TagEntity;
import com.vallenix.android.ke.fragment.DownloadSelectFragment;
import com.vallenix.android.ke.fragment.FilterMenuFragment;
import com.vallenix.android.ke.ui.adapter.EpisodeListItemView;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeDownloadBean;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AppRuntime;
import unnamed.BroadcastRegistry;
import unnamed.CodeCallback;
import unnamed.CourseSetManager2;
import unnamed.EpisodeItemRequest;
import unnamed.EpisodeListAdapter;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import unnamed.ImManager;
import unnamed.ImMessageDispatcher;
import unnamed.CourseRouter;
import unnamed.LectureTagEpisodesRequest;
import unnamed.LoadMoreListener;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import unnamed.QqGroupJoiner;
import unnamed.R;
import unnamed.Statistics2;
import unnamed.StringUtils2;
import unnamed.TagEntityRequest;
import unnamed.UiHelper;
import unnamed.UserSession;
import unnamed.ViewUtils;

/**
 * Abstract base whose subclasses supply the course id, page type, empty tip, page source and
 * feature switches through the overridable hooks. It implements Observer so that update receives
 * the notifications registered in init; onDestroy removes them.
 */
public abstract class EpisodeListActivity extends BaseActivity implements Observer {

    // COMMON consts
    // virtual public filter for default data
    public static TagEntity.DatasEntity ALL_FILTER = new TagEntity.DatasEntity(-1L, "全部", 0L);

    // COMMON views
    @BindView
    public ListViewWithLoadMore listView;
    /**
     * Receives the empty-state view that refreshList adds when all three episode lists are empty,
     * and loses it when any list has items.
     */
    @BindView
    protected ViewGroup mainContainer;
    /**
     * Pull-to-refresh frame; its handler calls refreshData, and refreshComplete stops its spinner.
     */
    @BindView
    protected PtrFrameLayout pullRefreshContainer;
    @BindView
    protected TitleBar titleBar;

    // COMMON inject params
    @PathVariable
    protected String kePrefix = CourseSetManager2.getInstance().getCoursePrefix();
    /**
     * When true, only the wait list is requested, and isReadyToShow and isAnyLoaded look only at
     * the wait-list flags.
     */
    @RequestParam
    protected boolean onlyWaitList = false;

    // COMMON header + footer views
    protected ViewGroup funcBar;
    /**
     * Cached tip header for the wait list. clearTipViews sets it to null on every refreshList, so
     * each rebuild inflates a fresh one, while later pages reuse and only retitle it.
     */
    protected View waitTipView;
    protected View replayTipView;
    protected ViewGroup listHeader;
    protected ViewGroup listFooter;
    protected View liveWaitView;
    protected View currLiveView;
    /**
     * Assigned only in buildFuncBar. onResume and update touch its reminder dot only while it is
     * visible.
     */
    protected ViewGroup qqGroupView;
    /**
     * Inner list of the live section, created once in buildLiveSection and reused on later
     * rebuilds.
     */
    protected ListView liveListView;

    // COMMON caches
    protected Map<Long, Integer> episodeStatusMap = new ConcurrentHashMap<>();
    /**
     * onResume, update, buildFuncBar and openPcCodeHelp all return early while this is null.
     */
    public EpisodeExtraInfo episodeInfo;
    /**
     * Filled by the showFilterMenu request and read by buildFilterData, so the filter data can
     * only be built after that request succeeds.
     */
    protected TagEntity tagEntity;
    /**
     * Live episodes from a single request of up to 20; there is no paging for this group.
     */
    public List<Episode> currLiveEpisodes = new ArrayList<>();
    // lecture replay list
    public List<Episode> replayEpisodes = new ArrayList<>();
    /**
     * Grows by one page per loadLiveWaitPage call; its size is the offset of the next page.
     */
    protected List<Episode> liveWaitEpisodes = new ArrayList<>();

    // selected filter value
    @RequestParam
    protected TagEntity.DatasEntity filter = ALL_FILTER;
    // filter popup data source
    protected ArrayList<FilterMenuFragment.FilterData> filterDatas = new ArrayList<>();
    // load state flags
    protected boolean currLiveLoaded = false;
    /**
     * Loaded means a page arrived with data (set in onPartialResult, cleared on a code error).
     * Ready means the first request finished, whether it succeeded or not.
     */
    protected boolean liveWaitLoaded = false;
    protected boolean replayLoaded = false;
    /**
     * Set in loadCurrLive's onFinish even when the request failed, so a failure cannot keep
     * refreshList waiting forever.
     */
    public boolean currLiveReady = false;
    // 待开课
    protected boolean liveWaitReady = false;
    /**
     * Set only when the first replay page finishes. Later pages call buildReplaySection directly
     * instead of going through refreshList.
     */
    public boolean replayReady = false;

    // COMMON pagination vals
    private int liveWaitTotal = 0;
    /**
     * Total reported by the server in the latest replay response, not the number loaded so far;
     * the replay tip header shows it.
     */
    public int replayTotal = 0;
    /**
     * True when the last page held fewer than 10 items. For example, 23 waiting episodes arrive as
     * 10, 10 and 3, and only the third page sets it, which removes the load-more view.
     */
    private boolean liveWaitNoMore = false;
    public boolean replayNoMore = false;


    // fragments
    private DownloadSelectFragment downloadFragment;
    /**
     * Assigned only when showDownloadPanel first creates the fragment; hideDownloadPanel relies on
     * that, which holds because downloadShowing is true only after a show.
     */
    private FragmentManager fragmentManager;
    private FilterMenuFragment filterMenuFragment;

    /**
     * Set in setupViews and used by every section builder, so no builder may run before
     * setupViews.
     */
    private LayoutInflater inflater;

    // download status loading task
    private AsyncTask dbLoadTask = null;


    // COMMON modules
    protected EpisodeListAdapter adapter;

    /**
     * Created lazily in buildLiveSection with the extra argument 1, and then kept for the life of
     * the activity.
     */
    protected EpisodeListAdapter liveAdapter;


    /**
     * One action handler shared by the main adapter and the live adapter.
     */
    private EpisodeListItemView.EpisodeActionListener itemViewCreator;

    // download
    private boolean downloadShowing = false;
    // replays & live can be downloaded
    protected boolean canDownload = true;

    /**
     * Tracks whether the filter fragment is on screen; showFilterFragment sets it, and both close
     * paths clear it.
     */
    protected boolean filterMenuShown = false;

    protected boolean loadPending = false;

    /**
     * Lets refreshList know that a pull-to-refresh is in progress, so it stops the spinner once
     * the fresh data is ready.
     */
    private boolean refreshing = false;

    /**
     * Progress dialog shown by reload when no episodes are cached and by showFilterMenu.
     * refreshList and the filter request's onFinish dismiss it.
     */
    public static class LoadingDialog extends FbProgressDialogFragment {

        @Override
        public String getLoadingMessage() {
            return getString(R.string.loading);
        }
    }

    /**
     * isSimpleMode picks between initSimple, which does nothing by default, and the full init.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSimpleMode()) {
            initSimple();
        } else {
            init();
        }
    }

    /**
     * Set in onDestroy. refreshList checks it so that request callbacks arriving after destruction
     * return before touching any view.
     */
    private boolean destroyed;

    /**
     * If the access check fails, illegalCall runs and nothing is registered or loaded. setupViews
     * must come before reload because the builders and callbacks need inflater, adapter and
     * listView.
     */
    protected void init() {
        // permission limit
        if (!isAccessAllowed()) {
            illegalCall();
            return;
        }
        ImMessageDispatcher.getInstance().addObserver(this);
        GroupEvent.getInstance().addObserver(this);
        setupViews();

        // At this point all ready flags are still false, so this call returns at isReadyToShow;
        // the real build happens in the request callbacks.
        refreshList();
        reload();
    }

    protected void initSimple() {
    }


    protected boolean isSimpleMode() {
        return false;
    }

    /**
     * Each time the screen comes back to the foreground, the unread dot is recomputed from the IM
     * SDK's count, but only while the group entry is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (episodeInfo == null) {
            return;
        }
        if (qqGroupView != null && qqGroupView.getVisibility() == View.VISIBLE) {
            refreshUnreadRemind();
        }
    }

    /**
     * Looks up the group conversation for the episode's IM group id in the Tencent IM SDK, wraps
     * it in TIMConversationExt and shows the message_remind dot when the unread count is above
     * zero, otherwise hides it.
     */
    private void refreshUnreadRemind() {
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, episodeInfo.getImGroupId());
        TIMConversationExt ext = new TIMConversationExt(conversation);
        if (ext.getUnreadMessageNum() > 0) {
            qqGroupView.findViewById(R.id.message_remind).setVisibility(View.VISIBLE);
        } else {
            qqGroupView.findViewById(R.id.message_remind).setVisibility(View.GONE);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (episodeInfo == null) {
            return;
        }
        if (qqGroupView != null && qqGroupView.getVisibility() == View.VISIBLE) {
            if (o instanceof ImMessageDispatcher && arg != null && arg instanceof TIMMessage) {
                TIMMessage message = (TIMMessage) arg;
                if (!message.getConversation().getPeer().equals(episodeInfo.getImGroupId())) {
                    return;
                }
                qqGroupView.findViewById(R.id.message_remind).setVisibility(View.VISIBLE);
            } else if (o instanceof GroupEvent) {
                // The cast assumes any GroupEvent argument is a NotifyCmd. The group id is
                // compared only when the payload data is a TIMGroupCacheInfo; other payloads of
                // type ADD or UPDATE light the dot without a group check.
                GroupEvent.NotifyCmd payload = (GroupEvent.NotifyCmd) arg;
                if (payload.data instanceof TIMGroupCacheInfo) {
                    if (!((TIMGroupCacheInfo) payload.data).getGroupInfo().getGroupId().equals(episodeInfo.getImGroupId())) {
                        return;
                    }
                }
                if (payload.type.equals(GroupEvent.NotifyType.ADD) || payload.type.equals(GroupEvent.NotifyType.UPDATE)) {
                    qqGroupView.findViewById(R.id.message_remind).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.episode_list_activity;
    }

    /**
     * Results with no Intent are ignored. Request code 10 returns watch progress for a replay
     * episode, identified by the episode_id extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 10) {
            long episodeId = data.getLongExtra("episode_id", 0);
            for (Episode episode : replayEpisodes) {
                if (episodeId != episode.getId()) {
                    continue;
                }
                // Missing extras fall back to the episode's previous values. Example: with a
                // stored 0.4 and length 120, a result carrying only watched_percent 0.75 leaves
                // the percent at 0.75 and the length at 120.
                double lastPercent = episode.getEpisodeWatch() == null ? 0 : episode.getEpisodeWatch().getWatchedPercent();
                int lastProgress = episode.getEpisodeWatch() == null ? 0 : episode.getEpisodeWatch().getWatchedLength();
                double watchedPercent = data.getDoubleExtra("watched_percent", lastPercent);
                int progress = data.getIntExtra("watch.progress", lastProgress);
                if (episode.getEpisodeWatch() == null) {
                    // An episode with no watch record gets a new one stamped with the current
                    // time.
                    episode.setEpisodeWatch(new BaseEpisode.EpisodeWatch(0, watchedPercent, System.currentTimeMillis(), progress));
                } else {
                    episode.getEpisodeWatch().setWatchedPercent(watchedPercent)
                            .setLastWatchedTime(System.currentTimeMillis())
                            .setWatchedLength(progress);
                }
                // Only the first replay with a matching id is updated, and the list is redrawn so
                // its progress display follows.
                refreshList();
                return;
            }
        }
    }

    /**
     * While the download panel is open, back closes the panel instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (downloadShowing) {
            hideDownloadPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The observables are singletons, so removing this observer here keeps them from calling
        // update on a dead activity. Any pending database task is cancelled too.
        super.onDestroy();
        destroyed = true;
        ImMessageDispatcher.getInstance().deleteObserver(this);
        GroupEvent.getInstance().deleteObserver(this);
        cancelDbTask();
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Routes the two download broadcasts to onBroadcast in addition to the base class's
        // listeners.
        return super.onCreateBroadcastConfig().addListener("action.download.success", this)
                .addListener("action.download.material.succ", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // A successful episode download stores status 2 in episodeStatusMap for that id, the value
        // the index provider then returns. Both actions redraw only when the adapter reports mode
        // 2, and actions not handled here go to the base class.
        boolean handled = false;
        if ("action.download.success".equals(intent.getAction())) {
            long episodeId = intent.getLongExtra("key.episode.id", 0);
            if (episodeStatusMap.containsKey(episodeId)) {
                episodeStatusMap.remove(episodeId);
            }
            episodeStatusMap.put(episodeId, 2);
            if (2 == adapter.getMode()) {
                adapter.notifyDataSetChanged();
            }
            handled = true;
        } else if ("action.download.material.succ".equals(intent.getAction())) {

            if (2 == adapter.getMode()) {

                adapter.notifyDataSetChanged();
            }
            handled = true;

        }

        if (!handled) {
            super.onBroadcast(intent);
        }
    }

    protected void setupViews() {
        // prepareViews runs before the adapter exists, so subclasses can inflate or bind their own
        // views first.
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        prepareViews();

        itemViewCreator = new EpisodeListItemView.EpisodeActionHandler(getActivity(), kePrefix);
        adapter = new EpisodeListAdapter(getBaseContext(), kePrefix);
        // The adapter asks for each episode's download status by id. Ids with no entry in
        // episodeStatusMap get 99.
        adapter.setIndexProvider(new EpisodeListAdapter.EpisodeIndexProvider() {
            @Override
            public int indexOf(long episodeId) {
                if (episodeStatusMap != null && episodeStatusMap.containsKey(episodeId)) {
                    return episodeStatusMap.get(episodeId);
                }
                // default status
                return 99;
            }
        });
        adapter.setItemListener(itemViewCreator);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The open event is tracked before the mode check, so it is also recorded in mode 1,
            // where the click then does nothing. An episode with play status 2 shows the
            // converting dialog instead of opening the player.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Statistics2.getInstance().trackEvent(getBaseContext(), "fb_episode_list_page_open_item");
                final Episode episode = adapter.getItem(position);
                if (1 == adapter.getMode()) {
                    return;
                }
                // 回放状态为转换中，无法播放
                if (episode.getPlayStatus() == 2) {
                    mContextDelegate.showDialog(ConvertingEpisodeUnavailableDialog.class);
                    return;
                }
                CourseRouter.playEpisodeInLecture(EpisodeListActivity.this, kePrefix, getCourseId(), episode,
                        getPageType(), episode.getBizType());
                Statistics2.getInstance().trackEvent(getBaseContext(), "replay");
            }
        });

        ViewUtils.setupRefresh(getActivity(), pullRefreshContainer, new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull-to-refresh handler drops all loaded data and reloads from offset 0.
                refreshData();
            }
        });
    }

    protected void refreshData() {
        // Must be set before resetAndReload so that the later refreshList stops the spinner.
        refreshing = true;
        resetAndReload();
    }

    protected void refreshComplete() {
        refreshing = false;
        pullRefreshContainer.refreshComplete();
    }

    protected void prepareViews() {
    }

    protected void setTitleText(String title) {
        titleBar.setTitle(title);
    }

    //==========  section area/list UI  =============

    // refresh all section group
    public void refreshList() {
        // Request callbacks call this repeatedly, so these guards keep it from building anything
        // after destruction or before every requested group has finished its first page.
        if (destroyed) {
            return;
        }
        // For example, if the replay page finishes first, this returns; only when the live and
        // wait requests have also finished does the rebuild go ahead.
        if (!isReadyToShow()) {
            return;
        }

        // Clearing the dialog and the spinner happens before the empty check, so both also go away
        // when nothing was found.
        mContextDelegate.dismissDialog(LoadingDialog.class);
        if (refreshing) {
            refreshComplete();
        }

        // empty all
        if (isAllEmpty()) {
            listView.setVisibility(View.GONE);
            UiHelper.showEmptyView(mainContainer, (CharSequence) getEmptyTip());
            return;
        } else {
            listView.setVisibility(View.VISIBLE);
            UiHelper.removeEmptyView(mainContainer);
        }

        // The load-more footer is added once and kept; resetAdapter clears only headers.
        if (listFooter == null) {
            listFooter = (ViewGroup) inflater.inflate(R.layout.list_with_load_more_footer, null);
            addFooterView(listFooter);
        }

        // reset when refresh
        setCanDownload(false);

        // clear
        resetAdapter();

        // live wait list only
        boolean onlyTip = onlyWaitList || (isListEmpty(currLiveEpisodes) && isListEmpty(replayEpisodes));
        // With no live episodes and no replays, the wait list becomes the main paged list instead
        // of a single clickable section.
        if (onlyTip) {
            buildLiveWaitList();
        } else {
            // current live >> live wait list >> replay list
            if (!isListEmpty(currLiveEpisodes)) {
                // Sections are appended in this order: live, then the wait entry, then the replay
                // tip and items.
                buildLiveSection();
            }
            if (!isListEmpty(liveWaitEpisodes)) {
                buildLiveWaitSection();
            }
            // replays present: enable download and show replay area
            if (!isListEmpty(replayEpisodes)) {
                setCanDownload(true);
                buildReplaySection();
            }
        }

        // The function bar is built last but is inserted at header index 0, so it always sits
        // above the other sections.
        if (supportsDownload()) {
            buildFuncBar();
        }
    }


    /**
     * The list waits for every requested group's first request to finish; in wait-list-only mode
     * the other flags are ignored.
     */
    protected boolean isReadyToShow() {
        if (onlyWaitList) {
            return liveWaitReady;
        } else {
            return currLiveReady && liveWaitReady && replayReady;
        }
    }

    /**
     * Unlike isReadyToShow, this is true as soon as any requested group has delivered data.
     */
    protected boolean isAnyLoaded() {
        if (onlyWaitList) {
            return liveWaitLoaded;
        } else {
            return currLiveLoaded || liveWaitLoaded || replayLoaded;
        }
    }

    /**
     * Drops all headers and forgets the tip views, so the following builders inflate and add them
     * again in order.
     */
    private void resetAdapter() {
        // clear headers
        adapter.clearHeaders();
        adapter.notifyDataSetChanged();
        clearTipViews();
    }

    private void clearTipViews() {
        // drop caches
        waitTipView = null;
        replayTipView = null;
    }

    protected boolean isAllEmpty() {
        return isListEmpty(currLiveEpisodes) && isListEmpty(replayEpisodes) && isListEmpty(liveWaitEpisodes);
    }

    public void setCanDownload(boolean flag) {
        canDownload = flag;
    }

    /**
     * Rebuilds the function bar from episodeInfo. With no download, no QQ group id and no IM
     * group, a compact layout shows only the code; otherwise the full bar shows code, download and
     * group entries.
     */
    public void buildFuncBar() {
        if (episodeInfo == null) {
            return;
        }
        if (!canDownload && (episodeInfo.getQqGroup() == null || episodeInfo.getQqGroup().getQqGroupId() == null) && !episodeInfo.isHasImGroup()) {
            // no download and no group: bar only shows ke code
            funcBar = (ViewGroup) getLayoutInflater().inflate(R.layout.lecture_episode_list_func_pc_code, null);
        } else {
            funcBar = (ViewGroup) getLayoutInflater().inflate(R.layout.lecture_episode_list_func_bar, null);
        }

        adapter.removeHeader(funcBar);
        if (!canDownload && (episodeInfo.getQqGroup() == null || episodeInfo.getQqGroup().getQqGroupId() == null) && !episodeInfo.isHasImGroup()) {
            // pc code help
            TextView pcCode = (TextView) funcBar.findViewById(R.id.pc_code);
            ImageView pcCodeHelp = (ImageView) funcBar.findViewById(R.id.btn_pc_code_help);
            pcCode.setText(episodeInfo.getCode());
            pcCodeHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In the compact layout, both the help icon and a tap anywhere on the bar open
                    // the code help.
                    Statistics2.getInstance().trackEvent(getActivity(), "fb_episode_number");
                    openPcCodeHelp();
                }
            });
            funcBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Statistics2.getInstance().trackEvent(getActivity(), "fb_episode_number");
                    openPcCodeHelp();
                }
            });
        } else {
            // pc code help
            ViewGroup pcCodeGroup = (ViewGroup) funcBar.findViewById(R.id.func_bar_pc_code);
            pcCodeGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Statistics2.getInstance().trackEvent(getActivity(), "fb_episode_number");
                    openPcCodeHelp();
                }
            });
            // download
            ViewGroup downloadGroup = (ViewGroup) funcBar.findViewById(R.id.func_bar_download);
            // The download entry opens the panel when replays exist and is hidden otherwise.
            if (canDownload) {
                downloadGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDownloadPanel();
                    }
                });
            } else {
                downloadGroup.setVisibility(View.GONE);
            }
            // qq group
            View divider = funcBar.findViewById(R.id.func_bar_qq_group_divider);
            qqGroupView = (ViewGroup) funcBar.findViewById(R.id.func_bar_qq_group);
            // A group entry is shown if either a QQ group id or an IM group exists, the same test
            // that chose the layout above.
            boolean isQqNeeded = episodeInfo != null && ((episodeInfo.getQqGroup() != null && episodeInfo.getQqGroup().getQqGroupId() != null) || episodeInfo.isHasImGroup());
            if (isQqNeeded) {
                qqGroupView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                // A QQ group takes precedence over an IM group. Its entry joins the group with the
                // Android key, and its help link opens help for the QQ group id.
                if (episodeInfo.getQqGroup() != null) {
                    View qqHelp = qqGroupView.findViewById(R.id.qq_help_icon);
                    qqHelp.setVisibility(View.VISIBLE);
                    ImageView groupIcon = (ImageView) funcBar.findViewById(R.id.im_group_icon);
                    groupIcon.setImageResource(R.drawable.episode_func_qq_group);
                    qqGroupView.findViewById(R.id.func_bar_qq_group_help).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CourseRouter.openQqGroupHelp(getActivity(), episodeInfo.getQqGroup().getQqGroupId());
                        }
                    });
                    qqGroupView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            QqGroupJoiner.getInstance().joinGroup(getActivity(), episodeInfo.getQqGroup().getAndroidKey());
                        }
                    });
                } else {
                    View qqHelp = qqGroupView.findViewById(R.id.qq_help_icon);
                    qqHelp.setVisibility(View.GONE);
                    // An IM group with an empty group id shows a study-material entry that opens
                    // the group file list; otherwise it shows the class group chat, opens it
                    // through ImManager and refreshes the unread dot straight away.
                    if (StringUtils2.isEmpty(episodeInfo.getImGroupId())) {
                        ImageView groupIcon = (ImageView) funcBar.findViewById(R.id.im_group_icon);
                        groupIcon.setImageResource(R.drawable.episode_func_im_group_file);
                        TextView label = (TextView) funcBar.findViewById(R.id.im_group_label);
                        label.setText("学习资料");
                        qqGroupView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GroupFileListActivity.start(getActivity(), episodeInfo.getImGroupId(),
                                        getCourseId(), kePrefix, getPageSource());
                            }
                        });
                    } else {
                        ImageView groupIcon = (ImageView) funcBar.findViewById(R.id.im_group_icon);
                        groupIcon.setImageResource(R.drawable.episode_func_im_group);
                        TextView label = (TextView) funcBar.findViewById(R.id.im_group_label);
                        label.setText("班群");
                        qqGroupView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImManager.getInstance().loginAndOpen(1, episodeInfo.getImGroupId());
                            }
                        });
                        refreshUnreadRemind();
                    }
                }
            } else {
                qqGroupView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }

        }
        // always addFirst
        addSectionViewAt(0, funcBar);
    }

    /**
     * The section view and its adapter are created on the first call and reused; each call reloads
     * the items from currLiveEpisodes and appends the section as a header.
     */
    private void buildLiveSection() {
        if (isListEmpty(currLiveEpisodes)) {
            return;
        }
        if (currLiveView == null) {
            currLiveView = inflater.inflate(R.layout.episode_area_curr_live, null);
            liveListView = (ListView) currLiveView.findViewById(R.id.episode_curr_live_list);

            liveAdapter = new EpisodeListAdapter(getBaseContext(), kePrefix, 1);
            liveAdapter.setItemListener(itemViewCreator);
            liveListView.setAdapter(liveAdapter);
            liveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final Episode episode = liveAdapter.getItem(position);
                    // Episodes with teach channel -1 have no online live stream, so a dialog is
                    // shown instead of opening the player.
                    if (episode.getTeachChannel() == -1) {
                        mContextDelegate.showDialog(XianxiaLiveEpisodeUnavailableDialog.class);
                        return;
                    }
                    playEpisode(getCourseId(), episode);
                    Statistics2.getInstance().trackEvent(getBaseContext(), "live");
                    Statistics2.getInstance().trackEvent(getBaseContext(), "episode_list_live");
                }
            });
        }

        liveAdapter.setItems(currLiveEpisodes);
        liveAdapter.notifyDataSetChanged();
        // section top
        addSectionView(currLiveView);
    }

    /**
     * Only media type 0 is opened as a live episode; any other type shows a toast.
     */
    protected void playEpisode(long courseId, Episode episode) {
        if (episode.getMediaType() != 0) {
            UiHelper.showToast(R.string.episode_play_not_support_tip);
        } else {
            CourseRouter.openLiveEpisode(mContextDelegate.getActivity(), kePrefix, courseId, episode.getId(), episode.getBizType());
        }
    }

    /**
     * Each header change is followed by notifyDataSetChanged so the ListView picks it up at once.
     */
    protected void addSectionViewAt(int idx, View v) {
        adapter.addHeaderAt(idx, v);
        adapter.notifyDataSetChanged();
    }

    protected void addSectionView(View v) {
        adapter.addHeader(v);
        adapter.notifyDataSetChanged();
    }

    protected void addFooterView(View v) {
        adapter.addFooter(v);
        adapter.notifyDataSetChanged();
    }

    /**
     * 待开课
     */
    private void buildLiveWaitSection() {
        // A new entry view is inflated on every rebuild. Its click hands off to the
        // onLiveComingClick hook, which does nothing by default.
        liveWaitView = inflater.inflate(R.layout.episode_area_live_wait, null);
        liveWaitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Episode> waitEpisodes = new ArrayList<>();
                waitEpisodes.addAll(liveWaitEpisodes);
                onLiveComingClick();
                Statistics2.getInstance().trackEvent(getActivity(), "episode_list_live_coming");
            }
        });
        addSectionView(liveWaitView);
    }

    protected void onLiveComingClick() {
    }

    /**
     * Opens the code help screen with the episode's code; nothing happens until episodeInfo is
     * set.
     */
    protected void openPcCodeHelp() {
        if (episodeInfo == null) {
            return;
        }
        String pcUrl = episodeInfo.getCode();
        CourseRouter.openPcCode(this, pcUrl);
    }

    /**
     * Alert shown for a replay that is still being converted. The message and labels come from
     * overridable getters, and the negative label is null.
     */
    public static class ConvertingEpisodeUnavailableDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return getUnavailableMessage();
        }

        protected String getUnavailableMessage() {
            return "课时正在准备中，稍后可回放收看";
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getPositiveLabel();
        }

        protected String getPositiveLabel() {
            return getString(R.string.confirm);
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getNegativeLabel();
        }

        protected String getNegativeLabel() {
            return null;
        }
    }

    /**
     * Alert shown for an offline-taught episode that has no online live stream; it has the same
     * structure as the converting dialog.
     */
    public static class XianxiaLiveEpisodeUnavailableDialog extends FbAlertDialogFragment {
        @Override
        public CharSequence getMessage() {
            return getUnavailableMessage();
        }

        protected String getUnavailableMessage() {
            return "线下课时不提供线上直播，\n课时结束后可回放";
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getPositiveLabel();
        }

        protected String getPositiveLabel() {
            return getString(R.string.confirm);
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getNegativeLabel();
        }

        protected String getNegativeLabel() {
            return null;
        }
    }

    /**
     * 回放列表
     */
    public void buildReplaySection() {
        // no replay list, then return
        if (isListEmpty(replayEpisodes)) {
            return;
        }

        // The title uses replayTotal from the server, so it can show more than the number loaded
        // so far.
        String replayTip = getString(R.string.episode_replay_tip, replayTotal);
        // The tip header is added once per rebuild; pages loaded later find it cached and only
        // update its text.
        if (replayTipView == null) {
            replayTipView = createTipView();
            addSectionView(replayTipView);
        }
        ProfileItem replayTipItem = (ProfileItem) replayTipView.findViewById(R.id.episode_list_number);
        replayTipItem.setName(replayTip);

        // Once a short page is seen, the load-more view is removed; otherwise the listener is
        // reset to fetch the next replay page.
        if (replayNoMore) {
            listView.clearLoadMoreView();
        } else {
            listView.setLoading(false);
            listView.setOnLoadMoreListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // The next offset is the number of replays already held; after two full pages
                    // it is 20.
                    listView.setLoading(true);
                    loadReplayPage(replayEpisodes.size());
                }
            });
        }
        // The adapter items are replaced with the whole replay list, including earlier pages, and
        // then download status is loaded for that list.
        adapter.clearItems();
        adapter.toDataIndex(2);
        adapter.setItems(replayEpisodes);
        loadDownloadStatus(replayEpisodes);
        adapter.notifyDataSetChanged();
    }

    /**
     * Called from the database task's posted Runnable, so the adapter is redrawn on the UI side
     * after the status map is filled.
     */
    private void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    private View createTipView() {
        return inflater.inflate(R.layout.episode_area_list_tip, null);
    }

    /**
     * 待开课列表
     */
    private void buildLiveWaitList() {
        // Builds the wait list as the main paged list. The showLiveWaitTip hook decides whether a
        // count tip header or a plain load-more header goes on top.
        if (isListEmpty(liveWaitEpisodes)) {
            return;
        }
        String liveWaitTip = getString(R.string.episode_live_wait_number_tip, liveWaitTotal);
        if (waitTipView == null && showLiveWaitTip()) {
            waitTipView = createTipView();
            addSectionView(waitTipView);
        }

        if (!showLiveWaitTip()) {
            listHeader = (ViewGroup) inflater.inflate(R.layout.list_with_load_more_header, null);
            addSectionView(listHeader);
        }

        // The title shows liveWaitTotal, the server's total, and not the number of waiting
        // episodes loaded so far.
        if (waitTipView != null) {
            ProfileItem liveWaitTipItem = (ProfileItem) waitTipView.findViewById(R.id.episode_list_number);
            liveWaitTipItem.setName(liveWaitTip);
        }

        if (liveWaitNoMore) {
            listView.clearLoadMoreView();
        } else {
            listView.setLoading(false);
            listView.setOnLoadMoreListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    listView.setLoading(true);
                    loadLiveWaitPage(liveWaitEpisodes.size());
                }
            });
        }
        // The whole wait list replaces the adapter items, and the data index is switched to 1 for
        // this list.
        adapter.clearItems();
        adapter.toDataIndex(1);
        adapter.setItems(liveWaitEpisodes);
        adapter.notifyDataSetChanged();
    }


    // ==========  lecture episode api  =============

    private void reload() {
        // show loading only when no episode is cached
        if (isListEmpty(currLiveEpisodes) && isListEmpty(liveWaitEpisodes) && isListEmpty(replayEpisodes)) {
            // The dialog appears only when all three lists are empty, which is also the case right
            // after clearData during a refresh or a filter change.
            mContextDelegate.showDialog(LoadingDialog.class);
        }
        // Resetting the ready flags makes refreshList wait until each fresh first page has
        // finished.
        currLiveReady = false;
        liveWaitReady = false;
        replayReady = false;
        listView.clearLoadMoreView();
        // In wait-list-only mode the live and replay requests are never sent, and isReadyToShow
        // does not wait for them.
        if (!onlyWaitList) {
            loadCurrLive();
            // replay list need paging
            loadReplayPage(0);
        }
        loadLiveWaitPage(0);
        // onDataReady runs right after the requests are started, not when they finish.
        if (supportsDownload()) {
            onDataReady();
        }
    }

    protected boolean supportsDownload() {
        return false;
    }

    protected void onDataReady() {
    }

    /**
     * Fetches the course's tags each time the menu opens; the fragment is shown only on success,
     * and the loading dialog closes either way.
     */
    protected void showFilterMenu() {
        Statistics2.getInstance().recordPage("fb_episode_list_page_filter_show");

        mContextDelegate.showDialog(LoadingDialog.class);
        new TagEntityRequest(kePrefix, getCourseId()) {
            @Override
            public void onSuccess(TagEntity entity) {
                super.onSuccess(entity);
                tagEntity = entity;
                showFilterFragment();
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                UiHelper.showToast(getString(R.string.load_data_fail));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mContextDelegate.dismissDialog(LoadingDialog.class);
            }
        }.call(getActivity());

    }

    protected void hideFilterMenu() {
        mContextDelegate.removeFragment(FilterMenuFragment.class);
        filterMenuShown = false;
    }

    /**
     * Builds a key from the id and the virtual tag id joined by an underscore; for ALL_FILTER this
     * gives -1_0.
     */
    protected String buildFilterKey(TagEntity.DatasEntity entity) {
        return entity.getId() + "_" + entity.getVirtualTagId();
    }

    /**
     * The virtual all entry always comes first, followed by the server tags in order. tagEntity
     * must already be set.
     */
    protected void buildFilterData() {
        filterDatas.clear();
        filterDatas.add(new FilterMenuFragment.FilterData(buildFilterKey(ALL_FILTER), ALL_FILTER.getName(), ALL_FILTER));
        for (TagEntity.DatasEntity tag : tagEntity.getDatas()) {
            filterDatas.add(new FilterMenuFragment.FilterData(buildFilterKey(tag), tag.getName(), tag));
        }
    }

    /**
     * Passes the current filter as the selected entry. Selecting an entry with the same name only
     * scrolls to the top and closes the menu.
     */
    protected void showFilterFragment() {
        buildFilterData();
        filterMenuFragment = mContextDelegate.showFragment(FilterMenuFragment.class,
                FilterMenuFragment.newArguments(filterDatas,
                        new FilterMenuFragment.FilterData(buildFilterKey(filter), filter.getName(), filter)));
        filterMenuFragment.setListener(new FilterMenuFragment.FilterSelectListener() {
            @Override
            public void onFilterSelected(FilterMenuFragment.FilterData data) {
                if (filter.getName().equals(data.getName())) {
                    listView.setSelection(0);
                    onContainerClick();
                    return;
                }
                // A different choice replaces the filter, so every following createRequest uses
                // its ids, and then everything reloads from the first page.
                filter = (TagEntity.DatasEntity) data.getExtraData();
                resetAndReload();
                onContainerClick();
            }

            @Override
            public void onContainerClick() {
                mContextDelegate.removeFragment(FilterMenuFragment.class);
                filterMenuShown = false;
            }
        });

        filterMenuShown = true;
    }

    /**
     * Clears the lists and the ready flags, then sends the first-page requests again.
     */
    protected void resetAndReload() {
        clearData();
        reload();
    }

    /**
     * Empties both adapters and all three lists and resets the ready flags. Totals and no-more
     * flags stay as they are until the next responses overwrite them.
     */
    protected void clearData() {
        if (liveAdapter != null && !liveAdapter.isEmpty()) {
            liveAdapter.clearItems();
        }
        if (!currLiveEpisodes.isEmpty()) {
            currLiveEpisodes.clear();
        }
        currLiveReady = false;

        if (!replayEpisodes.isEmpty()) {
            replayEpisodes.clear();
        }
        replayReady = false;

        if (!liveWaitEpisodes.isEmpty()) {
            liveWaitEpisodes.clear();
        }
        liveWaitReady = false;

        if (adapter != null && !adapter.isEmpty()) {
            adapter.clearItems();
        }
    }

    // ==========  lecture list data operation  =============

    // 回放
    protected void loadReplayPage(final int offset) {
        // Offset 0 marks the first page, which decides below whether onFinish rebuilds the whole
        // list or only the replay section.
        final boolean isFirstPage = (offset == 0);
        // Plan version 3 with a page size of 10; the short-page test below uses the same 10.
        final EpisodeItemRequest request = createRequest(3, offset, 10);
        request.setCallback(new CodeCallback() {
            @Override
            public void onPartialResult(Object result) {
                handleEpisodes((List<Episode>) result);
            }

            @Override
            public void onCodeError(int code, String msg) {
                // A code error clears only the loaded flag; onFinish still runs afterwards.
                replayLoaded = false;
            }

            protected void handleEpisodes(List<Episode> result) {
                replayLoaded = true;
                replayEpisodes.addAll(result);
                replayTotal = request.getTotal();
                // A page of fewer than 10 items means the end of the list. When the total is an
                // exact multiple of 10, the end is only found by one more, empty request.
                if (result.size() < 10) {
                    replayNoMore = true;
                } else {
                    replayNoMore = false;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Download is enabled whenever at least one replay is held after this page.
                if (replayEpisodes.isEmpty()) {
                    setCanDownload(false);
                } else {
                    setCanDownload(true);
                }

                // The first page goes through the ready flag and the full rebuild; later pages
                // only refresh the replay section so the headers above stay in place.
                if (isFirstPage) {
                    replayReady = true;
                    refreshList();
                } else {
                    buildReplaySection();
                }
            }
        });
        request.call(this);
    }

    // 待开课
    protected void loadLiveWaitPage(final int offset) {
        final boolean isFirstPage = (offset == 0);
        // Plan version 1 with a page size of 10, handled like the replay pages.
        final EpisodeItemRequest request = createRequest(1, offset, 10);
        request.setCallback(new CodeCallback() {
            @Override
            public void onPartialResult(Object result) {
                handleEpisodes((List<Episode>) result);
            }

            @Override
            public void onCodeError(int code, String msg) {
                liveWaitLoaded = false;
            }

            protected void handleEpisodes(List<Episode> result) {
                liveWaitLoaded = true;
                liveWaitEpisodes.addAll(result);
                liveWaitTotal = request.getTotal();
                if (result.size() < 10) {
                    liveWaitNoMore = true;
                } else {
                    liveWaitNoMore = false;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The first page marks the wait list ready and triggers a full rebuild; later
                // pages rebuild only the wait list.
                if (isFirstPage) {
                    liveWaitReady = true;
                    refreshList();
                } else {
                    buildLiveWaitList();
                }
            }
        });
        request.call(this);
    }


    // 直播
    protected void loadCurrLive() {
        // Plan version 2, a single request from offset 0 with up to 20 items.
        final EpisodeItemRequest request = createRequest(2, 0, 20);
        request.setCallback(new CodeCallback() {
            @Override
            public void onPartialResult(Object result) {
                handleEpisodes((List<Episode>) result);
            }

            @Override
            public void onCodeError(int code, String msg) {
                currLiveLoaded = false;
            }

            protected void handleEpisodes(List<Episode> result) {
                currLiveLoaded = true;
                currLiveEpisodes.addAll(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Marked ready whether the request succeeded or failed, so the list is never
                // blocked by this group.
                currLiveReady = true;
                refreshList();
            }
        });
        request.call(this);
    }

    /**
     * @param planVersion 1 待开课, 2 直播, 3 回放
     * @return request
     */
    protected EpisodeItemRequest createRequest(final int planVersion, int offset, int limit) {
        // Every request carries the current filter's id and virtual tag id, both cast to int;
        // ALL_FILTER sends -1 and 0.
        return new LectureTagEpisodesRequest(kePrefix, getCourseId(), (int) filter.getId(), (int) filter.getVirtualTagId(), planVersion, offset, limit);
    }

    // ==========  helper functions  ==============
    protected boolean isListEmpty(List<Episode> list) {
        // Treats a null list and an empty list the same way.
        return list == null || list.size() == 0;
    }

    // 根据episode id 查找
    protected Episode findEpisode(List<Episode> list, long episodeId) {
        // Returns the first episode with a matching id, or null when the list is null or has no
        // match.
        if (list == null) {
            return null;
        }
        for (Episode episode : list) {
            if (episode.getId() == episodeId) {
                return episode;
            }
        }
        return null;
    }

    /**
     * Holder shown and hidden together with the download fragment.
     */
    @BindView
    ViewGroup downloadContainer;

    /**
     * 关闭下载面板
     */
    private void hideDownloadPanel() {
        // The fragment is removed and the field set to null, so the next showDownloadPanel builds
        // a new fragment from the current replays.
        downloadShowing = false;
        downloadContainer.setVisibility(View.GONE);
        // dismiss download fragments
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(downloadFragment);
        transaction.commit();
        downloadFragment = null;
    }

    /**
     * 打开下载面板
     */
    protected void showDownloadPanel() {
        // The fragment gets a copy of the replays held at creation time, and its loader factory
        // goes through createRequest, so it uses the same course and filter. It is added hidden
        // and then shown in a second transaction.
        if (downloadFragment == null) {
            ArrayList<Episode> items = new ArrayList<>();
            items.addAll(replayEpisodes);
            downloadFragment = DownloadSelectFragment.newInstance(kePrefix, items);
            downloadFragment.setSelectionListener(new DownloadSelectFragment.SelectionListener() {
                @Override
                public void onDownloadStarted() {
                    // Starting a download closes the panel.
                    hideDownloadPanel();
                }

                @Override
                public boolean isHandled() {
                    return false;
                }
            });
            downloadFragment.setLoaderFactory(new DownloadSelectFragment.LoaderFactory() {
                @Override
                public EpisodeItemRequest createLoader(int planVersion, int offset, int limit) {
                    return createRequest(planVersion, offset, limit);
                }
            });
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.episode_container, downloadFragment);
            // hide first by default
            transaction.hide(downloadFragment);
            transaction.commit();
        }
        downloadShowing = true;
        downloadContainer.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(downloadFragment);
        transaction.commit();
        Statistics2.getInstance().trackEvent(getBaseContext(), "mine_lecture_download");
    }

    /**
     * 从数据库读出缓存数据
     *
     * @param episodes episode list
     */
    private void loadDownloadStatus(final List<Episode> episodes) {
        // Any earlier status task is cancelled first; an empty list starts no task and leaves the
        // map as it is.
        cancelDbTask();
        if (isListEmpty(episodes)) {
            return;
        }

        dbLoadTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                int userId;
                try {
                    // The user id is part of each row key. If no user is logged in,
                    // NotLoginException skips the whole query and the map stays unchanged.
                    userId = UserSession.getInstance().getUserIdOrThrow();
                    RuntimeExceptionDao<EpisodeDownloadBean, String> dao = DbHelper.createDao(EpisodeDownloadBean.class);
                    ArrayList<String> episodeIds = new ArrayList<String>();

                    for (Episode episode : episodes) {
                        episodeIds.add(EpisodeDownloadBean.composeUniqueId(userId, episode.getId()));
                    }

                    // One ORMLite IN query on the _id column fetches all matching download rows at
                    // once.
                    List<EpisodeDownloadBean> datas = dao.queryBuilder().where().in("_id", episodeIds).query();
                    // fill in cache
                    episodeStatusMap.clear();
                    for (EpisodeDownloadBean entity : datas) {
                        episodeStatusMap.put(entity.getEpisodeId(), entity.getStatus());
                    }

                    // The redraw is posted to the activity because this code runs on the AsyncTask
                    // background thread.
                    AppRuntime.getInstance().postToActivity(new Runnable() {
                        @Override
                        public void run() {
                            notifyAdapter();
                        }
                    });
                } catch (NotLoginException e) {
                    e.printStackTrace();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                return null;
            }
        };

        dbLoadTask.execute();
    }

    /**
     * Cancels with interruption allowed and drops the reference, so the next load starts a new
     * task.
     */
    private void cancelDbTask() {
        if (dbLoadTask != null) {
            dbLoadTask.cancel(true);
            dbLoadTask = null;
        }
    }

    /**
     * Hook for subclasses: returning false makes init call illegalCall and stop.
     */
    protected boolean isAccessAllowed() {
        return true;
    }

    /**
     * Hook: true puts a count tip above the wait list, false puts a plain load-more header there
     * instead.
     */
    protected boolean showLiveWaitTip() {
        return true;
    }

    /**
     * Hook for the course id used by every request and router call; the default is -1.
     */
    protected long getCourseId() {
        return -1;
    }

    protected int getPageType() {
        return 0;
    }

    protected String getEmptyTip() {
        return "";
    }

    protected String getPageSource() {
        return "";
    }
}
