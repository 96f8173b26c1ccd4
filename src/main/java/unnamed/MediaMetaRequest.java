/*
 * Fetches a paged list of media file metadata for an episode and decodes each item from JSON with
 * Gson. selectMediaMeta then picks one entry by preferred format.
 */
package unnamed;

import com.vallenix.android.business.ke.data.MediaMeta;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaMetaRequest extends PagedListApi {
    public MediaMetaRequest(String productApiVersion, long lectureId, long episodeId, int bizType) {
        super(EpisodeUrlBuilder.mediaFileMetaUrl(productApiVersion, lectureId, episodeId, bizType),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeItem(String content) {
        return parseMediaMeta(content);
    }

    public MediaMeta parseMediaMeta(String content) {
        return GsonHelper.getGson().fromJson(content, MediaMeta.class);
    }

    /**
     * Returns the meta whose format appears earliest in preferFormats. For metas with formats 1
     * and 2 and preferFormats [3, 2, 1], it returns the format-2 meta. When several metas share a
     * format, the later one wins because put overwrites. The result is null if nothing matches or
     * either list is empty.
     */
    public static MediaMeta selectMediaMeta(List<MediaMeta> metas, List<Integer> preferFormats) {
        Map<Integer, MediaMeta> metaMap = new HashMap<>();
        for (MediaMeta meta : metas) {
            metaMap.put(meta.getFormat(), meta);
        }
        MediaMeta result = null;
        for (int format : preferFormats) {
            if (metaMap.containsKey(format)) {
                result = metaMap.get(format);
                break;
            }
        }
        return result;
    }
}
