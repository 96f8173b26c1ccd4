package com.vallenix.android.module.account.info.api;

import com.google.gson.reflect.TypeToken;
import com.vallenix.android.module.account.info.InfoItem;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import unnamed.BaseFormApi;
import unnamed.GsonHelper;
import unnamed.InterestUrls;
import unnamed.RequestParams;

/**
 * Every interest an app offers, grouped under heads: a JSON array of groups.
 */
public class AllInterestsGetApi extends BaseFormApi<RequestParams, List<AllInterestsGetApi.InterestGroup>> {

    public AllInterestsGetApi(String appName) {
        super(InterestUrls.allInterestsUrl(appName), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected List<InterestGroup> decodeResponse(String resultText) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(resultText, new TypeToken<List<InterestGroup>>() {
        }.getType());
    }

    /** One head: its name, its icon url and the interests under it. */
    public static class InterestGroup {
        public String name;
        public String url;
        public List<InfoItem> interests;
    }
}
