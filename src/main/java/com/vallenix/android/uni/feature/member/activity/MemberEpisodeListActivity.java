/*
 * Shows the paged episode list of one member lecture and opens the episode the user taps. onCreate
 * rejects a non-positive lectureId, then setupViews installs the adapter with an optional prompt
 * header, and loadEpisodes fetches pages of 15 starting at nextIndex. Each successful page is
 * appended, nextIndex moves to the loaded count, and a count header is added once. A tap on an
 * episode the user is not qualified for, whether on the row or through the item view's callback,
 * opens EpisodeForbidDialog, which routes to a member center. Member states are fetched on io
 * threads and only feed event logging.
 */
package com.vallenix.android.uni.feature.member.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.ke.activity.EpisodeListActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.feature.member.data.MemberEpisode;
import com.vallenix.android.uni.feature.member.ui.MemberEpisodeItemView;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ArrayUtils;
import unnamed.ApiObserver;
import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils;
import unnamed.CourseManager;
import unnamed.CourseSetManager3;
import unnamed.DensityUtil;
import unnamed.HeaderFooterAdapter;
import io.reactivex.schedulers.Schedulers;
import unnamed.MainThreadScheduler;
import unnamed.MemberConfigApi;
import unnamed.MemberEpisodeRequest;
import unnamed.MemberPromptViewFactory;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StatLogger;
import unnamed.StatLogger3;
import org.apache.commons.lang3.StringUtils;
import unnamed.ToastUtils;
import unnamed.UmengStatistics;

@Route(value = "/{kePrefix}/member/lecture/{lectureId}/episode/list")
public class MemberEpisodeListActivity extends BaseActivity {
    @RequestParam
    private String title;
    /**
     * Filled from the request parameter named navUrl and handed to MemberPromptViewFactory
     * together with memberTypes.
     */
    @RequestParam("navUrl")
    private String[] coursePrefixs;
    /**
     * When ArrayUtils.isEmpty reports this empty, the member-state fetch is skipped on every load.
     */
    @RequestParam
    private int[] memberTypes;
    @RequestParam
    private boolean showTopBar;

    @PathVariable
    private String kePrefix;
    /**
     * Must be positive; onCreate finishes the activity otherwise.
     */
    @PathVariable
    private int lectureId;

    @BindView
    FrameLayout contentContainer;
    @BindView
    TitleBar titleBar;
    @BindView
    ListViewWithLoadMore listView;

    /**
     * Offset of the next page request. After each successful page it is reset from
     * adapter.getDataCount, so it follows loaded data items rather than headers.
     */
    private int nextIndex = 0;
    private MemberEpisodeAdapter adapter;

    @Override
    public int getLayoutId() {
        return 2131492965;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A zero or negative id ends the activity with a toast before any views or requests are
        // set up. The return keeps the rest of onCreate from running after finish.
        if (lectureId <= 0) {
            ToastUtils.showToast(getString(R.string.illegal_call));
            finish();
            return;
        }
        StatLogger.logEventWithId(10013003L);

        setupViews();
        loadEpisodes();
    }

    private void setupViews() {
        titleBar.setTitle(title);
        adapter = new MemberEpisodeAdapter(this);
        adapter.setItems(new ArrayList<MemberEpisode>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onEpisodeItemClick(parent, view, position, id));
        // The prompt header is added before any data. Because getHeaderCount is then non-zero,
        // updateHeader never adds the count header on this screen.
        if (showTopBar) {
            View promptView = MemberPromptViewFactory.createPromptView(MemberEpisodeListActivity.this, coursePrefixs, memberTypes);
            if (promptView != null) {
                adapter.addHeader(promptView);
            }
        }
    }

