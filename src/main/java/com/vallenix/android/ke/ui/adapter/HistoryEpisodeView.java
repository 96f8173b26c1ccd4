/*
 * Renders one watch-history entry: an optional label header, the episode's teacher, title and
 * lecture name, a material button and a watch-progress line. bindEpisode chooses texts and click
 * targets from the episode's play status and the content type. Click handlers log an event id and
 * then route through CourseRouter, a dialog or a toast, using AppRuntime's current activity rather
 * than a held one. Material taps either open an already downloaded file or save the episode as an
 * EpisodeBean and start MaterialDownloader. The prefix for all of this comes from the
 * LectureCourse and falls back to an empty string.
 */
package com.vallenix.android.ke.ui.adapter;

import unnamed.FileOpener;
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
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.essay.exception.NoSdcardException;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.ke.activity.EpisodeListActivity;
import com.vallenix.android.ke.data.ContentEpisode;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeBean;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.AppRuntime;
import unnamed.Statistics2;
import unnamed.UiHelper;
import unnamed.R;
import unnamed.ImageUrls2;
import unnamed.MaterialDownloader;
import unnamed.CourseRouter;
import unnamed.StringUtils2;

/**
 * Child views come from R.layout.item_my_episode_history_vertical and remain null until init runs
 * ButterKnife.bind.
 */
public class HistoryEpisodeView extends FbLinearLayout {
    @BindView
    ViewGroup labelBar;
    @BindView
    ViewGroup episodeContentContainer;
    @BindView
    View paddingView;
    @BindView
    TextView labelView;

    @BindView
    ImageView avatarView;
    @BindView
    TextView tagView;
    @BindView
    TextView lectureNameView;
    @BindView
    TextView episodeNameView;
    @BindView
    TextView teacherNameView;
    @BindView
    ViewGroup lectureNameBar;
    @BindView
    ViewGroup materialContainer;
    @BindView
    ImageView materialIcon;
    @BindView
    TextView watchProgressView;
    @BindView
    TextView materialStatusView;

