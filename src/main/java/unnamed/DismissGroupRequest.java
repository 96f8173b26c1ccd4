/*
 * Sends an empty form to dismiss one group and returns the reply as a Boolean, typed through the
 * DefaultFormApi generics.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class DismissGroupRequest extends DefaultFormApi<RequestParams, Boolean> {
    public DismissGroupRequest(String groupId) {
        super(ImApiUrls.getDismissGroupUrl(groupId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Boolean decodeResponse(String content) throws DecodeResponseException {
        return parseBoolean(content);
    }

    public Boolean parseBoolean(String content) throws DecodeResponseException {
        // True only when the text equals "true" ignoring case; anything else, null included, is
        // false.
        return Boolean.valueOf(content);
    }
}
