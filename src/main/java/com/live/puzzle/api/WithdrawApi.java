/*
 * Posts a caller-built JSON body to the withdraw endpoint and decodes the unwrapped data as the
 * updated User.
 */
package com.live.puzzle.api;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.live.puzzle.model.User;

import unnamed.GsonHelper;

public class WithdrawApi extends PuzzlePostJsonApi<User> {
    public WithdrawApi(String body) {
        super(PuzzleApiUrl.withdraw(), body);
    }

    @Override
    public User decodeResponse(String responseString) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(responseString, User.class);
    }
}
