/*
 * Builds server URLs of the form "<tiku root>/android/<prefix>/...". Most methods look up the
 * prefix from the current or default course set on every call, so their results follow a course
 * set change. getBannerUrl takes its prefix as an argument, and getCategoriesUrl always uses
 * "shenlun". Query values are written as decimal integers.
 */
package unnamed;

public class AndroidUrls {
    /**
     * Shared base for the user, launcher and intro URLs below, rebuilt from the course set prefix
     * on each call.
     */
    private static String getApiRoot() {
        return buildAndroidUrl(getApiPrefix());
    }

    private static String getApiPrefix() {
        return CourseSetManager3.getInstance().getCourseSetOrDefault().getPrefix();
    }

    private static String buildAndroidUrl(String prefix) {
        return CdnUrls.getTikuRootUrl() + "/android/" + prefix;
    }

    public static String getQuizRangeUrl() {
        return getApiRoot() + "/users/quiz-range";
    }

    public static String getQuizRangeUpdateUrl() {
        return getApiRoot() + "/users/quiz-range/update";
    }

    public static String getResetUrl() {
        return getApiRoot() + "/users/reset";
    }

    /**
     * The caller's prefix replaces the course set prefix: prefix p with 720, 360, 3 and 12 gives
     * <root>/android/p/banners/v2?width=720&height=360&bannerVersion=3&quizId=12.
     */
    public static String getBannerUrl(String prefix, int width, int height, int bannerVersion, int quizId) {
        return String.format("%s/banners/v2?width=%d&height=%d&bannerVersion=%d&quizId=%d",
                buildAndroidUrl(prefix), width, height, bannerVersion, quizId);
    }

    public static String getLauncherUrl(int width, int height) {
        return String.format("%s/launcher?width=%d&height=%d", getApiRoot(), width, height);
    }

    public static String getIntroUrl() {
        return String.format("%s/intro", getApiRoot());
    }

    public static String getCategoriesUrl() {
        return String.format("%s/categories", buildAndroidUrl("shenlun"));
    }

}
