/*
 * Renders one episode row of a list: bind copies an Episode's teacher, title, time, score, watch
 * progress, download mark, comment tab and material tab into views that init inflates and
 * ButterKnife attaches. The int viewMode switches between two looks; mode 1 hides the score,
 * progress text and download mark, disables the comment tab, and masks episodes whose play status
 * is 0. Taps on the comment tab and on already downloaded material go to an EpisodeActionListener,
 * of which EpisodeActionHandler is the Activity-based implementation. A tap on material not yet
 * downloaded is handled in place by saving the episode and starting MaterialDownloader. Most
 * choices set the view in both branches, because the same view may be bound again for another
 * episode.
 */
package com.vallenix.android.ke.ui.adapter;

import unnamed.FileOpener;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.BaseEpisode;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.essay.exception.NoSdcardException;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeBean;
import com.vallenix.android.ui.RatingBar;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import unnamed.ImageLoader2;
import unnamed.Statistics2;
import unnamed.UiHelper;
import unnamed.R;
import unnamed.ImageUrls2;
import unnamed.MaterialDownloader;
import unnamed.CourseRouter;
import unnamed.DateUtils2;
import unnamed.StringUtils2;

public class EpisodeListItemView extends FbLinearLayout {
    @BindView
    ImageView avatarImageView;
    @BindView
    View downloadedStatusView;
    @BindView
    TextView titleView;

    @BindView
    ViewGroup scoreInfoGroup;
    @BindView
    RatingBar scoreBar;
    @BindView
    TextView scoreTextView;
    @BindView
    ViewGroup progressArea;
    @BindView
    TextView watchProgressView;

    @BindView
    TextView teacherNameView;
    @BindView
    TextView timeView;

    /**
     * Covers the row only in view mode 1 when the play status is 0, and progressArea is hidden in
     * its place.
     */
    @BindView
    View maskView;

    @BindView
    View commentTab;
    @BindView
    TextView commentNumView;
    @BindView
    View commentMaskView;

    @BindView
    View materialTab;
    @BindView
    ImageView materialStatusIcon;
    @BindView
    TextView materialStatusView;
    @BindView
    View materialMaskView;

    @BindView
    View dividerView;

    /**
     * Shown only when the episode's teach channel is -1, hidden otherwise.
     */
    @BindView
    ImageView tagXianXia;

    public EpisodeListItemView(Context context) {
        super(context);
    }

