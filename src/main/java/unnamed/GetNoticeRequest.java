/*
 * Fetches one notice by id from the same URL that UpdateNoticeRequest sends to. It decodes the
 * whole reply into a Notice with the lenient Gson from GsonHolder.
 */
package unnamed;

import com.vallenix.android.im.timchat.model.Notice;
import com.vallenix.android.network.exception.DecodeResponseException;

public class GetNoticeRequest extends ObjectApi {
    public GetNoticeRequest(long noticeId) {
        super(ImApiUrls.getNoticeByIdUrl(noticeId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseNotice(content);
    }

    public Notice parseNotice(String content) throws DecodeResponseException {
        return GsonHolder.getLenientGson().fromJson(content, Notice.class);
    }
}
