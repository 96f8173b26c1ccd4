/*
 * Shows lecture download rows through HeaderFooterAdapter, building each row in code as a
 * DownloadLectureItemView and rendering it with the adapter-wide downloading flag. One click
 * listener is shared by every row's action view. Each click flips the item's status between 0 and
 * 1 and reports the episode id and course set to DownloadActionListener so it can start or pause
 * that download.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.ke.ui.adapter.DownloadLectureItemView;

public class DownloadLectureAdapter extends HeaderFooterAdapter<DownloadLectureItemView.LectureDownloadItem> {
    /**
     * Read only in bindItemView, so a change shows only on rows bound after it.
     */
    private boolean downloading;
    private DownloadActionListener actionListener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The item comes from the clicked view's tag, not from a position, so the action view
            // must carry its LectureDownloadItem as its tag.
            DownloadLectureItemView.LectureDownloadItem lectureDownloadItem = (DownloadLectureItemView.LectureDownloadItem) v.getTag();
            // Status 0 becomes 1 with a start request, and 1 becomes 0 with a pause request; any
            // other status is ignored. The item is changed before the listener is called, and it
            // is changed even when no listener is set.
            if (lectureDownloadItem.getStatus() == 0) {
                lectureDownloadItem.setStatus(1);
                if (actionListener != null) {
                    actionListener.startDownload(lectureDownloadItem.getEpisodeId(), lectureDownloadItem.getCourseSet());
                }
            } else if (lectureDownloadItem.getStatus() == 1) {
                lectureDownloadItem.setStatus(0);
                // Speed is zeroed on pause so the item no longer carries its last rate.
                lectureDownloadItem.setSpeed(0f);
                if (actionListener != null) {
                    actionListener.pauseDownload(lectureDownloadItem.getEpisodeId(), lectureDownloadItem.getCourseSet());
                }
            }

        }
    };

    public DownloadLectureAdapter(Context context, DownloadActionListener actionListener) {
        super(context);
        this.actionListener = actionListener;
    }

    @Override
    protected int getItemLayoutId() {
        return AppResources4.LayoutRes2.adapter_download_item;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    @Override
    protected View createItemView(LayoutInflater inflater, View root, ViewGroup container) {
        return new DownloadLectureItemView(context);
    }

    @Override
    protected void bindItemView(int position, View item) {
        DownloadLectureItemView view = (DownloadLectureItemView) item;
        view.renderItem(getItem(position), downloading);
        // The same listener instance serves every row, because each click reads its row through
        // the tag.
        view.getActionView().setOnClickListener(clickListener);
    }


    public interface DownloadActionListener {
        void startDownload(long episodeId, String courseSet);

        void pauseDownload(long episodeId, String courseSet);

        void delete(long episodeId, String courseSet);
    }

}
