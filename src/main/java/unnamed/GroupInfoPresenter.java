/*
 * Keeps one GroupInfo snapshot for a group id and pushes it to the listener whenever a part
 * changes: member count, name, or the last message with its time and unread count. The constructor
 * registers with the message dispatcher and group events and starts the member load; unregister
 * must be called to detach. The same GroupInfo object is updated in place and handed over every
 * time, so listeners see later changes through any reference they keep.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.im.presentation.event.GroupEvent;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GroupInfoPresenter implements Observer {
    private final String groupId;
    private final GroupInfoListener listener;
    private GroupInfo groupInfo = new GroupInfo();

    /**
     * Filled only by the presenter. Outside code can read just the unread count.
     */
    public static class GroupInfo {
        private String id;
        private String name;
        private CharSequence lastMessage;
        private CharSequence time;
        private long unreadCount;
        private String displayName;
        private long memberCount;

        public long getUnreadCount() {
            return this.unreadCount;
        }
    }

    public GroupInfoPresenter(String groupId, GroupInfoListener groupInfoListener) {
        this.groupId = groupId;
        this.listener = groupInfoListener;
        this.groupInfo.id = groupId;
        ImMessageDispatcher.getInstance().addObserver(this);
        GroupEvent.getInstance().addObserver(this);
        loadGroupMembers(groupId);
    }

    private void loadGroupMembers(String groupId) {
        TIMGroupManagerExt.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> list) {
                // A null member list counts as zero; on error the count and listener are left
                // alone.
                GroupInfoPresenter.this.groupInfo.memberCount = list == null ? 0L : list.size();
                GroupInfoPresenter.this.listener.onGroupInfoChanged(GroupInfoPresenter.this.groupInfo);
            }
        });
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (observable instanceof ImMessageDispatcher) {
            // A message reloads only its own conversation, and loadLastMessage ignores other
            // groups. A null or revoke notification rebuilds the info from the conversation list.
            if (arg instanceof TIMMessage) {
                loadLastMessage(this.listener, ((TIMMessage) arg).getConversation());
            } else {
                loadGroupInfo(this.listener);
            }
        } else if (observable instanceof GroupEvent) {
            // A DEL command reports deletion; any other group event reloads both member count and
            // group info.
            if ((arg instanceof GroupEvent.NotifyCmd) && ((GroupEvent.NotifyCmd) arg).type == GroupEvent.NotifyType.DEL) {
                this.listener.onGroupDeleted(this.groupId);
                return;
            }
            loadGroupMembers(this.groupId);
            loadGroupInfo(this.listener);
        } else {
            loadGroupInfo(this.listener);
        }
    }

    public void unregister() {
        ImMessageDispatcher.getInstance().deleteObserver(this);
        GroupEvent.getInstance().deleteObserver(this);
    }

    public void loadGroupInfo(GroupInfoListener groupInfoListener) {
        TIMConversation tIMConversation;
        Iterator it = TIMManagerExt.getInstance().getConversationList().iterator();
        // Scans the conversation list for the first one whose peer equals groupId. If none
        // matches, the variable is set to null and only the stored name is sent.
        do {
            if (!it.hasNext()) {
                tIMConversation = null;
                break;
            }
            tIMConversation = (TIMConversation) it.next();
        } while (!TextUtils.equals(tIMConversation.getPeer(), this.groupId));
        // Name taken from stored user profiles under the "Public" kind; updateWithLastMessage
        // later replaces it with the conversation title.
        String conversationName = UserProfiles.getConversationName("Public", this.groupId);
        if (tIMConversation == null) {
            this.groupInfo.id = this.groupId;
            this.groupInfo.name = conversationName;
            groupInfoListener.onGroupInfoChanged(this.groupInfo);
            return;
        }
        loadLastMessage(groupInfoListener, tIMConversation);
    }

    private void loadLastMessage(final GroupInfoListener groupInfoListener, final TIMConversation tIMConversation) {
        if (!TextUtils.equals(this.groupId, tIMConversation.getPeer())) {
            return;
        }
        String conversationName = UserProfiles.getConversationName("Public", this.groupId);
        TIMConversationExt tIMConversationExt = new TIMConversationExt(tIMConversation);
        this.groupInfo.id = this.groupId;
        this.groupInfo.name = conversationName;
        // Fetches just the newest message. On error or an empty result the listener still gets the
        // name set above.
        tIMConversationExt.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                groupInfoListener.onGroupInfoChanged(GroupInfoPresenter.this.groupInfo);
            }

            @Override
            public void onSuccess(List<TIMMessage> list) {
                if (list.size() > 0) {
                    GroupInfoPresenter.this.updateWithLastMessage(groupInfoListener, tIMConversation, list.get(0));
                } else {
                    groupInfoListener.onGroupInfoChanged(GroupInfoPresenter.this.groupInfo);
                }
            }
        });
    }

    private void updateWithLastMessage(GroupInfoListener groupInfoListener, TIMConversation tIMConversation, TIMMessage tIMMessage) {
        ChatMessageItem chatMessage = MessageFactory.createMessage(tIMMessage);
        // A ConversationItem built around the last message supplies the title, preview text, time,
        // unread count and display name, so this snapshot matches what the conversation list
        // shows.
        ConversationItem conversationItem = new ConversationItem(tIMConversation);
        conversationItem.setLastMessage(chatMessage);
        this.groupInfo.id = this.groupId;
        this.groupInfo.name = conversationItem.getTitle();
        this.groupInfo.lastMessage = ConversationTextFormatter.formatMessageText(AppRuntime.getInstance().getApplication(), conversationItem);
        this.groupInfo.time = TimeFormatter.formatChatTime(conversationItem.getLastTime());
        this.groupInfo.unreadCount = conversationItem.getUnreadCount();
        this.groupInfo.displayName = conversationItem.getDisplayName();
        groupInfoListener.onGroupInfoChanged(this.groupInfo);
    }
}