    private void onEpisodeItemClick(AdapterView parent, View view, int position, long id) {
        UmengStatistics.getInstance().trackEvent(getBaseContext(), "fb_episode_list_page_open_item");
        MemberEpisode memberEpisode = adapter.getItem(position);
        // Null items and items without episode details ignore the tap.
        if (memberEpisode == null || memberEpisode.getEpisodeDetail() == null) {
            return;
        }
        if (!memberEpisode.isQualified()) {
            showForbidDialog(memberEpisode);
            return;
        }
        Episode episode = memberEpisode.getEpisodeDetail();
        // Play status 0 or 1 ignores the tap and 2 shows the converting dialog. Any other status
        // falls through to playback.
        if (episode.getPlayStatus() == 0 || 1 == episode.getPlayStatus()) {
            return;
        } else if (episode.getPlayStatus() == 2) {
            mContextDelegate.showDialog(EpisodeListActivity.ConvertingEpisodeUnavailableDialog.class);
            return;
        }
        // Uses -1 when there is no watch record; otherwise the watched length is passed to the
        // player route.
        int watchedProgress = episode.getEpisodeWatch() == null ? -1 : episode.getEpisodeWatch().getWatchedLength();
        // Media type 0 opens the video route with download and favorite disabled. Type 1 opens the
        // replay route with the episode attached. Other types navigate nowhere but still record
        // the replay event at the end.
        if (episode.getMediaType() == 0) {
            Router.getInstance().navigate(getActivity(), new RouteRequest.Builder()
                    .setUrl(String.format("/%s/lecture/%s/episode/%s/video", kePrefix, lectureId, episode.getId()))
                    .addParam("downloadEnable", false)
                    .addParam("favoriteEnable", false)
                    .addParam("episodeType", 0)
                    .addParam("watchedProgress", watchedProgress)
                    .addParam("isFromDownload", false)
                    .addParam("bizType", episode.getBizType())
                    .build());
        } else if (1 == episode.getMediaType()) {
            if (!ArrayUtils.isEmpty(memberEpisode.getValidMemberTypes())) {
                // Only logs, and does so asynchronously; the navigation below does not wait for
                // the state fetch.
                subscribeMemberStates(memberEpisode.getValidMemberTypes(), new ApiObserver<Map<Integer, UserMemberState>>() {
                    @Override
                    public void onData(Map<Integer, UserMemberState> memberStates) {
                        HashMap statusMap = buildMemberStatusMap(memberEpisode.getValidMemberTypes(), memberStates);
                        StatLogger.logEventWithId(10013004L, statusMap);
                    }
                });
            }
            Router.getInstance().navigate(getActivity(), new RouteRequest.Builder()
                    .setUrl(String.format("/%s/video/replay/%s", kePrefix, episode.getId()))
                    .addParam("lectureId", lectureId)
                    .addParam("episodeType", 0)
                    .addParam("episode", episode)
                    .addParam("bizType", episode.getBizType())
                    .addParam("watchedProgress", watchedProgress)
                    .addParam("favoriteEnable", false)
                    .build());
        }
        UmengStatistics.getInstance().trackEvent(getBaseContext(), "replay");
    }

    private void loadEpisodes() {
        listView.setLoadingState(true);
        listView.setLoading(true);
        // Asks for 15 episodes from offset nextIndex. Example: after a first full page, nextIndex
        // becomes 15, so the next load starts at item 15.
        new MemberEpisodeRequest(lectureId, nextIndex, 15) {
            @Override
            public void onSuccess(List<MemberEpisode> episodes) {
                super.onSuccess(episodes);

                StatLogger3.logEvent("20014004");
                MemberEpisodeListActivity.this.listView.setLoading(false);
                // A page of 15 or more means more may exist, so load-more is armed and its
                // listener calls loadEpisodes again, which re-reads nextIndex. A short or null
                // page ends paging by clearing the load-more view.
                if (episodes != null && episodes.size() >= 15) {
                    MemberEpisodeListActivity.this.listView.setOnLoadMoreListener(() -> reload());
                } else {
                    MemberEpisodeListActivity.this.listView.clearLoadMoreView();
                }
                adapter.addItems(episodes);
                nextIndex = adapter.getDataCount();
                // The header text uses getTotal from the request, not the number of items loaded
                // so far.
                updateHeader(getTotal());
            }

            private void reload() {
                loadEpisodes();
            }

            @Override
            public void onFailed(int errCode, String errMessage) {
                super.onFailed(errCode, errMessage);
                MemberEpisodeListActivity.this.listView.clearLoadMoreView();
                // updateHeader(0) shows the error view only when nothing has loaded yet; after
                // earlier pages it just refreshes the list.
                updateHeader(0);
            }
        }.call(getActivity());
        // Runs on every page load, including load-more, so the event with member statuses is
        // logged once per page.
        if (!ArrayUtils.isEmpty(memberTypes)) {
            subscribeMemberStates(memberTypes, new ApiObserver<Map<Integer, UserMemberState>>() {
                @Override
                public void onData(Map<Integer, UserMemberState> memberStates) {
                    HashMap map = buildMemberStatusMap(memberTypes, memberStates);
                    StatLogger.logEventWithId(10013003L, map);
                }
            });
        }
    }

