/*
 * Fetches the current user through a GET with no form parameters. The User it decodes comes from
 * the data part passed on by PuzzleInterceptor.
 */
package com.live.puzzle.api;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.live.puzzle.model.User;

import unnamed.GsonHelper;
import unnamed.RequestParams;

public class GetUserApi extends PuzzleGetApi<RequestParams.EmptyParams, User> {

    public GetUserApi() {
        super(PuzzleApiUrl.getUserInfo(), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public User decodeResponse(String responseString) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(responseString, User.class);
    }
}
