/*
 * Declares the Retrofit endpoints for simulated interviews: the user's exercises and their
 * details, correction comments, media upload signing and reporting, teacher lists and remark
 * requests. Each method returns an RxJava Observable wrapping a BaseRsp, so nothing is sent until
 * it is subscribed to. Three static helpers build URL strings from ServerUrls: version prefixes
 * with a trailing slash and a fixed-size CDN image URL.
 */
package unnamed;

import io.reactivex.Observable;
import com.vallenix.android.business.recorder.upload.UploadSign;
import com.vallenix.android.module.interview_qa.data.InterviewQAExerciseDetail;
import com.vallenix.android.module.interview_qa.data.VideoUploadReportData;
import com.vallenix.android.module.interview_qa.student.evaluation.InterviewQACorrectionComment;
import com.vallenix.android.module.interview_qa.student.homework.InterviewQAExerciseBrief;
import com.vallenix.android.module.interview_qa.student.teacherList.InterviewQATeacherMeta;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface InterviewQaApi {
    /**
     * Adds a slash to the version prefix, so a prefix p becomes "p/" and relative paths can follow
     * it.
     */
    static String getApiPrefix(String version) {
        return String.format("%s/", ServerUrls.getVersionPrefix(version));
    }

    static String getApiPrefix() {
        return String.format("%s/", ServerUrls.getVersionPrefix());
    }

    /**
     * Example: image name abc gives the CDN root followed by /api/images/abc?width=160&height=160;
     * the size is always 160 by 160.
     */
    static String getImageUrl(String imageName) {
        return String.format("%s/api/images/%s?width=%d&height=%d", ServerUrls.getCdnRootUrl(), imageName,
                160, 160);
    }

    /**
     * start and len are sent as query parameters for paging; getMyRemarkExercises takes the same
     * pair.
     */
    @GET("simulate_interviews/my_exercises")
    Observable<BaseRsp<List<InterviewQAExerciseBrief>>> getMyExercises(
            @Query("start") int start, @Query("len") int len);

    @GET("simulate_interviews/exercise_detail")
    Observable<BaseRsp<InterviewQAExerciseDetail>> getExerciseDetail(
            @Query("exercise_id") long execiseId);


    /**
     * Form-encoded POST, so the exercise id, score and comment go in the form body, not the query
     * string.
     */
    @FormUrlEncoded
    @POST("simulate_interviews/exercise_correction_comment")
    Observable<BaseRsp<Boolean>> postCorrectionComment(
            @Field("exercise_id") long exerciseId, @Field("score") int score,
            @Field("comment") String comment);


    /**
     * Returns the UploadSign for uploading the answer media of one question within an exercise.
     */
    @GET("simulate_interviews/question_answer_upload_sign")
    Observable<BaseRsp<UploadSign>> getUploadSign(@Query("exercise_id") long exerciseId,
                                                   @Query("question_id") long questionId);

    /**
     * Sends a relative and an absolute time along with the exercise and question ids.
     */
    @FormUrlEncoded
    @POST("simulate_interviews/end_answer_question")
    Observable<BaseRsp<String>> endAnswerQuestion(@Field("exercise_id") long exerciseId,
                                                   @Field("question_id") long questionId,
                                                   @Field("relative_time") long relativeTime,
                                                   @Field("absolute_time") long absoluteTime);

    /**
     * Not form-encoded: Retrofit's converter serializes the report object as the request body.
     */
    @POST("simulate_interviews/save_media_result")
    Observable<BaseRsp<String>> saveMediaResult(@Body VideoUploadReportData data);


    @GET("simulate_interviews/my_qa_teachers")
    Observable<BaseRsp<List<InterviewQATeacherMeta>>> getMyQaTeachers();

    @GET("simulate_interviews/my_remark_exercises")
    Observable<BaseRsp<List<InterviewQAExerciseBrief>>> getMyRemarkExercises(
            @Query("start") int start,
            @Query("len") int len);


    @GET("simulate_interviews/exercise_correction_comment")
    Observable<BaseRsp<InterviewQACorrectionComment>> getCorrectionComment(
            @Query("exercise_id") long exerciseId);

    /**
     * Both interview_remark endpoints post only the exercise id and return a Boolean.
     */
    @FormUrlEncoded
    @POST("interview_remark/apply_exercise_remark")
    Observable<BaseRsp<Boolean>> applyExerciseRemark(@Field("exercise_id") long exerciseId);

    @FormUrlEncoded
    @POST("interview_remark/apply_exercise_privilege")
    Observable<BaseRsp<Boolean>> applyExercisePrivilege(@Field("exercise_id") long exerciseId);
}
