/*
 * Supplies the app's FbAppConfig from config.json in the assets. init parses the file once into
 * UniConfig, registers its course sets with CourseSetManager3 and CourseSetManager2, and then
 * publishes the instance. Course-set queries read that loaded config. getFullName and getShortName
 * map the active course set's prefix to display names through two static tables. Server type,
 * debug mode and API prefix return fixed values. init must run before any getter that reads
 * config.
 */
package unnamed;

import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.business.common.model.KeCourseSet;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.account.activity.LoginActivity;
import com.vallenix.android.uni.activity.addon.ImageActivity;
import com.vallenix.android.uni.config.UniConfig;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniAppConfig extends FbAppConfig {

    /**
     * Both tables use the same keys. wangshen and it map to the same names, and unlisted prefixes
     * fall back to one default in the getters.
     */
    private static Map<String, String> fullNames = new HashMap<>();
    private static Map<String, String> shortNames;
    private UniConfig config;

    static {
        fullNames.put("zj", "示例学堂教师招考");
        fullNames.put("sikao", "示例学堂司考");
        fullNames.put("kaoyan", "示例学堂考研");
        fullNames.put("kuaiji", "示例学堂会计");
        fullNames.put("jzs", "示例学堂建造师");
        fullNames.put("yixue", "示例学堂医考");
        fullNames.put("wangshen", "示例学堂校招菌");
        fullNames.put("it", "示例学堂校招菌");
        fullNames.put("yingyu", "示例学堂英语四六级");
        fullNames.put("bangong", "示例学堂办公");
    }

    static {
        shortNames = new HashMap<>();
        shortNames.put("zj", "示例学堂教师");
        shortNames.put("sikao", "示例学堂司考");
        shortNames.put("kaoyan", "示例学堂考研");
        shortNames.put("kuaiji", "示例学堂会计");
        shortNames.put("jzs", "示例学堂建造师");
        shortNames.put("yixue", "示例学堂医考");
        shortNames.put("wangshen", "校招菌");
        shortNames.put("it", "校招菌");
        shortNames.put("yingyu", "示例学堂英语四六级");
        shortNames.put("bangong", "示例学堂办公达人");
    }

    private UniAppConfig() {
    }

    @Override
    public String getAppName() {
        // The app name is the prefix of the current course set, not a display name.
        return this.getCurrentCourseSet().getPrefix();
    }

    @Override
    public Class<? extends FbActivity> getLaunchActivityClass() {
        return ActivityLauncher2.getHomeClass();
    }

    @Override
    public Class<? extends FbActivity> getMainActivityClass() {
        // The main activity is the login screen, while the launch class comes from
        // ActivityLauncher2.
        return LoginActivity.class;
    }

    public Class<? extends FbActivity> getImageActivityClass() {
        return ImageActivity.class;
    }

    /**
     * Double-checked creation under the FbAppConfig class lock. Any failure to open or parse
     * config.json is rethrown unchecked, so startup stops there. The stream is closed on both
     * paths. The instance is assigned only after the config has been loaded.
     */
    public static void init() {
        if (instance == null) {
            synchronized (FbAppConfig.class) {
                if (instance == null) {
                    UniAppConfig uniAppConfig = new UniAppConfig();
                    InputStream inputStream = null;
                    try {
                        inputStream = AppRuntime.getInstance()
                                .getApplication()
                                .getAssets()
                                .open("config.json");
                        String json = StreamUtils.readString(inputStream);
                        UniConfig config = GsonHelper.getGson().fromJson(json, UniConfig.class);
                        uniAppConfig.config = config;

                        // Both course sets are registered before instance is set, so code that
                        // sees the instance also finds them registered.
                        CourseSetManager3.getInstance().setDefaultCourseSet(config.getCourseSet());
                        CourseSetManager2.getInstance().setFallbackCourseSet(config.getKeCourseSet());
                        instance = uniAppConfig;

                    } catch (Throwable e) {
                        throw new RuntimeException(e);
                    } finally {
                        if (inputStream != null) {
                            StreamUtils.close(inputStream);
                        }
                    }
                }
            }
        }
    }

    public static UniAppConfig getUniAppConfig() {
        return (UniAppConfig) getInstance();
    }

    public UniConfig getConfig() {
        return config;
    }

    @Override
    public ServerType getServerType() {
        // Both comparisons use fixed strings, so this returns ONLINE.
        return "online".equals("online")
                ? ServerType.ONLINE
                : "online".equals("verify")
                ? ServerType.TEST
                : ServerType.DEV;
    }

    public CourseSet getCurrentCourseSet() {
        List<CourseSet> list = this.getConfig().getCourseSetList();
        // The first entry of a non-empty list wins; a null or empty list falls back to the
        // config's single course set.
        return list != null && list.size() > 0 ? list.get(0) : this.getConfig().getCourseSet();
    }

    public int getCourseSetId() {
        return this.getCurrentCourseSet().getId();
    }

    public static String getFullName() {
        // Looks up by the active KeCourseSet prefix from CourseSetManager2, not by
        // getCurrentCourseSet, so the two can differ.
        KeCourseSet courseSet = CourseSetManager2.getInstance().getActiveCourseSet();
        if (fullNames.containsKey(courseSet.getPrefix())) {
            return fullNames.get(courseSet.getPrefix());
        } else {
            return "示例学堂公考教育";
        }
    }

    public static String getShortName() {
        KeCourseSet courseSet = CourseSetManager2.getInstance().getActiveCourseSet();
        if (shortNames.containsKey(courseSet.getPrefix())) {
            return shortNames.get(courseSet.getPrefix());
        } else {
            return "示例学堂公考教育";
        }
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public String getApiPrefix() {
        return "kaoyan";
    }
}
