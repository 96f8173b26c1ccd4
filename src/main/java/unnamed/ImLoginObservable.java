package unnamed;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.List;
import java.util.Observable;

/**
 * Tells observers when the IM SDK has (re)synced after login, or when a view asks for a refresh.
 */
public class ImLoginObservable extends Observable implements TIMRefreshListener {
    private static final ImLoginObservable instance = new ImLoginObservable();

    private ImLoginObservable() {
    }

    public static ImLoginObservable getInstance() {
        return instance;
    }

    /**
     * Registers this as the SDK's refresh listener on the config.
     */
    public TIMUserConfig init(TIMUserConfig config) {
        config.setRefreshListener(this);
        return config;
    }

    @Override
    public void onRefresh() {
        setChanged();
        notifyObservers();
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        onRefresh();
    }
}
