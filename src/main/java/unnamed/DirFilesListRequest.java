/*
 * Fetches one page of files in a directory, filtered by content id and type, with start and len as
 * the paging window. Each item decodes into a GroupFile using the lenient Gson from GsonHolder.
 */
package unnamed;

import com.vallenix.android.im.timchat.model.GroupFile;

public class DirFilesListRequest extends PagedListApi {
    public DirFilesListRequest(long dirId, String contentId, String contentType, int start, int len) {
        super(ImApiUrls.getDirFilesUrl(dirId, contentId, contentType, start, len), RequestParams.EMPTY_FORM_INSTANCE);
    }


    @Override
    public Object decodeItem(String content) {
        return parseGroupFile(content);
    }

    public GroupFile parseGroupFile(String content) {
        return GsonHolder.getLenientGson().fromJson(content, GroupFile.class);
    }
}
