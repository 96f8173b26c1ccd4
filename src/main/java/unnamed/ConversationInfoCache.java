package unnamed;

import com.vallenix.android.im.presentation.event.GroupEvent;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.group.TIMGroupBasicSelfInfo;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * The groups the user is in, by group type ("Public", "Private", "ChatRoom", ...), read from the
 * group details the IM SDK holds locally and kept in step with GroupEvent notices. A group that is not known
 * yet makes the cache read the SDK again once.
 */
public class ConversationInfoCache implements Observer {

    private static ConversationInfoCache instance;

    private final Map<String, List<GroupListItem>> groups = new LinkedHashMap<>();

    public static synchronized ConversationInfoCache getInstance() {
        if (instance == null) {
            instance = new ConversationInfoCache();
        }
        return instance;
    }

    private ConversationInfoCache() {
        GroupEvent.getInstance().addObserver(this);
        refresh();
    }

    /** Rebuilds the cache from the SDK's local group list. */
    public synchronized void refresh() {
        groups.clear();
        for (TIMGroupCacheInfo info : loadLocalGroups()) {
            put(info);
        }
    }

    /**
     * The group conversations whose details the SDK holds locally, with the user's own role and
     * receive option in each.
     */
    static List<TIMGroupCacheInfo> loadLocalGroups() {
        List<TIMGroupCacheInfo> result = new ArrayList<>();
        List<TIMConversation> conversations = TIMManager.getInstance().getConversationList();
        if (conversations == null) {
            return result;
        }
        for (TIMConversation conversation : conversations) {
            if (conversation.getType() != TIMConversationType.Group) {
                continue;
            }
            TIMGroupDetailInfo info = TIMGroupManagerExt.getInstance().queryGroupInfo(conversation.getPeer());
            if (info != null) {
                result.add(new TIMGroupCacheInfo(info, new TIMGroupBasicSelfInfo(info.getRole(), info.getRecvOpt())));
            }
        }
        return result;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (!(observable instanceof GroupEvent) || !(data instanceof GroupEvent.NotifyCmd)) {
            return;
        }
        GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
        switch (cmd.type) {
            case ADD:
            case UPDATE:
                if (cmd.data instanceof TIMGroupCacheInfo) {
                    put((TIMGroupCacheInfo) cmd.data);
                }
                break;
            case DEL:
                if (cmd.data instanceof String) {
                    remove((String) cmd.data);
                }
                break;
        }
    }

    private synchronized void put(TIMGroupCacheInfo info) {
        String groupId = info.getGroupInfo().getGroupId();
        for (List<GroupListItem> list : groups.values()) {
            for (GroupListItem item : list) {
                if (item.getIdentify().equals(groupId)) {
                    item.updateFromCache(info);
                    return;
                }
            }
        }
        String type = info.getGroupInfo().getGroupType();
        List<GroupListItem> list = groups.get(type);
        if (list == null) {
            list = new ArrayList<>();
            groups.put(type, list);
        }
        list.add(new GroupListItem(info));
    }

    private synchronized void remove(String groupId) {
        for (List<GroupListItem> list : groups.values()) {
            Iterator<GroupListItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getIdentify().equals(groupId)) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    private synchronized GroupListItem find(String groupId) {
        if (groupId == null) {
            return null;
        }
        for (List<GroupListItem> list : groups.values()) {
            for (GroupListItem item : list) {
                if (item.getIdentify().equals(groupId)) {
                    return item;
                }
            }
        }
        return null;
    }

    private GroupListItem lookup(String groupId) {
        GroupListItem item = find(groupId);
        if (item == null && groupId != null) {
            refresh();
            item = find(groupId);
        }
        return item;
    }

    public boolean exists(String groupId) {
        return lookup(groupId) != null;
    }

    public boolean isInGroup(String groupId) {
        return exists(groupId);
    }

    /** The group of that type with that id, or null. */
    public GroupListItem getGroupItem(String type, String groupId) {
        GroupListItem item = lookup(groupId);
        if (item == null || !type.equals(item.getGroupInfo().getGroupType())) {
            return null;
        }
        return item;
    }

    public GroupListItem getInfo(String type, String groupId) {
        return getGroupItem(type, groupId);
    }

    /** The group's name, "" when the group is not known. */
    public String getGroupName(String groupId) {
        GroupListItem item = lookup(groupId);
        return item == null || item.getName() == null ? "" : item.getName();
    }

    /** The user's own role in the group, ROLE_TYPE_NOT_MEMBER when not in it. */
    public int getSelfRole(String groupId) {
        GroupListItem item = lookup(groupId);
        return item == null ? TIMGroupMemberRoleType.ROLE_TYPE_NOT_MEMBER : item.getRole();
    }

    /** How the user receives the group's messages; ReceiveAndNotify when the group is not known. */
    public TIMGroupReceiveMessageOpt getReceiveOpt(String groupId) {
        GroupListItem item = lookup(groupId);
        if (item == null || item.getRecvMsgOption() == null) {
            return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
        }
        return item.getRecvMsgOption();
    }

    /** A new list of the groups of that type. */
    public synchronized List<ChatEntry> getConversations(String type) {
        List<ChatEntry> result = new ArrayList<>();
        List<GroupListItem> list = groups.get(type);
        if (list != null) {
            result.addAll(list);
        }
        return result;
    }

    public static String getTitle(String type) {
        if ("Public".equals(type)) {
            return "公开群";
        } else if ("Private".equals(type)) {
            return "讨论组";
        } else if ("ChatRoom".equals(type)) {
            return "聊天室";
        }
        return "群组";
    }

    /** Forgets every group, on logout. */
    public synchronized void clear() {
        groups.clear();
    }
}
