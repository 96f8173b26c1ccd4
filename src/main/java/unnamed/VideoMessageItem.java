/*
 * Builds the chat row for a TIM video element. One constructor wraps a received message; the other
 * two build an outgoing one from a local file, reading its length and a cover frame with
 * MediaMetadataRetriever. bindContent picks a cover in order: the snapshot path, then a cache file
 * named by the snapshot uuid, downloading it when absent, else a text label. play searches for the
 * video the same way (local path, uuid cache file, download) and hands the file to an external
 * viewer. Both expect element 0 of the message to be the video element.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.im.timchat.utils.FileUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Video message. The bubble shows the cover; a tap downloads the video into the IM cache when
 * needed and opens it in the system player.
 */
public class VideoMessageItem extends ChatMessageItem {

    public VideoMessageItem(TIMMessage message) {
        this.message = message;
    }

    /** An outgoing video of a local file; the cover is taken from its first frame. */
    public VideoMessageItem(String videoPath) {
        // makeCover and readDuration each open their own retriever; when makeCover gives null, the
        // snapshot keeps its width and height unset.
        this(videoPath, makeCover(videoPath), readDuration(videoPath));
    }

    /** An outgoing video with its cover image and length in seconds. */
    public VideoMessageItem(String videoPath, String coverPath, long duration) {
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(videoPath);
        elem.setSnapshotPath(coverPath);
        TIMVideo video = new TIMVideo();
        video.setType("mp4");
        video.setDuaration(duration);
        elem.setVideo(video);
        TIMSnapshot snapshot = new TIMSnapshot();
        snapshot.setType("jpg");
        if (coverPath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight without
            // building a bitmap, so the cover's size costs no pixel memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(coverPath, options);
            snapshot.setWidth(options.outWidth);
            snapshot.setHeight(options.outHeight);
        }
        elem.setSnapshot(snapshot);
        message.addElement(elem);
    }

    private static long readDuration(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The retriever reports milliseconds; integer division truncates, so "12500" gives 12
            // seconds, and a missing value gives 0.
            return ms == null ? 0 : Long.parseLong(ms) / 1000;
        } catch (RuntimeException e) {
            // A bad path or a non-numeric duration ends here with 0.
            return 0;
        } finally {
            try {
                // Release is wrapped in its own try so a failure there cannot replace the result
                // already chosen.
                retriever.release();
            } catch (RuntimeException | IOException ignored) {
            }
        }
    }

    private static String makeCover(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return null;
            }
            // The timestamp makes each cover a new file in the IM cache.
            File cover = new File(FileUtil.getCacheFilePath("cover_" + System.currentTimeMillis() + ".jpg"));
            FileOutputStream out = new FileOutputStream(cover);
            // JPEG at quality 80 keeps the cover file small.
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return cover.getAbsolutePath();
        } catch (RuntimeException | IOException e) {
            Log.e("VideoMessageItem", "cover failed", e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | IOException ignored) {
            }
        }
    }

    private TIMVideoElem videoElem() {
        // A message whose first element is not a video element fails here with a
        // ClassCastException.
        return (TIMVideoElem) message.getElement(0);
    }

    @Override
    public void bindContent(final MessageAdapter.MessageViewHolder holder, final Context context) {
        // Row holders are reused, so the bubble is emptied before anything is added; a revoked
        // message stops after its revoke display.
        clearBubble(holder);
        if (handleRevoked(holder)) {
            return;
        }
        final RelativeLayout bubble = bindBubble(holder);
        final TIMVideoElem elem = videoElem();
        String coverPath = elem.getSnapshotPath();
        // A received video has no usable local snapshot, so the cover is looked for at the cache
        // path named by the snapshot's uuid.
        if ((coverPath == null || !new File(coverPath).exists()) && elem.getSnapshotInfo() != null) {
            coverPath = FileUtil.getCacheFilePath(elem.getSnapshotInfo().getUuid() + ".jpg");
        }
        final String cover = coverPath;
        if (cover != null && new File(cover).exists()) {
            showCover(bubble, context, cover);
        } else if (elem.getSnapshotInfo() != null && cover != null) {
            // The snapshot is downloaded into that same cache path, so the next bind finds it on
            // disk.
            elem.getSnapshotInfo().getImage(cover, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Log.e("VideoMessageItem", "snapshot download failed " + code + " " + desc);
                }

                @Override
                public void onSuccess() {
                    // Only while the row still shows this message.
                    if (holder.item == VideoMessageItem.this) {
                        // The bubble is emptied first so the cover replaces whatever the row shows
                        // by then.
                        bubble.removeAllViews();
                        showCover(bubble, context, cover);
                    }
                }
            });
        } else {
            // With no cover to show, a text label stands in, white on the sender's own bubbles and
            // black on others.
            TextView label = new TextView(context);
            label.setTextColor(message.isSelf() ? Color.WHITE : Color.BLACK);
            label.setText("[视频]");
            bubble.addView(label);
        }
        // The tap handler is set whichever cover branch ran.
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(context);
            }
        });
        updateStatus(holder);
    }

    private void showCover(RelativeLayout bubble, Context context, String path) {
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        // With adjustViewBounds on, the 160dp caps scale the cover down while keeping its aspect
        // ratio.
        imageView.setMaxWidth(UiHelper.dpToPx(160));
        imageView.setMaxHeight(UiHelper.dpToPx(160));
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        bubble.addView(imageView);
    }

    private void play(final Context context) {
        final TIMVideoElem elem = videoElem();
        String localPath = elem.getVideoPath();
        // An outgoing video still has its source file, so it opens without a download.
        if (localPath != null && new File(localPath).exists()) {
            open(context, localPath);
            return;
        }
        if (elem.getVideoInfo() == null) {
            // A video with neither a local file nor server info gives no response to the tap.
            return;
        }
        // Cached by uuid, so a second tap plays the downloaded file without fetching it again.
        final String cachePath = FileUtil.getCacheFilePath(elem.getVideoInfo().getUuid() + ".mp4");
        if (new File(cachePath).exists()) {
            open(context, cachePath);
            return;
        }
        UiHelper.showToast(context, "视频下载中");
        elem.getVideoInfo().getVideo(cachePath, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                UiHelper.showToast(context, "视频下载失败");
            }

            @Override
            public void onSuccess() {
                // The player opens on its own once the download finishes.
                open(context, cachePath);
            }
        });
    }

    private static void open(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        // NEW_TASK is needed because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            UiHelper.showToast(context, "没有可播放视频的应用");
        }
    }

    @Override
    public String getSummary() {
        // A revoked message shows its revoke text in the summary instead of the video label.
        String revoked = getRevokedText();
        if (revoked != null) {
            return revoked;
        }
        return "[视频]";
    }

    /** Videos are not saved to the device from the chat. */
    @Override
    public void release() {
    }
}
