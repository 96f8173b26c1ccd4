/*
 * Opens an episode's live page or recorded-video page through the app Router. Both public methods
 * go through navigate, which fills a path pattern with the episode's prefix, a fixed 0 and the
 * episode id, then adds bizType and favoriteEnable=false as request params.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.one_to_one.list.data.PrefixEpisode;

import java.util.Locale;

public class EpisodeNavigator {

    public static void openLive(Context context, PrefixEpisode episode) {
        navigate(context, episode, "/%s/lecture/%s/episode/%s/live");
    }

    public static void openVideo(Context context, PrefixEpisode episode) {
        navigate(context, episode, "/%s/lecture/%s/episode/%s/video");
    }

    private static void navigate(Context context, PrefixEpisode episode, String pattern) {
        // A null episode is ignored without opening anything.
        if (episode == null) {
            return;
        }
        // The middle placeholder is always 0, so for prefix "p" and id 7 the live path is
        // "/p/lecture/0/episode/7/live".
        String uri = String.format(Locale.getDefault(), pattern,
                episode.getKePrefix(), 0, episode.getId());
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl(uri)
                .addParam("bizType", episode.getBizType())
                .addParam("favoriteEnable", false)
                .build();
        Router.getInstance().open(context, apiRequest);
    }
}
