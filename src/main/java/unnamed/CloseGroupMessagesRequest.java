/*
 * Sends an empty form to the URL that closes one group's messages. It decodes the reply body as a
 * JSON boolean with the Gson instance from GsonHelper and returns it through decodeResponse.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class CloseGroupMessagesRequest extends DefaultFormApi {
    public CloseGroupMessagesRequest(String groupId) {
        super(ImApiUrls.getCloseGroupMessagesUrl(groupId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseBoolean(content);
    }

    public Boolean parseBoolean(String content) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(content, Boolean.class);
    }
}
