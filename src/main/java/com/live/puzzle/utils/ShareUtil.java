/*
 * Shows a share dialog and, once a platform is picked, renders the share content, sends it and
 * logs the choice. The static helpers build a ShareUtil from an activity, the share data and a
 * tracking id, then attach it to a ShareDialog inflated from one of two layouts. share records the
 * platform, then dispatches on the bean's type. Type 0 renders an image off-screen from the user's
 * share code, a QR code and the avatar, and passes that bitmap through a callback to YuanLive. The
 * choice is logged only for a positive tracking id.
 */
package com.live.puzzle.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.live.puzzle.R;
import com.live.puzzle.common.YuanLive;
import com.live.puzzle.dialog.ShareDialog;
import com.live.puzzle.http.UserManager;
import com.live.puzzle.model.ShareBean;

import unnamed.DimenUtils;
import unnamed.ImageLoader;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import unnamed.Statistics2;

public class ShareUtil {

    /**
     * These are the target platforms. The chosen value is stored in a field and forwarded along
     * with the image.
     */
    public static enum SHARE_MEDIA {
        WEIXIN,
        WEIXIN_CIRCLE,
        SINA,
        QQ,
        QZONE
    }
    private ShareBean mShareBean;
    private FragmentActivity mActivity;
    private SHARE_MEDIA mSHARE_media;
    /**
     * This is the analytics id. A value of zero or below switches the per-platform logging off.
     */
    private long trackerId;

    public static void showShareDailog(FragmentActivity activity, ShareBean shareBean,long trackerId) {
        ShareDialog.getInstance(R.layout.dialog_share_live)
                .setShareUtils(new ShareUtil(activity, shareBean,trackerId))
                .show(activity.getSupportFragmentManager(), "ShareDialog");
    }

    public static void showShareShortDailog(FragmentActivity activity, ShareBean shareBean,long trackerId) {
        ShareDialog.getInstance(R.layout.dialog_share_short)
                .setShareUtils(new ShareUtil(activity, shareBean,trackerId))
                .show(activity.getSupportFragmentManager(), "ShareDialog");
    }

    public ShareUtil(FragmentActivity activity, ShareBean shareBean,long trackerId) {
        this.mShareBean = shareBean;
        this.mActivity = activity;
        this.trackerId = trackerId;
    }

    /**
     * 分享
     */
    public void share(SHARE_MEDIA mSHARE_media) {
        // This must be stored before dispatching, because shareImage's callback reads the field
        // rather than a parameter.
        this.mSHARE_media = mSHARE_media;
        startShareAction();
        if (trackerId > 0) {
            // Each platform is logged under the key ShareType with its own label.
            switch (mSHARE_media) {
                case WEIXIN:
                    Statistics2.logEventWithId(trackerId, "ShareType", "微信好友");
                    break;
                case WEIXIN_CIRCLE:
                    Statistics2.logEventWithId(trackerId, "ShareType", "朋友圈");
                    break;
                case SINA:
                    Statistics2.logEventWithId(trackerId, "ShareType", "微博");
                    break;
                case QQ:
                    Statistics2.logEventWithId(trackerId, "ShareType", "qq好友");
                    break;
                case QZONE:
                    Statistics2.logEventWithId(trackerId, "ShareType", "qq空间");
                    break;
            }
        }
    }

    private void startShareAction() {
        // Any type other than 0 or 1 does nothing.
        switch (mShareBean.type) {
            case 0: // 图片
                shareImage();
                break;
            case 1: // 网页
                shareWeb();
                break;
        }
    }

    /**
     * 分享图片
     */
    private void shareImage() {
        generateBitmap(new Callback<Bitmap>() {
            @Override
            public void success(Bitmap result) {
                // This may run later, once the avatar has loaded, and uses the activity captured
                // at construction.
                YuanLive.getInstance().shareImage(mActivity,result,mSHARE_media);
            }

            @Override
            public void fail(Exception e) {

            }
        });
    }

