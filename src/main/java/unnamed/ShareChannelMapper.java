/*
 * Maps integer share channel ids to display names, icon drawables and ShareHandler
 * implementations. The switch comments tie 0 to WeChat timeline, 1 to WeChat session, 2 to QQ, 3
 * to QQ zone and 5 to the in-app circle, and 4 has the Weibo icon. QqShareHelper and
 * WeiboShareHelper put the same numbers into their intents. The two factory helpers wrap a fixed
 * ShareInfo, or another source, as a ShareInfoProvider.
 */
package unnamed;

import com.vallenix.android.module.share.ShareInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建 ShareHandler 的工厂
 */
public class ShareChannelMapper {
    /**
     * Double-brace initialization makes an anonymous HashMap subclass, and the map stays public
     * and mutable after loading.
     */
    public static final Map<Integer, String> channelNames = new HashMap<Integer, String>() {{
        put(2, "QQ");
        put(0, "朋友圈");
        put(1, "微信");
        put(3, "QQ空间");
        put(4, "新浪微博");
        put(5, "圈子");
    }};

    /**
     * These keys match channelNames, so a channel id looks up its name and icon the same way.
     */
    public static final Map<Integer, Integer> channelIconIds = new HashMap<Integer, Integer>() {{
        put(2, R.drawable.share_qq);
        put(0, R.drawable.share_wechat_timeline);
        put(1, R.drawable.share_wechat);
        put(3, R.drawable.share_qzone);
        put(4, R.drawable.share_weibo);
        put(5, R.drawable.share_vallenix);
    }};

    /**
     * Every channel outside 0, 1, 2, 3 and 5 gets the Weibo handler, including 4 and unknown ids
     * such as 9.
     */
    public static ShareHandler createShareHandler(int channel, ShareHandler.ShareInfoSource shareInfoSource) {
        switch (channel) {
            case 2: // QQ
                return new QQShareHandler(shareInfoSource);
            case 3: // QQ zone
                return new QZoneShareHandler(shareInfoSource);
            case 1: // WeChat session
                return new WeChatSessionShare(shareInfoSource);
            case 0: // WeChat timeline
                return new WeChatTimelineShare(shareInfoSource);
            case 5: // in-app circle
                return new VallenixShareHandler(shareInfoSource);
            default:
                return new WeiboShareHandler(shareInfoSource);
        }
    }

    /**
     * The provider's buildShareInfo returns the same captured info object on every call.
     */
    public static ShareHandler.ShareInfoSource fromShareInfo(final ShareInfo info, int channel) {
        return new ShareInfoProvider() {
            @Override
            protected ShareInfo buildShareInfo() {
                return info;
            }
        };
    }

    /**
     * Each buildShareInfo call asks source.getShareInfo() again, so any exception from the source
     * passes straight through.
     */
    public static ShareHandler.ShareInfoSource wrapHandler(final ShareHandler.ShareInfoSource source, final int channel) {
        return new ShareInfoProvider() {
            @Override
            protected ShareInfo buildShareInfo() throws Exception {
                return source.getShareInfo();
            }
        };
    }
}