    public HistoryEpisodeView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.item_my_episode_history_vertical, this, true);
        ButterKnife.bind(this);
    }

    // 是否显示label,label顶部间距
    public void setLabel(boolean show, String label, boolean haveTopPadding) {

        // With show false only the whole bar is hidden; the label text and padding view keep
        // whatever an earlier call set.
        if (!show) {
            labelBar.setVisibility(GONE);
        } else {
            labelBar.setVisibility(VISIBLE);
            labelView.setText(label);
            paddingView.setVisibility(haveTopPadding ? VISIBLE : GONE);
        }
    }

    /**
     * Reads the episode's teacher without a null check, so contentEpisode must carry an episode
     * with a teacher. lectureCourse may be null: the tag text is then left as it was and the
     * prefix is empty.
     */
    public void bindEpisode(final ContentEpisode contentEpisode, final LectureCourse lectureCourse) {
        // The avatar is loaded circle-cropped, with the default teacher picture as placeholder.
        ImageLoader.with(this)
                .load(ImageUrls2.getImageUrl(contentEpisode.getEpisode().getTeacher().getAvatar()))
                .apply(new ImageOptions().placeholder(R.drawable.icon_teacher_avatar_default).circleCrop())
                .into(avatarView);
        episodeNameView.setText(contentEpisode.getEpisode().getTitle());
        teacherNameView.setText(contentEpisode.getEpisode().getTeacher().getName());

        lectureNameView.setText(contentEpisode.getContentTitle());
        if (lectureCourse != null) {
            tagView.setText(lectureCourse.getShortName());
        }
        watchProgressView.setVisibility(VISIBLE);

        // The same prefix feeds the material check below and every click route.
        final String prefix = lectureCourse != null ? lectureCourse.getPrefix() : "";
        updateMaterial(contentEpisode, prefix);
        // Play status 1 hides the progress line and a tap plays; 2 shows a fixed status text with
        // no tap handler set here; 3 shows watch progress and a tap opens the episode in its
        // lecture; any other status hides the progress line.
        switch (contentEpisode.getEpisode().getPlayStatus()) {
            case 1:
                watchProgressView.setVisibility(GONE);
                episodeContentContainer.setOnClickListener(v -> onPlayClick(contentEpisode, prefix, v));
                break;
            case 2:
                watchProgressView.setText("转码中");
                break;
            case 3:
                updateWatchProgress(contentEpisode.getEpisode().getEpisodeWatch());
                episodeContentContainer.setOnClickListener(v -> onWatchClick(contentEpisode, prefix, v));
                break;
            default:
                watchProgressView.setVisibility(GONE);
        }
        // Content type 0 always opens the lecture detail; content type 6 opens the live list for
        // play status 1 and the replay list for 2 or 3. Other combinations set no listener on the
        // lecture bar.
        if (contentEpisode.getContentType() == 0) {
            lectureNameBar.setOnClickListener(v -> onLectureClick(contentEpisode, prefix, v));
        } else if (contentEpisode.getContentType() == 6) {
            switch (contentEpisode.getEpisode().getPlayStatus()) {
                case 1:
                    lectureNameBar.setOnClickListener(v -> onContentClick(contentEpisode, prefix, v));
                    break;
                case 2:
                case 3:
                    lectureNameBar.setOnClickListener(v -> onCourseClick(contentEpisode, prefix, v));
                    break;
            }
        }
    }

    /**
     * Play and watch taps log the same event id; the three lecture-bar taps share another.
     */
    private void onPlayClick(ContentEpisode episode, String prefix, View v) {
        Statistics2.logEventWithId(40010601L);
        playEpisode(episode, prefix);
    }

    private void onWatchClick(ContentEpisode episode, String prefix, View v) {
        Statistics2.logEventWithId(40010601L);
        openEpisodeLecture(episode, prefix);
    }

    private void onLectureClick(ContentEpisode episode, String prefix, View v) {
        Statistics2.logEventWithId(40010602L);
        openContentDetail(episode, prefix);
    }

    private void onContentClick(ContentEpisode episode, String prefix, View v) {
        Statistics2.logEventWithId(40010602L);
        openContent(episode, prefix);
    }

    private void onCourseClick(ContentEpisode episode, String prefix, View v) {
        Statistics2.logEventWithId(40010602L);
        openContentWithTitle(episode, prefix);
    }

    /**
     * The container is always shown. Without a material id it gets the mask background, dimmed
     * text and no click listener here; with one, the downloaded state from MaterialDownloader
     * picks the open or download text and icon.
     */
    private void updateMaterial(final ContentEpisode episode, final String prefix) {
        final String materialId = episode.getEpisode().getMaterialId();
        final long episodeId = episode.getEpisode().getId();

        materialContainer.setVisibility(VISIBLE);
        if (StringUtils2.isEmpty(materialId)) {
            materialStatusView.setText(R.string.episode_material_none_tip);
            materialIcon.setImageResource(R.drawable.episode_material_none);
            materialContainer.setBackgroundResource(R.drawable.btn_round_mask_prev);
            materialStatusView.setTextColor(materialStatusView.getResources().getColor(R.color.text_gray_alpha));
        } else {
            materialContainer.setBackgroundResource(R.drawable.btn_round_empty_gray_large_radius);
            materialStatusView.setTextColor(materialStatusView.getResources().getColor(R.color.text_gray));
            final boolean downloaded =
                    MaterialDownloader.getInstance().isDownloaded(episodeId, materialId, prefix);
            if (downloaded) {
                materialStatusView.setText(R.string.episode_material_open);
                materialIcon.setImageResource(R.drawable.episode_material);
            } else {
                materialStatusView.setText(R.string.episode_material_download);
                materialIcon.setImageResource(R.drawable.download_gray);
            }
            // downloaded is captured now, so a tap acts on the state seen at bind time until
            // bindEpisode runs again.
            materialContainer.setOnClickListener(v -> onMaterialClick(downloaded, episodeId, materialId, prefix, episode, v));
        }
    }

    /**
     * Downloaded material logs two events and opens the file; otherwise the episode and prefix are
     * stored through createOrUpdate before the download starts, and a NoSdcardException in that
     * block ends with a short toast.
     */
    private void onMaterialClick(
            boolean downloaded, long episodeId, String materialId, String prefix, final ContentEpisode episode, View v) {
        if (downloaded) {
            Statistics2.logEventWithId(40010603L);
            Statistics2.getInstance().trackEvent(getContext(), "fb_episode_browse_handouts");
            openOthersMaterial(episodeId, materialId, prefix);
        } else {
            Statistics2.logEventWithId(40010604L);
            Statistics2.getInstance().trackEvent(getContext(), "fb_episode_download_handouts");
            try {
                RuntimeExceptionDao<EpisodeBean, Long> dao =
                        DbHelper.createDao(EpisodeBean.class);
                EpisodeBean episodeBean = new EpisodeBean();
                episodeBean.setEpisdoe(episode.getEpisode());
                episodeBean.setCourseSet(prefix);
                dao.createOrUpdate(episodeBean);
                MaterialDownloader.getInstance().download(episodeId,
                        materialId, prefix);
            } catch (NoSdcardException e) {
                Toast.makeText(getContext(), R.string.no_sdcard, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void openOthersMaterial(long episodeId, String materialId, String prefix) {
        // The current activity from AppRuntime is used for tracking, the toast and opening the
        // file. If building the path throws NoSdcardException nothing opens, and an empty path is
        // skipped.
        FbActivity activity = AppRuntime.getInstance().getCurrentActivity();
        Statistics2.getInstance().trackEvent(activity, "fb_episode_browse_handouts_others");
        String path;
        try {
            path = MaterialDownloader.buildFilePath(episodeId, materialId, prefix);
        } catch (NoSdcardException e) {
            Toast.makeText(activity, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!StringUtils2.isEmpty(path)) {
            FileOpener.openFile(activity, path);
        }
    }


    /**
     * Same cases as the list row's progress text, e.g. 0.456 shows 45% and 0.004 is raised to 1%,
     * but the text colour is never changed here.
     */
    private void updateWatchProgress(BaseEpisode.EpisodeWatch episodeWatch) {
        if (episodeWatch == null) {
            watchProgressView.setText("未观看");
        } else {
            if (episodeWatch.getWatchedPercent() > 0
                    && episodeWatch.getWatchedPercent() < 1) {
                int percent = (int) (episodeWatch.getWatchedPercent() * 100);
                percent = percent < 1 ? 1 : percent;
                watchProgressView.setText(String.format("观看至%s%%", percent));
            } else if (episodeWatch.getWatchedPercent() <= 0) {
                if (episodeWatch.getWatchedTimes() > 0) {
                    watchProgressView.setText("已看完");
                } else {
                    watchProgressView.setText("未观看");
                }
            } else {
                watchProgressView.setText("已看完");
            }
        }
    }

    /**
     * The three open helpers differ in screen and arguments: live list by content id, replay list
     * with the content title, and lecture detail with the fixed source "history".
     */
    private void openContent(ContentEpisode contentEpisode, String prefix) {
        CourseRouter.openLiveList(AppRuntime.getInstance().getCurrentActivity(), prefix, contentEpisode.getContentId());
    }

    private void openContentWithTitle(ContentEpisode contentEpisode, String prefix) {
        CourseRouter.openReplayList(AppRuntime.getInstance().getCurrentActivity(), prefix, contentEpisode.getContentId(), contentEpisode.getContentTitle());
    }

    private void openContentDetail(ContentEpisode contentEpisode, String prefix) {
        CourseRouter.openLectureDetail(AppRuntime.getInstance().getCurrentActivity(), prefix, contentEpisode.getContentId(), "history");
    }

    private void playEpisode(ContentEpisode contentEpisode, String prefix) {
        // Teach channel -1 is checked before media type, so such an episode gets the unavailable
        // dialog even with media type 0; media type 0 opens the live episode, and any other type
        // shows a not-supported toast.
        if (contentEpisode.getEpisode().getTeachChannel() == -1) {
            AppRuntime.getInstance().getCurrentActivity().getContextDelegate().showDialog(EpisodeListActivity.XianxiaLiveEpisodeUnavailableDialog.class);
        } else if (contentEpisode.getEpisode().getMediaType() == 0) {
            CourseRouter.openLiveEpisode(AppRuntime.getInstance().getCurrentActivity(), prefix, contentEpisode.getContentId(), contentEpisode.getEpisode().getId(), contentEpisode.getEpisode().getBizType());
        } else {
            UiHelper.showToast(R.string.episode_play_not_support_tip);
        }
    }

    private void openEpisodeLecture(ContentEpisode contentEpisode, String prefix) {
        // Passes the episode object itself together with the content id, content type and the
        // episode's biz type.
        CourseRouter.playEpisodeInLecture(AppRuntime.getInstance().getCurrentActivity(), prefix, contentEpisode.getContentId(),
                contentEpisode.getEpisode(), contentEpisode.getContentType(),
                contentEpisode.getEpisode().getBizType());
    }
}
