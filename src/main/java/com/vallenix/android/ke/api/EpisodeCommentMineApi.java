/*
 * Fetches a single EpisodeComment for a course set and episode, using the URL from
 * getMyEpisodeCommentsUrl. Unlike the form-based requests, parseObject decodes straight from the
 * HttpResponse through GsonHelper.fromJsonBuffer, with no raw string step. apiName reports the
 * fully qualified class name.
 */
package com.vallenix.android.ke.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.ke.data.EpisodeComment;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.GsonHelper;
import unnamed.HttpResponse;
import unnamed.JsonObjectApi;
import unnamed.KeApiUrls;
import unnamed.RequestParams;

public class EpisodeCommentMineApi extends JsonObjectApi<RequestParams, EpisodeCommentMineApi.ApiResult> {
	/**
	 * Protected, so only subclasses or classes in this package can create the request.
	 */
	protected EpisodeCommentMineApi(String courseSet, long episodeId) {
		super(KeApiUrls.getMyEpisodeCommentsUrl(courseSet, episodeId), RequestParams.EMPTY_FORM_INSTANCE);
	}

	public class ApiResult extends DataInfo {
		private EpisodeComment data;

		public EpisodeComment getData() {
			return data;
		}

	}

	@Override
	public String apiName() {
		return EpisodeCommentMineApi.class.getName();
	}

	@Override
	public ApiResult parseObject(HttpResponse rsp) throws DecodeResponseException {
		return parseApiResult(rsp);
	}

	protected ApiResult parseApiResult (HttpResponse rsp) throws DecodeResponseException {
		return GsonHelper.fromJsonBuffer(rsp, ApiResult.class);
	}
}
