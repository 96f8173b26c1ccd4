package unnamed;

import android.content.Context;

/**
 * Web pages of the points (coin) mall, served from the depot host. The open methods show a page
 * in the in-app browser and tell whether it was opened.
 */
public class ScoreWebUrls {

    private static String baseUrl() {
        return ImageUrls.getDepotUrl() + "/vallenix-score";
    }

    /**
     * The points home page for the app and course set.
     */
    public static String buildScoreUrl(String apiPrefix, int courseSetId) {
        return String.format("%s/index.html?app=%s&courseSetId=%s", baseUrl(), apiPrefix, courseSetId);
    }

    public static boolean openCoinDetail(Context context) {
        return openBrowser(context, "粉币明细", baseUrl() + "/detail.html");
    }

    public static boolean openFaq(Context context) {
        return openBrowser(context, "常见问题", baseUrl() + "/faq.html");
    }

    private static boolean openBrowser(Context context, String title, String url) {
        if (context == null) {
            return false;
        }
        return Router.getInstance().open(context, new ApiRequest.Builder()
                .setUrl("/browser")
                .addParam("title", title)
                .addParam("url", url)
                .build());
    }
}
