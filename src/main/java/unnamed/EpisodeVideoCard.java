/*
 * Renders the solution video for one episode. The view it returns depends on the locally cached
 * privilege for the course type, the allowPlayback flag, and whether the course type is one of two
 * excluded ones. The expandable card holds a VipVideoView whose callbacks route to the course
 * member page and log events. When the episode carries comment statistics, a score bar stacked
 * under the player opens the episode's comment page. render returns null when no branch applies,
 * so callers must handle a missing card.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.EpisodeCommentStat;
import com.vallenix.android.module.vip.ui.VipVideoView;
import com.vallenix.android.question.common.view.VideoScoreBarView;
import com.vallenix.android.ui.ExpandableCardView;
import com.vallenix.android.uni.ui.question.SolutionVideoView;

/**
 * 视频卡片
 */
class EpisodeVideoCard implements CardRenderer {
    private final ViewGroup parent;
    private final long episodeId;
    private final Episode episode;
    private final String videoId;
    private final String courseType;
    /**
     * 是否有解析视频播放权限
     */
    private final boolean allowPlayback;

    public EpisodeVideoCard(ViewGroup parent, long episodeId, Episode episode, String videoId, String courseType, boolean allowPlayback) {
        this.parent = parent;
        this.episodeId = episodeId;
        this.episode = episode;
        this.videoId = videoId;
        this.courseType = courseType;
        this.allowPlayback = allowPlayback;
    }

    @Override
    public View render() {
        Context context = parent.getContext();
        // The privilege is read once and then used by two of the branches below.
        boolean hasLocalPrivilege = PrivilegeCache.hasLocalPrivilege(courseType);
        // The checks run in order. Privilege with playback allowed gives the expandable card.
        // Otherwise a special user of a course type other than the two excluded ones gets
        // SolutionVideoView. Otherwise privilege alone still gives the expandable card. For
        // example, privilege true, allowPlayback false and type "gwyms" reaches the third branch.
        if (hasLocalPrivilege && allowPlayback) {
            return createExpandableVideoCard(context);
        }
        if (isNotRestricted(courseType) && PrivilegeCache.isSpecialTikuUserCached(courseType)) {
            return createSolutionVideoView(context);
        }
        if (hasLocalPrivilege) {
            return createExpandableVideoCard(context);
        }
        return null;
    }

    private static boolean isNotRestricted(String courseType) {
        // TextUtils.equals accepts null, so a null course type counts as not restricted.
        return !(TextUtils.equals(courseType, "gwyms") || TextUtils.equals(courseType, "sydwms"));
    }

    @NonNull
    private View createSolutionVideoView(Context context) {
        SolutionVideoView svv = new SolutionVideoView(context);
        svv.bind(episode);
        return svv;
    }

    @NonNull
    private View createExpandableVideoCard(Context context) {
        // This event is logged each time the expandable card is built, before any playback.
        Statistics2.logEventWithId(10012901L, new Object[0]);
        VipVideoView.VideoInfo videoInfo = new VipVideoView.VideoInfo(videoId, episode);
        // The position is taken from the episode's hash code rather than from a list index.
        videoInfo.position = episode.hashCode();

        ExpandableCardView card = new ExpandableCardView(context);
        card.setTitle("解析视频");
        // The card is expanded and then made non-expandable, so the video stays visible and cannot
        // be collapsed.
        card.expand();
        card.setExpandable(false);
        card.setContent(createVipVideoView(videoInfo));
        return card;
    }

    private View createVipVideoView(VipVideoView.VideoInfo videoInfo) {
        final Context context = parent.getContext();
        VipVideoView videoView = new VipVideoView(context);
        videoView.bind(videoInfo, courseType, new VipVideoView.VideoEventListener() {

            @Override
            public void onFreeClaim() {
                // fb_source joins the course type and the episode id; for example, type "xyz" and
                // episode 42 give "member_video_xyz_42".
                ApiRequest request = new ApiRequest.Builder().setUrl(String.format("/%s/member", courseType)).addParam("fb_source", String.format("member_video_%s_%s", courseType, episodeId)).build();
                Router.getInstance().open(context, request);
                Statistics2.logEventWithId(10012903L, new Object[0]);
            }

            @Override
            public void onBuyVip() {
                // Routes and logs exactly as onFreeClaim does.
                ApiRequest request = new ApiRequest.Builder().setUrl(String.format("/%s/member", courseType)).addParam("fb_source", String.format("member_video_%s_%s", courseType, episodeId)).build();
                Router.getInstance().open(context, request);
                Statistics2.logEventWithId(10012903L, new Object[0]);
            }

            @Override
            public void onPlayStarted() {
                Statistics2.logEventWithId(10012902L);
            }
        });

        EpisodeCommentStat statInfo = episode.getEpisodeStat();
        // Without statistics the bare player is returned; with them, the player and the score bar
        // are stacked vertically.
        if (statInfo != null) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            VideoScoreBarView scoreBarView = new VideoScoreBarView(context);
            scoreBarView.updateScore(statInfo.getFiveGradeAvgScore(), statInfo.getCount());
            scoreBarView.setOnClickListener(v -> onScoreBarClick(context, v));
            linearLayout.addView(videoView);
            linearLayout.addView(scoreBarView);
            return linearLayout;
        }
        return videoView;
    }


    /**
     * Opens the comment page with the same video id, episode and playback flag that this card was
     * built with.
     */
    private void onScoreBarClick(Context context, View v) {
        // 点击评分view回调
        ActivityLauncher2.openEpisodeComments(context, videoId, episode, allowPlayback);
    }
}
