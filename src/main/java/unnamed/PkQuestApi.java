/*
 * Retrofit service for the PK quest endpoints; each method returns an RxJava Observable of the
 * decoded body. Every path is absolute, starting with /android/, and has the course prefix
 * substituted into it. Because the paths begin with a slash, Retrofit resolves them against the
 * host of the base URL and drops any path segment the root URL carries. create() builds the
 * service against the Tiku root URL through RetrofitManager configured with
 * ThreadMode2.SUBSCRIBE_IO.
 */
package unnamed;

import io.reactivex.Observable;
import com.vallenix.android.module.pk.activity.result.ExerciseReport;
import com.vallenix.android.module.pk.quest.history.Bonus;
import com.vallenix.android.module.pk.quest.history.QuestHistory;
import com.vallenix.android.module.pk.quest.home.BonusRule;
import com.vallenix.android.module.pk.quest.home.QuestState;
import com.vallenix.android.module.pk.quest.rank.QuestRank;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PkQuestApi {

    /**
     * The base URL comes from TikuUrls.getTikuRootUrl, not from the course-specific root that
     * PkApiUrls uses.
     */
    static PkQuestApi create() {
        return RetrofitManager.getInstance(ThreadMode2.SUBSCRIBE_IO).
                getService(TikuUrls.getTikuRootUrl(), PkQuestApi.class);
    }

    @GET("/android/{coursePrefix}/quest/bonusDetail")
    Observable<BonusRule> fetchBonusRule(@Path("coursePrefix") String coursePrefix);

    @GET("/android/{coursePrefix}/quest/queryIndexState")
    Observable<QuestState> fetchIndexState(@Path("coursePrefix") String coursePrefix,
                                            @Query("productId") int productId);

    /**
     * Pages by offset, unlike fetchQuestHistory, which pages by cursor.
     */
    @GET("/android/{coursePrefix}/quest/getBonusHistory")
    Observable<List<Bonus>> fetchBonusHistory(@Path("coursePrefix") String coursePrefix,
                                               @Query("offset") int offset,
                                               @Query("limit") int limit);

    /**
     * coursePrefix and exerciseId are path segments and paramToken is a query parameter, so
     * exercise 42 requests /android/{prefix}/exercises/42/report/v2?paramToken=…; Retrofit omits
     * the parameter when paramToken is null.
     */
    @GET("/android/{coursePrefix}/exercises/{exerciseId}/report/v2")
    Observable<ExerciseReport> fetchExerciseReport(@Path("coursePrefix") String coursePrefix,
                                                    @Path("exerciseId") int exerciseId,
                                                    @Query("paramToken") String paramToken);

    /**
     * This is a POST, yet productId travels in the query string and no request body is declared.
     */
    @POST("/android/{coursePrefix}/quest/shareIndexStateCallBack")
    Observable<Boolean> shareIndexState(@Path("coursePrefix") String coursePrefix,
                                          @Query("productId") int productId);

    // 获取历史挑战
    @GET("/android/{coursePrefix}/quest/getQuestHistory")
    Observable<QuestHistory> fetchQuestHistory(@Path("coursePrefix") String coursePrefix,
                                                @Query("cursor") int cursor,
                                                @Query("limit") int limit);

    @GET("/android/{coursePrefix}/quest/getRank")
    Observable<QuestRank> fetchRank(@Path("coursePrefix") String coursePrefix,
                                     @Query("type") int type);

    /**
     * refundType and day go as query parameters, and the reply is decoded as a
     * QuestState.QuestRefundReminder, not a whole QuestState.
     */
    @GET("/android/{coursePrefix}/quest/shareBonus")
    Observable<QuestState.QuestRefundReminder> shareBonus(@Path("coursePrefix") String coursePrefix,
                                                           @Query("refundType") int refundType,
                                                           @Query("day") int day);
}
