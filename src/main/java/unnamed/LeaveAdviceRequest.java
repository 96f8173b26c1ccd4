/*
 * Pages through the leave_advice/no_handle list of one IM group. The constructor's id is the group
 * id, and each item decodes into a UserFeedback through GsonHelper's Gson.
 */
package unnamed;

import com.vallenix.android.im.timchat.model.UserFeedback;

public class LeaveAdviceRequest extends PagedListApi<RequestParams, UserFeedback> {
    public LeaveAdviceRequest(String id) {
        super(ImApiUrls.getLeaveAdviceUrl(id), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public UserFeedback decodeItem(String content) {
        return parseUserFeedback(content);
    }

    public UserFeedback parseUserFeedback(String content) {
        return GsonHelper.getGson().fromJson(content, UserFeedback.class);
    }
}
