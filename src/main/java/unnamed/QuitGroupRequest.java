/*
 * Sends an empty form to the quit URL built from a group id and an identifier, and returns the
 * reply as a Boolean.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class QuitGroupRequest extends DefaultFormApi<RequestParams, Boolean> {
    public QuitGroupRequest(String groupId, String identifier) {
        super(ImApiUrls.getQuitGroupUrl(groupId, identifier), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Boolean decodeResponse(String content) throws DecodeResponseException {
        return parseBoolean(content);
    }

    public Boolean parseBoolean(String content) throws DecodeResponseException {
        // True only when the text equals "true" ignoring case.
        return Boolean.valueOf(content);
    }
}
