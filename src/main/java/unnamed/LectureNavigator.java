/*
 * Static holders for a fragment opener and a lecture filter that the host app sets, plus
 * openLecture, which only passes the given id as the app id to the joiner singleton.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public class LectureNavigator {

    public static FragmentOpener getFragmentOpener() {
        return fragmentOpener;
    }

    public static void setFragmentOpener(FragmentOpener fragmentOpener) {
        LectureNavigator.fragmentOpener = fragmentOpener;
    }

    /**
     * Stays null until setFragmentOpener is called, so callers of the getter must handle null; the
     * same holds for lectureFilter.
     */
    private static FragmentOpener fragmentOpener;

    public static LectureFilter getLectureFilter() {
        return lectureFilter;
    }

    public static void setLectureFilter(LectureFilter lectureFilter) {
        LectureNavigator.lectureFilter = lectureFilter;
    }

    private static LectureFilter lectureFilter;

    public static void openLecture(String lectureId) {
        QqGroupJoiner.getInstance().setAppId(lectureId);
    }

    public interface LectureFilter {
        boolean isLectureFilterEnable();
    }

    public interface FragmentOpener {
        boolean open(Fragment fragment, String url);
    }
}
