/*
 * Shares ShareInfo to a WeChat chat or the timeline through the WeChat Open SDK. setConfig must
 * run first, because every send reads the app id, signature flag, transaction prefix and
 * placeholder image it stores. An image URL produces an image message. Otherwise a webpage message
 * is sent, with its thumbnail taken from the thumb URL or from the placeholder. The listener waits
 * in a static slot for a callback host to claim through takeHandler. Each send creates and
 * registers a new IWXAPI and returns silently when WeChat is not installed.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;

import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.module.share.ShareInfo;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShareHelper {
    /**
     * These four fields are set only by setConfig; before that they hold null, null, 0 and false.
     */
    private static String transactionPrefix;
    private static String appId;
    private static int placeholderResId;
    private static boolean checkSignature;

    /**
     * This is a single pending handler, so a later share overwrites one that was never taken.
     */
    private static IWXAPIEventHandler handler;

    /**
     * With consume true, the handler is returned once and cleared; with false, it stays for a
     * later take.
     */
    public static IWXAPIEventHandler takeHandler(boolean consume) {
        IWXAPIEventHandler h = handler;
        if (consume) {
            handler = null;
        }
        return h;
    }

    public static void shareToWechat(ShareInfo info, IWXAPIEventHandler listener) {
        handler = listener;
        shareInternal(info, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareToTimeline(ShareInfo info, IWXAPIEventHandler listener) {
        handler = listener;
        shareInternal(info, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * An image URL takes priority over a thumb URL. A non-http image value is parsed as a Uri
     * directly, while an http one is first mapped to a local file by the navigator. Image messages
     * carry only the text as description; the title and jump URL are dropped.
     */
    private static void shareInternal(ShareInfo info, int flag) {
        if (!TextUtils.isEmpty(info.getImageUrl())) {
            if (!info.getImageUrl().startsWith("http")) {
                sendImageMessage(Uri.parse(info.getImageUrl()), info.getText(), flag);
            } else {
                sendImageMessage(Uri.fromFile(
                        RuntimeProvider.getInstance().getNavigator().getFileForUrl(info.getImageUrl())),
                        info.getText(), flag);
            }
        } else if (!TextUtils.isEmpty(info.getThumbUrl())) {
            Bitmap img;
            // http thumbs are loaded from the session store. Other values go through
            // ImageUtils.decodeThumbnail with WX_THUMB_SIZE.
            if (info.getThumbUrl().startsWith("http")) {
                // If the session store returns null, sendWebpageMessage falls back to the
                // placeholder image.
                img = RuntimeProvider.getInstance().getSessionStore().getBitmap(info.getThumbUrl());
            } else {
                img = ImageUtils.decodeThumbnail(info.getThumbUrl(), WX_THUMB_SIZE);
            }
            sendWebpageMessage(info.getJumpUrl(), img, info.getTitle(),
                    info.getDescription(), flag);
        } else {
            // With neither an image nor a thumb URL, the null thumb makes sendWebpageMessage use
            // the placeholder image.
            sendWebpageMessage(info.getJumpUrl(), null, info.getTitle(),
                    info.getDescription(), flag);
        }
    }

    public static void setConfig(String transactionPrefix, String appId, int placeholderResId,
                                 boolean checkSignature) {
        WeChatShareHelper.transactionPrefix = transactionPrefix;
        WeChatShareHelper.appId = appId;
        WeChatShareHelper.placeholderResId = placeholderResId;
        WeChatShareHelper.checkSignature = checkSignature;
    }

    /**
     * The same app id is both passed to the factory and registered, and this happens again on
     * every call.
     */
    public static IWXAPI createApi() {
        IWXAPI api = WXAPIFactory.createWXAPI(AppRuntime.getInstance().getApplication(),
                appId, checkSignature);
        api.registerApp(appId);
        return api;
    }

    /**
     * Thumbnails are limited to 152 by 152 pixels, both when decoded from local files and when
     * scaled in buildMediaMessage.
     */
    private static final int WX_THUMB_SIZE = 152;

    private static void sendImageMessage(Uri uri, String description, int wxScene) {
        IWXAPI api = createApi();
        if (!api.isWXAppInstalled()) {
            return;
        }

        WXImageObject imgObj = new WXImageObject();
        // Only the Uri's path is passed to WeChat, so the image must be a local file.
        imgObj.setImagePath(uri.getPath());

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the prefix followed by the current millis, so prefix "p" at millis
        // 123456 gives "p123456".
        req.transaction = transactionPrefix + String.valueOf(System.currentTimeMillis());
        req.message = buildMediaMessage(null, description, null, imgObj);
        // When the installed WeChat's API level is below TIMELINE_SUPPORTED_SDK_INT, a timeline
        // request is downgraded to a chat send; chat requests are never changed.
        if (api.getWXAppSupportAPI() < Build.TIMELINE_SUPPORTED_SDK_INT && wxScene == SendMessageToWX.Req.WXSceneTimeline) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = wxScene;
        }
        api.sendReq(req);
    }

    private static void sendWebpageMessage(String url, Bitmap thumb, String title, String description,
                                           int wxScene) {
        IWXAPI api = createApi();
        if (!api.isWXAppInstalled()) {
            return;
        }

        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transactionPrefix + String.valueOf(System.currentTimeMillis());
        // A null thumb is replaced by the placeholder resource. Either way the image is drawn over
        // white, so transparent pixels turn white before scaling.
        req.message = buildMediaMessage(title, description,
                withBackground(thumb == null ? BitmapFactory.decodeResource(
                        AppRuntime.getInstance().getApplication().getResources(),
                        placeholderResId) : thumb, Color.WHITE), webPage);
        // This is the same timeline downgrade rule as for image messages.
        if (api.getWXAppSupportAPI() < Build.TIMELINE_SUPPORTED_SDK_INT && wxScene == SendMessageToWX.Req.WXSceneTimeline) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = wxScene;
        }
        api.sendReq(req);
    }

    /**
     * An empty title or description leaves that field unset rather than empty. A non-null thumb is
     * scaled down to fit 152 by 152 before it is attached.
     */
    private static WXMediaMessage buildMediaMessage(String title, String description,
                                                    Bitmap thumb, WXMediaMessage.IMediaObject mediaObject) {
        WXMediaMessage message = new WXMediaMessage();
        if (StringUtils2.isNotEmpty(title)) {
            message.title = title;
        }
        if (StringUtils2.isNotEmpty(description)) {
            message.description = description;
        }
        if (thumb != null) {
            message.setThumbImage(ImageUtils.scaleDown(thumb, WX_THUMB_SIZE,
                    WX_THUMB_SIZE));
        }
        message.mediaObject = mediaObject;
        return message;
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size, filled with the background color, with the
     * original drawn unscaled at the origin. A null input returns null, and the source bitmap is
     * left untouched.
     */
    private static Bitmap withBackground(Bitmap bitmap, int background) {
        if (bitmap == null) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(background);
        canvas.drawBitmap(bitmap, new Matrix(), null);
        return result;
    }

}
