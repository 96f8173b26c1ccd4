/*
 * Retrofit declarations for a question bank's exercise, question, solution, note, collect, sheet
 * and keypoint endpoints. buildPrefix gives the base URL for one bank, which AnswerCache passes
 * when it creates the service. Several queries take a whole id list as a single string parameter.
 */
package unnamed;

import io.reactivex.Observable;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.QuestionMeta;
import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.question.common.data.Note;
import com.vallenix.android.question.common.data.PureSolution;
import com.vallenix.android.question.common.data.Solution;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface QuestionApi {

    static String buildPrefix(String tikuPrefix) {
        // For a root R and prefix abc this gives R/android/abc/. The trailing slash lets Retrofit
        // resolve the relative paths below under it.
        return String.format("%s/android/%s/", TikuUrls.getTikuRootUrl(), tikuPrefix);
    }

    @GET("exercises/{exerciseId}")
    Observable<Exercise> getExercise(@Path("exerciseId") long exerciseId);

    /**
     * status and payRule are sent as form fields; the path lies under async/, like
     * incrementExercise.
     */
    @FormUrlEncoded
    @POST("async/exercises/{exerciseId}/submit")
    Observable<Response<Void>> submitExercise(@Path("exerciseId") long exerciseId,
                                       @Field("status") int status,
                                       @Field("payRule") int payRule);

    /**
     * Same path as getExercise, with an added paramToken query.
     */
    @GET("exercises/{exerciseId}")
    Observable<Exercise> getExerciseWithToken(@Path("exerciseId") long exerciseId, @Query("paramToken") String token);

    /**
     * Takes a ready-made body; AnswerCache sends its pending UserAnswer entries here as JSON.
     */
    @POST("async/exercises/{exerciseId}/incr")
    Observable<Response<Void>> incrementExercise(@Path("exerciseId") long exerciseId,
                                          @Body RequestBody requestBody);

    @GET("solutions")
    Observable<List<Solution>> getSolutions(@Query("materialId") long materialId);

    @GET("questions")
    Observable<List<Question>> getQuestions(@Query("ids") String ids);

    /**
     * Adding and removing a collect use the same path, with POST here and DELETE in removeCollect.
     */
    @POST("collects/{questionId}")
    Observable<ResponseBody> addCollect(@Path("questionId") long questionId);

    @GET("pure/solutions")
    Observable<List<PureSolution>> getPureSolutions(@Query("ids") String ids);

    @DELETE("collects/{questionId}")
    Observable<ResponseBody> removeCollect(@Path("questionId") long questionId);

    @GET("notes")
    Observable<List<Note>> getNotes(@Query("questionIds") String questionIds);

    @GET("solution/keypoints")
    Observable<List<List<IdName>>> getSolutionKeypoints(@Query("ids") String ids);

    @GET("question/meta")
    Observable<List<QuestionMeta>> getQuestionMeta(@Query("ids") String ids);

    @GET("collects")
    Observable<List<Long>> getCollects(@Query("ids") String ids);

    /** The answer sheet of a paper: its question ids in order. */
    @GET("papers/{paperId}/sheet")
    Observable<Sheet> getPaperSheet(@Path("paperId") long paperId);

    /** The ids of the questions under a keypoint, in order. */
    @GET("keypoints/{keypointId}/questions")
    Observable<List<Long>> getKeypointQuestionIds(@Path("keypointId") long keypointId);
}
