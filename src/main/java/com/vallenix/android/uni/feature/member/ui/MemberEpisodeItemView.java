/*
 * Renders one member-only episode row: member tags, title, star score, watch progress, teacher, a
 * handout entry and a comment count. A host calls bindEpisode with the episode, the course set
 * name and an optional material listener. bindEpisode fills each section in turn, then hands off
 * to bindMaterial and bindComment, which install click handlers. The course set name travels into
 * every handout and comment action, because MaterialDownloader paths and the comment screen are
 * keyed on it. init must inflate and bind the views before bindEpisode runs.
 */
package com.vallenix.android.uni.feature.member.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.essay.exception.NoSdcardException;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.video.table.DbHelper;
import com.vallenix.android.module.video.table.EpisodeBean;
import com.vallenix.android.ui.RatingBar;
import com.vallenix.android.uni.feature.member.data.MemberEpisode;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.live.puzzle.R;

import unnamed.ActivityRouter;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageUrls2;
import unnamed.LoginErrorHandler;
import unnamed.MaterialDownloader;
import org.apache.commons.lang3.StringUtils;
import unnamed.ToastUtils;
import unnamed.UmengStatistics;

public class MemberEpisodeItemView extends FbLinearLayout {
    /**
     * Lets a host veto handout clicks: returning false from onClickMaterial stops onMaterialClick
     * before any open or download.
     */
    public interface OnMaterialClickListener {
        /**
         * 点击后是否继续处理讲义文件
         */
        boolean onClickMaterial();
    }

    @BindView
    MemberTagFlowLayout memberTagView;
    @BindView
    TextView episodeNameView;
    @BindView
    ImageView playBtn;
    @BindView
    TextView watchProgressView;
    @BindView
    ViewGroup scoreInfoGroup;
    @BindView
    RatingBar episodeScoreBar;
    @BindView
    TextView episodeScoreView;

    @BindView
    ViewGroup teacherContainer;
    @BindView
    ImageView teacherAvatarView;
    @BindView
    TextView teacherNameView;

    @BindView
    ViewGroup materialContainer;
    @BindView
    ImageView materialIconView;
    @BindView
    TextView materialDescView;

    @BindView
    TextView commentView;