    public EpisodeListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EpisodeListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the row layout with attach set to true, so its root joins this view, and only then
     * binds the fields; binding first would find none of the ids.
     */
    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.episode_item_view, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Fills the row for one episode. prefix goes to the material download check and the listener
     * calls; downloadState 2 is the only value that shows the downloaded mark, and isLast hides
     * the divider under the final row. listener may be null, in which case taps on the comment tab
     * and on downloaded material do nothing.
     */
    public void bind(final String prefix, final Episode episode,
                     final int viewMode, int downloadState, boolean isLast, final EpisodeActionListener listener) {
        // Without a teacher the avatar and name are cleared, so a re-bound view keeps nothing from
        // its previous teacher.
        if (episode.getTeacher() != null) {
            ImageLoader2.load(avatarImageView, ImageUrls2.getImageUrl(episode.getTeacher().getAvatar()));
            teacherNameView.setText(episode.getTeacher().getName());
        } else {
            avatarImageView.setImageDrawable(null);
            teacherNameView.setText("");
        }
        titleView.setText(episode.getTitle());

        // Media type 0 shows a start-to-end time range, types 1 and 2 a formatted duration after a
        // fixed prefix, and any other type an empty time line.
        switch (episode.getMediaType()) {
            case 0:
                timeView.setText(DateUtils2.formatTimeRange(episode.getStartTime(), episode.getEndTime()));
                break;
            case 1:
            case 2:
                timeView.setText(String.format("时长%s", DateUtils2.formatDuration(episode.getDuration())));
                break;
            default:
                timeView.setText("");
                break;
        }

        // Without an episode stat the score is 0, as updateCommentTab then shows no comments.
        float fiveGradeAvgScore = episode.getEpisodeStat() == null ? 0f : episode.getEpisodeStat().getFiveGradeAvgScore();
        scoreBar.setScore(fiveGradeAvgScore);
        // One decimal plus a suffix, e.g. a score of 4 shows as 4.0分; the same value drives the
        // RatingBar above.
        scoreTextView.setText(String.format("%.1f分", fiveGradeAvgScore));
        if (episode.getEpisodeWatch() != null) {

        }
        // Reset to visible first, because an earlier mode-1 bind of this view may have hidden it.
        watchProgressView.setVisibility(VISIBLE);

        // Cases, with p the watched percent: no watch record gives the not-watched text in blue; 0
        // < p < 1 truncates p to a whole percent with a floor of 1, so 0.456 shows 45% and 0.004
        // shows 1% rather than 0%; p <= 0 counts as finished only if watched times is above 0,
        // else not watched; p >= 1 is finished. Every case except not watched uses the light grey
        // colour.
        if (1 == viewMode) {
            watchProgressView.setVisibility(GONE);
        } else {
            if (episode.getEpisodeWatch() == null) {
                watchProgressView.setText("未观看");
                watchProgressView.setTextColor(getResources().getColor(R.color.blue_default));
            } else if (episode.getEpisodeWatch().getWatchedPercent() > 0
                    && episode.getEpisodeWatch().getWatchedPercent() < 1) {
                int percent = (int) (episode.getEpisodeWatch().getWatchedPercent() * 100);
                percent = percent < 1 ? 1 : percent;
                watchProgressView.setText(String.format("观看至%s%%", percent));
                watchProgressView.setTextColor(getResources().getColor(R.color.text_gray_light));
            } else if (episode.getEpisodeWatch().getWatchedPercent() <= 0) {
                if (episode.getEpisodeWatch().getWatchedTimes() > 0) {
                    watchProgressView.setText("已看完");
                    watchProgressView.setTextColor(getResources().getColor(R.color.text_gray_light));
                } else {
                    watchProgressView.setText("未观看");
                    watchProgressView.setTextColor(getResources().getColor(R.color.blue_default));
                }
            } else {
                watchProgressView.setText("已看完");
                watchProgressView.setTextColor(getResources().getColor(R.color.text_gray_light));
            }
        }

        // Mask and progress area get their defaults before the mode check, since only mode 1 with
        // play status 0 changes them.
        maskView.setVisibility(GONE);
        progressArea.setVisibility(VISIBLE);
        if (1 == viewMode) {
            downloadedStatusView.setVisibility(GONE);
            scoreInfoGroup.setVisibility(GONE);
            if (episode.getPlayStatus() == 0) {
                maskView.setVisibility(VISIBLE);
                progressArea.setVisibility(GONE);
            }
        } else {
            scoreInfoGroup.setVisibility(VISIBLE);
            // The downloaded mark is never shown in mode 1; in the other mode only downloadState 2
            // shows it.
            if (2 == downloadState) {
                downloadedStatusView.setVisibility(VISIBLE);
            } else {
                downloadedStatusView.setVisibility(GONE);
            }
        }

        // Both tab updates replace any click listener left by an earlier bind of this view.
        updateCommentTab(episode, viewMode, listener);
        updateMaterialTab(prefix, episode, viewMode, listener);

        if (isLast) {
            dividerView.setVisibility(GONE);
        } else {
            dividerView.setVisibility(VISIBLE);
        }

        if (episode.getTeachChannel() == -1){
            tagXianXia.setVisibility(View.VISIBLE);
        }else {
            tagXianXia.setVisibility(View.GONE);
        }
    }

