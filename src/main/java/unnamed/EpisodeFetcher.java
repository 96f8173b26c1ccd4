/*
 * Static helpers that turn server-issued URL lists into data. Episode meta is fetched by trying
 * each returned URL until one yields meta for the same episode id. Media meta is fetched as a list
 * and one format is picked. Keynote files are downloaded by trying each URL and logging each
 * failed one. Each helper makes blocking network calls, so it must run off the main thread.
 */
package unnamed;

import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.module.video.api.EpisodeKeynoteUrlApi;
import com.vallenix.android.module.video.api.EpisodeMetaUrlApi;
import com.vallenix.android.module.video.data.EpisodeMeta;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.io.File;
import java.util.List;

public class EpisodeFetcher extends StoreBase {
    /**
     * Returns null when the API gives no data or no URL yields meta with a matching id. Exceptions
     * for one URL are printed and the next URL is tried.
     */
    public static EpisodeMeta fetchEpisodeMeta(String courseSet, long userId, long episodeId, int bizType)
            throws RequestAbortedException, ApiException {
        EpisodeMetaUrlApi api = new EpisodeMetaUrlApi(courseSet, userId, episodeId, bizType);
        EpisodeMetaUrlApi.ApiResult result = api.syncCall(null);
        EpisodeMeta meta = null;

        if (result.getData() == null) {
            return null;
        }

        // 下载一个地址失败，尝试下载另一个地址。
        for (String url : result.getData().getUrls()) {
            EpisodeMetaRequest request = new EpisodeMetaRequest(episodeId, url);
            try {
                meta = (EpisodeMeta) request.syncCall(null);
                // 再次验证 id
                if (meta != null && meta.getId() == episodeId) {
                    break;
                }
                // Clears a meta for another episode, so it cannot be returned if this was the last
                // URL.
                meta = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return meta;
    }

    /**
     * Returns the first entry whose format equals format, or null if none matches. format is not
     * sent in the request.
     */
    public static MediaMeta fetchMediaMeta(String courseSet, long userId, long episodeId, int format, int bizType) throws RequestAbortedException, ApiException {
        MediaMetaRequest request = new MediaMetaRequest(courseSet, userId, episodeId, bizType);
        List<MediaMeta> tmps = (List<MediaMeta>) (List) request.syncCall(null);
        MediaMeta meta = null;
        for (MediaMeta tmp : tmps) {
            if (tmp.getFormat() == format) {
                meta = tmp;
                break;
            }
        }
        return meta;
    }

    /**
     * 下载直播课件文件
     */
    public static int downloadKeynote(String courseSet, long episodeId, int version, int keynoteId, int bizType,
                                      FileDownloader.ProgressListener progressTracker) {
        int result = 3;
        try {
            String path = EpisodeFileHelper.getKeynotePath(episodeId, version, courseSet);
            File file = new File(path);
            if (file.exists()) {
                return 1;
            }

            EpisodeKeynoteUrlApi api = new EpisodeKeynoteUrlApi(courseSet, keynoteId, bizType);
            EpisodeKeynoteUrlApi.ApiResult tmp = api.syncCall(null);
            for (String url : tmp.getData().getUrls()) {
                try {
                    FileDownloader task = new FileDownloader(url, path, progressTracker);
                    result = task.download();
                    if (1 == result || 2 == result) {
                        return result;
                    }
                } catch (Exception e) {
                    // Reports the failing URL with the keynote id as text before moving to the
                    // next URL.
                    EpisodeLogApi.Request.create(2, episodeId, keynoteId + "", url).call(null);
                    e.printStackTrace();
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return 3;
        }
    }

}
