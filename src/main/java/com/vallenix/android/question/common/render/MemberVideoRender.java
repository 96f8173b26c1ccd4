/*
 * Renders a members-only solution video block for one paper into a vertical LinearLayout, showing
 * either a player or a membership prompt depending on the viewer's member state. The constructor
 * takes the EpisodeCache and MemberStateManager view models from the activity, but only when the
 * activity is a SolutionHost, and observes the member-state stream for prefix. render() then loads
 * the episode stored at key 0 for paperId, either from the cache or through a loader observer.
 * Once both an episode and a member state exist, renderMember inflates and binds the layout, fills
 * the player or prompt branch, and appends a score bar. createView returns null until that content
 * exists.
 */
package com.vallenix.android.question.common.render;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.module.vip.data.TrailMember;
import com.vallenix.android.question.common.view.VideoScoreBarView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.EpisodeApi;
import unnamed.EpisodeCache;
import androidx.lifecycle.LifecycleOwner;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.MediaMetaRequest;
import unnamed.MemberManager;
import unnamed.MemberStateManager;
import androidx.lifecycle.Observer;
import unnamed.R;
import unnamed.RenderableView;
import unnamed.RetrofitManager;
import unnamed.Router;
import unnamed.SolutionHost;
import unnamed.VideoPlayerListener;
import unnamed.ApiObserver;
import unnamed.ViewLifecycle;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ViewUtils2;

/**
 * Implements ViewLifecycle so the host can release the player through onLifecycleDestroy when it
 * is torn down.
 */
public class MemberVideoRender extends RenderableView implements ViewLifecycle {

    // Media types handed to MediaMetaRequest.selectMediaMeta, in order of preference
    public static List<Integer> mediaPriority;

    static {
        // The order of the add calls is the preference order passed to selectMediaMeta, so
        // reordering these lines changes which media entry gets played.
        mediaPriority = new ArrayList<>();
        mediaPriority.add(3);
        mediaPriority.add(0);
        mediaPriority.add(2);
        mediaPriority.add(1);
    }

    FragmentActivity activity;
    LifecycleOwner lifecycleOwner;
    String prefix;
    long paperId;
    LinearLayout container;
    /**
     * Shared by the loader callbacks and the member-state observer; a member state that arrives
     * before the episode is dropped by renderMember's null check and is drawn later from
     * renderEpisode.
     */
    Episode episode;

    EpisodeCache viewModel;
    MemberStateManager memberViewModel;
    /**
     * Kept so loadEpisode can detach the previous observer before attaching a new one, so repeated
     * render() calls do not stack duplicate callbacks.
     */
    Observer<Map<Integer, Episode>> episodesObserver;

    /**
     * Bound by ButterKnife in renderMember, so this and the other bound fields stay null until the
     * first successful renderMember.
     */
    @BindView
    FbVideoPlayerView videoView;

    @BindView
    View memberContainer;
    @BindView
    TextView memberTipView;
    @BindView
    TextView memberBuyView;

