/*
 * Manages app preferences on top of PreferenceStore, using the files host.user.pref and
 * host.common.pref. On first construction it copies every entry from the older user and common
 * SharedPreferences into those files, then records a marker so the copy runs once. Most methods
 * read or write one key with a fixed default. Some keys are made per user or per course by
 * appending the user id or CourseManager's current prefix. Latest alarms move from the user file
 * to the common file the first time they are read.
 */
package unnamed;

import android.content.SharedPreferences;

import com.vallenix.android.uni.data.VersionInfo;
import com.vallenix.android.uni.feature.alarm.AlarmInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PreferenceManager extends AppPreferences {
    private static final String GUIDE_KEY_PREFIX = "download.paper.pdf.guide.showed";

    private PreferenceManager() {
        // The migration marker is read from the key "verison". The write below uses the same key,
        // so the two must change together.
        int version = PreferenceStore.get("host.user.pref", "verison", 0);
        if (version >= 1) {
            return;
        }

        // Only a missing marker, which reads as the default 0, starts the migration. A negative
        // stored value skips the copy but is still overwritten with 1.
        if (version == 0) {
            migratePreferences(getUserPreferences(), "host.user.pref");
            migratePreferences(getCommonPreferences(), "host.common.pref");
        }

        PreferenceStore.put("host.user.pref", "verison", 1);
    }

    /**
     * @param pref   old preference object.
     * @param toFile name of the new preference file.
     */
    private void migratePreferences(SharedPreferences pref, String toFile) {
        // getAll gives every key with its stored value, and each value is written to the new file
        // unchanged as an Object.
        Map<String, Object> map = (Map<String, Object>) pref.getAll();
        if (map == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            PreferenceStore.put(toFile, entry.getKey(), entry.getValue());
        }
    }

    private static volatile PreferenceManager instance;

    public static PreferenceManager getPreferenceManager() {
        if (instance == null) {
            synchronized (PreferenceManager.class) {
                if (instance == null) {
                    instance = new PreferenceManager();
                }
            }
        }
        return instance;
    }

    void clearUserPreferences() {
        // Clears the new user file and the legacy user and user-info SharedPreferences. apply
        // writes to disk asynchronously.
        PreferenceStore.clear("host.user.pref");
        getUserPreferences().edit().clear().apply();
        getUserInfoPreferences().edit().clear().apply();
    }

    public void clearCommonPreferences() {
        // Only the settings preferences are cleared here.
        getSettingPreferences().edit().clear().apply();
    }

    public void removeUserPreference(String key) {
        PreferenceStore.remove("host.user.pref", key);
    }

    public void clearCourseKeypointTree(int courseId) {
        // Both key forms are removed: courseId 5 removes "course_keypoint_tree5" and
        // "chuzhong_course_keypoint_tree5".
        PreferenceStore.remove("host.user.pref", courseKeypointTreeKey(courseId));
        PreferenceStore.remove("host.user.pref", chuzhongCourseKeypointTreeKey(courseId));
    }

    private static String courseKeypointTreeKey(int courseId) {
        return "course_keypoint_tree" + courseId;
    }

    private static String chuzhongCourseKeypointTreeKey(int courseId) {
        return "chuzhong_course_keypoint_tree" + courseId;
    }

    public String getApeHost() {
        return PreferenceStore.get("host.common.pref", "ape.host", "");
    }

    public String getApeCdnHost() {
        return PreferenceStore.get("host.common.pref", "ape.cdn.host", "");
    }

    public boolean hasCommonFlag(String key) {
        // A flag counts as set if the key exists at all, whatever value it holds.
        return PreferenceStore.contains("host.common.pref", key);
    }

    public void setCommonFlag(String key) {
        PreferenceStore.put("host.common.pref", key, true);
    }

    public void removeCommonPreference(String key) {
        PreferenceStore.remove("host.common.pref", key);
    }

    public int getCommitExerciseCount() {
        return PreferenceStore.get("host.common.pref", "commit.exercise.count", 0);
    }

    public void incrementCommitExerciseCount() {
        // A missing count reads as 0, so the first call stores 1.
        setCommitExerciseCount(getCommitExerciseCount() + 1);
    }

    public void setCommitExerciseCount(int count) {
        PreferenceStore.put("host.common.pref", "commit.exercise.count", count);
    }

    public int getShownTrialMemberId() {
        return PreferenceStore.get("host.user.pref", "shown.trial.member.id", 0);
    }

    public void setShownTrialMemberId(int id) {
        PreferenceStore.put("host.user.pref", "shown.trial.member.id", id);
    }

    public int getNotifyLatestVersion() {
        // -1 is returned when no version has been recorded.
        return PreferenceStore.get("host.common.pref", "notify.latest.version", -1);
    }

    public void setNotifyLatestVersion(int latestVersion) {
        PreferenceStore.put("host.common.pref", "notify.latest.version", latestVersion);
    }

    public List<AlarmInfo> getLatestAlarms() {
        String content = PreferenceStore.get("host.common.pref", "latest.alarms", "");
        // If the common file has no alarms, the older copy in the user file is tried. If one is
        // found, it is moved to the common file and deleted from the user file, so later reads use
        // only the common file.
        if (StringUtils2.isBlank(content)) {
            content = PreferenceStore.get("host.user.pref", "latest.alarms", "");
            if (StringUtils2.isBlank(content)) {
                // null when neither file holds non-blank content; getLatestAlarmsOrEmpty turns
                // this into an empty list.
                return null;
            }
            PreferenceStore.put("host.common.pref", "latest.alarms", content);
            PreferenceStore.remove("host.user.pref", "latest.alarms");
        }
        return GsonHelper.fromJsonList(content, new TypeToken<List<AlarmInfo>>() {
        });
    }

    public List<AlarmInfo> getLatestAlarmsOrEmpty() {
        List<AlarmInfo> alarmInfos = getLatestAlarms();
        if (alarmInfos == null) {
            return new ArrayList<>(0);
        }
        return alarmInfos;
    }

    public void setLatestAlarms(List<AlarmInfo> alarmInfos) {
        // Written only to the common file; any copy left in the user file is not touched.
        String content = GsonHelper.toJsonList(alarmInfos, new TypeToken<List<AlarmInfo>>() {
        });
        PreferenceStore.put("host.common.pref", "latest.alarms", content);
    }

    @Override
    public SharedPreferences getCommonPreferences() {
        return super.getCommonPreferences();
    }

    @Override
    public SharedPreferences getUserPreferences() {
        return super.getUserPreferences();
    }

    public void setAudioTestResult(int result) {
        PreferenceStore.put("host.user.pref", "audioTest.latest.result", result);
    }

    public int getAudioTestResult() {
        return PreferenceStore.get("host.user.pref", "audioTest.latest.result", -1);
    }

    public void setNetworkTestSetting(int setting) {
        PreferenceStore.put("host.user.pref", "setting.networkTest", setting);
    }

    public int getNetworkTestSetting() {
        return PreferenceStore.get("host.user.pref", "setting.networkTest", -1);
    }

    public void markInterviewGuideShown() {
        PreferenceStore.put("host.common.pref", interviewGuideKey(), true);
    }

    public boolean isInterviewGuideShown() {
        return PreferenceStore.get("host.common.pref", interviewGuideKey(), false);
    }

    private String interviewGuideKey() {
        // Stored in the common file but keyed by user id, so each user has a separate flag; user
        // id 42 gives "interview.home.guide.showed_42".
        return "interview.home.guide.showed_" + UserSession.getInstance().getUserId();
    }

    public void markPdfGuideShown() {
        // GUIDE_KEY_PREFIX is used as the whole key, with nothing appended.
        PreferenceStore.put("host.user.pref", GUIDE_KEY_PREFIX, true);
    }

    public boolean isPdfGuideShown() {
        return PreferenceStore.get("host.user.pref", GUIDE_KEY_PREFIX, false);
    }

    public void setMkdsDataVersion(long version) {
        PreferenceStore.put("host.user.pref", versionedKey("mkds.data.version"), version);
    }

    public long getMkdsDataVersion() {
        // -1L means no version is stored for the current course prefix.
        return PreferenceStore.get("host.user.pref", versionedKey("mkds.data.version"), -1L);
    }

    private String versionedKey(String origin) {
        // Origin "mkds.data.version" with prefix "abc" gives "mkds.data.version_abc", so each
        // course prefix keeps its own version.
        return origin + "_" + CourseManager.getInstance().getCurrentPrefix();
    }

    public void setForecastDataVersion(long version) {
        PreferenceStore.put("host.user.pref", versionedKey("forecast.data.version"), version);
    }

    public long getForecastDataVersion() {
        return PreferenceStore.get("host.user.pref", versionedKey("forecast.data.version"), -1L);
    }

    public void setShenlunPopInfoId(int infoId) {
        PreferenceStore.put("host.common.pref", shenlunPopKey(), infoId);
    }

    public int getShenlunPopInfoId() {
        return PreferenceStore.get("host.common.pref", shenlunPopKey(), 0);
    }

    private String shenlunPopKey() {
        // User id 42 gives "shown.shenlun.pop.info.id_42".
        return String.format("%s_%s", "shown.shenlun.pop.info.id",
                UserSession.getInstance().getUserId());
    }

    public VersionInfo getVersionInfo() {
        // Any exception while reading or parsing the stored object is logged, and null is
        // returned.
        try {
            return (VersionInfo) PreferenceStore.getObject("host.common.pref",
                    "version.info", VersionInfo.class);
        } catch (Exception e) {
            LogUtils.error(this, e);
            return null;
        }
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        // Stored as the JSON text from writeJson, so versionInfo must be non-null.
        PreferenceStore.put("host.common.pref",
                "version.info", versionInfo.writeJson());
    }
}
