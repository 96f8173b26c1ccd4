/*
 * Keeps per-course version numbers under short string keys for global, last answer, last commit,
 * error, collect, note and quiz switch. The values live in one map, a key that was never set reads
 * as 0, and the named getters and setters are thin wrappers over getVersion and setVersion. Two
 * instances are equal when their course ids and their full maps match.
 */
package com.vallenix.android.uni.data;

import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.ArrayUtils;

public class CacheVersion extends BaseData {

    public static final String KEY_GLOBAL = "global";
    public static final String KEY_LAST_ANSWER = "la";
    public static final String KEY_LAST_COMMIT = "lc";
    public static final String KEY_ERROR = "e";
    public static final String KEY_COLLECT = "c";
    public static final String KEY_NOTE = "n";
    public static final String KEY_QUIZ_SWITCH = "s";

    private int courseId;
    private Map<String, Long> versionMap;

    protected CacheVersion() {
        versionMap = new HashMap<String, Long>();
    }

    public CacheVersion(int courseId) {
        this();
        this.courseId = courseId;
    }

    /**
     * Copies the entries into a new map, so a later setVersion call on either object does not
     * change the other's entries.
     */
    public CacheVersion(CacheVersion other) {
        this();
        this.courseId = other.getCourseId();
        for (String key : other.keys()) {
            setVersion(key, other.getVersion(key));
        }
    }

    public void setVersion(String key, long version) {
        // A null or empty key is dropped without any error.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        versionMap.put(key, version);
    }

    public long getVersion(String key) {
        Long result = versionMap.get(key);
        // A missing key and a key stored with 0 both read as 0.
        return result == null ? 0 : result;
    }

    public long getGlobalVersion() {
        return getVersion(KEY_GLOBAL);
    }

    public long getLastCommitVersion() {
        return getVersion(KEY_LAST_COMMIT);
    }

    public long getLastAnswerVersion() {
        return getVersion(KEY_LAST_ANSWER);
    }

    public long getErrorVersion() {
        return getVersion(KEY_ERROR);
    }

    public long getCollectVersion() {
        return getVersion(KEY_COLLECT);
    }

    public long getNoteVersion() {
        return getVersion(KEY_NOTE);
    }

    public long getQuizSwitchVersion() {
        return getVersion(KEY_QUIZ_SWITCH);
    }

    public void setGlobalVersion(long version) {
        setVersion(KEY_GLOBAL, version);
    }

    public void setNoteVersion(long version) {
        setVersion(KEY_NOTE, version);
    }

    public int getCourseId() {
        return courseId;
    }

    public boolean isEmpty() {
        return ArrayUtils.isEmpty(versionMap);
    }

    public Set<String> keys() {
        // Returns the map's live key view, so removing keys through it changes this object.
        return versionMap == null ? null : versionMap.keySet();
    }

    public Map<String, Long> getVersions() {
        // Hands out the internal map itself; changes made through it skip the empty-key check in
        // setVersion.
        return versionMap;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CacheVersion)) return false;

        CacheVersion that = (CacheVersion) o;

        if (courseId != that.courseId) return false;
        // Maps are compared entry by entry, so {"n"=0} and an empty map are not equal, even though
        // getVersion returns 0 for both.
        if (versionMap != null ? !versionMap.equals(that.versionMap) : that.versionMap != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = courseId;
        // For courseId 5 the result is 155 plus the map's hash code.
        result = 31 * result + (versionMap != null ? versionMap.hashCode() : 0);
        return result;
    }
}
