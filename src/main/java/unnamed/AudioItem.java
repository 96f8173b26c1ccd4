/*
 * Builds an audio player view for one course episode in two asynchronous stages. render takes the
 * episode from the activity-scoped EpisodeCache, or observes that cache's loader and asks it to
 * load, and passes the entry under key 1 to renderAudio. renderAudio fetches media metadata over
 * the network, builds a GwyAudioView from the first entry and reports it through
 * renderEndListener. Every failure path reports null instead. createView returns the audioView
 * field, so it yields null until a fetch has succeeded.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import io.reactivex.schedulers.Schedulers;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.question.common.view.GwyAudioView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;

import java.util.List;
import java.util.Map;

public class AudioItem extends RenderableView implements ViewLifecycle {

    private Context context;
    private LifecycleOwner lifecycleOwner;
    private String courseType;
    private long episodeId;
    /**
     * Obtained through ViewModelProviders for the FragmentActivity, so items of the same activity
     * share one cache instance.
     */
    EpisodeCache viewModel;
    GwyAudioView audioView;
    /**
     * Kept so a repeated render can detach the previous observer before it attaches a new one.
     */
    Observer<Map<Integer, Episode>> episodeObserver;

    public AudioItem(FragmentActivity context, LifecycleOwner lifecycleOwner, String courseType, long episodeId) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.courseType = courseType;
        this.episodeId = episodeId;
        viewModel = androidx.lifecycle.ViewModelProviders.of(context).get(EpisodeCache.class);
        // The cache gets a name and keys only when the activity is a QuestionHost; otherwise it is
        // used as it already stands.
        if (context instanceof QuestionHost) {
            viewModel.setName(courseType);
            viewModel.setKeys(((QuestionHost) context).getIds());
        }
    }

    @Override
    public View createView() {
        return audioView;
    }

    @Override
    public void render() {
        // Removing the old observer first keeps repeated render calls from stacking observers on
        // the same loader, each of which would trigger its own metadata fetch.
        if (episodeObserver != null) {
            viewModel.getLoader(episodeId).removeObserver(episodeObserver);
        }
        // A cached episode renders at once; otherwise the loader is observed and a load is
        // started.
        if (viewModel.contains(episodeId)) {
            renderAudio(viewModel.getEpisode(episodeId, 1));
        } else {
            episodeObserver = this::onEpisodesLoaded;
            // The observer is bound to lifecycleOwner, so it stops receiving values once that
            // owner is destroyed.
            viewModel.getLoader(episodeId).observe(lifecycleOwner, episodeObserver);
            viewModel.load(episodeId);
        }
    }

    /**
     * A map without key 1 gives a null episode, which renderAudio turns into a null render result.
     */
    private void onEpisodesLoaded(Map<Integer, Episode> episodeMap) {
        Episode episode = episodeMap.get(1);
        renderAudio(episode);
    }

    private void renderAudio(Episode episode) {
        // An earlier player is paused and dropped before a new one is built, so the item never
        // holds two players.
        if (audioView != null) {
            audioView.pause();
            audioView = null;
        }

        // Only media type 2 continues. For example, an episode whose media type is 1 ends
        // rendering with null and makes no network call.
        if (episode == null || 2 != episode.getMediaType()) {
            if(renderEndListener != null) {
                renderEndListener.onRenderEnd(null);
            }
            return;
        }

        // The request runs on the io scheduler and delivers on the main thread, where onData
        // constructs the view.
        RetrofitManager.getInstance().getService(EpisodeApi.buildPrefix("gwy"), EpisodeApi.class)
                .fetchMediaMeta(episode.getId(), 0L, episode.getBizType())
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<List<MediaMeta>>>(lifecycleOwner) {
                    @Override
                    public void onData(BaseRsp<List<MediaMeta>> listBaseRsp) {
                        // Only response code 1 continues. Any other code ends rendering with
                        // null.
                        if (listBaseRsp.getCode() != 1) {
                            if (renderEndListener != null) {
                                renderEndListener.onRenderEnd(null);
                            }
                            return;
                        }

                        List<MediaMeta> mediaMetaList = listBaseRsp.getData();
                        // An empty metadata list ends rendering with null.
                        if (CollectionUtils.isEmpty(mediaMetaList)) {
                            if (renderEndListener != null) {
                                renderEndListener.onRenderEnd(null);
                            }
                            return;
                        }

                        // Only the first metadata entry is used. A null entry, or one with an
                        // empty URL, ends rendering with null.
                        MediaMeta mediaMeta = mediaMetaList.get(0);
                        if (mediaMeta == null || CollectionUtils.isEmpty(mediaMeta.getUrl())) {
                            if (renderEndListener != null) {
                                renderEndListener.onRenderEnd(null);
                            }
                            return;
                        }

                        audioView = new GwyAudioView(context);
                        // The metadata duration is multiplied by 1000 before it is passed, so a
                        // duration of 90 becomes 90000.
                        audioView.setAudio(mediaMeta.getUrl(), mediaMeta.getDuration() * 1000);
                        audioView.setAudioViewListener(time -> onAudioDone(time));
                        if (renderEndListener != null) {
                            renderEndListener.onRenderEnd(audioView);
                        }
                    }

                    @Override
                    public void onApiError(ApiException e) {
                        // Base error handling runs first; the item then reports null, as the other
                        // failure paths do.
                        super.onApiError(e);
                        if (renderEndListener != null) {
                            renderEndListener.onRenderEnd(null);
                        }
                    }

                    private void onAudioDone(long time) {

                    }
                });
    }

    @Override
    public void onLifecycleDestroy() {
        if (audioView != null) {
            audioView.play();
        }
    }

}
