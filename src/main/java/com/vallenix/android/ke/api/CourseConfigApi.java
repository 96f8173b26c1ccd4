/*
 * Fetches the course configuration as a map keyed by integer ids. The constructor fixes the URL
 * from KeApiUrls with an empty form, and decodeResponse hands the raw JSON body to parseApiResult,
 * which maps it onto ApiResult with the shared Gson from GsonHelper.
 */
package com.vallenix.android.ke.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.google.gson.Gson;

import java.util.HashMap;

import unnamed.BaseFormApi;
import unnamed.GsonHelper;
import unnamed.KeApiUrls;
import unnamed.RequestParams;

public class CourseConfigApi extends BaseFormApi<RequestParams, CourseConfigApi.ApiResult> {
	public CourseConfigApi() {
        super(KeApiUrls.getCoursesConfigUrl(), RequestParams.EMPTY_FORM_INSTANCE);
	}

	public class ApiResult extends DataInfo {
		/**
		 * Gson turns the JSON object's string keys into Integer keys, so an entry under "7" lands
		 * under key 7.
		 */
		private HashMap<Integer, LectureCourse> data;

		public HashMap<Integer, LectureCourse> getData() {
			return data;
		}
	}

	@Override
	public ApiResult decodeResponse(String rawJSON) throws DecodeResponseException {
		return parseApiResult(rawJSON);
	}

	public ApiResult parseApiResult(String rawJSON) throws DecodeResponseException {
		Gson gson = GsonHelper.getGson();
		return gson.fromJson(rawJSON, ApiResult.class);
	}

}
