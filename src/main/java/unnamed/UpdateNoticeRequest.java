/*
 * Sends a notice's JSON from writeJson to the notice's detail URL, with Void as the result type.
 */
package unnamed;

import com.vallenix.android.im.timchat.model.NoticePost;

public class UpdateNoticeRequest extends JsonStringApi<Void> {

    public UpdateNoticeRequest(long id, NoticePost noticePost) {
        super(ImApiUrls.getNoticeByIdUrl(id), noticePost.writeJson());
    }
}