    /**
     * 分享网页
     */
    private void shareWeb() {
    }

    /**
     * Carries generateBitmap's result back to the caller, which is needed because the avatar path
     * completes asynchronously.
     */
    interface Callback<T> {
        void success(T t);

        void fail(Exception e);
    }

    /**
     * 生成分享图片，结果通过callback返回
     */
    private void generateBitmap(@NonNull Callback<Bitmap> callback) {

        // The view is inflated without a parent, so it is never attached to a window and has to be
        // measured and laid out by hand below.
        final View container = View.inflate(mActivity, R.layout.share_normal_image_layout, null);

        TextView tvShareCode = container.findViewById(R.id.tv_share_code);
        StringBuffer code = new StringBuffer();
        String shareCode = UserManager.getIns().getUser().getShareCode();
        // Splits the code into groups of three, with a space after each full group. ABCDEFGH gives
        // ABC DEF GH, while ABCDEF ends with a trailing space.
        int oneSec = 3;
        for (int i = 0; i < shareCode.length(); i += oneSec) {
            if (i+oneSec>shareCode.length()) {
                code.append(shareCode.substring(i,shareCode.length()));
            }else {
                code.append(shareCode.substring(i,i+oneSec));
                code.append(" ");
            }
        }
        tvShareCode.setText(code.toString());

        String zxingUrl = mShareBean.imageInfo.zxingUrl;
        if (!TextUtils.isEmpty(zxingUrl)) {
            ImageView ivQrCode = container.findViewById(R.id.iv_qr_code);
            // This is 80 dp converted to pixels; the QR helper sizes the logo to a tenth of this
            // value.
            int widthPix = DimenUtils.dp2px(80);
            Bitmap logo = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.logo);
            ivQrCode.setImageBitmap(QRCode.createQRCodeWithLogo(zxingUrl,widthPix,logo));
        }

        final ImageView ivAvatar = container.findViewById(R.id.iv_avatar);
        //固定尺寸
        final int width = DimenUtils.dp2px(414);
        final int height = DimenUtils.dp2px(694);

        // A null or empty avatar path takes the synchronous branch, which uses the bundled default
        // image.
        if (mShareBean.imageInfo.avatarPath != null && mShareBean.imageInfo.avatarPath.length() != 0) {
            ImageLoader.with(mActivity)
                    .load(mShareBean.imageInfo.avatarPath)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false on failure leaves the error to the loader, and the
                            // callback is told of the failure.
                            callback.fail(e);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning true below stops the loader from setting the drawable
                            // itself, so the drawable is handed to the target here before the view
                            // is drawn.
                            target.onResourceReady(resource, null);
                            // EXACTLY specs force the fixed 414 by 694 dp size, because the
                            // detached view has no parent to size it.
                            container.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                            container.layout(0, 0, container.getMeasuredWidth(),
                                    container.getMeasuredHeight());
                            final Bitmap bitmap = Bitmap.createBitmap(container.getWidth(),
                                    container.getHeight(),
                                    Bitmap.Config.ARGB_8888);
                            final Canvas canvas = new Canvas(bitmap);
                            // Draws the whole laid-out container, avatar included, into a bitmap
                            // of the measured size.
                            container.draw(canvas);
                            callback.success(bitmap);
                            return true;
                        }
                    }).into(ivAvatar);
        } else {
            ivAvatar.setImageResource(R.drawable.live_puzzle_avatar_default);
            container.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            container.layout(0, 0, container.getMeasuredWidth(),
                    container.getMeasuredHeight());
            // This branch takes its snapshot from the view's drawing cache rather than a fresh
            // canvas. The callback receives the cached bitmap before caching is switched off
            // again.
            container.setDrawingCacheEnabled(true);
            container.buildDrawingCache();
            callback.success(container.getDrawingCache());
            container.setDrawingCacheEnabled(false);
        }
    }
}
