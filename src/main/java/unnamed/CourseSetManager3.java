/*
 * Keeps the selected course set as a lazily created singleton. It persists the set as JSON in
 * PreferenceStore under a per-user key and broadcasts course.set.selected when the set changes. A
 * default course set, held only in memory, stands in while none is selected, and the current id
 * and prefix come from whichever of the two applies.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Intent;

import com.vallenix.android.business.common.model.CourseSet;

public class CourseSetManager3 extends StoreBase {

    private static String CURRENT_KEY_PREFIX = "coursest.curr.v2";
    private static volatile CourseSetManager3 instance;

    public static CourseSetManager3 getInstance() {
        if (instance == null) {
            synchronized (CourseSetManager3.class) {
                if (instance == null) {
                    instance = new CourseSetManager3();
                }
            }
        }
        return instance;
    }

    private CourseSet courseSet;
    /**
     * Memory only and never saved, so it is lost when the process ends.
     */
    private CourseSet defaultCourseSet = null;

    private CourseSetManager3() {
        // Loaded once, with the user id at construction time; a later user change does not reload
        // it.
        courseSet = loadCourseSet();
    }

    public CourseSet getCourseSet() {
        return courseSet;
    }

    public CourseSet getCourseSetOrDefault() {
        if (getCourseSet() == null) {
            return defaultCourseSet;
        } else {
            return getCourseSet();
        }
    }

    public void setCourseSet(CourseSet courseSet) {
        // A null set is ignored, leaving the current selection in place.
        if (courseSet == null) {
            return;
        }

        if (courseSet.equals(this.courseSet)) {
            // Do not broadcast or save if course set is not changed.
            return;
        }

        this.courseSet = courseSet;

        saveCourseSet(this.courseSet);

        // A local broadcast, so only receivers registered in this app process get it.
        LocalBroadcastManager.getInstance(AppRuntime.getInstance().getApplication())
                .sendBroadcast(new Intent("course.set.selected"));
    }

    public String getDefaultPrefix() {
        if (defaultCourseSet != null) {
            return defaultCourseSet.getPrefix();
        } else {
            return "";
        }
    }

    public void setDefaultCourseSet(CourseSet defaultCourseSet) {
        this.defaultCourseSet = defaultCourseSet;
    }

    public String getCurrentPrefix() {
        // With neither a selected nor a default course set, the prefix is empty, as in getDefaultPrefix.
        CourseSet current = getCourseSetOrDefault();
        return current != null ? current.getPrefix() : "";
    }

    public int getCurrentId() {
        // Requires a selected or default course set; with neither, getId is called on null.
        return getCourseSetOrDefault().getId();
    }

    private static String buildCourseSetKey() {
        // User 123 gives coursest.curr.v2_123.
        return String.format("%s_%s", CURRENT_KEY_PREFIX, UserSession.getInstance().getUserId());
    }

    private CourseSet loadCourseSet() {
        String json = PreferenceStore.get("business.tiku.pref", buildCourseSetKey(), "");
        // Missing or empty JSON means no selection, so the default course set applies.
        if (StringUtils2.isEmpty(json)) {
            return null;
        }
        return GsonHelper.getDoubleGson().fromJson(json, CourseSet.class);
    }

    private void saveCourseSet(CourseSet courseSet) {
        String json = GsonHelper.getDoubleGson().toJson(courseSet);
        PreferenceStore.put("business.tiku.pref", buildCourseSetKey(), json);
    }
}
