/*
 * Turns a raw response body into a result, and the api is passed so a decoder can check its type
 * and call back into it.
 */
package unnamed;

import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.network.exception.DecodeResponseException;

public interface ResponseDecoder<Result> {
    Result decodeResponse(String responseBody, AbstractApi api) throws DecodeResponseException, ApiFailException;
}
