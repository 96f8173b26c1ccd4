/*
 * Builds the forecast endpoints on the default base: the enroll list, the waiting report list, and
 * the label forecasts for a given uv, which goes into the query string.
 */
package unnamed;

public class ForecastUrls extends ExerciseApiUrls {

    public static String enrollListUrl() {
        return String.format("%s/forecast/enrollList", getDefaultAndroidBase());
    }

    public static String waitingReportListUrl() {
        return String.format("%s/forecast/waitingReportList", getDefaultAndroidBase());
    }

    public static String versionLabelForecastsUrl(long uv) {
        return String.format("%s/forecast/VersionLabelForecasts?uv=%s", getDefaultAndroidBase(), uv);
    }
}