    public MemberVideoRender(FragmentActivity activity, LifecycleOwner lifecycleOwner, String prefix, long paperId) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.prefix = prefix;
        this.paperId = paperId;
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);

        // On this early return viewModel and memberViewModel stay null, and render() depends on
        // viewModel being set.
        if (!(activity instanceof SolutionHost)) {
            return;
        }
        viewModel = ViewModelProviders.of(activity).get(EpisodeCache.class);
        viewModel.setName(((SolutionHost) activity).getName());
        viewModel.setKeys(((SolutionHost) activity).getIds());
        memberViewModel = ViewModelProviders.of(activity).get(MemberStateManager.class);
        // Fires on every member-state change for prefix and redraws using whatever episode is held
        // at that moment.
        memberViewModel.getStateSubject(prefix).observe(lifecycleOwner, memberState -> renderMemberState(prefix, memberState));
    }

    private void renderMemberState(String prefix, UserMemberState memberState) {
        renderMember(prefix, episode, memberState);
    }

    @Override
    public View createView() {
        // Returns null until renderMember has inflated content, so a host can skip an empty block.
        if (container.getChildCount() == 0) {
            return null;
        }
        return container;
    }

    @Override
    public void render() {
        loadEpisode();
    }

    @Override
    public void onLifecycleDestroy() {
        // The player exists only once renderMember has bound the layout, hence the null check.
        if (videoView != null) {
            videoView.release();
        }
    }

    private void loadEpisode() {
        if (episodesObserver != null) {
            viewModel.getLoader(paperId).removeObserver(episodesObserver);
        }
        // A cached episode renders right away; otherwise the loader observer receives the map when
        // load completes and calls onEpisodesChanged.
        if (viewModel.contains(paperId)) {
            episode = viewModel.getEpisode(paperId, 0);
            renderEpisode(episode);
        } else {
            episodesObserver = episodes -> onEpisodesChanged(episodes);
            viewModel.getLoader(paperId).observe(lifecycleOwner, episodesObserver);
            viewModel.load(paperId);
        }
    }

    private void onEpisodesChanged(Map<Integer, Episode> episodes) {
        episode = episodes.get(0);
        renderEpisode(episode);
    }

    private void renderEpisode(Episode episode) {
        if (episode == null) {
            return;
        }
        // When no member state is known yet, fetchMemberState is started, and the result comes
        // back through the state observer registered in the constructor, which calls renderMember.
        UserMemberState memberState = memberViewModel.getMemberState(prefix);
        if (memberState != null) {
            renderMember(prefix, episode, memberViewModel.getMemberState(prefix));
        } else {
            memberViewModel.fetchMemberState(prefix);
        }
    }

    private void renderMember(String prefix, Episode episode, UserMemberState memberState) {
        if (episode == null) {
            return;
        }
        if (memberState == null) {
            return;
        }
        // Clearing first makes each redraw, such as one after a member-state change, replace the
        // old layout and score bar instead of adding to them.
        container.removeAllViews();
        LayoutInflater.from(activity).inflate(R.layout.solution_member_video_view, container);
        // Binding must follow the inflation because the annotated fields point into this freshly
        // inflated layout.
        ButterKnife.bind(this, container);
        videoView.findViewById(R.id.video_cover).setVisibility(View.VISIBLE);
        videoView.setCover(R.drawable.member_video_cover_default);
        if (memberState.isMember()) {
            videoView.findViewById(R.id.video_play_big).setVisibility(View.VISIBLE);
            if (1 == episode.getMediaType()) {
                // Media type 1 fetches the media list on the io scheduler and handles it on the
                // main thread, so videoView is touched only from the UI thread.
                RetrofitManager.getInstance().getService(EpisodeApi.buildPrefix("gwy"), EpisodeApi.class)
                        .fetchMediaMeta(episode.getId(), 0, episode.getBizType())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiObserver<BaseRsp<List<MediaMeta>>>(lifecycleOwner){
                            @Override
                            public void onData(BaseRsp<List<MediaMeta>> listBaseRsp) {
                                // A failed response, or no entry matching mediaPriority, leaves
                                // only the cover shown and renderEndListener is not called.
                                if (!listBaseRsp.isSuccess()) {
                                    return;
                                }
                                MediaMeta videoMedia = MediaMetaRequest.selectMediaMeta(listBaseRsp.getData(), mediaPriority);
                                if (videoMedia == null) {
                                    return;
                                }
                                videoView.setVideo(episode.getTitle(), videoMedia.getUrl(), new VideoPlayerListener(){
                                    @Override
                                    public void onProgress(int i, int i1) {
                                        super.onProgress(i, i1);
                                    }
                                });
                                // Notified only after the video source is set, so the host sees a
                                // ready player.
                                if (renderEndListener != null) {
                                    renderEndListener.onRenderEnd(container);
                                }
                            }
                        });
            } else if (episode.getMediaType() == 0) {
                // For media type 0 the big play button opens a separate video page through Router
                // instead of playing inline; media types other than 0 and 1 get neither handling
                // nor a render-end call.
                videoView.findViewById(R.id.video_play_big).setOnClickListener(view -> openVideo("gwy", episode, view));
                if (renderEndListener != null) {
                    renderEndListener.onRenderEnd(container);
                }
            }
        } else {
            // Non-members get no play button; memberContainer is shown instead with a tip and a
            // buy or claim action.
            videoView.findViewById(R.id.video_play_big).setVisibility(View.GONE);
            if (memberState.isCanDraw()) {
                TrailMember trailMember = MemberManager.getInstance().getTrailMemberByPrefix(prefix);
                // When a trial member exists, its period fills the %s of the tip, so a period of 7
                // shows 7 in the text; otherwise a shorter tip without a day count is used.
                memberTipView.setText(trailMember != null ? String.format("会员专享，免费赠送你%s天会员体验", trailMember.getPeriod()) : "会员专享，免费体验");
                memberBuyView.setText("免费领取");
                memberBuyView.setOnClickListener(view -> onFreeClaimClick(prefix, view));
            } else {
                memberTipView.setText("会员专享，观看解析视频请开通会员");
                memberBuyView.setText("开通会员");
                memberBuyView.setOnClickListener(view -> onBuyClick(prefix, view));
            }
            memberContainer.setVisibility(View.VISIBLE);
            if (renderEndListener != null) {
                renderEndListener.onRenderEnd(container);
            }
        }
        // The score bar is appended in every branch after the member or non-member content and
        // receives the member flag.
        VideoScoreBarView videoScoreBarView = new VideoScoreBarView(activity);
        videoScoreBarView.bindEpisode(episode, memberState.isMember());
        ViewUtils2.addView(container, videoScoreBarView);
    }

    private void openVideo(String prefix, Episode episode, View view) {
        // With prefix "gwy" and episode id 123 the URL is "/gwy/lecture/0/episode/123/video"; the
        // lecture segment is always 0, and downloading is turned off.
        ApiRequest apiRequest = new ApiRequest.Builder().setUrl(String.format("/%s/lecture/%s/episode/%s/video", prefix, 0, episode.getId()))
                .addParam("downloadEnable", false).build();
        Router.getInstance().navigate(activity, apiRequest);
    }

    /**
     * Both the free-claim and buy buttons lead to the same member-center page with the same source
     * tag.
     */
    private void onFreeClaimClick(String prefix, View view) {
        openMemberCenter(prefix, paperId);
    }

    private void onBuyClick(String prefix, View view) {
        openMemberCenter(prefix, paperId);
    }

    private void openMemberCenter(String prefix, long paperId) {
        // With prefix "gwy" and paperId 42 this opens "/gwy/member/center" with fb_source
        // "member_paper_gwy_42".
        ApiRequest apiRequest = new ApiRequest.Builder().setUrl(String.format("/%s/member/center", prefix))
                .addParam("fb_source", String.format("member_paper_%s_%s", prefix, paperId)).build();
        Router.getInstance().navigate(activity, apiRequest);
    }
}