    private void updateHeader(int coursetimeCount) {
        // With no data the content becomes an error view. Otherwise the count header is added only
        // while the adapter has no header, so its text stays fixed at the total from the first
        // successful page.
        if (adapter.getDataCount() == 0) {
            // 显示错误信息
            showLoadError();
        } else {
            // 显示Header信息
            if (adapter.getHeaderCount() == 0) {
                View headerView = LayoutInflater.from(this).inflate(2131493939, null);
                TextView countTV = headerView.findViewById(R.id.course_count_tv);
                countTV.setText(String.format("课程列表（%s堂）", coursetimeCount));
                adapter.addHeader(headerView);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void showLoadError() {
        DensityUtil.showEmptyView(contentContainer, "获取课时列表失败");
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Registers for the material-download success broadcast; onBroadcast then refreshes the
        // list so the visible rows rebind.
        return super.onCreateBroadcastConfig()
                .addListener("action.download.material.succ", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        boolean isDownloadSucc = "action.download.material.succ".equals(intent.getAction());
        if (isDownloadSucc) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes the episode's privilege message and valid member types as fragment arguments, so the
     * dialog can rebuild them when it is recreated.
     */
    private void showForbidDialog(MemberEpisode episode) {
        Bundle args = new Bundle();
        args.putString(EpisodeForbidDialog.forbidMessageKey, episode.getPrivilegePopInfo());
        args.putIntArray(EpisodeForbidDialog.memberTypesKey, episode.getValidMemberTypes());
        mContextDelegate.showDialog(EpisodeForbidDialog.class, args);
    }

    /**
     * Builds a log map holding the title plus one entry per member type, keyed by its decimal
     * string and valued with a member or non-member label. A type missing from memberStates counts
     * as non-member. Example: types {3,7} where only 3 is a member give title, "3" member, "7"
     * non-member.
     */
    private HashMap buildMemberStatusMap(int[] memberTyps, Map<Integer, UserMemberState> memberStates) {
        HashMap map = new HashMap();
        map.put("title", title);
        for (int type : memberTyps) {
            UserMemberState memberState = memberStates.get(type);
            boolean isMember = memberState != null && memberState.isMember();
            map.put(String.valueOf(type), isMember ? "会员" : "非会员");
        }
        return map;
    }

    private void subscribeMemberStates(int[] memberTypes, ApiObserver<Map<Integer, UserMemberState>> observer) {
        // Types are joined with commas, so {3,7} becomes "3,7". The fetch runs on io and results
        // reach the observer on the main thread.
        MemberConfigApi.fetchUserMemberStates(ArrayUtils.join(memberTypes, ",")).subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.getScheduler()).subscribe(observer);
    }

    /**
     * List adapter with header support; createItemView builds a new MemberEpisodeItemView on each
     * call.
     */
    public class MemberEpisodeAdapter extends HeaderFooterAdapter<MemberEpisode> {
        public MemberEpisodeAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return new MemberEpisodeItemView(context);
        }

        @Override
        public void bindItemView(int position, View itemView) {
            MemberEpisodeItemView episodeItemView = (MemberEpisodeItemView) itemView;
            MemberEpisode memberEpisode = getItem(position);
            // Gives the item view a qualification callback that shows the forbid dialog on
            // failure, so actions inside the row follow the same rule as a tap on the row.
            episodeItemView.bindEpisode(memberEpisode, kePrefix, () -> checkQualified(memberEpisode));
        }

        private boolean checkQualified(MemberEpisode memberEpisode) {
            if (memberEpisode.isQualified()) {
                return true;
            } else {
                showForbidDialog(memberEpisode);
                return false;
            }
        }

        @Override
        public int getItemLayoutId() {
            return 2131493948;
        }
    }

    /**
     * Shows the episode's privilege message. The positive button leads to the member center for
     * the episode's valid types, or to the current prefix's center when there are none.
     */
    public static class EpisodeForbidDialog extends FbAlertDialogFragment {
        public static String forbidMessageKey = "key.forbid.message";
        public static String memberTypesKey = "key.key_member_types";
        private String message;

        @Override
        public CharSequence getMessage() {
            return buildMessage();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return buildNegativeLabel();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Logs the forbid event with the current course-set prefix every time the fragment is
            // created.
            StatLogger3.logEvent("20014005", "course", CourseSetManager3.getInstance().getCurrentPrefix());
            Bundle args = getArguments();
            if (args != null) {
                // message stays null when no arguments were supplied.
                message = args.getString(forbidMessageKey);
            }
        }

        protected String buildMessage() {
            return message;
        }

        protected String buildNegativeLabel() {
            return null;
        }

        @Override
        public CharSequence getPositiveButtonLabel() {
            return getString(2131756960);
        }

        @Override
        public void onPositiveButtonClick() {
            super.onPositiveButtonClick();
            int[] memberTypes = getArguments().getIntArray(memberTypesKey);
            // 提升成为会员
            if (CollectionUtils.isEmpty(memberTypes)) {
                Router.getInstance().navigate(this, String.format("/%s/member/center", CourseManager.getInstance().getCurrentPrefix()));
            } else {
                Router.getInstance().navigate(getActivity(), String.format("/member/center/%s", StringUtils.join(memberTypes, ',')));
            }
        }
    }

}
