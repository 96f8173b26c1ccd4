/*
 * Builds a titled card for one audio episode. The card body is an FbAudioView whose URL and
 * duration come from a media-meta request made through loadAudioInfo. For episode type 2 with
 * comment stats, a score bar that opens the episode's comments is stacked under the player. The
 * card title comes from the episode type, and the finished card goes through any BaseRenderer
 * listener before it is returned.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.audio.FbAudioView;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.EpisodeCommentStat;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.question.common.view.VideoScoreBarView;

import java.util.List;

class AudioEpisodeRenderer extends BaseRenderer
{
    private final ViewGroup parentGroup;

    private final int episodeType;
    private final Episode episode;
    private final boolean showScore;
    private final boolean enabled;
    private final String episodeSource;

    public AudioEpisodeRenderer(final ViewGroup parentGroup, final int episodeType, final Episode episode,
                                final boolean showScore, final boolean enabled, final String episodeSource)
    {
        this.parentGroup = parentGroup;
        this.episodeType = episodeType;
        this.episode = episode;
        this.showScore = showScore;
        this.enabled = enabled;
        this.episodeSource = episodeSource;
    }

    @Override
    public View render()
    {
        final String title = PaperEpisodesRequest.getTypeName(episodeType);
        final FbAudioView audioView = new FbAudioView(parentGroup.getContext());
        audioView.setAudioInfoLoader(NetworkCalls.requestAsync(() -> loadAudioInfo()));

        // The player is enabled unless scores are shown on a disabled renderer. With showScore
        // false it is enabled whatever enabled is, and with showScore true and enabled false it is
        // disabled.
        audioView.setEnabled(!showScore || enabled);

        final Context context = parentGroup.getContext();
        View resultView = audioView;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EpisodeCommentStat episodeStat = episode.getEpisodeStat();
        // The score bar appears only when the episode has comment stats and its type is 2.
        // Otherwise the bare audio view becomes the card body.
        boolean showScoreBar = episodeStat != null && (episodeType == 2);
        if (showScoreBar)
        {
            final VideoScoreBarView scoreBar = new VideoScoreBarView(context);
            // The bar shows the five-grade average together with the number of ratings behind it.
            scoreBar.updateScore(episodeStat.getFiveGradeAvgScore(), episodeStat.getCount());
            scoreBar.setOnClickListener(v -> onScoreClick(context, v));
            layout.addView(audioView);
            layout.addView(scoreBar);

            resultView = layout;
        }

        return applyListener(CardViewHelper.createTitledCard(parentGroup, title, resultView));
    }

    private FbAudioView.AudioInfo loadAudioInfo() throws Exception
    {
        // Requests media metadata for this episode with 0 as the second argument. An empty result
        // yields a null AudioInfo, and otherwise the first entry's URL and duration are used.
        List<MediaMeta> meta = (List<MediaMeta>) new MediaMetaRequest(episodeSource, 0L, episode.getId(), episode.getBizType()).syncCall(null);
        if (CollectionUtils.isEmpty(meta))
        {
            return null;
        }

        return new FbAudioView.AudioInfo(meta.get(0).getUrl(), meta.get(0).getDuration());
    }

    private void onScoreClick(final Context context, final View v)
    {
        // The renderer's enabled flag is passed on to the comments screen.
        ActivityLauncher2.openEpisodeComments(context, episodeSource, episode, enabled);
    }
}
