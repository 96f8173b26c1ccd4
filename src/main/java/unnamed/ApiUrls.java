/*
 * Builds the endpoint URLs the app calls, choosing test or production hosts once, when the class
 * loads, from the dev flag of FbAppConfig. The static block derives a question host and a course
 * host, then path bases under them and a static CDN base. Every URL method formats an id or path
 * onto one of these bases. isAppHost tells whether a URL's host belongs to the current
 * environment's domain, and the two lecture-register methods build paths on a prefix from ApiPaths
 * instead of these hosts.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class ApiUrls {
	public static final String tikuHost, keHost, staticApiBase, staticCdnHost, tikuCdnHost, tikuCdnShenlunBase, shenlunApiBase, tikuShenlunBase, keGwyBase;
	/**
	 * Its initializer appears before the static block, so it is already set when the block below
	 * picks hosts from it.
	 */
	public static final boolean isTestEnv = FbAppConfig.getInstance().isDev();

	static {
		// Each host is the scheme prefix joined directly to a host name; the bases below are plain
		// string concatenations of these.
		tikuHost = UrlScheme.getScheme() + (isTestEnv ? "questions.qbank-test.example" : "questions.qbank.example");
		keHost = UrlScheme.getScheme() + (isTestEnv ? "courses.qbank-test.example" : "courses.qbank.example");

		tikuShenlunBase = tikuHost + "/android/shenlun";
		keGwyBase = keHost + "/android/gwy";

		staticCdnHost = isTestEnv
				? UrlScheme.getScheme() + "cdn.qbank-test.example"
				: UrlScheme.getScheme() + "assets.qbank-static.example";
		staticApiBase = staticCdnHost + "/api";
		shenlunApiBase = staticApiBase + "/shenlun";

		// In the test environment this is the same host as staticCdnHost, so both CDN bases point
		// at one server.
		tikuCdnHost = isTestEnv
				? UrlScheme.getScheme() + "cdn.qbank-test.example"
				: UrlScheme.getScheme() + "questions.qbank-static.example";
		tikuCdnShenlunBase = tikuCdnHost + "/android/shenlun";
	}

	public static boolean isAppHost(String host) {
		return matchesHost(host, isTestEnv ? ".*qbank-test\\.example$" : ".*qbank\\.example$");
	}

	private static boolean matchesHost(String urlString, String hostPattern) {
		try {
			URL url = new URL(urlString);
			String host = url.getHost();
			// String.matches needs the whole host to fit, which the leading .* and trailing $
			// allow for any subdomain; a malformed URL is logged and yields false.
			return host.matches(hostPattern);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 解析页
	 */
	public static String paperSolutionUrl(long paperId) {
		// The long is rendered through %s in plain decimal, so paperSolutionUrl(42) gives the
		// shenlun base plus /solution/papers/42.
		return String.format("%s/solution/papers/%s", tikuShenlunBase, paperId);
	}

	/**
	 * 单题解析页
	 */
	public static String questionSolutionUrl(long questionId) {
		return String.format("%s/solution/questions/%s", tikuShenlunBase, questionId);
	}

	public static String solutionQuestionsUrl() {
		return String.format("%s/solution/questions", tikuShenlunBase);
	}

	public static String pureSolutionsUrl() {
		return String.format("%s/pure/solutions", tikuShenlunBase);
	}

	public static String exercisesUrl() {
		return String.format("%s/exercises", tikuShenlunBase);
	}

	public static String exerciseUrl(long exerciseId) {
		return String.format("%s/exercises/%s", tikuShenlunBase, exerciseId);
	}

	public static String incrExerciseUrl(long exerciseId) {
		return String.format("%s/async/exercises/%s/incr", tikuShenlunBase, exerciseId);
	}

	public static String submitExerciseUrl(long exerciseId) {
		return String.format("%s/async/exercises/%s/submit", tikuShenlunBase, exerciseId);
	}

	public static String apeImageUrl() {
		// Unlike the other methods, this reads the dev flag on every call rather than using
		// isTestEnv.
		if (FbAppConfig.getInstance().isDev()) {
			return String.format("%simages.qbank-test.example/android/ape/image", UrlScheme.getScheme());
		} else {
			return String.format("%simages.qbank.example/android/ape/image", UrlScheme.getScheme());
		}
	}

	public static String imageUrl(String imageId) {
		return String.format("%s/images/%s", shenlunApiBase, imageId);
	}

	public static String resizedImageUrl(String imageId, int width, int height) {
		return String.format("%s/images/%s?width=%d&height=%d", shenlunApiBase, imageId, width, height);
	}

	public static String subLabelsUrl(String yearRange) {
		return String.format("%s/subLabels?filter=%s", tikuShenlunBase, yearRange);
	}

	public static String popInfoUrl() {
		return String.format("%s/v3/members/pop_info", keGwyBase);
	}

	public static String questionListUrl() {
		return String.format("%s/question-list", tikuShenlunBase);
	}

	public static String recommendPapersUrl() {
		return String.format(Locale.CHINA, "%s/papers/recommend", tikuShenlunBase);
	}

	public static String papersUrl() {
		return String.format(Locale.CHINA, "%s/papers", tikuShenlunBase);
	}

	public static String shenlunSearchQuestionUrl() {
		// These bypass tikuShenlunBase: the result is the question host plus
		// /android/shenlun-search/question, not a path under /android/shenlun.
		return String.format("%s/shenlun-search/question", tikuHost + "/android");
	}

	public static String shenlunSearchPaperUrl() {
		return String.format("%s/shenlun-search/paper", tikuHost + "/android");
	}

    public static String shenlunExerciseUrl() {
        return String.format("%s/shenlunExercise", tikuShenlunBase);
    }

	public static String miniJamStatusUrl() {
		return String.format("%s/getMiniJamStatus", tikuShenlunBase);
	}

	public static String miniJamFrontPageUrl() {
		return String.format("%s/miniJam/frontPage", tikuShenlunBase);
	}

	public static String miniJamReportUrl(long jamId) {
		return String.format("%s/miniJam/%s/report", tikuShenlunBase, jamId);
	}


	public static String getRegisterQrCodeUrl(String prefix, long lectureId) {
		return String.format("%s/my/lectures/%s/register/qrcode", ApiPaths.getVersionPrefix(prefix), lectureId);
	}

	public static String getRegisterResultUrl(String prefix, long lectureId) {
		return String.format("%s/my/lectures/%s/register/result", ApiPaths.getVersionPrefix(prefix), lectureId);
	}
}
