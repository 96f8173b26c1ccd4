/*
 * Retrofit interface for the interview-remark service. It has a GET for the user's benefit limits
 * and a form POST that creates a remark exercise for one question of a paper. The two static
 * helpers build the path prefix the service is registered under and the page URL for buying
 * comments.
 */
package unnamed;

import io.reactivex.Observable;
import com.vallenix.android.business.mnms.student.MnmsExerciseLimit;
import com.vallenix.android.retrofit.data.BaseRsp;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface InterviewRemarkApi {

    static String getApiPrefix() {
        return ServerUrls.getVersionPrefix() + "/";
    }

    static String getBuyCommentUrl() {
        return ImageUrls.getDepotUrl() + "/comment-buy/index.html";
    }

    @GET("user_consumable_benefits/my_benefit")
    Observable<BaseRsp<MnmsExerciseLimit>> getMyBenefit();

    @FormUrlEncoded
    @POST("interview_remark/create_exercise")
    Observable<BaseRsp<Integer>> createExercise(@Field("tiku_prefix") String prefix,
                                                 @Field("tiku_paper_id") long paperId,
                                                 @Field("tiku_question_id") long questionId,
                                                 @Field("create_mode") int createMode);
}
