// Stand-in for the Easemob chat SDK's EMChatManager: no help-desk back end is reachable, so
// account creation fails, login reports an error and no messages arrive.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMChatManager {
    /** Code reported when the chat server cannot be reached. */
    public static final int ERROR_SERVER_UNREACHABLE = -1001;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final List<EMEventListener> listeners = new ArrayList<>();

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    public void createAccountOnServer(String account, String password) throws EaseMobException {
        throw new EaseMobException(ERROR_SERVER_UNREACHABLE, "chat server unreachable");
    }

    public void login(String account, String password, EMCallBack callback) {
        if (callback != null) {
            callback.onError(ERROR_SERVER_UNREACHABLE, "chat server unreachable");
        }
    }

    public void loadAllConversations() {
        // No conversations are stored locally.
    }
}
