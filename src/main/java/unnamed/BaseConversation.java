package unnamed;

import android.content.Context;

import com.tencent.imsdk.TIMConversationType;

/**
 * An entry of the conversation list: its peer (user or group id) and type, and what the list
 * shows for it.
 */
public abstract class BaseConversation {
    protected TIMConversationType type;
    protected String peer;

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public abstract String getTitle();

    public abstract void open(Context context);

    public abstract String getSummary();

    public abstract String getDisplayName();

    public abstract long getUnreadCount();

    public abstract long getLastTime();
}
