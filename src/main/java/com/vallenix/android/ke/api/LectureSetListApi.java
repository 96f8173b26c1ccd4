package com.vallenix.android.ke.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.google.gson.Gson;

import java.util.List;

import unnamed.BaseFormApi;
import unnamed.GsonHelper;
import unnamed.KeApiUrls;
import unnamed.RequestParams;

public class LectureSetListApi extends BaseFormApi<RequestParams, LectureSetListApi.ApiResult> {
	/**
	 * Pages a lecture set's contents by startId and count, which go into the URL unchanged.
	 */
	public LectureSetListApi(String courseSet, long goodsId, int startId,
			int count) {
		super(KeApiUrls.getLectureSetContentsUrl(courseSet, goodsId, startId, count), RequestParams.EMPTY_FORM_INSTANCE);
	}

	public static class ApiResult extends DataInfo {
		/**
		 * Filled from the "datas" key. It stays null when the reply omits it, so callers must
		 * check before iterating.
		 */
		private List<Goods> datas;

		public List<Goods> getDatas() {
			return datas;
		}

		/** Count of all lecture sets, not only this page's. */
		private int total;

		public int getTotal() {
			return total;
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
