/*
 * Requests version stamps for a course's home screen data and turns the JSON reply into a
 * HomeDataVersion. The endpoint comes from a course prefix, which by default is the current one
 * held by CourseManager, and the request sends an empty form. The response text passes from
 * decodeResponse to parseHomeDataVersion, which maps it with the shared Gson instance.
 */
package com.vallenix.android.uni.api.portal;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import unnamed.ApiParams;
import unnamed.ExerciseApiUrls;
import unnamed.BaseFormApi;
import unnamed.CourseManager;
import unnamed.HasCategoryId;
import unnamed.JsonUtils;

public class HomeDataVersionApi extends BaseFormApi implements HasCategoryId {

    /**
     * Plain holder filled from the reply; any field absent from the JSON stays 0 or null.
     */
    public static class HomeDataVersion extends BaseData {
        private int bannerVersion;
        private String weekReportVersion;
        private int lastestJamId;
        private List<String> latestWeek;

        public int getBannerVersion() {
            return bannerVersion;
        }

        public void setBannerVersion(int bannerVersion) {
            this.bannerVersion = bannerVersion;
        }

        public String getWeekReportVersion() {
            return weekReportVersion;
        }

        public void setWeekReportVersion(String weekReportVersion) {
            this.weekReportVersion = weekReportVersion;
        }

        public int getLastestJamId() {
            return this.lastestJamId;
        }

        public void setLastestJamId(int lastestJamId) {
            this.lastestJamId = lastestJamId;
        }

        public List<String> getLatestWeek() {
            return latestWeek;
        }

        public void setLatestWeek(List<String> latestWeek) {
            this.latestWeek = latestWeek;
        }
    }

    public HomeDataVersionApi() {
        this(CourseManager.getInstance().getCurrentPrefix());
    }

    /**
     * The prefix only picks the URL; the category that getCategoryId reports is read separately
     * from CourseManager.
     */
    public HomeDataVersionApi(String prefix) {
        super(ExerciseApiUrls.getCourseVersionsUrl(prefix), ApiParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseHomeDataVersion(content);
    }

    protected HomeDataVersion parseHomeDataVersion(String content) throws DecodeResponseException {
        return JsonUtils.getGson().fromJson(content, HomeDataVersion.class);
    }

    @Override
    public int getCategoryId() {
        // Read at call time, so if the current course changes after construction, this id can
        // differ from the course whose prefix built the URL.
        return CourseManager.getInstance().getCurrentCourseId();
    }

    @Override
    public int getCacheTime() {
        return 3;
    }

}
