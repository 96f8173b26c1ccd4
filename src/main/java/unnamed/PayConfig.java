/*
 * Holds process-wide payment settings in a lazily created singleton: the context and WeChat app id
 * set by init, plus an optional image loader and optional channel and WeChat checkers that screens
 * read back. init also routes "POINTS" messages from the shared socket client into the coin tip
 * queue.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.vallenix.android.module.pay.coin.CoinTipManager;

public class PayConfig {
    private static volatile PayConfig instance;

    private Context context;

    private ImageLoader imageLoader;
    private ChannelChecker channelChecker;
    private WechatChecker wechatChecker;

    private String appId;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static PayConfig getInstance() {
        if (instance == null) {
            synchronized (PayConfig.class) {
                if (instance == null) {
                    instance = new PayConfig();
                }
            }
        }
        return instance;
    }

    private PayConfig() {
    }

    /**
     * Must run before any WeChat payment, since PayApi.createWxApi registers with the app id
     * stored here.
     */
    public void init(Context context, String appId) {
        setContext(context);
        this.appId = appId;

        CometWebSocketClient socketManager = CometManager.getInstance().getSocketClient();
        if (socketManager != null) {
            // The listener below casts "POINTS" payloads to ItemData, relying on the type
            // registered here.
            socketManager.registerMessageType("POINTS", ItemData.class);
            socketManager.addListener(new CometWebSocketClient.Listener() {
                @Override
                public void onMessage(String tag, Object object) {
                    if ("POINTS".equals(tag)) {
                        ItemData data = (ItemData) object;
                        CoinTipManager.getInstance().enqueueTip(data);
                    }
                }
            });
        } else {
            // Without a socket client no points listener is added; only a warning is logged, and
            // init still completes.
            AliLogUploader.getInstance()
                    .log("warning",
                            null, "PayModule init socketManager is empty.");
        }
    }

    public String getAppId() {
        return appId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setChannelChecker(ChannelChecker channelChecker) {
        this.channelChecker = channelChecker;
    }

    public void setWechatChecker(WechatChecker wechatChecker) {
        this.wechatChecker = wechatChecker;
    }

    public ChannelChecker getChannelChecker() {
        return channelChecker;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public WechatChecker getWechatChecker() {
        return wechatChecker;
    }

    public interface ImageLoader {
        void load(ImageView imageView, String url);
    }

    /**
     * Lets the host app decide, per channel name, whether a channel is shown and whether it can be
     * chosen.
     */
    public interface ChannelChecker {
        boolean isChannelVisible(String channel);
        boolean isChannelEnabled(String channel);
    }

    public interface WechatChecker {
        boolean isWechatPayEnable();
    }
}
