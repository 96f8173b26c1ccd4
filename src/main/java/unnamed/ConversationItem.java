package unnamed;

import android.content.Context;

import com.vallenix.android.im.timchat.ui.ChatActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMConversationExt;

/**
 * 消息界面会话实体
 */
public class ConversationItem extends BaseConversation {
	private TIMConversation conversation;
	private boolean pinned = false;

    private ChatMessageItem lastMessage;

	/**
	 * type and peer are copied once from the conversation, which must be non-null here.
	 */
	public ConversationItem(TIMConversation conversation){
		this.conversation = conversation;
		this.type = conversation.getType();
		this.peer = conversation.getPeer();
	}

    public void setLastMessage(ChatMessageItem message) {
        lastMessage = message;
    }

    public ChatMessageItem getLastMessage() {
        return lastMessage;
    }

	@Override
	public String getTitle() {
		switch (type){
			case C2C:
				return UserProfiles.getNickname(this.peer);
			case Group:
				return UserProfiles.getConversationName("Public", peer);
		}
		return null;
	}

	@Override
	public void open(Context context) {
        ChatActivity.start(context, peer, type);
	}

	@Override
	public String getSummary() {
        TIMConversationExt ext = new TIMConversationExt(conversation);
        if (ext.hasDraft()) {
            SpanTextBuilder item = new SpanTextBuilder(ext.getDraft());
            // A draft wins only when it is strictly newer than the last message. With equal
            // timestamps the last message is shown. A winning draft's text gets the draft label as
            // a prefix.
            if (lastMessage == null || lastMessage.getMessage().timestamp() < ext.getDraft().getTimestamp()) {
                return ImManager.getInstance().getContext().getString(R.string.conversation_draft) + item.getSummary();
            }
        }
        // With no winning draft and no message, the summary is empty.
        if (lastMessage == null) {
            return "";
        }
		return lastMessage.getSummary();
	}

	@Override
	public String getDisplayName() {
		String name = "";
		if (type == TIMConversationType.Group){
			name = GroupNameCache.getInstance().getName(peer);
			// Falls back to the peer id when the cache has no name.
			if (name.equals("")){
				name = peer;
			}
		}else if (type == TIMConversationType.C2C){
			name = UserProfiles.getNickname(peer);
		}
		return name;
	}

	@Override
	public long getUnreadCount() {
		if (conversation == null){
			return 0;
		}
		TIMConversationExt ext = new TIMConversationExt(conversation);
        return ext.getUnreadMessageNum();
	}

	@Override
	public long getLastTime() {
        TIMConversationExt ext = new TIMConversationExt(conversation);
		// Uses the same draft-versus-message rule as getSummary, so the time matches the summary
		// shown. Returns 0 when there is neither.
		if (ext.hasDraft()) {
            if (lastMessage == null ||
                    lastMessage.getMessage().timestamp() < ext.getDraft().getTimestamp()) {
                return ext.getDraft().getTimestamp();
            }
        }
        if (lastMessage == null) {
            return 0;
        }
		return lastMessage.getMessage().timestamp();
	}

	public boolean isPinned() {
		return pinned;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public TIMConversationType getType() {
		return conversation.getType();
	}

	public TIMConversation getConversation() {
		return conversation;
	}
}
