/*
 * Requests one page of comments for an episode, paged by startId and count, and decodes the JSON
 * body into a list plus an overall total. The constructor bakes every paging value into the URL,
 * so each page needs a new instance. decodeResponse only delegates to parseApiResult.
 */
package com.vallenix.android.ke.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.ke.data.EpisodeComment;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.google.gson.Gson;

import java.util.List;

import unnamed.BaseFormApi;
import unnamed.GsonHelper;
import unnamed.KeApiUrls;
import unnamed.RequestParams;

public class EpisodeCommentListApi extends BaseFormApi<RequestParams, EpisodeCommentListApi.ApiResult> {
	public EpisodeCommentListApi(String courseSet, long episodeId,
			int startId, int count) {
        super(KeApiUrls.getEpisodeCommentPageUrl(courseSet, episodeId, startId, count),
                RequestParams.EMPTY_FORM_INSTANCE);
	}

	public class ApiResult extends DataInfo {
		private List<EpisodeComment> datas;
		private int total;

		public List<EpisodeComment> getDatas() {
			return datas;
		}

		/** Count of all comments, not only this page's. */
		public int getTotal() {
			return total;
		}

	}

	@Override
	public String apiName() {
		// Returns the fully qualified name, com.vallenix.android.ke.api.EpisodeCommentListApi, as
		// this request's name.
		return EpisodeCommentListApi.class.getName();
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
