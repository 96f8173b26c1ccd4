/*
 * Resolves a material URI within a course set into addresses. The URI goes into the URL from
 * getMaterialPathUrl, and the decoded ApiResult carries a Url object with a single url and a list
 * of urls. decodeResponse delegates to parseApiResult, which maps the raw JSON string with
 * GsonHelper's Gson.
 */
package com.vallenix.android.ke.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.google.gson.Gson;

import java.util.List;

import unnamed.BaseFormApi;
import unnamed.GsonHelper;
import unnamed.KeApiUrls;
import unnamed.RequestParams;

public class EpisodeMaterialUrlApi extends BaseFormApi<RequestParams, EpisodeMaterialUrlApi.ApiResult> {

	public EpisodeMaterialUrlApi(String courseSet, String URI) {
		super(KeApiUrls.getMaterialPathUrl(courseSet, URI), RequestParams.EMPTY_FORM_INSTANCE);
	}

	public class ApiResult extends DataInfo {
		private Url data;

		public Url getData() {
			return data;
		}

		public class Url extends BaseData {
			/**
			 * Gson fills url and urls independently from their keys, so either may be null when
			 * the response omits it.
			 */
			private String url;
			private List<String> urls;

			public String getUrl() {
				return url;
			}

			public List<String> getUrls() {
				return urls;
			}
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
