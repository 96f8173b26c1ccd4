/*
 * Fetches one start/len page of a group's notices and decodes each item into a Notice with
 * GsonHelper's Gson, not the lenient one that GetNoticeRequest uses.
 */
package unnamed;

import com.vallenix.android.im.timchat.model.Notice;

public class NoticeListRequest extends PagedListApi {

    public NoticeListRequest(String groupId, int start, int len) {
        super(ImApiUrls.getNoticesUrl(groupId, start, len), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeItem(String content) {
        return parseNotice(content);
    }

    public Notice parseNotice(String content) {
        return GsonHelper.getGson().fromJson(content, Notice.class);
    }
}
