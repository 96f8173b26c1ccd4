/*
 * Pages through group join requests with the IM SDK and passes each page to a PendencyView; the
 * timestamp the server returns for the next page is kept between calls. A static helper forwards
 * member invitations.
 */
package unnamed;

import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetParam;
import com.tencent.imsdk.ext.group.TIMGroupPendencyListGetSucc;

import java.util.List;

/**
 * Group administration through the IM SDK: the join request list, page by page, and inviting
 * members.
 */
public class GroupManager {
    private final PendencyView view;
    /**
     * Starts at 0 and is never reset, so this manager only moves forward through the list.
     */
    private long nextStartTimestamp = 0;

    public GroupManager(PendencyView view) {
        this.view = view;
    }

    /**
     * Loads the next page of join requests. Each call continues where the last page ended.
     */
    public void load(int pageSize) {
        TIMGroupPendencyGetParam param = new TIMGroupPendencyGetParam();
        param.setTimestamp(nextStartTimestamp);
        param.setNumPerPage(pageSize);
        TIMGroupManagerExt.getInstance().getGroupPendencyList(param, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onError(int code, String desc) {
                // A failure leaves the timestamp, so the next load asks for the same page; the
                // view is not told.
                LogUtils.debug("GroupManager", "get pendency list failed " + code + " " + desc);
            }

            @Override
            public void onSuccess(TIMGroupPendencyListGetSucc result) {
                // Without meta the timestamp stays and the next load repeats this page.
                if (result.getPendencyMeta() != null) {
                    nextStartTimestamp = result.getPendencyMeta().getNextStartTimestamp();
                }
                view.onPendencyLoaded(result.getPendencies());
            }
        });
    }

    public static void inviteMembers(String groupId, List<String> members,
                                     TIMValueCallBack<List<TIMGroupMemberResult>> callBack) {
        TIMGroupManagerExt.getInstance().inviteGroupMember(groupId, members, callBack);
    }
}
