package com.live.puzzle.api;

import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.network.api2.data.Response;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.CodeAwareApi;
import unnamed.GsonHolder;
import unnamed.ResponseDecoder;

/**
 * Unwraps the server's response envelope before the API's own decoder runs. A code other than SUCC
 * becomes an ApiFailException carrying the parsed response.
 */
public class PuzzleInterceptor<Result> implements ResponseDecoder<Result> {
    public static final int SUCC = 0;

    @Override
    public Result decodeResponse(String body, AbstractApi abstractApi) throws DecodeResponseException, ApiFailException {
        // Only CodeAwareApi instances can decode the data. Any other API gets null back.
        if (!(abstractApi instanceof CodeAwareApi)) {
            return null;
        }
        Response resp = GsonHolder.getLenientGson().fromJson(body, Response.class);
        if (resp.getCode() != SUCC) {
            throw new ApiFailException(resp);
        }
        //noinspection unchecked
        return (Result) ((CodeAwareApi) abstractApi).decodeResponse(GsonHolder.getGson().toJson(resp.getData()));
    }
}
