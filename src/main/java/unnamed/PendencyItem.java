/*
 * Wraps one SDK group join request and derives the display strings the request list needs. Names
 * are looked up each time a getter is called, from the profile helper for the requester and the
 * conversation cache for the group. The wrapped item's handled status drives both isHandled and
 * the label text.
 */
package unnamed;

import com.tencent.imsdk.ext.group.TIMGroupPendencyHandledStatus;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

/**
 * One group join request as the request list shows it.
 */
public class PendencyItem {
    /**
     * The SDK object itself. The adapter calls accept on it directly.
     */
    private final TIMGroupPendencyItem item;

    public PendencyItem(TIMGroupPendencyItem item) {
        this.item = item;
    }

    public TIMGroupPendencyItem getItem() {
        return item;
    }

    /** The asking user's nickname, else the id. */
    public String getFromUserName() {
        return UserProfiles.getNickname(item.getFromUser());
    }

    public String getGroupName() {
        // The cache must return a non-null name, since length() is called on it. An empty name
        // falls back to the group id, so the row shows the raw id until the cache knows the group.
        String name = ConversationInfoCache.getInstance().getGroupName(item.getGroupId());
        return name.length() == 0 ? item.getGroupId() : name;
    }

    public String getRequestMsg() {
        return item.getRequestMsg();
    }

    public boolean isHandled() {
        // Any status other than NOT_HANDLED counts as handled, including a request that another
        // admin has dealt with.
        return item.getHandledStatus() != TIMGroupPendencyHandledStatus.NOT_HANDLED;
    }

    public String getStatusText() {
        TIMGroupPendencyHandledStatus status = item.getHandledStatus();
        // Handled by this user shows the done label, and handled by another admin shows a label
        // naming that case.
        if (status == TIMGroupPendencyHandledStatus.HANDLED_BY_SELF) {
            return "已处理";
        } else if (status == TIMGroupPendencyHandledStatus.HANDLED_BY_OTHER) {
            return "已由其他管理员处理";
        }
        // NOT_HANDLED, and any status not matched above, gets the accept label that the adapter
        // shows on the clickable button.
        return "同意";
    }
}
