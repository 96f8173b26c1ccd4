/*
 * Draws one downloaded or downloading lecture row from a LectureDownloadItem: the title and
 * teacher, a duration picked from up to three sources, the byte counts, a progress percentage, the
 * speed text and a status icon. renderItem reads the item's episode detail and meta objects, and
 * multiMode turns the right-hand image into a selection checkbox and hides the status button.
 * setSpeed can also be called alone to refresh just the speed text between full renders.
 * LectureDownloadItem extends the stored download record with the speed, the downloaded byte count
 * and the selection flag that this view reads.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.video.data.EpisodeMeta;
import com.vallenix.android.module.video.table.EpisodeDownloadBean;

import unnamed.DateUtils2;
import unnamed.LogUtils;
import unnamed.R;
import unnamed.StorageUtils2;

public class DownloadLectureItemView extends FbLinearLayout {

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.teacher)
    TextView teacherView;
    @BindView(R.id.time)
    TextView timeView;
    @BindView(R.id.download_speed)
    TextView speedView;
    @BindView(R.id.download_progress)
    ProgressBar downloadProgress;
    @BindView(R.id.download_size)
    TextView sizeView;
    @BindView(R.id.download_status)
    ImageView statusImage;
    @BindView(R.id.download_select)
    ImageView selectImageView;

    public DownloadLectureItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.adapter_download_item, this, true);
        ButterKnife.bind(this);
    }

    public void renderItem(LectureDownloadItem item, boolean multiMode) {
        LogUtils.debug("DownloadItemView", "render " + item.getStatus());
        Episode episode = item.getEpisodeDetailObj();
        EpisodeMeta vallenixEpisodeMeta = item.getVallenixEpisodeMetaObj();
        MediaMeta mediaEpisodeMeta = null;
        // Only media types 1 and 2 use the media meta. For other types it stays null, so the
        // duration and size come from the vallenix meta or the episode.
        if (episode.getMediaType() == 1 || episode.getMediaType() == 2) {
            mediaEpisodeMeta = item.getMediaEpisodeMetaObj();
        }

        titleView.setText(episode.getTitle());

        String time;
        // Duration priority is media meta, then vallenix meta, then the episode's end minus start. A
        // zero duration means missing and moves on to the next source.
        if (mediaEpisodeMeta != null && mediaEpisodeMeta.getDuration() != 0) {
            // Media meta duration is in seconds and vallenix meta's is in milliseconds. For example,
            // 90 s becomes 90000 ms here.
            time = DateUtils2.formatElapsed(mediaEpisodeMeta.getDuration() * 1000);
        } else if (vallenixEpisodeMeta != null && vallenixEpisodeMeta.getDurationMs() != 0) {
            time = DateUtils2.formatElapsed(vallenixEpisodeMeta.getDurationMs());
        } else {
            long endTime = episode.getEndTime() - episode.getStartTime();
            // A span longer than 5 days, or a negative one, is replaced with 3 hours; for example,
            // a start time after the end time shows 3:00:00-style elapsed text for 3 hours.
            if (endTime > 5 * DateUtils.DAY_IN_MILLIS || endTime < 0) {
                endTime = 3 * DateUtils.HOUR_IN_MILLIS;
            }
            time = DateUtils2.formatElapsed(endTime);
        }
        timeView.setText(time);

        // renderItem assumes that the item's episode and its teacher are non-null, since both are
        // dereferenced without a check.
        teacherView.setText(episode.getTeacher().getName());

        // status 2: finished, 1: downloading, 0: paused, 3: waiting
        if (2 == item.getStatus()) {
            statusImage.setVisibility(GONE);
            speedView.setVisibility(GONE);
            downloadProgress.setVisibility(GONE);
            // A finished row shows only the total size, taken from the media meta when there is
            // one and otherwise from the episode's offline size.
            long totalBytes = mediaEpisodeMeta != null ? mediaEpisodeMeta.getSize() : episode.getOfflineSizeBytes();
            sizeView.setText(StorageUtils2.formatSize(totalBytes));
        } else {
            speedView.setVisibility(VISIBLE);
            downloadProgress.setVisibility(VISIBLE);

            long totalBytes = mediaEpisodeMeta != null ? mediaEpisodeMeta.getSize() : episode.getOfflineSizeBytes();
            long downloadedBytes = item.getDownloadedBytes();
            // This clamp keeps the "downloaded/total" text and the percent from going past the
            // total; for example, 120 of 100 bytes becomes 100/100 and 100%.
            if (downloadedBytes > totalBytes) {
                downloadedBytes = totalBytes;
            }
            sizeView.setText(String.format("%s/%s", StorageUtils2.formatSize(downloadedBytes), StorageUtils2.formatSize(totalBytes)));
            if (totalBytes == 0 && item.getEpisodeDetailObj() != null) {
                totalBytes = mediaEpisodeMeta != null ? mediaEpisodeMeta.getSize() : item.getEpisodeDetailObj().getOfflineSizeBytes();
            }
            // The percent uses integer division, and a zero total gives 0 instead of dividing by
            // zero; for example, 512 of 2048 bytes gives 25.
            int percent = totalBytes != 0 ? (int) (downloadedBytes * 100 / totalBytes) : 0;
            downloadProgress.setProgress(percent);

            // A status value other than 0, 1 or 3 leaves the icon and speed text as a previous
            // render set them.
            if (1 == item.getStatus()) {
                statusImage.setImageResource(R.drawable.download_pause);
                setSpeed(item.getSpeed());
            } else if (item.getStatus() == 0) {
                statusImage.setImageResource(R.drawable.download_start);
                speedView.setText(R.string.download_status_pause);
            } else if (3 == item.getStatus()) {
                statusImage.setImageResource(R.drawable.download_wait);
                speedView.setText(R.string.download_status_wait);
            }
            // The tag carries the item, so code handling the action view can tell which item it
            // belongs to.
            statusImage.setTag(item);

            statusImage.setVisibility(multiMode ? GONE : VISIBLE);
        }
        // This runs for finished rows too, so their select image follows the mode as well.
        if (multiMode) {
            selectImageView.setImageResource(item.isSelected() ? R.drawable.checkbox_checked :
                    R.drawable.checkbox_normal);
        } else {
            selectImageView.setImageResource(R.drawable.download_tip);
        }
    }

    /**
     * Returns the status image; after rendering an unfinished item, its tag holds that item.
     */
    public View getActionView() {
        return statusImage;
    }

    public void setSpeed(float bytesPerSec) {
        speedView.setText(formatSpeed(bytesPerSec));
    }

    /**
     * Strictly above 1024*1024 the speed shows megabytes with one decimal, strictly above 1024 it
     * shows whole kilobytes (truncated), and otherwise whole bytes. For example, 1536 gives
     * "1k/s", 2621440 gives "2.5m/s" and exactly 1024 gives "1024b/s". String.format uses the
     * default locale, so the decimal mark can vary.
     */
    private String formatSpeed(float speed) {
        String res;
        if (speed > 1024 * 1024) {
            res = String.format("%.1fm/s", speed * 1.0 / (1024 * 1024));
        } else if (speed > 1024) {
            res = String.format("%dk/s", (int) (speed * 1.0 / 1024));
        } else {
            res = String.format("%db/s", (int) speed);
        }
        return res;
    }

    /**
     * The speed, downloaded byte count and selection flag live only in this object, so the caller
     * must set them before each render.
     */
    public static class LectureDownloadItem extends EpisodeDownloadBean {
        private float speed;
        private long downloadedBytes;
        private boolean selected;

        public LectureDownloadItem() {
        }

        /**
         * Copies the six stored record fields. The speed, downloadedBytes and selected fields
         * start at 0, 0 and false.
         */
        public LectureDownloadItem(EpisodeDownloadBean bean) {
            super(
                    bean.getEpisodeId(),
                    bean.getCourseSet(),
                    bean.getStatus(),
                    bean.getDetail(),
                    bean.getMeta(),
                    bean.getCtime()
            );
        }

        public float getSpeed() {
            return speed;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }

        public long getDownloadedBytes() {
            return downloadedBytes;
        }

        public void setDownloadedBytes(long downloadedBytes) {
            this.downloadedBytes = downloadedBytes;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

}
