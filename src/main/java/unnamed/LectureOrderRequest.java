/*
 * Form API call that submits a user's details for a content item to the save URL built from the
 * prefix, with a Void response type. The nested params class maps LectureUserInfo fields to form
 * keys.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

import com.vallenix.android.module.pay.data.LectureUserInfo;

public class LectureOrderRequest extends DefaultFormApi<LectureOrderRequest.LectureOrderParams, Void> {
    public LectureOrderRequest(String prefix, long itemId, LectureUserInfo userInfo) {
        super(PayApiUrls.getUserContentInfoSaveUrl(prefix), new LectureOrderParams(itemId, userInfo));
    }

    public static class LectureOrderParams extends RequestParams {

        public LectureOrderParams(long itemId, LectureUserInfo userInfo) {
            addParam("content_id", itemId);
            addParam("name", userInfo.getName());
            addParam("phone", userInfo.getPhone());
            addParam("id_number", userInfo.getIdNumber());
            // ticket_number is left out entirely when it is null or empty; every other field is
            // always added.
            if (!StringUtils.isEmpty((CharSequence) userInfo.getTicketNumber())) {
                addParam("ticket_number", userInfo.getTicketNumber());
            }
            addParam("gender", userInfo.getGender());
            addParam("nation", userInfo.getNation());
        }
    }
}
