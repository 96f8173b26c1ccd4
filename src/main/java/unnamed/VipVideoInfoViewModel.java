/*
 * Loads video information for the given ids and publishes it as a map from group key to VideoInfo.
 * loadVideoInfos sends a PaperEpisodesRequest with the stored prefix, type and ids. On success,
 * each episode group contributes at most one entry, built from the first episode with media type
 * 1. The nested factory keeps the same three constructor arguments so a ViewModelFactories caller
 * can create the view model.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.module.vip.ui.VipVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipVideoInfoViewModel extends BaseViewModel {
    private String prefix;
    private int type;
    private int[] ids;

    private LiveSubject<Map<Long, VipVideoView.VideoInfo>> videoInfos = new LiveSubject<Map<Long, VipVideoView.VideoInfo>>();

    public VipVideoInfoViewModel(String prefix, int type, int[] ids) {
        this.prefix = prefix;
        this.type = type;
        this.ids = ids;
    }

    public LiveSubject<Map<Long, VipVideoView.VideoInfo>> getVideoInfos() {
        return videoInfos;
    }

    public void loadVideoInfos() {
        new PaperEpisodesRequest(prefix, type, ids) {
            @Override
            public void onSuccess(Object result) {
                // Assumes the result is a map from group key to episodes keyed by integer; any
                // other type fails the cast.
                onEpisodesLoaded((Map<Integer, Map<Integer, Episode>>) result);
            }

            protected void onEpisodesLoaded(Map<Integer, Map<Integer, Episode>> episodeGroup) {
                // The base success handling still runs before the map is built.
                super.onSuccess(episodeGroup);
                Map<Long, VipVideoView.VideoInfo> videoInfos = new HashMap<Long, VipVideoView.VideoInfo>();
                List<Integer> keys = new ArrayList<Integer>(episodeGroup.keySet());
                for (Integer key : keys) {
                    Map<Integer, Episode> episodes = episodeGroup.get(key);
                    // Groups that are null or lack a media type 1 episode are left out of the
                    // published map.
                    if (episodes == null) {
                        continue;
                    }
                    Episode episode = null;
                    // Pick the first episode with media type 1
                    for (Episode e : episodes.values()) {
                        if (e.getMediaType() == 1) {
                            episode = e;
                            break;
                        }
                    }
                    if (episode != null) {
                        VipVideoView.VideoInfo videoInfo = new VipVideoView.VideoInfo();
                        videoInfo.kePrefix = VipVideoInfoViewModel.this.prefix;
                        videoInfo.episode = episode;
                        // Integer keys are widened to long for the published map, e.g. 7 becomes
                        // 7L.
                        videoInfos.put((long) key, videoInfo);
                    }
                }

                // Publishes a new map each time rather than changing the previous one.
                VipVideoInfoViewModel.this.videoInfos.setValue(videoInfos);
            }
        }.call(null);
    }

    public static class VipVideoInfoViewModelFactory implements ViewModelFactories.Factory {
        private String prefix;
        private int type;
        private int[] ids;

        public VipVideoInfoViewModelFactory(String prefix, int type, int[] ids) {
            this.prefix = prefix;
            this.type = type;
            this.ids = ids;
        }

        @NonNull
        @Override
        public <T extends BaseViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new VipVideoInfoViewModel(prefix, type, ids);
        }
    }
}
