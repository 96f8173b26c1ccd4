/*
 * Fetches extra information for one episode, using the URL from getLectureSummaryUrl, and maps the
 * response body onto ApiResult, whose data field holds an EpisodeExtraInfo. parseObject delegates
 * to parseApiResult, which reads straight from the HttpResponse through GsonHelper.fromJsonBuffer.
 * apiName reports the fully qualified class name.
 */
package com.vallenix.android.ke.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.ke.data.EpisodeExtraInfo;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.GsonHelper;
import unnamed.HttpResponse;
import unnamed.JsonObjectApi;
import unnamed.KeApiUrls;
import unnamed.RequestParams;

public class EpisodeExtraInfoApi extends JsonObjectApi<RequestParams, EpisodeExtraInfoApi.ApiResult> {

	public EpisodeExtraInfoApi(String courseSet, long episodeId) {
		super(KeApiUrls.getLectureSummaryUrl(courseSet, episodeId), RequestParams.EMPTY_FORM_INSTANCE);
	}

	public static class ApiResult extends DataInfo {
		private EpisodeExtraInfo data;

		public EpisodeExtraInfo getData() {
			return data;
		}
	}

	@Override
	public ApiResult parseObject(HttpResponse rsp) throws DecodeResponseException {
		return parseApiResult(rsp);
	}

	protected ApiResult parseApiResult(HttpResponse rsp) throws DecodeResponseException {
		return GsonHelper.fromJsonBuffer(rsp, ApiResult.class);
	}

	@Override
	public String apiName() {
		return EpisodeExtraInfoApi.class.getName();
	}
}
