/*
 * Fetches a tree of Keypoint items for a category, optionally limited by a Filter, and decodes
 * each item via GsonHelper into a Keypoint. Both constructors send a FilterParams form: filter
 * when one is given, deep=true, and level=0. The offline cache key joins the user id, four version
 * numbers from CourseVersionSync's current CacheVersion, and the subject id. A change to any of
 * them therefore points at a different cache entry.
 */
package com.vallenix.android.uni.api;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.CacheVersion;
import com.vallenix.android.uni.data.Keypoint;

import unnamed.CourseAwareApi;
import unnamed.CourseVersionSync;
import unnamed.ExerciseApiUrls;
import unnamed.GsonHelper;
import unnamed.HttpResponse;
import unnamed.ObjectListApi;
import unnamed.RequestParams;
import unnamed.UserSession;

public class ListCategoriesApi extends ObjectListApi implements CourseAwareApi{

    /**
     * Returned through getCategoryId for the CourseAwareApi contract. The URL also uses it, but
     * only in the first constructor.
     */
    private final int categoryId;
    private int subjectId;

    @Override
    public Object parseItem(HttpResponse response) throws DecodeResponseException {
        return parseKeypoint(response);
    }

    public ListCategoriesApi(int id, Filter filter) {
        // The URL depends only on id. subjectId is not set here, so it stays 0 and the cache key
        // ends in _0.
        super(ExerciseApiUrls.getCategoriesUrl(id), new FilterParams(filter, true));
        this.categoryId = id;
    }

    public ListCategoriesApi(String prefix, int id, int subjectId, String filter) {
        // The URL is built from prefix alone. The id is stored for getCategoryId, and subjectId
        // goes into the cache key.
        super(ExerciseApiUrls.getCategoriesUrlForPrefix(prefix), new FilterParams(filter, true));
        this.subjectId = subjectId;
        this.categoryId = id;
    }

    @Override
    public int getCategoryId() {
        return categoryId;
    }

    protected Keypoint parseKeypoint(HttpResponse response) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(response, Keypoint.class);
    }


    @Override
    public String getOfflineCacheVersionKey() {
        // Example: user 42, global 3, last answer 5, last commit 7, quiz switch 2, subject 12
        // gives the key "42_3_5_7_2_12".
        CacheVersion cacheVersion = CourseVersionSync.getInstance().getCurrentVersion();
        return String.format("%s_%s_%s_%s_%s_%s",
                UserSession.getInstance().getUserId(),
                cacheVersion.getGlobalVersion(),
                cacheVersion.getLastAnswerVersion(),
                cacheVersion.getLastCommitVersion(),
                cacheVersion.getQuizSwitchVersion(),
                String.valueOf(subjectId));
    }

    @Override
    public boolean enableOfflineCache() {
        return true;
    }

    /**
     * Form parameters for the categories request. Overloads accept either a Filter or its raw
     * string.
     */
    public static class FilterParams extends RequestParams {
        public FilterParams(Filter filter, boolean deep) {
            // A null Filter becomes a null string, so the filter parameter is left out rather than
            // sent empty.
            this(filter != null ? filter.name : null, deep);
        }

        public FilterParams(String filter, boolean deep) {
            if (filter != null) {
                addParam("filter", filter);
            }
            // deep and level are always added, whatever the filter; level is always 0.
            addParam("deep", deep);
            addParam("level", 0);
        }
    }

    /**
     * Each constant's name field carries the lowercase string sent as the filter parameter, for
     * example ERROR sends "error".
     */
    public static enum Filter {

        ERROR("error"),             //错题本
        COLLECT("collect"),         //收藏
        GIANT("giant"),

        NOTES("notes"),             //笔记
        SMART("smart");

        public final String name;

        Filter(String name) {
            this.name = name;
        }
    }
}
