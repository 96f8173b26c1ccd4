/*
 * Builds the pay module's endpoint strings by putting a relative path after a version prefix from
 * ServerUrls. Methods that take a product line use that line's prefix, and the others use the
 * shared one. Identifiers go into the path, and a few methods add query parameters. The request
 * classes pass these strings to their base constructors, and ProductTypePresenter requests the
 * sale-center one.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

import java.util.Locale;

public class PayApiUrls {


    /**
     * 获取购买套餐的协议
     */
    public static String getAgreementUrl(String productLine, long lectureId) {
        // lectureId goes in through %s as its plain decimal value, e.g. lecture 42 gives
        // prefix/lectures/42/agreementurl.
        return String.format("%s/lectures/%s/agreementurl", getApiPrefix(productLine), lectureId);
    }

    public static String getNationUrl() {
        return String.format("%s/nation", getApiPrefix());
    }

    public static String getWeixinPayUrl(String productLine) {
        return getApiPrefix(productLine) + "/pay/weixin";
    }

    public static String getAlipayPayUrl(String productLine) {
        return getApiPrefix(productLine) + "/pay/alipay/mobile";
    }

    public static String getUserContentInfoSaveUrl(String productLine) {
        return String.format("%s/users/user_content_info/save", getApiPrefix(productLine));
    }

    /**
     * Both values go in through %s, and type becomes a query parameter, e.g. lecture 42 and type 1
     * give prefix/my/lectures/42/user_form/is_filled?type=1.
     */
    public static String getUserFormFilledUrl(String productLine, long lectureId, int type) {
        return String.format("%s/my/lectures/%s/user_form/is_filled?type=%s",
                getApiPrefix(productLine), lectureId, type);
    }

    public static String getOfflineQualifiedUrl(String productLine) {
        return String.format("%s/offline/lectures/isqualified", getApiPrefix(productLine));
    }

    public static String getCoursesConfigUrl() {
        return String.format("%s/courses/config", getApiPrefix());
    }


    /**
     * Prefix for endpoints not tied to a product line, such as user orders, coupons, the sale
     * center and interview remarks.
     */
    private static String getApiPrefix() {
        return ServerUrls.getVersionPrefix();
    }

    private static String getApiPrefix(String productLine) {
        return ServerUrls.getVersionPrefix(productLine);
    }

    /**
     * fb_source is appended only when source is non-empty, so a null or empty source yields the
     * bare orders/uni path. The value is inserted exactly as given.
     */
    public static String getUniOrderUrl(String productLine, String source) {
        String originalUrl = String.format("%s/orders/uni", getApiPrefix(productLine));
        if (!CollectionUtils.isEmpty(source)) {
            return String.format("%s?fb_source=%s", originalUrl, source);
        }
        return originalUrl;
    }

    public static String getOrderStatusUrl(String productLine, long orderId) {
        return String.format("%s/orders/%d/status", getApiPrefix(productLine), orderId);
    }

    public static String getUnpaidOrderUrl(String productLine) {
        // Locale.CHINA fixes how locale-sensitive conversions such as %d render, so the path does
        // not depend on the device's default locale.
        return String.format(Locale.CHINA, "%s/orders/unpaid_order", getApiPrefix(productLine));
    }

    public static String getCancelOrderUrl(long orderId) {
        return String.format(Locale.CHINA, "%s/user_orders/%d/cancel", getApiPrefix(), orderId);
    }

    public static String getOrderDetailUrl(long orderId) {
        return String.format(Locale.CHINA, "%s/user_orders/%d/detail", getApiPrefix(), orderId);
    }

    public static String getPreBestOrderUrl(String productLine) {
        return String.format(Locale.CHINA, "%s/orders/pre_best", getApiPrefix(productLine));
    }

    public static String getPreOrderUrl(String productLine) {
        return String.format(Locale.CHINA, "%s/orders/pre", getApiPrefix(productLine));
    }

    public static String getMyOrdersUrl() {
        return String.format(Locale.CHINA, "%s/user_orders/my", getApiPrefix());
    }

    public static String getUserCouponsUrl() {
        return String.format(Locale.CHINA, "%s/coupon/user_coupons", getApiPrefix());
    }

    public static String getHomePageCouponsUrl() {
        return String.format(Locale.CHINA, "%s/coupon/home_page_coupons", getApiPrefix());
    }

    public static String getHomePageCouponsReceiveUrl() {
        return String.format(Locale.CHINA, "%s/coupon/home_page_coupons_receive", getApiPrefix());
    }

    public static String getContentCouponsUrl(String productLine) {
        return String.format(Locale.CHINA, "%s/orders/content_coupons", getApiPrefix(productLine));
    }

    public static String getSaleCenterUrl() {
        return String.format("%s/member_centers/sale_center", getApiPrefix());
    }

    public static String getInterviewRemarkContentsUrl(){
        return String.format("%s/interview_remark/contents", getApiPrefix());
    }

    /**
     * Builds a web-page link, not an API path. The online host is used only when the app config
     * reports the ONLINE server type, and the test host otherwise. The route follows '#' as
     * userInfo/productline/orderId/type.
     */
    public static String getUserInfoUrl(String productline, long orderId, int type){
        String domain = "m.online.example";
        if (FbAppConfig.ServerType.ONLINE != FbAppConfig.getInstance().getServerType()){
            domain = "m.test.example";
        }
        return String.format("%s/#/userInfo/%s/%s/%s", UrlScheme.getScheme() + domain, productline, orderId, type);
    }
}
