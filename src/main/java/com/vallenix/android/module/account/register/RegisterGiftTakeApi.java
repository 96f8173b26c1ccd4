package com.vallenix.android.module.account.register;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import unnamed.ApiUrls3;
import unnamed.FormApi;
import unnamed.GsonHelper;
import unnamed.RequestParams;

/**
 * Claims the gift for a newly registered user, chosen by the interests picked. The answer lists
 * the gifts granted; a gift of type 1 holds a JSON array of lectures as its content.
 */
public class RegisterGiftTakeApi extends FormApi<RequestParams, List<RegisterGiftTakeApi.Result>> {

    public RegisterGiftTakeApi(List<Integer> interestIds) {
        super(ApiUrls3.getLoginGiftUrl(interestIds), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected List<Result> decodeResponse(String resultText) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(resultText, new TypeToken<List<Result>>() {
        }.getType());
    }

    public static class Result {
        public int type;
        public String content;
    }
}
