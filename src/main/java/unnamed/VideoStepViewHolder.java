/*
 * Binds a video step of the camp report. Locked steps hide the content container; unlocked "video"
 * steps get the video layout added once, then take one of two paths by media type. Type 0 shows a
 * cover and a play button whose tap calls requestCallback. Other types show the inline player,
 * which is set up once per step and calls requestCallback when playback starts. The last player
 * found is kept in a field so playUnlockSound and resume can reach it.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.training_camp.summary.CampReportStep;
import com.vallenix.android.training_camp.summary.CampSummary;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

class VideoStepViewHolder extends LockableStepHolder {
    /**
     * Null until the first bind of an unlocked video step; the methods that use it check for null.
     */
    private FbVideoPlayerView player;

    public VideoStepViewHolder(ViewGroup itemView) {
        super(itemView);
    }

    @Override
    protected void bind(CampSummary model,
                        CampReportStep step,
                        Transformer<CampReportStep, Boolean> requestCallback) {
        super.bind(model, step, requestCallback);
        ViewGroup viewById = itemView.findViewById(R.id.content_container);
        viewById.setVisibility(step.isUnLocked() ? View.VISIBLE : View.GONE);
        if (!step.isUnLocked()) {
            return;
        }
        bindVideoStep(step, requestCallback, viewById);
    }

    void playUnlockSound() {
        if (player != null) {
            player.pause();
        }
    }

    private void bindVideoStep(final CampReportStep step,
                               final Transformer<CampReportStep, Boolean> requestCallback,
                               ViewGroup viewById) {
        if (!TextUtils.equals("video", step.getType())) {
            return;
        }

        View videoView = viewById.findViewById(R.id.video);
        View videoContentView;
        // The video view's presence marks that the layout was already added, so its first child is
        // reused.
        if (videoView != null) {
            videoContentView = viewById.getChildAt(0);
        } else {
            videoContentView = CampStepViews.inflateItem(step.getItem(), viewById);
            viewById.addView(videoContentView);
        }
        CampReportStep.VideoStepItem item = (CampReportStep.VideoStepItem) step.getItem();
        View coverView = videoContentView.findViewById(R.id.cover);
        View playView = videoContentView.findViewById(R.id.video_play);
        FbVideoPlayerView player = viewById.findViewById(R.id.video);
        this.player = player;

        // Media type 0 hides the inline player and uses the cover and play button instead.
        boolean useTaiKe = item.getMediaType() == 0;
        if (useTaiKe) {
            player.setVisibility(View.GONE);
            coverView.setVisibility(View.VISIBLE);
            coverView.setEnabled(step.isUnLocked());
            playView.setVisibility(step.isUnLocked() ? View.VISIBLE : View.GONE);
            // The callback's result is not used; the tap only tells the host which step was
            // requested.
            playView.setOnClickListener(view -> invokeCallback(requestCallback, step, view));
        } else {
            // A CampReportStep tag marks a player already set up. A later bind returns here
            // without calling setVideo again. The tag is checked against this step.
            if (step.equals(player.getTag())) {
                return;
            }
            player.setVisibility(View.VISIBLE);
            // The cover and its enabled state follow the lock flag; the play button is not used on
            // this path.
            coverView.setVisibility(step.isUnLocked() ? View.GONE : View.VISIBLE);
            coverView.setEnabled(step.isUnLocked());
            playView.setVisibility(View.GONE);
            ImageView coverImageView = player.getCoverView();
            coverImageView.setImageResource(R.drawable.camp_video_cover);
            coverImageView.setEnabled(step.isUnLocked());
            // The tag is set before setVideo, so the check above skips this setup on the next bind
            // of the same step.
            player.setTag(step);
            MediaMeta mediaMeta = item.getMediaMeta();
            // A missing MediaMeta passes a null URL to setVideo.
            String videoUrl = mediaMeta == null ? null : mediaMeta.getUrl();
            player.setVideo("", videoUrl, new VideoPlayerListener() {
                @Override
                public void onPlay() {
                    super.onPlay();
                    // Called after the listener's own onPlay, each time playback starts.
                    requestCallback.apply(step);
                }
            });
        }
    }

    private static void invokeCallback(final Transformer<CampReportStep, Boolean> requestCallback,
                                       final CampReportStep step,
                                       View v) {
        Boolean success = requestCallback.apply(step);
    }

    public void resume() {
        if (player != null) {
            player.release();
        }
    }
}
