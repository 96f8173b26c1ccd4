/*
 * Posts an empty JSON object to the redeem endpoint for one content id and decodes the reply's
 * data as a String.
 */
package com.live.puzzle.api;

import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.GsonHelper;

public class ExchangeApi extends PuzzlePostJsonApi<String> {
    public ExchangeApi(int contentId) {
        super(PuzzleApiUrl.exchangeUrl(contentId), "{}");
    }

    @Override
    public String decodeResponse(String responseString) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(responseString, String.class);
    }
}
