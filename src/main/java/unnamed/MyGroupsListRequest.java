/*
 * Loads the list from the my/messages/groups URL with an empty form and decodes each item into an
 * ImUserGroupSummary using the lenient Gson.
 */
package unnamed;

import com.vallenix.android.im.timchat.model.ImUserGroupSummary;

public class MyGroupsListRequest extends PagedListApi {
    public MyGroupsListRequest() {
        super(ImApiUrls.getMyGroupsUrl(), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeItem(String content) {
        return parseGroupSummary(content);
    }

    public ImUserGroupSummary parseGroupSummary(String content) {
        return GsonHolder.getLenientGson().fromJson(content, ImUserGroupSummary.class);
    }
}
