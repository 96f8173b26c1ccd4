/*
 * Decodes a list response for a ListPageApi. The body is read as an ArrResponse, any code other
 * than 1 raises ApiFailException, the total is stored on the api, and each data entry becomes one
 * item.
 */
package unnamed;

import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.network.api2.data.ArrResponse;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.ArrayList;
import java.util.List;

public class ListResponseDecoder<Result> implements ResponseDecoder {
    @Override
    public Object decodeResponse(String responseBody, AbstractApi api) throws DecodeResponseException, ApiFailException {
        return parseList(responseBody, api);
    }

    public List<Result> parseList(String responseBody, AbstractApi api) throws DecodeResponseException, ApiFailException {
        if (!(api instanceof ListPageApi)) {
            // Any other kind of api gets null, not an exception.
            return null;
        }

        ArrResponse resp = GsonHolder.getLenientGson().fromJson(responseBody, ArrResponse.class);
        if (resp.getCode() != 1) {
            throw new ApiFailException(resp);
        }

        ListPageApi<?, Result> pageApi = (ListPageApi<?, Result>) api;
        pageApi.setTotal(resp.getTotal());

        List<Result> ret = new ArrayList<>();
        // A missing or empty data array gives an empty list, and the total has already been stored
        // by then.
        if (resp.getDatas() == null || resp.getDatas().size() == 0) {
            return ret;
        }

        // Each item is re-serialized to JSON and decoded by the owning api
        for (Object obj : resp.getDatas()) {
            // Null results from decodeItem are kept, so the list size equals the number of data
            // entries.
            Result result = pageApi.decodeItem(GsonHolder.getGson().toJson(obj));
            ret.add(result);
        }

        return ret;
    }

}
