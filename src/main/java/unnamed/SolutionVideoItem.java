/*
 * Produces an expandable card that holds a solution video for one course episode. render reads the
 * episode map from the activity-scoped EpisodeCache, or observes its loader and starts a load, and
 * takes the entry under key 3. For media type 1, it fetches media metadata, picks one entry by
 * MemberVideoRender.mediaPriority and passes its URL to the inflated FbVideoPlayerView. For media
 * type 0, it wires the big play button to open a separate video page. In both cases setCardContent
 * wraps the player view in a new ExpandableCardView and reports it through renderEndListener;
 * createView returns that card, or null before any card exists.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.question.common.render.MemberVideoRender;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.ui.ExpandableCardView;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import java.util.List;
import java.util.Map;

public class SolutionVideoItem extends RenderableView implements ViewLifecycle {

    Activity activity;
    LifecycleOwner lifecycleOwner;
    String courseType;
    long episodeId;
    EpisodeCache viewModel;
    /**
     * Kept so loadEpisode can detach the previous observer before it adds another.
     */
    Observer<Map<Integer, Episode>> episodeObserver;

    /**
     * Assigned only by setCardContent, so it is null until an episode has rendered.
     */
    private ExpandableCardView cardView;
    private FbVideoPlayerView videoPlayer;
    private View videoView;

    public SolutionVideoItem(FragmentActivity activity, LifecycleOwner lifecycleOwner, String courseType, long episodeId) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.courseType = courseType;
        this.episodeId = episodeId;
        viewModel = new ViewModelProvider(activity).get(EpisodeCache.class);
        // Without a QuestionHost activity the player is never inflated, so renderVideo stops at
        // its videoPlayer check and no card is produced.
        if (!(activity instanceof QuestionHost)) {
            return;
        }
        viewModel.setName(((QuestionHost) activity).getName());
        viewModel.setKeys(((QuestionHost) activity).getIds());
        // Inflated with no parent; setCardContent later places it in the card.
        videoView = LayoutInflater.from(activity).inflate(R.layout.solution_txy_video_view, null);
        videoPlayer = videoView.findViewById(R.id.solution_txy_video);
    }

    @Override
    public View createView() {
        if (cardView != null) {
            // Before rendering, cardView is null and null is returned untagged.
            cardView.setTag(SolutionVideoItem.class.getSimpleName());
        }
        return cardView;
    }

    @Override
    public void render() {
        loadEpisode();
    }

    private void loadEpisode() {
        // Detaching the earlier observer keeps repeated render calls from stacking observers and
        // duplicate renders.
        if (episodeObserver != null) {
            viewModel.getLoader(episodeId).removeObserver(episodeObserver);
        }
        if (viewModel.contains(episodeId)) {
            // A cached map that lacks key 3 renders nothing and reports nothing.
            Episode episode = viewModel.getEpisode(episodeId, 3);
            if (episode != null) {
                renderVideo(episode);
            }
        } else {
            episodeObserver = this::onEpisodesLoaded;
            viewModel.getLoader(episodeId).observe(lifecycleOwner, episodeObserver);
            viewModel.load(episodeId);
        }
    }

    private void onEpisodesLoaded(Map<Integer, Episode> episodeMap) {
        Episode episode = episodeMap.get(3);
        if (episode != null) {
            renderVideo(episode);
        }
    }

    private void renderVideo(Episode episode) {
        if (episode == null || videoPlayer == null) {
            return;
        }

        videoPlayer.setCover(R.drawable.question_txy_video_cover);
        // The cover is set and shown before the media-type branch, so both media types start from
        // the cover state.
        videoPlayer.findViewById(R.id.video_cover).setVisibility(View.VISIBLE);

        // Media type 1 needs a playable URL from the server first, so its card appears only after
        // a successful response that yields a meta. Any other media type besides 0 builds no card.
        if (1 == episode.getMediaType()) {
            RetrofitManager.getInstance().getService(EpisodeApi.buildPrefix("gwy"),
                            EpisodeApi.class)
                    .fetchMediaMeta(episode.getId(), 0L, episode.getBizType())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<BaseRsp<List<MediaMeta>>>(lifecycleOwner) {
                        @Override
                        public void onData(BaseRsp<List<MediaMeta>> resp) {
                            // A failed response, or a null selection below, returns without
                            // building a card and without a render-end callback.
                            if (!resp.isSuccess()) {
                                return;
                            }
                            // Chooses one entry from the returned list by the priority order that
                            // MemberVideoRender supplies.
                            MediaMeta meta = MediaMetaRequest.selectMediaMeta(
                                    resp.getData(), MemberVideoRender.mediaPriority);
                            if (meta == null) {
                                return;
                            }
                            videoPlayer.setVideo(episode.getTitle(), meta.getUrl(), new VideoPlayerListener() {
                                @Override
                                public void onProgress(int currentPosition, int duration) {
                                    super.onProgress(currentPosition, duration);
                                }
                            });
                            setCardContent(SolutionVideoItem.this.videoView);
                        }
                    });

        } else if (episode.getMediaType() == 0) {
            // Media type 0 plays nothing inline: a tap on the big play button routes to the video
            // page, and the card is built at once with no network call.
            videoPlayer.findViewById(R.id.video_play_big).setOnClickListener(
                    (view) -> openVideoPage(courseType, episode, view));
            setCardContent(SolutionVideoItem.this.videoView);
        }
    }

    private void openVideoPage(String courseType, Episode episode, View view) {
        Router.getInstance().open(activity,
                new ApiRequest.Builder()
                        .setUrl(String.format("/%s/lecture/%s/episode/%s/video",
                                courseType, 0, episode.getId()))
                        .addParam("downloadEnable", false)
                        .build());
    }

    private void setCardContent(View view) {
        if (view == null) {
            return;
        }
        // The player view is detached from any earlier card first, since a view that has a parent
        // cannot be added elsewhere; a second render therefore moves it into a new card.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // A new card is created on every render and replaces the earlier one in cardView.
        cardView = new ExpandableCardView(activity);
        cardView.setTitle("解析视频");
        cardView.setContent(view);
        cardView.expand();

        if (renderEndListener != null) {
            renderEndListener.onRenderEnd(cardView);
        }
    }

    @Override
    public void onLifecycleDestroy() {
        // Releases the player when the owning lifecycle is destroyed.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }
}
