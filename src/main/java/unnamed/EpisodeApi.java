/*
 * Declares Retrofit GET endpoints for episode data, each returning an RxJava Observable of a
 * BaseRsp wrapper. buildPrefix adds a trailing slash to the version prefix for a tiku. Against a
 * base that ends in a slash, relative paths such as "episodes/..." are appended instead of
 * replacing the base's last segment.
 */
package unnamed;

import io.reactivex.Observable;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface EpisodeApi {
    public static String buildPrefix(String tiku) {
        return ApiPaths.getVersionPrefix(tiku) + "/";
    }

    /**
     * The ids go in as one pre-joined string, and the reply is nested by a long key and then an
     * int key.
     */
    @GET("episodes/question_episodes_with_multi_type")
    Observable<BaseRsp<Map<Long, Map<Integer, Episode>>>> fetchQuestionEpisodes(
            @Query(value = "tiku_prefix") String tikuPrefix,
            @Query(value = "question_ids") String questionIds);

    @GET("episodes/tiku_episodes_with_multi_type")
    Observable<BaseRsp<Map<Long, Map<Integer, Episode>>>> fetchTikuEpisodes(
            @Query(value = "tiku_prefix") String tikuPrefix,
            @Query(value = "tiku_ids") String tikuIds,
            @Query(value = "tiku_type") int tikuType);

    @GET("episodes/{episodeId}/mediafile/meta")
    Observable<BaseRsp<List<MediaMeta>>> fetchMediaMeta(
            @Path(value = "episodeId") long episodeId,
            @Query(value = "content_id") long contentId,
            @Query(value = "biz_type") int bizType);
}
