// Stand-in for the Easemob chat SDK's EMChatManager: the chat accounts created on this device, the
// one logged in, and each account's conversations (the text messages it sent, per help-desk agent),
// kept in memory. No agent answers here.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    /** Code reported when the chat server cannot be reached. */
    public static final int ERROR_SERVER_UNREACHABLE = -1001;
    /** Code of createAccountOnServer for an account that exists. */
    public static final int ERROR_USER_ALREADY_EXISTS = -1015;
    /** Code of login for an unknown account or a wrong password. */
    public static final int ERROR_INVALID_PASSWORD_USERNAME = -1005;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final List<EMEventListener> listeners = new ArrayList<>();
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, List<String>> conversations = new HashMap<>();
    private String currentUser;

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

    public synchronized void createAccountOnServer(String account, String password) throws EaseMobException {
        if (account == null || account.isEmpty() || password == null) {
            throw new EaseMobException(ERROR_INVALID_PASSWORD_USERNAME, "invalid account");
        }
        if (accounts.containsKey(account)) {
            throw new EaseMobException(ERROR_USER_ALREADY_EXISTS, "account exists");
        }
        accounts.put(account, password);
    }

    public void login(String account, String password, EMCallBack callback) {
        boolean ok;
        synchronized (this) {
            ok = password != null && password.equals(accounts.get(account));
            if (ok) {
                currentUser = account;
            }
        }
        if (callback != null) {
            if (ok) {
                callback.onSuccess();
            } else {
                callback.onError(ERROR_INVALID_PASSWORD_USERNAME, "invalid account or password");
            }
        }
    }

    public synchronized void logout() {
        currentUser = null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public void loadAllConversations() {
        // The conversations are held in memory: nothing to load.
    }

    /** Stores a text the logged-in account sends to the agent; false when no one is logged in. */
    public synchronized boolean sendTextMessage(String to, String content) {
        if (currentUser == null) {
            return false;
        }
        List<String> messages = conversations.get(currentUser + "/" + to);
        if (messages == null) {
            messages = new ArrayList<>();
            conversations.put(currentUser + "/" + to, messages);
        }
        messages.add(content);
        return true;
    }

    /** The texts the logged-in account sent to the agent, oldest first. */
    public synchronized List<String> getConversation(String to) {
        List<String> messages = currentUser == null ? null : conversations.get(currentUser + "/" + to);
        return messages == null ? new ArrayList<String>() : new ArrayList<>(messages);
    }
}
