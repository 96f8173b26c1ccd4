/*
 * Lists the episodes of the lecture passed in the fragment's arguments and opens a player route
 * when an episode's trial label is tapped. onActivityCreated reads the prefix and the lecture.
 * setupList then builds an EpisodeAdapter over the chosen lecture's episodes, with a click
 * callback. Each EpisodeViewHolder shows the date and time range and the title, and puts an image
 * tag before offline episodes. openEpisode picks the route URL and parameters by the episode's
 * media type and passes the watched length as progress.
 */
package com.vallenix.android.ke.detail.contents;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.ke.detail.LectureSPUDetail;

import unnamed.ApiRequest;
import unnamed.DateUtils2;
import unnamed.DensityUtils;
import unnamed.DividerItemDecoration;
import unnamed.R;
import unnamed.Router;
import unnamed.StringUtils2;
import unnamed.Transformer;
import unnamed.VerticalCenterImageSpan;

public class LectureEpisodesFragment extends FbFragment {

    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View createContentView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        recyclerView = new RecyclerView(viewGroup.getContext());
        // The 12dp top padding, together with clipToPadding set to false, lets rows scroll up
        // through the padding instead of being clipped at it.
        recyclerView.setPadding(0, DensityUtils.dpToPx(12), 0, 0);
        recyclerView.setClipToPadding(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(Utils.getApp(), R.drawable.ke_episode_divider, true));
        return recyclerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);

        // Both "KE_PREFIX" and "lecture" are expected in the arguments; setupList calls the
        // lecture directly.
        String kePrefix = getArguments().getString("KE_PREFIX");
        LectureSPUDetail lecture = getArguments().getParcelable("lecture");
        setupList(lecture, kePrefix);
    }

    private void setupList(LectureSPUDetail lecture, String kePrefix) {
        Lecture chosenLecture = lecture.getChosenLecture();
        // The lambda captures the prefix and the chosen lecture, so view holders only have to pass
        // the tapped episode.
        EpisodeAdapter adapter = new EpisodeAdapter(chosenLecture, x -> openEpisode(kePrefix, chosenLecture, x));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private Boolean openEpisode(String kePrefix, Lecture lecture, Episode episode) {
        // An episode with no watch record sends -1 as its progress; otherwise its watched length
        // is sent as it is.
        int progress = episode.getEpisodeWatch() == null ? -1 : episode.getEpisodeWatch().getWatchedLength();
        // Media type 0 opens the lecture episode video route, and type 1 opens the replay route
        // with the whole episode as a parameter. Any other type routes nowhere but still returns
        // TRUE.
        if (episode.getMediaType() == 0) {
            // For example, prefix "abc", lecture 7 and episode 42 give
            // "/abc/lecture/7/episode/42/video".
            String url = String.format("/%s/lecture/%s/episode/%s/video", kePrefix, lecture.getId(), episode.getId());
            ApiRequest apiRequest = new ApiRequest.Builder().setUrl(url)
                    .addParam("downloadEnable", false)
                    .addParam("favoriteEnable", false)
                    .addParam("episodeType", 0)
                    .addParam("watchedProgress", progress)
                    .addParam("isFromDownload", false)
                    .addParam("bizType", episode.getBizType())
                    .build();
            Router.getInstance().route(this, apiRequest);
        } else if (1 == episode.getMediaType()) {
            Router.getInstance().route(this, new ApiRequest.Builder()
                    .setUrl(String.format("/%s/video/replay/%s", kePrefix, episode.getId()))
                    .addParam("lectureId", lecture.getId())
                    .addParam("episodeType", 0)
                    .addParam("episode", episode)
                    .addParam("bizType", episode.getBizType())
                    .addParam("watchedProgress", progress)
                    .addParam("favoriteEnable", false)
                    .build());
        }
        // TRUE is returned whichever branch ran, including when none did.
        return Boolean.TRUE;
    }

    /**
     * Indexes the chosen lecture's episode list directly by position. Both the count and each bind
     * read that list, so the lecture and its episode list must be non-null.
     */
    static class EpisodeAdapter extends RecyclerView.Adapter<EpisodeViewHolder> {

        private final Lecture lecture;
        private final Transformer<Episode, Boolean> clickListener;

        private EpisodeAdapter(Lecture lecture, Transformer<Episode, Boolean> clickListener) {
            this.lecture = lecture;
            this.clickListener = clickListener;
        }

        @NonNull
        @Override
        public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new EpisodeViewHolder(viewGroup);
        }

        @Override
        public void onBindViewHolder(@NonNull EpisodeViewHolder episodeViewHolder, int i) {
            episodeViewHolder.bind(lecture.getEpisodes().get(i), clickListener);
        }

        @Override
        public int getItemCount() {
            return lecture.getEpisodes().size();
        }
    }

    static class EpisodeViewHolder extends RecyclerView.ViewHolder {

        public EpisodeViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.ke_lecture_episode, parent, false));
        }

        /**
         * Views are looked up again on every bind, so a recycled holder is refilled completely
         * from the new episode.
         */
        public void bind(Episode episode, Transformer<Episode, Boolean> clickListener) {
            TextView time = itemView.findViewById(R.id.time);
            time.setText(formatTime(episode));
            TextView title = itemView.findViewById(R.id.title);
            TextView trial = itemView.findViewById(R.id.trial);
            // Only episodes that allow audition show the trial label. That label is the only click
            // target set here, so other episodes cannot be opened from this list.
            trial.setVisibility(episode.isCanAudition() ? View.VISIBLE : View.GONE);
            trial.setOnClickListener(v -> onTrialClick(clickListener, episode, v));
            // A teacher with a non-empty name is put before the title. For example, teacher "T"
            // and title "Intro" give "T - Intro", and no teacher gives just "Intro".
            String finalTitle = (episode.getTeacher() == null || StringUtils2.isEmpty(episode.getTeacher().getName())) ? "" :
                    episode.getTeacher().getName() + " - ";
            finalTitle = finalTitle + episode.getTitle();
            // A teach channel of -1 gets the offline tag; every other value gets plain text.
            if (episode.getTeachChannel() != -1) {
                title.setText(finalTitle);
            } else {
                // 线下课：标题前加标签
                SpannableStringBuilder spannableString = new SpannableStringBuilder(" ");
                Drawable offlineTag = Utils.getApp().getResources().getDrawable(R.drawable.tag_xianxia);
                // The bounds must be set before the span draws the drawable; the intrinsic size
                // keeps its natural dimensions.
                offlineTag.setBounds(0, 0, offlineTag.getIntrinsicWidth(), offlineTag.getIntrinsicHeight());
                spannableString.setSpan(new VerticalCenterImageSpan(offlineTag), 0,
                        spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.append(finalTitle);
                title.setText(spannableString);
            }
        }

        private static void onTrialClick(Transformer<Episode, Boolean> clickListener, Episode episode, View v) {
            clickListener.apply(episode);
        }

        private static String formatTime(Episode episode) {
            // Produces the start date, two spaces, then the start and end times joined by " - ".
            // The date and time formats come from DateUtils2.
            return String.format("%s  %s - %s", DateUtils2.formatDate(episode.getStartTime()),
                    DateUtils2.formatTime(episode.getStartTime()),
                    DateUtils2.formatTime(episode.getEndTime()));
        }
    }
}
