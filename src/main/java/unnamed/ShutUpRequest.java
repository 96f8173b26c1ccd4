package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

/**
 * Mutes the whole group for the given number of seconds; 0 lifts the mute.
 */
public class ShutUpRequest extends DefaultFormApi<RequestParams, Boolean> {
    public ShutUpRequest(String groupId, long shutUpTime) {
        super(ImApiUrls.getForbidSendMsgUrl(groupId, shutUpTime), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Boolean decodeResponse(String content) throws DecodeResponseException {
        // Only "true", ignoring case, reads as success.
        return Boolean.valueOf(content);
    }
}
