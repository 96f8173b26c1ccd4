/*
 * Shows image chat messages and handles their downloads. An outgoing message wraps a local path,
 * and while it is sending it shows a downsampled, EXIF-rotated, rounded preview of that file.
 * After a successful send, the SDK image list supplies two entries: the original, kept for the
 * viewer, and the thumbnail, which is fetched into the cache if absent and then drawn. release
 * saves the original to the gallery under a ".jpg" cache name. openImage chooses between the
 * cached original, the cached thumbnail and an empty filename.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vallenix.android.im.timchat.ui.ImageViewActivity;
import com.vallenix.android.im.timchat.utils.FileUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class ImageMessage extends ChatMessageItem {

    /**
     * Both are set only while binding a SendSucc message, and openImage reads both.
     */
    private TIMImage originalImage;
    private TIMImage thumbImage;

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    public ImageMessage(String path, boolean original) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        // Level 0 is passed to the SDK when original is true, and 1 otherwise.
        elem.setLevel(original ? 0 : 1);
        message.addElement(elem);
    }

    @Override
    public void bindContent(final MessageAdapter.MessageViewHolder viewHolder, final Context context) {
        clearBubble(viewHolder);
        // A revoked message shows its revoked notice and stops before any image work.
        if (handleRevoked(viewHolder)) {
            return;
        }
        final TIMImageElem e = (TIMImageElem) message.getElement(0);
        final RelativeLayout bubbleView = bindBubble(viewHolder);
        // Statuses other than Sending and SendSucc draw no image; only updateStatus runs.
        switch (message.status()) {
            case Sending:
                ImageView imageView = new ImageView(ImManager.getInstance().getContext());
                // The decode runs on the calling thread. A null result still leaves an empty
                // ImageView in the bubble.
                Bitmap bitmap = decodeSampled(e.getPath());
                if (bitmap != null) {
                    bitmap = roundCorners(bitmap, UiHelper.dpToPx(15));
                }
                imageView.setImageBitmap(bitmap);

                // Clears the bubble again so nothing from an earlier bind stays next to the new
                // preview.
                clearBubble(viewHolder);
                bubbleView.addView(imageView);
                bubbleView.setBackgroundResource(AppRes.drawable.btn_round_transparent);
                // Padding goes on the outer side: right for the user's own messages, left for
                // others, the same as in showImage.
                if (getMessage().isSelf()) {
                    bubbleView.setPadding(0, 0, UiHelper.dpToPx(5), 0);
                } else {
                    bubbleView.setPadding(UiHelper.dpToPx(6), 0, 0, 0);
                }
                break;
            case SendSucc:
                List<TIMImage> imageList = e.getImageList();
                for (TIMImage image : imageList) {
                    // Only Original and Thumb entries are handled; other image types in the list
                    // are ignored.
                    switch (image.getType()) {
                        //获取原图
                        case Original:
                            originalImage = image;
                            image.getUuid();

                            // The click listener is attached only when an Original entry exists.
                            bubbleView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // open picture activity
                                    openImage(context);
                                }
                            });

                            break;
                        //获取缩略图
                        case Thumb:
                            thumbImage = image;
                            final String uuid = image.getUuid();
                            if (!FileUtil.isCacheFileExist(uuid)) {
                                // The download is asynchronous; showImage runs from onSuccess if
                                // the row still shows this message, otherwise immediately.
                                image.getImage(FileUtil.getCacheFilePath(uuid), new TIMCallBack() {
                                    @Override
                                    public void onError(int code, String desc) {
                                        Log.e("ImageMessage", "getImage failed. " + "code: " + code + " errmsg: " + desc);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        // Only while the row still shows this message; cleared
                                        // first, as binding it again starts a second download.
                                        if (viewHolder.item == ImageMessage.this) {
                                            bubbleView.removeAllViews();
                                            showImage(viewHolder, uuid);
                                        }
                                    }
                                });
                            } else {
                                // A cached thumbnail is drawn at once, with no download.
                                showImage(viewHolder, uuid);
                            }
                            break;
                    }
                }
                break;
        }
        updateStatus(viewHolder);
    }

    @Override
    protected boolean hasBubbleBackground() {
        // Image bubbles set their own transparent rounded background instead of the default
        // bubble.
        return false;
    }

    @Override
    public void release() {
        // For the Original entry only, this downloads the image to the uuid plus ".jpg" and, on
        // success, shows a toast, inserts the file into the media store and sends a media-scan
        // broadcast. That name differs from the bare uuid that openImage checks.
        TIMImageElem e = (TIMImageElem) message.getElement(0);
        List<TIMImage> imageList = e.getImageList();
        for (TIMImage image : imageList) {
            switch (image.getType()) {
                case Original:
                    final String uuid = image.getUuid();
                    if (FileUtil.isCacheFileExist(uuid + ".jpg")) {
                        Toast.makeText(ImManager.getInstance().getContext(), ImManager.getInstance().getContext().getString(AppRes.string.save_exist),
                                Toast.LENGTH_SHORT).show();
                        // This return ends the whole method, not just the loop, once a saved copy
                        // already exists.
                        return;
                    }

                    image.getImage(FileUtil.getCacheFilePath(uuid + ".jpg"), new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.e("ImageMessage", "getFile failed. " + "code: " + code + " errmsg: " + desc);
                        }

                        @Override
                        public void onSuccess() {
                            Toast.makeText(ImManager.getInstance().getContext(), ImManager.getInstance().getContext().getString(AppRes.string.save_succ),
                                    Toast.LENGTH_SHORT).show();
                            File file = new File(FileUtil.getCacheFilePath(uuid + ".jpg"));
                            try {
                                MediaStore.Images.Media.insertImage(ImManager.getInstance().getApplication().getContentResolver(), file
                                        .getAbsolutePath(), file.getName(), null);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }

                            ImManager.getInstance().getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(file)));
                        }
                    });
                    break;
            }
        }

    }


    @Override
    public String getSummary() {
        String revoke;
        // A revoked message shows the revoked text instead of the image label.
        if ((revoke = getRevokedText()) != null) {
            return revoke;
        }
        return ImManager.getInstance().getContext().getString(AppRes.string.summary_image);
    }


    /**
     * Two-pass decode: the first pass reads only the bounds, and the second decodes pixels at the
     * chosen sample size.
     */
    private Bitmap decodeSampled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        // Fit the longer side into 198 and pick a power-of-two sample size
        int reqWidth = 198;
        int reqHeight = 198;
        int inSampleSize = 1;

        // Example: a 1000x500 image gives reqWidth 198 and reqHeight 99. The loop then checks the
        // halves 500x250 at sizes 1 and 2, stops at 4 because 250/4 is 62, and decodes about
        // 250x125.
        if (imageWidth > imageHeight) {
            reqHeight = (imageHeight * reqWidth) / imageWidth;
        } else {
            reqWidth = (imageWidth * reqHeight) / imageHeight;
        }

        if (imageHeight > reqHeight || imageWidth > reqWidth) {
            final int halfHeight = imageHeight / 2;
            final int halfWidth = imageWidth / 2;

            while ((halfHeight / inSampleSize) > reqHeight &&
                    (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        try {
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;

            // The matrix stays identity for normal or unlisted orientations, so createBitmap
            // yields an unrotated copy.
            Matrix matrix = new Matrix();
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only 90, 180 and 270 degree orientations are applied; other EXIF values render as stored.
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
            }
            // Filtering is on so rotated output is smoothed.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            return null;
        }
    }

    private void showImage(final MessageAdapter.MessageViewHolder viewHolder, String filename) {
        Bitmap bitmap = BitmapFactory.decodeFile(FileUtil.getCacheFilePath(filename));
        ImageView imageView = new ImageView(ImManager.getInstance().getContext());
        if (bitmap != null) {
            imageView.setImageBitmap(roundCorners(bitmap, UiHelper.dpToPx(15)));
        } else {
            imageView.setImageResource(AppRes.drawable.vallenix_default_img);
        }

        final RelativeLayout bubbleView = bindBubble(viewHolder);
        bubbleView.addView(imageView);
        bubbleView.setBackgroundResource(AppRes.drawable.btn_round_transparent);

        if (getMessage().isSelf()) {
            bubbleView.setPadding(0, 0, UiHelper.dpToPx(5), 0);
        } else {
            bubbleView.setPadding(UiHelper.dpToPx(6), 0, 0, 0);
        }

    }

    /**
     * Paints an opaque rounded rectangle, then draws the bitmap with SRC_IN so only pixels inside
     * the rectangle remain and the corners stay transparent. The output is ARGB_8888 at the
     * input's size, and the radius is in pixels.
     */
    public static Bitmap roundCorners(Bitmap bitmap, int radius) {
        Bitmap outputBmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBmp);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundX = radius;
        final float roundY = radius;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Only this color's alpha matters, because SRC_IN keeps the bitmap's own colors inside the
        // shape.
        paint.setColor(0xFF424242);
        canvas.drawRoundRect(rectF, roundX, roundY, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return outputBmp;
    }

    /**
     * Prefers the cached original. Otherwise it gives the original to ImageDownloader and opens
     * the cached thumbnail with isOrigin false. With neither cached, the viewer gets an empty
     * filename.
     */
    private void openImage(Context context) {

        if (FileUtil.isCacheFileExist(originalImage.getUuid())) {
            Intent intent = new Intent(context, ImageViewActivity.class);
            intent.putExtra("filename", originalImage.getUuid());
            intent.putExtra("isOrigin", true);
            context.startActivity(intent);
        } else if (FileUtil.isCacheFileExist(thumbImage.getUuid())) {
            ImageDownloader.getInstance().setImage(originalImage);
            Intent intent = new Intent(context, ImageViewActivity.class);
            intent.putExtra("filename", thumbImage.getUuid());
            intent.putExtra("isOrigin", false);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ImageViewActivity.class);
            intent.putExtra("filename", "");
            intent.putExtra("isOrigin", false);
            context.startActivity(intent);
        }

    }


}
