/*
 * Builds the request for one lecture's offline info and turns the JSON reply into a
 * LectureOfflineInfo with the shared Gson instance.
 */
package unnamed;

import com.vallenix.android.business.ke.data.LectureOfflineInfo;

/**
 * Fetches the offline registration info of one lecture, sending an empty form.
 */
public class LectureOfflineInfoApi extends ObjectApi<RequestParams, LectureOfflineInfo> {

    public LectureOfflineInfoApi(String kePrefix, long lectureId) {
        // Path example: with lectureId 42, the versioned prefix is followed by
        // /lectures/42/offline/info.
        super(String.format("%s/lectures/%s/offline/info", KeApiUrls.getVersionPrefix(kePrefix), lectureId),
                RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public LectureOfflineInfo decodeResponse(String rawData) {
        return GsonHelper.getGson().fromJson(rawData, LectureOfflineInfo.class);
    }

    @Override
    protected String apiName() {
        // Yields "LectureOfflineInfoApi".
        return LectureOfflineInfoApi.class.getSimpleName();
    }
}
