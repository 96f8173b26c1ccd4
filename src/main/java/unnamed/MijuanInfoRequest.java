/*
 * Requests the latest mijuan info with an empty form and decodes the HTTP response into a
 * MijuanInfo with GsonHelper.fromJsonBuffer.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.feature.mijuan.MijuanInfo;

public class MijuanInfoRequest extends JsonObjectApi<RequestParams.EmptyParams, MijuanInfo> {

    public MijuanInfoRequest() {
        super(ExerciseApiUrls.getSecretLatestPapersUrl(), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected MijuanInfo parseObject(HttpResponse response) throws DecodeResponseException {
        return parseInfo(response);
    }

    protected MijuanInfo parseInfo(HttpResponse rawData) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(rawData, MijuanInfo.class);
    }
}
