/*
 * Posts an episode comment with a score as a JSON body, and may add a biz_type query parameter to
 * the URL. The public convenience constructor wraps the episode id, text and score in an
 * EpisodeCommentPost and chains to the second constructor. That constructor builds the URL from
 * the episode id and serialises the post with writeJson. onCreateRequest later rewrites the URL,
 * and decodeResponse reads only the common DataInfo fields.
 */
package com.vallenix.android.ke.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.google.gson.Gson;

import okhttp3.Request;

import unnamed.GsonHelper;
import unnamed.KeApiUrls;
import unnamed.RawJsonPostApi;
import unnamed.RequestParams;
import unnamed.UrlBuilder;

public class EpisodeCommentPostApi extends RawJsonPostApi {
	private final int bizType;

	public EpisodeCommentPostApi(String courseSet, long episodeId,
			String content, float score, int bizType) {
		this (courseSet, new EpisodeCommentPost(episodeId, content, score), bizType);
	}

	public static class EpisodeCommentPost extends BaseData {
		private long episodeId;
		private String comment;
		private double score;

		public EpisodeCommentPost(long episodeId, String comment, float score) {
			super();
			this.episodeId = episodeId;
			this.comment = comment;
			// The float score widens to double, so 4.5f is stored as 4.5 while 4.1f becomes about
			// 4.099999904632568.
			this.score = score;
		}

		public long getEpisodeId() {
			return episodeId;
		}

		public void setEpisodeId(long episodeId) {
			this.episodeId = episodeId;
		}

		public double getScore() {
			return score;
		}

		public void setScore(double score) {
			this.score = score;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}
	}

	public EpisodeCommentPostApi(String courseSet, EpisodeCommentPost episodeComment, int bizType){
		super(KeApiUrls.getEpisodeCommentsUrl(courseSet,
				episodeComment.getEpisodeId()), episodeComment.writeJson());
		this.bizType = bizType;
	}

	@Override
	public Object decodeResponse(String rawJSON) throws DecodeResponseException {
		return parseDataInfo(rawJSON);
	}

	protected DataInfo parseDataInfo(String rawJSON)
			throws DecodeResponseException {
		Gson gson = GsonHelper.getGson();
		return gson.fromJson(rawJSON, DataInfo.class);
	}

	@Override
	public Request.Builder onCreateRequest() {
		RequestParams extraParams = new RequestParams();
		// A zero or negative bizType leaves the parameter out, so only baseUrl, passed through
		// onPreProcessUrl, is used.
		if (bizType > 0) {
			extraParams.addParam("biz_type", bizType);
		}
		// The URL on the base builder is replaced with baseUrl plus any extra params, run through
		// onPreProcessUrl.
		return super.onCreateRequest().url(onPreProcessUrl(UrlBuilder.appendParams(baseUrl, extraParams)));
	}
}
