/*
 * Requests sync data for one data type, sending the client's current data version as a parameter
 * and decoding the reply into SyncData.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.SyncData;

public class SyncDataApi extends JsonObjectApi {
    @Override
    protected Object parseObject(HttpResponse response) throws DecodeResponseException {
        return this.decodeSyncData(response);
    }

    public SyncDataApi(int dataType, long dataVersion) {
        // The URL depends only on dataType; the version travels in the request parameters under
        // the key dataVersion.
        super(ExerciseApiUrls.getSyncUrl(dataType), new SyncParams(dataVersion));
    }

    protected SyncData decodeSyncData(HttpResponse response) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(response, SyncData.class);
    }

    @Override
    public String apiName() {
        return SyncDataApi.class.getSimpleName();
    }

    public static class SyncParams extends RequestParams {
        public SyncParams(long datVersion) {
            this.addParam("dataVersion", datVersion);
        }
    }
}
