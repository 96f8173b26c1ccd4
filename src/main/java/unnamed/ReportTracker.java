/*
 * Records analytics events for report pages. The URL is sorted into one of three page kinds by
 * substring match, and each logging method maps that kind to its own event id, with type as the
 * parameter. A URL that matches none of the paths logs nothing.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 报告页面埋点
 * 根据页面URL的类型记录对应的事件，type作为事件参数
 */
public class ReportTracker {
    /**
     * These are matched with contains, so a path may appear anywhere in a full URL, including
     * after a host or before a query.
     */
    private static final String REPORT_MKDS = "/report/mkds";
    private static final String REPORT_UNION = "/report/unionMkds";
    private static final String REPORT_DOC_MKDS = "/report/minimkds";
    private static final String REPORT_PK_FORM = "/pk/result";

    /**
     * 按页面类型记录第一组事件
     * @param url 页面的URL，用于分类页面
     * @param type 事件的type参数
     */
    public static void logReportOpen(String url, String type) {
        switch (getPageFromUrl(url)) {
            case 1:
                Statistics2.logEventWithId(30040507L, "type", type);
                break;
            case 2:
                Statistics2.logEventWithId(30040508L, "type", type);
                break;
            case 3:
                Statistics2.logEventWithId(30040509L, "type", type);
                break;
            default:
                break;
        }
    }
    /**
     * 按页面类型记录第二组事件
     * @param url 页面的URL，用于分类页面
     * @param type 事件的type参数
     */
    public static void logReportSubmit(String url, String type) {
        switch (getPageFromUrl(url)) {
            case 1:
                Statistics2.logEventWithId(30040510L, "type", type);
                break;
            case 2:
                Statistics2.logEventWithId(30040511L, "type", type);
                break;
            case 3:
                Statistics2.logEventWithId(30040512L, "type", type);
                break;
            default:
                break;
        }
    }
    /**
     * 根据URL判断页面类型
     * 算法：字符串包含匹配（URL中是否包含特定路径）
     * @param currentUrl 当前页面的完整URL
     * @return 页面分类ID
     *         - 1: /report/mkds 或 /report/unionMkds
     *         - 2: /report/minimkds
     *         - 3: /pk/result
     *         - -1: 其他或空URL
     */
    private static int getPageFromUrl(String currentUrl) {
        // A null or empty URL gives -1, which both switches ignore.
        if (TextUtils.isEmpty(currentUrl)) {
            return -1;
        }
        // The mini path is checked first. For example, a URL ending in /report/unionMkds?id=1
        // fails that check and returns 1, so logReportOpen logs the first event of its group.
        if (currentUrl.contains(REPORT_DOC_MKDS)) {
            return 2;
        }
        else if (currentUrl.contains(REPORT_MKDS) || currentUrl.contains(REPORT_UNION)) {
            return 1;
        }
        else if (currentUrl.contains(REPORT_PK_FORM)) {
            return 3;
        }
        return -1;
    }
}
