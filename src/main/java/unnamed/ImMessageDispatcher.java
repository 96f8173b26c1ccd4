/*
 * Process-wide Observable that forwards IM SDK new-message and revoke events to observers such as
 * the chat and group-info presenters. Presenters also call notifyMessage themselves, passing null
 * to mean "refresh".
 */
package unnamed;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

import java.util.List;
import java.util.Observable;

public class ImMessageDispatcher extends Observable implements TIMMessageListener, TIMMessageRevokedListener {
    private static volatile ImMessageDispatcher instance = null;

    /**
     * Creating the instance registers it as an SDK message listener, so getInstance must run
     * before messages can be forwarded.
     */
    private ImMessageDispatcher() {
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * Revoke events arrive only if the user config returned here is the one handed to the SDK.
     */
    public TIMUserConfig withRevokeListener(TIMUserConfig tIMUserConfig) {
        TIMUserConfigMsgExt tIMUserConfigMsgExt = new TIMUserConfigMsgExt(tIMUserConfig);
        tIMUserConfigMsgExt.setMessageRevokedListener(this);
        return tIMUserConfigMsgExt;
    }

    public static ImMessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (ImMessageDispatcher.class) {
                if (instance == null) {
                    instance = new ImMessageDispatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage message : list) {
            notifyMessage(message);
        }
        return false;
    }

    public void notifyMessage(TIMMessage tIMMessage) {
        // Observable notifies only after setChanged, so every notification needs both calls.
        setChanged();
        notifyObservers(tIMMessage);
    }

    public void reset() {
        // Only drops the reference; the next getInstance builds a new dispatcher, which registers
        // itself with the SDK again.
        instance = null;
    }

    @Override
    public void onMessageRevoked(TIMMessageLocator tIMMessageLocator) {
        setChanged();
        notifyObservers(tIMMessageLocator);
    }
}
