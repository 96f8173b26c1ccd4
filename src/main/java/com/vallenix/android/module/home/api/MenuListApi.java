/*
 * Fetches a course's home-menu configuration from the module config endpoint and turns the JSON
 * body into a MenuInfo tree with Gson. The constructor builds the request URL once from the API
 * prefix, and decodeResponse passes the body to parseMenuInfo. Offline caching is on, and the
 * cache key ties a stored response to the current user and to the course's global cache version,
 * so a new version gives a new key. MenuItem carries the menu type strings that callers compare
 * with item.type to pick an action.
 */
package com.vallenix.android.module.home.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.CacheVersion;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import com.vallenix.android.network.api.AbstractApi;
import unnamed.ExerciseApiUrls;
import unnamed.RequestParams;
import unnamed.CourseVersionSync;
import unnamed.GsonHelper;
import unnamed.UserSession;

public class MenuListApi extends AbstractApi {
    private String apiPrefix;
    private int courseId;
    private final int configType;

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseMenuInfo(content);
    }

    public MenuListApi(String apiPrefix, int courseId, int configType) {
        // The fixed path is appended to the Android base URL resolved for apiPrefix, and the
        // request is sent with the empty form instance.
        super(String.format("%s/course/module/config/v2", ExerciseApiUrls.getAndroidBaseForPrefix(apiPrefix)), RequestParams.EMPTY_FORM_INSTANCE);
        this.apiPrefix = apiPrefix;
        this.courseId = courseId;
        this.configType = configType;
    }

    /**
     * Being protected, this decoding can be replaced by a subclass. Gson signals malformed JSON
     * with its own unchecked exception, not DecodeResponseException, and it returns null for a
     * null body.
     */
    protected MenuInfo parseMenuInfo(String content) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(content, MenuInfo.class);
    }

    @Override
    public String getOfflineCacheVersionKey() {
        CacheVersion cacheVersion = CourseVersionSync.getInstance().getVersion(courseId);
        // A course with no stored version falls back to 0, so a key is still produced.
        long globalVersion = cacheVersion != null ? cacheVersion.getGlobalVersion() : 0;
        // Example: user id 42 with global version 7 gives "42_7_33". The trailing 33 is the same
        // in every key from this API.
        return String.format("%s_%s_%d", UserSession.getInstance().getUserId(), globalVersion, 33);
    }

    @Override
    public boolean enableOfflineCache() {
        return true;
    }

    /**
     * The lists start out empty, so an array missing from the JSON leaves an empty list. An
     * explicit JSON null still replaces the list with null.
     */
    public static class MenuInfo extends BaseData {
        @SerializedName("icon") public String bigIcon;
        public List<MenuItem> cover = new ArrayList<MenuItem>();
        public List<MenuItem> tops = new ArrayList<MenuItem>();
        /** 我的入口 **/
        public List<MenuItem> users = new ArrayList<MenuItem>();
        @SerializedName("coverColor") public int menuColor;
        public MenuItem keypoint;
        /**
         * A value of 0, which is also the result when the key is absent, means search is allowed.
         * Any other value turns search off.
         */
        private int unableSearch;

        public boolean searchable() {
            return this.unableSearch == 0;
        }
    }

    /**
     * type is matched against these constants. For example, HomeMoreMenuFragment checks
     * TYPE_EXERCISE_CLEAR and TYPE_REPORT, and a type outside the list still parses.
     */
    public static class MenuItem extends BaseData {
        public static final String TYPE_ZNLX = "instant";
        public static final String TYPE_ZHENTI = "paper";
        public static final String TYPE_KEPORINT_FILTER = "keypoint";
        public static final String TYPE_KEYPOINT_FILTER_GAINT = "gaint";
        public static final String TYPE_KEYPOINT_FILTER_SMART = "smart";
        public static final String TYPE_MKDS = "jam";
        public static final String TYPE_GUFEN = "forecast";
        public static final String TYPE_CAMP = "jixian_exercise";
        public static final String TYPE_HYZX = "vip";
        public static final String TYPE_ONE_TO_ONE = "one_by_one";
        public static final String TYPE_PDPG = "pian_duan";
        public static final String TYPE_PK = "pk";
        public static final String TYPE_DTCK = "giant";
        public static final String TYPE_TJPG = "etRule";
        public static final String TYPE_ZNZJ = "template";
        public static final String TYPE_MIJUAN = "s_paper";
        public static final String TYPE_DANTI = "danti_count";
        public static final String TYPE_TIKU = "tiku";
        public static final String TYPE_CTNF = "u_year_select";
        public static final String TYPE_REPORT = "u_report";

        public static final String TYPE_U_ONE_TO_ONE = "u_one_by_one";
        public static final String TYPE_EXERCISE_ERROR = "u_error";
        public static final String TYPE_EXERCISE_NOTE = "u_note";
        public static final String TYPE_EXERCISE_COLLECT = "u_collect";
        // 清空数据
        public static final String TYPE_EXERCISE_CLEAR = "u_clear";
        public static final String TYPE_EXERCISE_HISTORY = "u_history";

        public static final String TYPE_EXERCISE_PDF = "u_paper_cache";
        public static final String TYPE_EXERCISE_WEEK_REPORT = "u_week_report";
        public static final String TYPE_VIP_WEEK_REPORT = "week";

        public static final String TYPE_MIANSHI_HISTORY = "interview_history";
        public static final String TYPE_MIANSHI_TEACHER = "my_teacher";
        public static final String TYPE_TEACHER_REVIEWS = "teacher_reviews";
        public static final String TYPE_MIANSHI_HOMEWORK = "home_work";

        public static final String TYPE_LEFT_COUNT = "left_count";

        // 菜单名称
        public String name;
        // 图标
        public String icon;
        public String type;
        public List<String> tags;

    }
}
