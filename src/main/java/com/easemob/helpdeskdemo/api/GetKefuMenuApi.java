/*
 * Fetches the ke_fu config list as a paged request with empty parameters, decoding each item's
 * JSON string into a KefuMenuItem with the shared Gson.
 */
package com.easemob.helpdeskdemo.api;

import com.easemob.helpdeskdemo.data.KefuMenuItem;

import unnamed.GsonHelper;
import unnamed.PagedListApi;
import unnamed.RequestParams;

public class GetKefuMenuApi extends PagedListApi<RequestParams.EmptyParams, KefuMenuItem>
{
    public GetKefuMenuApi()
    {
        super(ApiUrl.kefuMenu(), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public KefuMenuItem decodeItem(String itemJsonString)
    {
        return GsonHelper.getGson().fromJson(itemJsonString, KefuMenuItem.class);
    }
}