    /**
     * In mode 1 the tab is disabled, masked and given the no-op listener, which replaces any
     * listener from an earlier bind. Otherwise the tab shows the stat's count, or the no-comment
     * tip when there is no stat or the count is 0, and a tap passes the episode to
     * listener.onEvaluate.
     */
    private void updateCommentTab(final Episode episode,
                                  final int viewMode, final EpisodeActionListener listener) {
        int num = 0;
        if (1 == viewMode) {
            commentNumView.setText(R.string.episode_no_comment_tip);
            commentMaskView.setVisibility(VISIBLE);
            commentTab.setOnClickListener(UiHelper.noOpClickListener);
            commentTab.setEnabled(false);
        } else {
            commentTab.setEnabled(true);
            commentMaskView.setVisibility(GONE);
            if (episode.getEpisodeStat() != null) {
                num = episode.getEpisodeStat().getCount();
            }
            if (0 == num) {
                commentNumView.setText(R.string.episode_no_comment_tip);
            } else {
                // Concatenation turns the count into text, e.g. 12 shows as 12; passing the int
                // alone to setText would be taken as a string resource id.
                commentNumView.setText("" + num);
            }
            commentTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEvaluate(episode);
                    }
                }
            });
        }
    }

    /**
     * The tab's look and tap depend on whether the episode has a material id and whether
     * MaterialDownloader reports it downloaded for this episode id, material id and prefix.
     */
    private void updateMaterialTab(final String prefix, final Episode episode,
                                   final int viewMode, final EpisodeActionListener listener) {
        final String materialId = episode.getMaterialId();
        // No material: the mask shows, the tab is disabled and it gets an empty listener so no
        // listener from an earlier bind survives.
        if (StringUtils2.isEmpty(materialId)) {
            materialMaskView.setVisibility(VISIBLE);
            materialTab.setEnabled(false);
            materialTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            materialStatusView.setText(R.string.episode_material_none_tip);
            materialStatusIcon.setImageResource(R.drawable.episode_material);
        } else {
            // INVISIBLE rather than GONE hides the mask but keeps its layout space.
            materialMaskView.setVisibility(INVISIBLE);
            materialTab.setEnabled(true);
            final long episodeId = episode.getId();
            // downloaded is read once here and captured by the listener, so a tap acts on the
            // state seen when bind ran until the row is bound again.
            final boolean downloaded =
                    MaterialDownloader.getInstance().isDownloaded(episodeId, materialId, prefix);
            if (downloaded) {
                materialStatusView.setText(R.string.episode_material_open);
                materialStatusIcon.setImageResource(R.drawable.episode_material);
            } else {
                materialStatusView.setText(R.string.episode_material_download);
                materialStatusIcon.setImageResource(R.drawable.download_gray);
            }
            materialTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Downloaded: the browse event is tracked and opening the file is left to
                    // listener.onMaterialDownload.
                    if (downloaded) {
                        Statistics2.getInstance().trackEvent(getContext(), "fb_episode_browse_handouts");
                        if (listener != null) {
                            listener.onMaterialDownload(episodeId, materialId, prefix);
                        }
                    } else {
                        Statistics2.getInstance().trackEvent(getContext(), "fb_episode_download_handouts");
                            String materialId = episode.getMaterialId();
                            long episodeId = episode.getId();
                            // Not downloaded: the episode is saved with its prefix through
                            // createOrUpdate, which inserts the bean or updates the row with the
                            // same id, before the download starts. A NoSdcardException from the
                            // block ends it with a short no-sdcard toast.
                            try {
                                RuntimeExceptionDao<EpisodeBean, Long> dao =
                                        DbHelper.createDao(EpisodeBean.class);
                                EpisodeBean episodeBean = new EpisodeBean();
                                episodeBean.setEpisdoe(episode);
                                episodeBean.setCourseSet(prefix);
                                dao.createOrUpdate(episodeBean);
                                MaterialDownloader.getInstance().download(episodeId,
                                        materialId, prefix);
                            } catch (NoSdcardException e) {
                                Toast.makeText(getContext(), R.string.no_sdcard, Toast.LENGTH_SHORT).show();
                            }
                    }

                }
            });
        }
    }

    /**
     * Callbacks for row taps: onMaterialDownload receives the ids and prefix of material that is
     * already downloaded, and onEvaluate the episode whose comment tab was tapped.
     */
    public interface EpisodeActionListener {
        void onMaterialDownload(long id, String materialId, String prefix);

        void onEvaluate(BaseEpisode episode);
    }

    /**
     * Listener that works from the Activity given at construction: it opens downloaded material
     * files and routes to episode comments.
     */
    public static class EpisodeActionHandler implements EpisodeActionListener {
        Activity activity;
        String prefix;

        public EpisodeActionHandler(Activity activity, String prefix) {
            this.activity = activity;
            this.prefix = prefix;
        }

        @Override
        public void onMaterialDownload(long id, String materialId, String prefix) {
            Statistics2.getInstance().trackEvent(activity, "fb_episode_browse_handouts_others");
            String path = null;
            try {
                path = MaterialDownloader.buildFilePath(id, materialId, prefix);
            } catch (NoSdcardException e) {
                Toast.makeText(activity, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!StringUtils2.isEmpty(path)) {
                FileOpener.openFile(activity, path);
            }
        }

        @Override
        public void onEvaluate(BaseEpisode episode) {
            CourseRouter.openEpisodeComments(activity, prefix, episode, true);
            Statistics2.getInstance().trackEvent(activity, "fb_episode_browse_evaluate");
        }
    }
}
