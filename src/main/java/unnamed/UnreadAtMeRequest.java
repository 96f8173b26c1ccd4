/*
 * Fetches one group's unread at-me details from my/messages/unread_at_me. It decodes the whole
 * reply into an ImUserGroupDetail with the lenient Gson from GsonHolder, typed through the
 * ObjectApi generics.
 */
package unnamed;

import com.vallenix.android.im.timchat.model.ImUserGroupDetail;
import com.vallenix.android.network.exception.DecodeResponseException;

public class UnreadAtMeRequest extends ObjectApi<RequestParams, ImUserGroupDetail> {
    public UnreadAtMeRequest(String groupId) {
        super(ImApiUrls.getUnreadAtMeUrl(groupId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public ImUserGroupDetail decodeResponse(String content) throws DecodeResponseException {
        return parseGroupDetail(content);
    }

    public ImUserGroupDetail parseGroupDetail(String content) throws DecodeResponseException {
        return GsonHolder.getLenientGson().fromJson(content, ImUserGroupDetail.class);
    }
}
