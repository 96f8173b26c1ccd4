package unnamed;

import com.vallenix.android.network.exception.DecodeResponseException;

/**
 * Empty form request to the avatar update URL for a picture name, decoding the response body as a
 * Boolean.
 */
public class BooleanApi extends DefaultFormApi {

    @Override
    public Object decodeResponse(String json) throws DecodeResponseException {
        return parseBoolean(json);
    }

    public BooleanApi(String picName) {
        super(ApiUrls3.getAvatarUpdateUrl(picName), RequestParams.EMPTY_FORM_INSTANCE);
    }

    public Boolean parseBoolean(String json) throws DecodeResponseException {
        // Boolean.valueOf gives true only for "true" in any letter case; any other text, or null,
        // gives false.
        Boolean result = Boolean.valueOf(json);
        return result;
    }

}
