/*
 * Fetches a timetable list for a course set over a from–to range and decodes it into an ApiResult
 * holding one EpisodeCalendarData. parseObject delegates to parseApiResult, which reads the body
 * straight from the HttpResponse with GsonHelper.fromJsonBuffer. There is no apiName override, so
 * the inherited name is used.
 */
package com.vallenix.android.ke.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.ke.data.EpisodeCalendarData;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.GsonHelper;
import unnamed.HttpResponse;
import unnamed.JsonObjectApi;
import unnamed.KeApiUrls;
import unnamed.RequestParams;

public class GetCalendarListApi extends JsonObjectApi<RequestParams, GetCalendarListApi.ApiResult> {

	public GetCalendarListApi(String courseSet, long from, long to) {
        super(KeApiUrls.getTimetableListUrl(courseSet, from, to), RequestParams.EMPTY_FORM_INSTANCE);
	}

	public static class ApiResult extends DataInfo {
		private EpisodeCalendarData data;

		public EpisodeCalendarData getEpisodeCalendarData() {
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

}
