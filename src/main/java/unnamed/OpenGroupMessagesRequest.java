/*
 * Sends an empty form to the v2 open URL for one group's messages and decodes the reply as a JSON
 * boolean through GsonHelper's Gson. Unlike CloseGroupMessagesRequest, it is typed Boolean through
 * the generics.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class OpenGroupMessagesRequest extends DefaultFormApi<RequestParams, Boolean> {
    public OpenGroupMessagesRequest(String groupId) {
        super(ImApiUrls.getOpenGroupMessagesUrl(groupId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Boolean decodeResponse(String content) throws DecodeResponseException {
        return parseBoolean(content);
    }

    public Boolean parseBoolean(String content) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(content, Boolean.class);
    }
}
