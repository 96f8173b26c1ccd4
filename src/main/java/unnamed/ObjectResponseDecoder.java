/*
 * Unwraps a response envelope for a CodeAwareApi. A code other than 1 raises ApiFailException;
 * otherwise the data field is written back to JSON and handed to the api's decodeResponse. For any
 * other api the result is null.
 */
package unnamed;

import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.network.api2.data.Response;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.network.exception.DecodeResponseException;

public class ObjectResponseDecoder<Result> implements ResponseDecoder<Result> {

    @Override
    public Result decodeResponse(String responseBody, AbstractApi api) throws DecodeResponseException, ApiFailException {
        if (!(api instanceof CodeAwareApi)) {
            return null;
        }

        Response resp = GsonHolder.getLenientGson().fromJson(responseBody, Response.class);
        if (resp.getCode() != 1) {
            throw new ApiFailException(resp);
        }
        return ((CodeAwareApi<?, Result>)api).decodeResponse(GsonHolder.getGson().toJson(resp.getData()));
    }
}
