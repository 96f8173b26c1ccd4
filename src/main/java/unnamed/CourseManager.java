/*
 * Holds the course list for the current course set and quiz, plus which course is selected, as a
 * lazily created singleton. The list is cached in PreferenceStore as JSON keyed by course set and
 * quiz, and the selected id is keyed by user, course set and quiz. Construction restores both and
 * starts a network fetch when no cached list exists. fetchCourses runs asynchronously and reports
 * to listeners on the main thread, while loadCoursesSync blocks its caller. courseRequest tracks
 * the request in flight, and each new fetch or load cancels the previous one.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vallenix.android.business.tiku.common.model.Course;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CourseManager extends StoreBase {

    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance.
     */
    private static volatile CourseManager instance;

    public static CourseManager getInstance() {
        if (instance == null) {
            synchronized (CourseManager.class) {
                if (instance == null) {
                    instance = new CourseManager();
                }
            }
        }
        return instance;
    }

    /**
     * May be null after a cache read; saves and successful fetches replace it as a whole.
     */
    private List<CourseWithConfig> courses;
    /**
     * 0 means no course has been chosen in memory yet; getCurrentCourseId then falls back to saved
     * and loaded values.
     */
    private int currentCourseId = 0;
    private ArrayList<CourseListener> listeners = new ArrayList<>();

    private CourseManager() {
        initCourses();
    }

    public static interface CourseListener {
        void onCoursesStart();

        void onCoursesLoaded();

        void onCoursesFinished();

    }

    /**
     * The request in flight, or null. Only the request that set it clears it, so a newer request
     * is never dropped.
     */
    private CourseListRequest courseRequest;

    /**
     * Falls back to the first loaded course when the current id matches none, and to null when
     * there are no courses.
     */
    public CourseWithConfig getCurrentCourse() {
        CourseWithConfig c;
        if ((c = getCourseById(getCurrentCourseId())) != null) {
            return c;
        }

        List<CourseWithConfig> courses = getCourses();
        if (!CollectionUtils2.isEmpty(courses)) {
            return courses.get(0);
        }

        return null;
    }

    @Deprecated
    public int getCourseIdByPrefix(String prefix) {
        List<CourseWithConfig> courses = getCourses();
        if (CollectionUtils2.isEmpty(courses)) {
            return currentCourseId;
        }
        for (Course course : courses) {
            if (TextUtils.equals(course.getPrefix(), prefix)) {
                return course.getId();
            }
        }
        return currentCourseId;
    }

    /**
     * Fallback chain: the in-memory id, then the saved id, then the first loaded course, then the
     * current course set id. With nothing in memory or saved and courses [12, 15], the result is
     * 12. The getCourses call may start a cache read or a fetch.
     */
    public int getCurrentCourseId() {
        int courseId = currentCourseId;

        if (courseId == 0) {
            courseId = getSavedCourseId();
        }

        if (courseId != 0) {
            return courseId;
        }

        List<CourseWithConfig> courses = getCourses();
        if (!CollectionUtils2.isEmpty(courses)) {
            return courses.get(0).getId();
        }

        return CourseSetManager3.getInstance().getCurrentId();
    }

    public String getCurrentPrefix() {
        CourseWithConfig c = getCurrentCourse();
        if (c == null) {
            return CourseSetManager3.getInstance().getCurrentPrefix();
        }
        return c.getPrefix();
    }

    public String getPrefixById(int courseId) {
        List<CourseWithConfig> courses = getCourses();
        if (CollectionUtils2.isEmpty(courses)) {
            // An unknown id and an empty list both give an empty string.
            return "";
        }
        String prefix = "";
        for (CourseWithConfig c : courses) {
            if (c.getId() == courseId) {
                prefix = c.getPrefix();
                break;
            }
        }
        return prefix;
    }

    public CourseWithConfig getCourseById(int courseId) {
        List<CourseWithConfig> courses = getCourses();
        if (CollectionUtils2.isEmpty(courses)) {
            return null;
        }

        for (CourseWithConfig c : courses) {
            if (c.getId() == courseId) {
                return c;
            }
        }

        return null;
    }

    public void saveCourseIdForQuiz(int courseId) {
        // Saves under the current user's quiz; QuizManager reports 0 when there is no user or
        // quiz.
        int quizId = QuizManager.getInstance().getCurrentQuizId();

        updateCurrentCourse(quizId, courseId);
    }

    public void updateCurrentCourse(int quizId, int courseId) {
        int oldCourseId = currentCourseId;

        // The id is saved even when unchanged, but only a change from the in-memory value
        // broadcasts course.changed; going from 0 to 5 sends COURSE_ID 5. The save uses the
        // current course set, not one tied to quizId.
        saveCourseId(quizId, courseId);
        currentCourseId = courseId;
        if (oldCourseId != this.currentCourseId) {
            Intent intent = new Intent("course.changed");
            intent.putExtra("COURSE_ID", this.currentCourseId);
            LocalBroadcastManager.getInstance(AppRuntime.getInstance().getApplication()).sendBroadcast(intent);
        }
    }

    public void saveCourses(int courseSetId, int quizId, List<CourseWithConfig> courses) {
        // A null list is stored and written as an empty list, so later getCourses calls treat it
        // as empty.
        if (courses == null) {
            courses = new LinkedList<>();
        }
        this.courses = courses;

        writeCourseList(courseSetId, quizId, this.courses);
    }

    public List<CourseWithConfig> getCourses() {
        // With an empty list and no request pending, each call re-reads the cache. If that is
        // still empty, a new fetch starts.
        if ((this.courses == null || this.courses.size() == 0) && this.courseRequest == null) {
            initCourses();
        }

        return this.courses;
    }

    public void refreshCourses() {
        int quizId = QuizManager.getInstance().getCurrentQuizId();

        refreshCoursesForQuiz(quizId);
    }

    public void refreshCoursesForQuiz(int quizId) {

        fetchCourses(quizId, null);
    }

    public void loadCourses() {
        QuizManager quizManager = QuizManager.getInstance();

        loadCoursesSync(quizManager.getCurrentQuizId());
    }

    /**
     * Blocks the calling thread on syncCall, and no listeners are notified.
     */
    public void loadCoursesSync(int quizId) {
        if (this.courseRequest != null) {
            this.courseRequest.cancel();
        }

        final CourseListRequest request = new CourseListRequest(quizId);
        this.courseRequest = request;
        try {
            // Read before the call so the result is cached under the course set that was current
            // when the request began.
            int courseSetId = CourseSetManager3.getInstance().getCurrentId();
            // If the call fails, the old list stays in place; an empty result replaces the list in
            // memory but not in the cache.
            this.courses = (List) request.syncCall(null);

            if (this.courses == null || this.courses.size() == 0) {
                // No retry.
                return;
            }

            writeCourseList(courseSetId, quizId, this.courses);
        } catch (ApiException e) {
            e.printStackTrace();
        } catch (RequestAbortedException e) {
            e.printStackTrace();
        } finally {
            // Clears the field only if no later request has replaced it.
            if (this.courseRequest == request) {
                this.courseRequest = null;
            }
        }
    }

    private void notifyCoursesStart() {
        // Posting to the main looper runs listener callbacks on the main thread, whatever thread
        // the load finished on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (CourseListener l : listeners) {
                    l.onCoursesStart();
                }
            }
        });
    }

    private void notifyCoursesLoaded() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (CourseListener l : listeners) {
                    l.onCoursesLoaded();
                }
            }
        });
    }

    private void notifyCoursesFinished() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (CourseListener l : listeners) {
                    l.onCoursesFinished();
                }
            }
        });
    }

    private void restoreState() {
        loadCourseCache();

        this.currentCourseId = getSavedCourseId();
    }

    private void initCourses() {
        // Called from the constructor and from getCourses; an empty cache starts a network fetch
        // for the current quiz.
        restoreState();

        if (this.courses == null || this.courses.size() == 0) {
            refreshCourses();
        }
    }

    private void loadCourseCache() {
        int courseSetId = CourseSetManager3.getInstance().getCurrentId();
        int quizId = QuizManager.getInstance().getCurrentQuizId();
        this.courses = readCourseList(courseSetId, quizId);
    }

    // region SavedCourseId

    private int getSavedCourseId() {
        return readSavedCourseId(UserSession.getInstance().getUserId(),
                CourseSetManager3.getInstance().getCurrentId(),
                QuizManager.getInstance().getCurrentQuizId());
    }

    public int getSavedCourseIdOf(int courseSetId, int quizId) {
        return readSavedCourseId(UserSession.getInstance().getUserId(),
                courseSetId,
                quizId);
    }

    private int readSavedCourseId(long userId, int courseSetId, int quizId) {
        return PreferenceStore.get("business.tiku.pref", buildCourseIdKey(userId, courseSetId, quizId), 0);
    }

    private void saveCourseId(int quizId, int courseId) {
        writeSavedCourseId(UserSession.getInstance().getUserId(),
                CourseSetManager3.getInstance().getCurrentId(),
                quizId,
                courseId);
    }

    private void writeSavedCourseId(long userId, int courseSetId, int quizId, int courseId) {
        PreferenceStore.put("business.tiku.pref", buildCourseIdKey(userId, courseSetId, quizId), courseId);
    }


    private static String buildCourseIdKey(long userId, int courseSetId, int quizId) {
        // User 123, course set 4 and quiz 56 give course.id.current.v2_123_4_56, so each user
        // keeps a separate choice per course set and quiz.
        return String.format("%s_%s_%s_%s",
                "course.id.current.v2",
                userId,
                courseSetId,
                quizId
        );
    }

    // endregion

    // region List<Course>

    private List<CourseWithConfig> readCourseList(int courseSetId, int quizId) {
        String courseJson = PreferenceStore.get("business.tiku.pref", buildCourseListKey(courseSetId, quizId), "");

        if (courseJson != null) {
            Type t = new TypeToken<List<CourseWithConfig>>() {
            }.getType();
            // Read with the lenient Gson so loosely formed stored JSON still parses.
            return GsonHolder.getLenientGson().fromJson(courseJson, t);
        }

        return new ArrayList<>();
    }

    private void writeCourseList(int courseSetId, int quizId, List<CourseWithConfig> courseList) {
        String courseJsonListStr = "";
        // A null list is written as an empty string.
        if (courseList != null) {
            courseJsonListStr = GsonHolder.getGson().toJson(courseList);
        }
        PreferenceStore.put("business.tiku.pref", buildCourseListKey(courseSetId, quizId), courseJsonListStr);
    }

    private static String buildCourseListKey(int courseSetId, int quizId) {
        // Course set 4 and quiz 56 give course.list.v2_4_56; the key has no user part, so all
        // users share the list.
        return String.format("%s_%s_%s", "course.list.v2", courseSetId, quizId);
    }
    // endregion

    public void fetchCourses(final int quizId, final CourseListener listener) {
        if (this.courseRequest != null) {
            this.courseRequest.cancel();
        }

        // The shared notification is posted to the main thread, while the passed listener is
        // called directly on the calling thread.
        notifyCoursesStart();
        if (listener != null) {
            listener.onCoursesStart();
        }

        // Captured now so the result is cached under the course set that was current when the
        // fetch began.
        final int courseSetId = CourseSetManager3.getInstance().getCurrentId();
        final CourseListRequest request = new CourseListRequest(quizId) {
            @Override
            public void onSuccess(Object o) {
                handleCourses((List<CourseWithConfig>) o);
            }

            protected void handleCourses(List<CourseWithConfig> courseList) {
                super.onSuccess(courseList);

                // An empty or null result keeps the previous list and selection, and no loaded
                // notification is sent.
                if (courseList == null || courseList.size() == 0) {
                    return;
                }

                CourseManager.this.courses = new ArrayList<>(courseList);
                writeCourseList(courseSetId, quizId, CourseManager.this.courses);
                int savedCourseId = getSavedCourseId();

                // Keeps the saved course if it is in the new list, otherwise picks the first one.
                // With ids [3,7], a saved 7 stays 7 and a saved 9 becomes 3.
                int targetCourseId = 0;
                for (CourseWithConfig c : CourseManager.this.courses) {
                    if (c.getId() == savedCourseId) {
                        targetCourseId = savedCourseId;
                    }
                }
                if (targetCourseId == 0) {
                    targetCourseId = CourseManager.this.courses.get(0).getId();
                }

                updateCurrentCourse(quizId, targetCourseId);
                notifyCoursesLoaded();
                if (listener != null) {
                    listener.onCoursesLoaded();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Only the request still registered clears the field, so an older request
                // finishing late does not clear a newer one.
                if (CourseManager.this.courseRequest == this) {
                    CourseManager.this.courseRequest = null;
                }
                notifyCoursesFinished();
                if (listener != null) {
                    listener.onCoursesFinished();
                }
            }
        };
        // Called through the local: another fetch may replace the field first.
        this.courseRequest = request;
        request.call(null, AbstractApi.CacheType.FORCE_NETWORK);
    }

}
