/*
 * Fetches a list of episodes from the reminder URL. That URL takes no arguments, so every instance
 * issues the same request with an empty form. decodeResponse delegates to parseApiResult, which
 * maps the raw JSON string onto ApiResult through GsonHelper's Gson. getDatas returns null if the
 * response has no datas key.
 */
package com.vallenix.android.ke.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.google.gson.Gson;

import java.util.List;

import unnamed.BaseFormApi;
import unnamed.GsonHelper;
import unnamed.KeApiUrls;
import unnamed.RequestParams;

public class RemindEpisodesApi extends BaseFormApi<RequestParams, RemindEpisodesApi.ApiResult> {
	public RemindEpisodesApi() {
		super(KeApiUrls.getRemindEpisodesUrl(), RequestParams.EMPTY_FORM_INSTANCE);
	}

	public static class ApiResult extends DataInfo {
		private List<Episode> datas;

		public List<Episode> getDatas() {
			return datas;
		}

	}

	@Override
	public ApiResult decodeResponse(String rawJSON) throws DecodeResponseException {
		return parseApiResult(rawJSON);
	}

	protected ApiResult parseApiResult(String rawJSON)
			throws DecodeResponseException {
		Gson gson = GsonHelper.getGson();
		return gson.fromJson(rawJSON, ApiResult.class);
	}

}
