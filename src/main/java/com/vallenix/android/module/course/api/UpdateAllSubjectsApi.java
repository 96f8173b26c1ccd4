/*
 * Replaces the active set of subjects with one PUT request. The constructor turns the IdSubject
 * array into JSON once, and onCreateRequest attaches that JSON as the PUT body. The reply is
 * decoded as a list of FavoriteQuiz. The URL comes from QuizUrls.favoriteQuizzesActiveUrl with the
 * given prefix.
 */
package com.vallenix.android.module.course.api;

import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.IJsonable;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;

import unnamed.JsonUtils;
import unnamed.PutTextApi;
import unnamed.QuizUrls;
import unnamed.RequestParams;

public class UpdateAllSubjectsApi extends PutTextApi {
    /**
     * Serialized once in the constructor, so later changes to the passed array do not reach the
     * request.
     */
    String subjectsJson;

    public UpdateAllSubjectsApi(String prefix, IdSubject[] subjects) {
        super(QuizUrls.favoriteQuizzesActiveUrl(prefix), RequestParams.EMPTY_FORM_INSTANCE);
        subjectsJson = JsonUtils.getDoubleGson().toJson(subjects);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseSubjects(content);
    }

    protected List<FavoriteQuiz> parseSubjects(String content) throws DecodeResponseException {
        // The anonymous TypeToken subclass keeps the generic List<FavoriteQuiz> type, which a
        // plain class literal would lose to erasure.
        return JsonUtils.getGson().fromJson(content, new TypeToken<List<FavoriteQuiz>>(){}.getType());
    }

    @Override
    public Request.Builder onCreateRequest() {
        Request.Builder builder = super.onCreateRequest();
        // Sets a JSON PUT body on the builder the base class prepared.
        return builder.put(RequestBody.create(MEDIA_TYPE_JSON, subjectsJson));
    }

    /**
     * 选择的科目
     */
    public static class IdSubject extends BaseData implements IJsonable {
        /**
         * Has no getters; these two ids leave this object only through JSON serialization.
         */
        private int courseSetId;
        private int quizId;

        public IdSubject(int courseSetId, int quizId) {
            this.courseSetId = courseSetId;
            this.quizId = quizId;
        }
    }
}
