package unnamed;

import com.vallenix.android.common.data.PhoneInfo;

public class FeedbackRequest extends FormApi<FeedbackRequest.FeedbackParams, Void> {

    public static class FeedbackParams extends RequestParams {
        /**
         * The argument order is content, images, contact, course id, version. This differs from
         * the order the parameters are added.
         */
        public FeedbackParams(String str, String str2, String str3, int i, String str4) {
            addParam("courseId", i);
            addParam("version", str4);
            addParam("content", str);
            // images and contact are left out entirely when empty.
            if (!StringUtils2.isEmpty(str2)) {
                addParam("images", str2);
            }
            if (!StringUtils2.isEmpty(str3)) {
                addParam("contact", str3);
            }
            // Device info is sent as a JSON string inside one form field.
            addParam("deviceInfo", GsonHelper.toJsonSafe((Object) PhoneInfo.build()));
        }
    }

    @Override
    public String apiName() {
        return FeedbackRequest.class.getSimpleName();
    }

    public FeedbackRequest(String str, String str2, String str3, int i, String str4) {
        super(CdnUrls.getFeedbackUrl(), new FeedbackParams(str, str2, str3, i, str4));
    }
}
