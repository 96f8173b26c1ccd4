/*
 * Fetches the episodes for a set of goods ids within a from–to range, all encoded into the
 * timetable detail URL at construction. GsonHelper.fromJsonBuffer reads the JSON body from the
 * HttpResponse into ApiResult. Callers read its datas list through getList and may replace it
 * through setList.
 */
package com.vallenix.android.ke.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import unnamed.GsonHelper;
import unnamed.HttpResponse;
import unnamed.JsonObjectApi;
import unnamed.KeApiUrls;
import unnamed.RequestParams;

public class GetCalendarEpisodesApi extends JsonObjectApi<RequestParams, GetCalendarEpisodesApi.ApiResult> {
	public GetCalendarEpisodesApi(String courseSet, List<String> goodsIds,
			long from, long to) {
        super(KeApiUrls.getTimetableDetailUrl(courseSet, goodsIds, from, to), RequestParams.EMPTY_FORM_INSTANCE);
	}

	public static class ApiResult extends DataInfo {
		private List<Episode> datas;

		public List<Episode> getList() {
			return datas;
		}

		/**
		 * Only the in-memory result changes; nothing is sent back.
		 */
		public void setList(List<Episode> datas) {
			this.datas = datas;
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
