/*
 * Upgrades locally stored data one step at a time, from the version kept in the KV table up to
 * dataVersion. migrate runs each pending step in ascending order through the switch and then
 * stores the new version. A missing stored version only records the current one. Steps drop
 * obsolete preference keys, move downloaded audio, video and material files into per-course
 * folders, rewrite stored alarms and clear caches. One lazily created instance is shared.
 */
package unnamed;

import com.vallenix.android.essay.exception.NoSdcardException;
import com.vallenix.android.uni.feature.alarm.AlarmInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 增加方法时:
 * 1.修改data.version值
 * 2.在switch中增加case项
 */
public class DataMigrator {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile DataMigrator instance;
    /**
     * Steps run for every i with stored <= i < dataVersion: a stored 13 runs cases 13, 14 and 15
     * and then stores 16.
     */
    private static int dataVersion = 16;
    private DataMigrator(){}

    public static DataMigrator getInstance() {
        if (null == instance) {
            synchronized (DataMigrator.class) {
                if (null == instance) {
                    instance = new DataMigrator();
                }
            }
        }
        return instance;
    }

    /**
     * The new version is written only after the loop finishes, so a step that throws leaves the
     * old version in place and every pending step runs again on the next call.
     */
    public void migrate() {
        PreferenceManager preferenceManager = PreferenceManager.getPreferenceManager();

        int version = KvTable.getInstance().getInt("sharedpreferences.data.version", -1);
        // With no stored version, none of the steps run; later upgrades start counting from the
        // value written here.
        if (version == -1) {
            // 当升级到这里的时候，把数据版本号写入到KV表
            KvTable.getInstance().putInt("sharedpreferences.data.version", dataVersion);
            return;
        }
        // A stored version equal to or above dataVersion skips the loop entirely.
        for (int i = version; i < dataVersion; i ++) {
            switch (i) {
                case 0:
                    // Drops every alarm of type 1 and saves the rest. Removing through the
                    // iterator keeps the iteration valid.
                    List<AlarmInfo> alarms = AlarmScheduler.getInstance().getAlarms();
                    Iterator<AlarmInfo> iterator = alarms.iterator();
                    while (iterator.hasNext()) {
                        AlarmInfo alarmInfo = iterator.next();
                        if (alarmInfo.getAlarmType() == 1) {
                            iterator.remove();
                        }
                    }
                    AlarmScheduler.getInstance().saveAlarms(alarms);
                    break;
                case 1:
                    PreferenceStore.remove("host.common.pref", "is.sso.account");
                    break;
                case 2:
                    // Removes every user preference whose key contains "mkds.cache.loaded"
                    // anywhere, not only as a prefix.
                    Map<String, ?> mkdsPref = PreferenceStore.getAll("host.user.pref");
                    for (String key : mkdsPref.keySet()) {
                        if (key.contains("mkds.cache.loaded")) {
                            PreferenceStore.remove("host.user.pref", key);
                        }
                    }
                    break;
                case 3:
                    PreferenceStore.remove("host.user.pref", "mkds.exam.enter");
                    break;
                case 4:
                    // 把之前全局的音视频放到各自课程对应的文件夹下
                    String prefix = CourseSetManager2.getInstance().getCoursePrefix();
                    try {
                        moveDirectory(String.format("%s/episodes", EnvironmentInfo.getInstance().getStorageDir()),
                                EpisodeFileHelper.getPrefixDir(prefix));
                        moveDirectory(String.format("%s/materials", EnvironmentInfo.getInstance().getStorageDir()),
                                MaterialDownloader.buildMaterialRoot(prefix));
                    } catch (NoSdcardException e) {
                        e.printStackTrace();
                    }

                    String homeCoursePrefix = CourseSetManager2.getInstance().getCoursePrefix();
                    List<AlarmInfo> alarmInfos = AlarmScheduler.getInstance().getAlarms();
                    List<AlarmInfo> newAlarms = new ArrayList<>();
                    // Type 2 alarms get the home course prefix. Type 3 alarms store
                    // "prefix||extra" in their extra info: "abc||xyz" becomes prefix "abc" and
                    // extra "xyz". A value without "||" splits into one piece, which becomes the
                    // prefix, and the extra info is left unchanged.
                    for (AlarmInfo alarmInfo : alarmInfos) {
                        if (alarmInfo.getAlarmType() == 2) {
                            alarmInfo.setCoursePrefix(homeCoursePrefix);
                        } else if (alarmInfo.getAlarmType() == 3) {
                            // The pipes are escaped because split takes a regular expression,
                            // where an unescaped "|" means alternation.
                            String[] split = alarmInfo.getExtraInfo().split("\\|\\|");
                            if (split.length > 0) {
                                alarmInfo.setCoursePrefix(split[0]);
                            }
                            if (split.length > 1) {
                                alarmInfo.setExtraInfo(split[1]);
                            }
                        }
                        newAlarms.add(alarmInfo);
                    }
                    AlarmScheduler.getInstance().saveAlarms(newAlarms);
                    // Alarms are rescheduled after saving so the timers match the rewritten course
                    // prefixes.
                    AlarmScheduler.getInstance().rescheduleAll();
                    break;
                case 5:
                    PreferenceStore.remove("host.user.pref", "stickToTop.lecture.ids");
                    break;
                case 6:
                    PreferenceStore.remove("host.user.pref", "last.count.down");
                    break;
                case 7:
                    // Removes common preference keys starting with any of the four course or
                    // live-config prefixes.
                    Map<String, ?> commonPreferenceMap = PreferenceStore.getAll("host.common.pref");
                    for (String key : commonPreferenceMap.keySet()) {
                        if (key.startsWith("course.current")
                                || key.startsWith("course.set.list")
                                || key.startsWith("courseset.current.id")
                                || key.startsWith("current.live.config")) {
                            PreferenceStore.remove("host.common.pref", key);
                        }
                    }
                    break;
                case 8:
                    Map<String, ?> allProperties = PreferenceStore.getAll("host.common.pref");
                    for (String key : allProperties.keySet()) {
                        if (key.startsWith("stickToTop.lecture.ids_")) {
                            PreferenceStore.remove("host.common.pref", key);
                        }
                    }
                    break;
                case 9:
                    File root = new File(EpisodeFileHelper.getRootDir());
                    if (!root.exists()) {
                       break;
                    }
                    File[] types = root.listFiles();
                    if (ArrayUtils.isEmpty(types)) {
                        break;
                    }

                    for (File type : types) {
                        File[] setIdFiles = type.listFiles();
                        if (ArrayUtils.isEmpty(setIdFiles)) {
                            continue;
                        }
                        for (File setIdFile : setIdFiles) {
                            String courseSetId = setIdFile.getName();
                            String filePrefix = type.getName();
                            File[] leafFiles = setIdFile.listFiles();
                            if (ArrayUtils.isEmpty(leafFiles)) {
                                continue;
                            }
                            String fileDir = "";
                            try {
                                // A folder name that is not a number throws NumberFormatException
                                // and is skipped with all its files.
                                fileDir = EpisodeFileHelper.getEpisodeDir(Long.valueOf(courseSetId), 1, filePrefix);
                                File dir = new File(fileDir);
                                FileUtils2.ensureDir(dir);
                            } catch (NoSdcardException e) {
                                e.printStackTrace();
                            } catch (NumberFormatException e) {
                                continue;
                            }
                            for (File leafFile : leafFiles) {
                                // 移动文件
                                if (leafFile.isFile()) {
                                    leafFile.renameTo(new File(String.format("%s/%s", fileDir, leafFile.getName())));
                                }
                            }
                        }
                    }
                    break;
                case 10:
                    PreferenceStore.remove("host.user.pref", "stickToTop.guide.showed");
                    break;
                case 11:
                    preferenceManager.removeCommonPreference("version.info");
                    preferenceManager.setCancelUpdateClientVersion((String) null);
                    break;
                case 12:
                    PrefManager pref = PrefManager.getInstance("host.common.pref");
                    pref.putBoolean("district.list.version", true);
                    break;
                case 13:
                    // Deletes the per-user PDF download folder under the storage directory, keyed
                    // by the current user id.
                    java.io.File oldDir = new File(String.format("%s/%s/paper_pdf_download/", EnvironmentInfo.getInstance().getStorageDir(),
                            UserSession.getInstance().getUserId()));

                    if (oldDir.exists()) {
                        FileUtils2.delete(oldDir);
                    }

                    // The flag is read before it is removed so its value can be carried over to
                    // AlarmController. commit writes synchronously, before the live alarm is set.
                    boolean hasAlarmLive = preferenceManager.getUserPreferences().getBoolean("alarm.live", false);
                    // 清理存储
                    preferenceManager.getUserPreferences().edit().remove("alarm.live").commit();
                    if (hasAlarmLive) {
                        AlarmController.setLiveAlarm(true);
                    }
                    break;
                case 14:
                    PreferenceStore.remove("host.common.pref", "apk.download.id");
                    break;
                case 15:
                    // Clears cache slots 0 and 1 of the recommendation cache.
                    RecommendCache recommendCache = new RecommendCache(PluginRegistry.getStorage(), 0);
                    recommendCache.clearCache(0);
                    recommendCache.clearCache(1);
                    break;
                default:
                    break;
            }
        }
        // Skipped when the stored version is already at or above dataVersion, so a higher stored
        // value is never lowered.
        if (version < dataVersion) {
            // 当升级到这里的时候，把数据版本号写入到KV表
            KvTable.getInstance().putInt("sharedpreferences.data.version", dataVersion);
        }
    }

    /**
     * Does nothing when the source is missing. Otherwise it creates the target with any missing
     * parents, then renames the source onto the target path.
     */
    public static void moveDirectory(String fromPath, String toPath) {
        File fromDirectory = new File(fromPath);
        File toDirectory = new File(toPath);
        if (!fromDirectory.exists()) {
            return;
        }
        if (!toDirectory.exists()) {
            toDirectory.mkdirs();
        }
        fromDirectory.renameTo(toDirectory);
    }
}
