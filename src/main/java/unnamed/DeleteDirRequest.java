/*
 * Sends an empty form to the delete URL for one directory id and decodes the reply as a JSON
 * boolean through GsonHelper's Gson; decodeResponse just forwards to parseBoolean.
 */
package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

public class DeleteDirRequest extends DefaultFormApi {
    public DeleteDirRequest(long dirId) {
        super(ImApiUrls.getDeleteDirUrl(dirId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseBoolean(content);
    }

    public Boolean parseBoolean(String content) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(content, Boolean.class);
    }
}
