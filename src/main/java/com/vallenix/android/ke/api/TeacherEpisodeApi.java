/*
 * Fetches one page of a teacher's episodes in a course set, with teacherId and start placed in the
 * URL and the page size fixed at 20. GsonHelper.fromJsonBuffer reads the body from the
 * HttpResponse into ApiResult. Callers reach its list through getList and may replace it through
 * setList.
 */
package com.vallenix.android.ke.api;

import com.vallenix.android.business.ke.data.DataInfo;
import com.vallenix.android.ke.data.TeacherEpisode;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import unnamed.GsonHelper;
import unnamed.HttpResponse;
import unnamed.JsonObjectApi;
import unnamed.KeApiUrls;
import unnamed.RequestParams;

public class TeacherEpisodeApi extends JsonObjectApi<RequestParams, TeacherEpisodeApi.ApiResult> {
	public TeacherEpisodeApi(String courseSet, int teacherId, int start) {
        // The count is always 20, so a different page size means changing this literal.
        super(KeApiUrls.getTeacherEpisodesUrl(courseSet, teacherId, start, 20), RequestParams.EMPTY_FORM_INSTANCE);
	}

	public static class ApiResult extends DataInfo {
		private List<TeacherEpisode> datas;

		public List<TeacherEpisode> getList() {
			return datas;
		}

		public void setList(List<TeacherEpisode> datas) {
			this.datas = datas;
		}
	}

	@Override
	public String apiName() {
		return TeacherEpisodeApi.class.getName();
	}

	@Override
	public ApiResult parseObject(HttpResponse rsp) throws DecodeResponseException {
		return parseApiResult(rsp);
	}

	protected ApiResult parseApiResult(HttpResponse rsp) throws DecodeResponseException {
		return GsonHelper.fromJsonBuffer(rsp, ApiResult.class);
	}

}
