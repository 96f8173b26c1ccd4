/*
 * Posts a feedback form to a fixed URL with the course id, version and content, optional images
 * and contact fields, and a JSON snapshot of PhoneInfo.build() taken when the params are built.
 */
package unnamed;

import com.vallenix.android.common.data.PhoneInfo;

public class FeedbackRequest extends FormApi<FeedbackRequest.FeedbackParams, Void> {

    public static class FeedbackParams extends RequestParams {
        public FeedbackParams(String content, String images, String contact, int courseId, String version) {
            addParam("courseId", courseId);
            addParam("version", version);
            addParam("content", content);
            // Images and contact are skipped whenever StringUtils2.isEmpty returns true for them,
            // while the other four fields are always added.
            if (!StringUtils2.isEmpty(images)) {
                addParam("images", images);
            }
            if (!StringUtils2.isEmpty(contact)) {
                addParam("contact", contact);
            }
            addParam("deviceInfo", GsonHelper.toJsonSafe((Object) PhoneInfo.build()));
        }
    }

    @Override
    public String apiName() {
        return FeedbackRequest.class.getSimpleName();
    }

    public FeedbackRequest(String content, String images, String contact, int courseId, String version) {
        super(CdnUrls.getFeedbackUrl(), new FeedbackParams(content, images, contact, courseId, version));
    }
}
