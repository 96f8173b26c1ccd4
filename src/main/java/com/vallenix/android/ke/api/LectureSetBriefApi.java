/*
 * Fetches a brief, a CourseBanner, for one goods id, with startId and count baked into the URL
 * from getLectureSetBriefUrl. decodeResponse hands the raw JSON string to parseApiResult, which
 * maps it with the shared Gson from GsonHelper.
 */
package com.vallenix.android.ke.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.ke.data.CourseBanner;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.google.gson.Gson;

import unnamed.BaseFormApi;
import unnamed.GsonHelper;
import unnamed.KeApiUrls;
import unnamed.RequestParams;

public class LectureSetBriefApi extends BaseFormApi<RequestParams, LectureSetBriefApi.ApiResult> {
	/**
	 * A new instance is needed for each startId and count pair, as the URL is fixed here.
	 */
	public LectureSetBriefApi(String courseSet, long goodsId, int startId, int count) {
		super(KeApiUrls.getLectureSetBriefUrl(courseSet, goodsId, startId, count), RequestParams.EMPTY_FORM_INSTANCE);
	}

	public static class ApiResult extends DataInfo {
		private CourseBanner data;

		public CourseBanner getData() {
			return data;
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
