/*
 * Fetches the tags for a type and an id with empty form params and parses the raw HttpResponse
 * into a TagEntity with GsonHelper.fromJsonBuffer, which reads the response's text and wraps parse
 * errors in JsonException.
 */
package unnamed;

import com.vallenix.android.ke.data.TagEntity;
import com.vallenix.android.network.exception.DecodeResponseException;

public class TagEntityRequest extends JsonObjectApi<RequestParams, TagEntity> {
    public TagEntityRequest(String type, long id) {
        super(KeApiUrls.getLectureTagsUrl(type, id), RequestParams.EMPTY_FORM_INSTANCE);
    }


    @Override
    protected TagEntity parseObject(HttpResponse response) throws DecodeResponseException {
        return decodeTagEntity(response);
    }

    protected TagEntity decodeTagEntity(HttpResponse t) throws DecodeResponseException {
        return GsonHelper.fromJsonBuffer(t, TagEntity.class);
    }

    @Override
    public String apiName() {
        // The fully qualified class name serves as the API name.
        return TagEntityRequest.class.getName();
    }
}