    public MemberEpisodeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MemberEpisodeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberEpisodeItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater layoutInflater, AttributeSet attrs) {
        super.init(context, layoutInflater, attrs);

        // Inflates the row layout into this view; ButterKnife.bind must follow, so the @BindView
        // fields can find these children, otherwise they stay null.
        layoutInflater.inflate(2131493948, this, true);

        ButterKnife.bind(this);
    }

    public void bindEpisode(MemberEpisode memberEpisode, String courseSetName,
            OnMaterialClickListener onMaterialClickListener) {
        // Null input, or a null episode detail below, returns without touching any view, so a
        // reused row keeps whatever it showed before.
        if (memberEpisode == null) {
            return;
        }

        Episode episode = memberEpisode.getEpisodeDetail();

        if (episode == null) {
            return;
        }

        memberTagView.setTags(memberEpisode.getValidMemberInfos());

        episodeNameView.setText(episode.getTitle());

        // 评分
        float score = episode.getEpisodeStat() == null ? 0f : episode.getEpisodeStat().getFiveGradeAvgScore();
        // A missing stat yields a score of 0, shown as 0.0分; 4.56 shows as 4.6分 through %.1f.
        episodeScoreBar.setScore(score);
        episodeScoreView.setText(String.format("%.1f分", score));

        // 视频播放状态
        if (episode.getPlayStatus() == 0
                || episode.getPlayStatus() == 1) {
            // Play status 0 or 1 hides progress; the visibility block further down hides it again
            // for those same statuses and shows it for every other status.
            watchProgressView.setVisibility(View.GONE);
        } else {
            if (episode.getEpisodeWatch() == null) {
                watchProgressView.setText("未观看");
                watchProgressView.setTextColor(getResources().getColor(R.color.blue_default));
            } else if (episode.getEpisodeWatch().getWatchedPercent() > 0
                    && episode.getEpisodeWatch().getWatchedPercent() < 1) {
                // A fraction strictly between 0 and 1 becomes a whole percent, truncated: 0.456
                // gives 45, shown as 观看至45%.
                int watchPer = (int) (episode.getEpisodeWatch().getWatchedPercent() * 100);
                // A tiny fraction such as 0.004 truncates to 0, so it is raised to 1, and a
                // started video never shows 0%.
                watchPer = watchPer < 1 ? 1 : watchPer;
                watchProgressView.setText(String.format("观看至%s%%", watchPer));
                watchProgressView.setTextColor(getResources().getColor(R.color.text_gray_light));
            } else if (episode.getEpisodeWatch().getWatchedPercent() <= 0) {
                // A non-positive percent counts as finished when the watch count is positive, and
                // as unwatched otherwise.
                if (episode.getEpisodeWatch().getWatchedTimes() > 0) {
                    watchProgressView.setText("已看完");
                    watchProgressView.setTextColor(getResources().getColor(R.color.text_gray_light));
                } else {
                    watchProgressView.setText("未观看");
                    watchProgressView.setTextColor(getResources().getColor(R.color.blue_default));
                }
            } else {
                // Reached only for a watched percent of 1 or more.
                watchProgressView.setText("已看完");
                watchProgressView.setTextColor(getResources().getColor(R.color.text_gray_light));
            }
        }

        // 老师信息
        if (episode.getTeacher() == null) {
            teacherContainer.setVisibility(View.GONE);
        } else {
            teacherContainer.setVisibility(View.VISIBLE);
            // The avatar loads as a circle, with one drawable used as both the placeholder and the
            // error image.
            ImageLoader.with(this).load(ImageUrls2.getImageUrl(episode.getTeacher().getAvatar()))
                    .apply(new ImageOptions().circleCrop().placeholder(2131232258).error(2131232258))
                    .into(teacherAvatarView);
            teacherNameView.setText(episode.getTeacher().getName());
        }

        // 视频相关选项的展示逻辑
        if (episode.getPlayStatus() == 0) {
            // Status 0 hides score, play button and progress; status 1 shows only the play button;
            // any other status shows all three.
            scoreInfoGroup.setVisibility(View.GONE);
            playBtn.setVisibility(View.GONE);
            watchProgressView.setVisibility(View.GONE);
        } else if (episode.getPlayStatus() == 1) {
            scoreInfoGroup.setVisibility(View.GONE);
            playBtn.setVisibility(View.VISIBLE);
            watchProgressView.setVisibility(View.GONE);
        } else {
            scoreInfoGroup.setVisibility(View.VISIBLE);
            playBtn.setVisibility(View.VISIBLE);
            watchProgressView.setVisibility(View.VISIBLE);
        }

        // 讲义信息
        bindMaterial(courseSetName, episode, onMaterialClickListener);

        // 评论信息
        bindComment(courseSetName, episode);
    }

    /**
     * A click always opens the comment screen; the label shows the comment count when it is
     * positive, and a fixed string resource otherwise.
     */
    private void bindComment(String courseSetName, Episode episode) {
        commentView.setOnClickListener(v -> openComments(courseSetName, episode, v));

        // 评论数不为0时，显示具体数字
        if (episode.getEpisodeStat() != null && episode.getEpisodeStat().getCount() > 0) {
            commentView.setText(String.valueOf(episode.getEpisodeStat().getCount()));
        } else {
            commentView.setText(2131755617);
        }
    }

    private void openComments(String courseSetName, Episode episode, View view) {
        ActivityRouter.openEpisodeComments(getContext(), courseSetName, episode, true, episode.getBizType());
    }

    private void bindMaterial(String courseSetName, Episode episode,
            OnMaterialClickListener onMaterialClickListener) {
        // The material id serves as the file key for MaterialDownloader; a null or empty id hides
        // the handout section and installs no listener.
        String filePath = episode.getMaterialId();

        if (StringUtils.isEmpty(filePath)) {
            materialContainer.setVisibility(View.GONE);
            return;
        }

        materialContainer.setVisibility(View.VISIBLE);
        materialContainer.setEnabled(true);
        long episodeId = episode.getId();
        // The download state is read once here and captured by the click listener, so a click acts
        // on the state at bind time until bindEpisode runs again.
        final boolean downloaded = MaterialDownloader.getInstance().isDownloaded(episodeId, filePath, courseSetName);
        if (downloaded) {
            materialDescView.setText(2131755610);
            materialIconView.setImageResource(2131232277);
        } else {
            materialDescView.setText(2131755608);
            materialIconView.setImageResource(2131232273);
        }
        materialContainer.setOnClickListener(view -> onMaterialClick(onMaterialClickListener, downloaded, episodeId, filePath, courseSetName, episode, view));
    }

    private void onMaterialClick(OnMaterialClickListener onMaterialClickListener, boolean downloaded, long episodeId, String filePath, String courseSetName, Episode episode, View view) {
        // With no listener the click goes ahead; a listener that returns false ends it.
        if (onMaterialClickListener != null && !onMaterialClickListener.onClickMaterial()) {
            return;
        }

        // A downloaded handout opens from the path MaterialDownloader builds, in the activity that
        // LoginErrorHandler reports as current. An empty path does nothing, and a
        // NoSdcardException becomes a no_sdcard toast.
        if (downloaded) {
            UmengStatistics.getInstance().onEvent(getContext(), "fb_episode_browse_handouts");
            UmengStatistics.getInstance().onEvent(getContext(), "fb_episode_browse_handouts_others");
            try {
                String realFilePath =
                        MaterialDownloader.getInstance().buildFilePath(episodeId, filePath, courseSetName);
                if (!StringUtils.isEmpty(realFilePath)) {
                    ActivityRouter.openFile((Context) LoginErrorHandler.getInstance().getCurrentActivity(), realFilePath);
                }
            } catch (NoSdcardException e) {
                ToastUtils.show(getResources().getString(R.string.no_sdcard));
            }
        } else {
            UmengStatistics.getInstance().onEvent(getContext(), "fb_episode_download_handouts");
            filePath = episode.getMaterialId();
            episodeId = episode.getId();
            try {
                // The episode and its course set name are written through an ORMLite DAO with
                // createOrUpdate before the download starts, so the record stays stored even if
                // download then throws NoSdcardException.
                RuntimeExceptionDao dao = DbHelper.createDao(EpisodeBean.class);
                EpisodeBean episodeBean = new EpisodeBean();
                episodeBean.setEpisdoe(episode);
                episodeBean.setCourseSet(courseSetName);
                dao.createOrUpdate(episodeBean);

                MaterialDownloader.getInstance().download(episodeId, filePath, courseSetName);
            } catch (NoSdcardException e) {
                ToastUtils.show(getResources().getString(R.string.no_sdcard));
            }
        }
    }
}
