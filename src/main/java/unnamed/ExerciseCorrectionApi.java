/*
 * Retrofit interface for the teacher's exercise-correction endpoints, with static helpers that
 * build its base URL. The base URL combines a host chosen by the app's server type with a platform
 * and API-version path. The interface covers paged correction lists and a correction's detail. It
 * also covers upload signs for images and media, and saving text, audio, image and score
 * corrections, media results and publishing.
 */
package unnamed;

import io.reactivex.Observable;
import com.vallenix.android.business.recorder.upload.UploadSign;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.interview_qa.data.InterviewQAExerciseDetail;
import com.vallenix.android.module.interview_qa.data.InterviewQAUploadImageSign;
import com.vallenix.android.module.interview_qa.data.VideoUploadReportData;
import com.vallenix.android.module.interview_qa.teacher.exerciseToCorrect.InterviewQAExerciseToCorrect;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 作业批改接口
 */
public interface ExerciseCorrectionApi {

    static String getHost() {
        // The DEV server type selects the development host, and every other type selects the
        // production host.
        if (FbAppConfig.getInstance().getServerType() == FbAppConfig.ServerType.DEV) {
            return "http://dev-api.example/oa";
        }
        return "https://api.example/oa";
    }

    static String getVersionedBaseUrl() {
        return String.format("%s/android/%s/", getHost(), ServerUrls.getApiVersion());
    }

    /**
     * This and the next three list endpoints share the same paging contract. start is the
     * zero-based offset and len is the page size, as passed by CorrectionListLoader.
     */
    @GET("simulate_interviews/my_corrections")
    Observable<BaseRsp<List<InterviewQAExerciseToCorrect>>> listMyCorrections(@Query("start") int start, @Query("len") int len);

    @GET("simulate_interviews/my_remark_corrections")
    Observable<BaseRsp<List<InterviewQAExerciseToCorrect>>> listMyRemarkCorrections(@Query("start") int start, @Query("len") int len);

    @GET("simulate_interviews/my_finished_corrections")
    Observable<BaseRsp<List<InterviewQAExerciseToCorrect>>> listMyFinishedCorrections(@Query("start") int start, @Query("len") int len);

    @GET("simulate_interviews/my_finished_remark_corrections")
    Observable<BaseRsp<List<InterviewQAExerciseToCorrect>>> listMyFinishedRemarkCorrections(@Query("start") int start, @Query("len") int len);

    @GET("simulate_interviews/correction_detail")
    Observable<BaseRsp<InterviewQAExerciseDetail>> getCorrectionDetail(@Query("exercise_id")long exerciseId);

    /**
     * upload_count is the number of upload URLs requested, and the response is a list of signs.
     */
    @GET("simulate_interviews/question_correction_image_upload_urls")
    Observable<BaseRsp<List<InterviewQAUploadImageSign>>> getCorrectionImageUploadUrls(@Query("exercise_id")long exerciseId, @Query("question_id")int questionId,
                                                                                        @Query("upload_count") int uploadCount);

    @FormUrlEncoded
    @POST("simulate_interviews/save_question_correction_text")
    Observable<BaseRsp<Boolean>> saveCorrectionText(@Field("exercise_id") long exerciseId, @Field("question_id") int questionId, @Field("comment") String comment);

    @FormUrlEncoded
    @POST("simulate_interviews/save_question_correction_audio")
    Observable<BaseRsp<Boolean>> saveCorrectionAudio(@Field("exercise_id") long exerciseId, @Field("question_id") int questionId, @Field("media_upload_ids") String mediaUploadIds);

    @FormUrlEncoded
    @POST("simulate_interviews/save_question_correction_images")
    Observable<BaseRsp<Boolean>> saveCorrectionImages(@Field("exercise_id") long exerciseId, @Field("question_id") int questionId, @Field("image_resource_ids") String imageResourceIds);

    @GET("simulate_interviews/question_correction_media_upload_sign")
    Observable<BaseRsp<UploadSign>> getMediaUploadSign(@Query("exercise_id") long exerciseId, @Query("question_id") long questionId);

    /**
     * Unlike the form posts, the report object is serialized as the request body by Retrofit's
     * configured converter.
     */
    @POST("simulate_interviews/save_media_result")
    Observable<BaseRsp<String>> saveMediaResult(@Body VideoUploadReportData reportData);

    @FormUrlEncoded
    @POST("simulate_interviews/publish_correction")
    Observable<BaseRsp<Boolean>> publishCorrection(@Field("exercise_id") long exerciseId);

    /**
     * Posts a score for the exercise to the inner-comment endpoint, as a form field.
     */
    @FormUrlEncoded
    @POST("simulate_interviews/save_correction_inner_comment")
    Observable<BaseRsp<Boolean>> saveCorrectionScore(@Field("score") float score, @Field("exercise_id") long exerciseId);
}
