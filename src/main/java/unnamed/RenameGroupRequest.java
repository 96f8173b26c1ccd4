/*
 * Renames a group by putting the new name in the URL query and sending an empty form; the reply
 * becomes a boolean.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class RenameGroupRequest extends DefaultFormApi {
    public RenameGroupRequest(String groupId, String name) {
        super(ImApiUrls.getRenameGroupUrl(groupId, name), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseBoolean(content);
    }

    public Boolean parseBoolean(String content) throws DecodeResponseException {
        // True only for "true", ignoring case.
        return Boolean.valueOf(content);
    }
}
