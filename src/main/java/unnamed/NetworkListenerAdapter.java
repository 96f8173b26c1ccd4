/*
 * Base for the network listener that gives part of NetworkManager.NetworkConfig empty or false
 * defaults. Because refreshSession is empty here, ApiObserver's timeout path has no effect unless
 * a subclass overrides it.
 */
package unnamed;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public abstract class NetworkListenerAdapter implements NetworkManager.NetworkConfig {
    @Deprecated
    @Override
    public void onResponse(SyncCallable syncCallable, Response response, Object o) {
    }
    
    public void showMessage(String msg) {
    }
    
    @Override
    public void configureClient(OkHttpClient.Builder builder) {
    }
    
    @Deprecated
    @Override
    public boolean shouldRetry(SyncCallable syncCallable) {
        return false;
    }
    
    @Deprecated
    @Override
    public void setUserId(String userId) {
    }
    
    @Deprecated
    @Override
    public void refreshSession() {
    }
}
