/*
 * Keeps the user's current course set, reading it from preferences when the singleton is created
 * and writing it back whenever it changes. The value is stored as JSON under a key that includes
 * the current user id, so each user has their own saved choice. setCourseSet persists the new
 * value and sends a local 'ke.courseset.change' broadcast. The fallback course set is returned
 * only while no course set has been chosen or loaded.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Intent;

import com.vallenix.android.business.common.model.KeCourseSet;

/**
 * 课程Prefix管理器
 *
 */

public class CourseSetManager2 extends StoreBase {
    private static volatile CourseSetManager2 instance;
    /**
     * Joined with the user id in prefKey(); for example, user 42 gives 'ke.coursest.curr_42'.
     */
    private static String prefKeyBase = "ke.coursest.curr";

    public static CourseSetManager2 getInstance() {
        if (instance == null) {
            synchronized (CourseSetManager2.class) {
                if (instance == null) {
                    instance = new CourseSetManager2();
                }
            }
        }
        return instance;
    }

    private KeCourseSet courseSet;

    private KeCourseSet fallbackCourseSet;

    private CourseSetManager2() {
        // Loaded once, using the user id that is current when the singleton is constructed.
        courseSet = loadSavedCourseSet();
    }

    public KeCourseSet getActiveCourseSet() {
        if (courseSet == null) {
            return fallbackCourseSet;
        }
        return courseSet;
    }

    public void setCourseSet(KeCourseSet courseSet) {
        if (courseSet == null) {
            return;
        }
        // Relies on KeCourseSet.equals; an equal value causes neither a save nor a broadcast.
        if (courseSet.equals(this.courseSet)) {
            return;
        }
        this.courseSet = courseSet;
        saveCourseSet(courseSet);

        LocalBroadcastManager
                .getInstance(AppRuntime.getInstance().getApplication())
                .sendBroadcast(new Intent("ke.courseset.change"));
    }

    public String getCoursePrefix() {
        KeCourseSet courseSet = getActiveCourseSet();
        if (courseSet != null) {
            return courseSet.getPrefix();
        }
        // Returns an empty string rather than null when neither course set is known.
        return "";
    }

    public void setFallbackCourseSet(KeCourseSet fallbackCourseSet) {
        this.fallbackCourseSet = fallbackCourseSet;
    }

    private static String prefKey() {
        return String.format("%s_%s", prefKeyBase, UserSession.getInstance().getUserId());
    }

    private KeCourseSet loadSavedCourseSet() {
        String json = PreferenceStore.getString(
                "business.ke.pref",
                prefKey(),
                ""
        );
        // A missing key yields the empty default, meaning nothing has been saved yet.
        if (StringUtils2.isEmpty(json)) {
            return null;
        }
        return GsonHelper.getGson().fromJson(json, KeCourseSet.class);
    }

    private void saveCourseSet(KeCourseSet courseSet) {
        PreferenceStore.putString(
                "business.ke.pref",
                prefKey(),
                GsonHelper.getGson().toJson(courseSet)
        );
    }

}
