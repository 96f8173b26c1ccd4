/*
 * Shows one lecture's details in three tabs over a parent StickyLayout: an HTML description in a
 * WebView, an episode list and a teacher list. The lecture and course-set prefix come from the
 * arguments or from saved state, and initViews wires the tab listeners and adapters before
 * selecting the description tab. Each tab click sets exactly one of three selection flags and
 * restyles the tab headers. canInterceptTouch reads those flags to tell the StickyLayout when the
 * visible content is scrolled to its top. Trial-play taps in the episode list route to a video or
 * replay page depending on the media type, and teacher taps open that teacher's episodes.
 */
package com.vallenix.android.ke.fragment;

import unnamed.CourseRouter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.ke.ui.adapter.TeacherItemView;
import com.vallenix.android.ke.ui.container.StickyLayout;

import unnamed.AppResources4;
import unnamed.DateUtils2;
import unnamed.DensityUtil;
import unnamed.HeaderFooterAdapter;
import unnamed.LectureNavigator;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StatLogger;
import org.apache.commons.lang3.StringUtils;

public class LectureDetailFragment extends BaseFragment implements
        StickyLayout.TouchInterceptor {

    /**
     * Makes showDesc load the HTML only once; later returns to the tab only change visibility.
     */
    private boolean introLoaded = false;

    /**
     * Exactly one flag is true at a time. The description tab starts selected, matching initViews.
     */
    private boolean descSelected = true;
    private boolean teacherSelected = false;
    private boolean episodeSelected = false;

    /**
     * Kept as a field so the item-click listener can look up the tapped teacher.
     */
    private TeacherAdapter teacherAdapter;
    /**
     * Read from "key.initial.select.tab"; a value of 1 opens the episodes tab automatically after
     * setup, and any other value leaves the description tab.
     */
    private int initialSelectTab = 0;

    /**
     * mainColor marks the selected tab's text, and blackColor marks the others.
     */
    private int mainColor;
    private int blackColor;

    /**
     * These fields are filled by LectureDetailFragment_ViewBinding and set back to null by its
     * unbind.
     */
    @BindView
    TextView tabDescText;
    @BindView
    View tabDescDivider;
    @BindView
    TextView tabEpisodeText;
    @BindView
    View tabEpisodeDivider;
    @BindView
    TextView tabTeacherText;
    @BindView
    View tabTeacherDivider;
    @BindView
    View tabDescView;
    @BindView
    View tabEpisodeView;
    @BindView
    View tabTeacherView;
    @BindView
    WebView descContentView;
    @BindView
    ListView episodeContentView;
    @BindView
    ListView teacherContentView;

    private Lecture lecture;

    private String courseSetPrefix;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            restoreState(getArguments());
        } else if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        // Both colours are resolved once and reused on every tab switch.
        blackColor = getResources().getColor(AppResources4.ColorRes.black_default);
        mainColor = getResources().getColor(AppResources4.ColorRes.main_color);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("keCourseSetPrefix", courseSetPrefix);
        outState.putParcelable("lecture", lecture);
    }

    private void restoreState(Bundle savedInstanceState) {
        courseSetPrefix = savedInstanceState.getString("keCourseSetPrefix");
        lecture = savedInstanceState.getParcelable("lecture");
        // onSaveInstanceState does not write this key, so after recreation from saved state the
        // tab falls back to getInt's default of 0.
        initialSelectTab = savedInstanceState.getInt("key.initial.select.tab");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Installs an EpisodeAdapter holding the lecture's episodes; lecture must be non-null
        // here.
        EpisodeAdapter episodeAdapter = new EpisodeAdapter(getActivity());
        episodeAdapter.setItems(lecture.getEpisodes());
        episodeContentView.setAdapter(episodeAdapter);
    }

    @Override
    public void initViews() {
        super.initViews();
        setupListeners();
        // Selecting the description tab triggers the first HTML load.
        selectDescTab(tabDescView);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources4.LayoutRes2.fragment_lecture_detail, container, false);
    }

    private void setupListeners() {
        tabDescView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flags are set before the tab is restyled, so canInterceptTouch sees the new
                // tab at once.
                descSelected = true;
                episodeSelected = false;
                teacherSelected = false;
                selectDescTab(v);
                StatLogger.getInstance().trackEvent(getActivity(), "fb_lecture_detail_introduce");
            }
        });

        if (lecture.isCanAudition()) {
            StatLogger.logEventWithId(20012002, new Object[]{});
            // setCompoundDrawables uses the drawable's current bounds, so setBounds is needed for
            // the trial icon to be drawn at its intrinsic size.
            Drawable err =
                    getResources().getDrawable(
                            AppResources4.DrawableRes2.icon_support_trial);
            err.setBounds(0, 0, err.getIntrinsicWidth(), err.getIntrinsicHeight());
            tabEpisodeText.setCompoundDrawables(null, null, err, null);
            tabEpisodeText.setCompoundDrawablePadding(DensityUtil.dpToPx(3));
        }

        tabEpisodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                episodeSelected = true;
                teacherSelected = false;
                descSelected = false;
                selectEpisodeTab(v);
                StatLogger.getInstance().trackEvent(getActivity(), "fb_lecture_detail_time");
            }
        });

        tabTeacherView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                teacherSelected = true;
                episodeSelected = false;
                descSelected = false;
                selectTeacherTab(v);
                StatLogger.getInstance().trackEvent(getActivity(), "fb_lecture_detail_teacher");
            }
        });

        // Without a lecture, no adapters, teacher click handling or WebView client are installed.
        if (lecture == null) {
            return;
        }
        EpisodeAdapter episodeAdapter = new EpisodeAdapter(getActivity());
        episodeAdapter.setItems(lecture.getEpisodes());
        episodeContentView.setAdapter(episodeAdapter);

        teacherAdapter = new TeacherAdapter(getActivity());
        teacherAdapter.setItems(lecture.getTeachers());
        teacherContentView.setAdapter(teacherAdapter);
        teacherContentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                StatLogger.getInstance().trackEvent(getActivity(), "fb_lecture_teacher_history_class");
                Teacher teacher = teacherAdapter.getItem(position);
                CourseRouter.openTeacherEpisodes(getActivity(),
                        courseSetPrefix, teacher);
            }
        });

        // Links in the description go through Router. Returning true keeps the WebView from
        // loading a link the router handled, and false lets the WebView load it.
        descContentView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based callback routes only on Lollipop and later; otherwise it
                // returns false and the WebView loads the link.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return handleUrl(request.getUrl().toString());
                }
                return false;
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            private boolean handleUrl(String url) {
                return Router.getInstance().route(getActivity(), url);
            }
        });

        if (initialSelectTab == 1) {
            // After a 200 ms delay the tab is opened with performClick, so it takes the same path
            // as a user tap, including the flags and tracking.
            tabEpisodeView.postDelayed(() -> autoSelectEpisodeTab(), 200);
        }
    }

    private void autoSelectEpisodeTab() {
        StatLogger.logEventWithId(20012003);
        tabEpisodeView.performClick();
    }

    /**
     * Each select method highlights its own header with mainColor and a visible divider, greys the
     * other two and hides their dividers, then shows that tab's content.
     */
    public void selectDescTab(View view) {
        tabDescText.setTextColor(mainColor);
        tabDescDivider.setVisibility(View.VISIBLE);
        tabEpisodeText.setTextColor(blackColor);
        tabEpisodeDivider.setVisibility(View.INVISIBLE);
        tabTeacherText.setTextColor(blackColor);
        tabTeacherDivider.setVisibility(View.INVISIBLE);

        showDesc();
    }

    public void selectEpisodeTab(View view) {
        tabEpisodeText.setTextColor(mainColor);
        tabEpisodeDivider.setVisibility(View.VISIBLE);
        tabDescText.setTextColor(blackColor);
        tabDescDivider.setVisibility(View.INVISIBLE);
        tabTeacherText.setTextColor(blackColor);
        tabTeacherDivider.setVisibility(View.INVISIBLE);

        showEpisodes();
    }

    public void selectTeacherTab(View view) {
        tabTeacherText.setTextColor(mainColor);
        tabTeacherDivider.setVisibility(View.VISIBLE);
        tabDescText.setTextColor(blackColor);
        tabDescDivider.setVisibility(View.INVISIBLE);
        tabEpisodeText.setTextColor(blackColor);
        tabEpisodeDivider.setVisibility(View.INVISIBLE);

        showTeachers();
    }

    /**
     * The visibility switch happens even without a lecture; the HTML is loaded only on the first
     * call that has one.
     */
    private void showDesc() {
        descContentView.setVisibility(View.VISIBLE);
        episodeContentView.setVisibility(View.INVISIBLE);
        teacherContentView.setVisibility(View.INVISIBLE);

        if (lecture == null) {
            return;
        }

        if (introLoaded) {
            return;
        }

        introLoaded = true;
        // The HTML is loaded with a null base URL, text/html and UTF-8.
        descContentView.loadDataWithBaseURL(null, buildDescHtml(), "text/html", "UTF-8", null);

        StatLogger.getInstance().trackEvent(getActivity(), "lecture_detail_intro");
    }

    private void showEpisodes() {
        episodeContentView.setVisibility(View.VISIBLE);
        // This method hides the other two views with GONE, while the other two show methods use
        // INVISIBLE.
        descContentView.setVisibility(View.GONE);
        teacherContentView.setVisibility(View.GONE);

        StatLogger.getInstance().trackEvent(getActivity(), "lecture_detail_episodes");
    }

    private void showTeachers() {
        teacherContentView.setVisibility(View.VISIBLE);
        descContentView.setVisibility(View.INVISIBLE);
        episodeContentView.setVisibility(View.INVISIBLE);

        StatLogger.getInstance().trackEvent(getActivity(), "lecture_detail_teacher");
    }

    /**
     * Wraps the description in a page with a UTF-8 type and a device-width viewport, then rewrites
     * quoted pixel sizes: width="640px" becomes width="100%", and height="480px" is removed. It
     * returns "" when there is no lecture.
     */
    private String buildDescHtml() {
        if (lecture == null) {
            return "";
        }
        return String
                .format("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"></head><body>%s</body><html>",
                        lecture.getDesc()).replaceAll("width=\"[0-9]+px\"", "width=\"100%\"")
                .replaceAll("height=\"[0-9]+px\"", "");
    }

    /**
     * Returns true only when the selected tab's content is at its top: the WebView's scrollY is 0,
     * or a list shows its first item with that row's top at or below the list's top. A list with
     * no child views returns false.
     */
    @Override
    public boolean canInterceptTouch(MotionEvent event) {
        if (descSelected && descContentView.getScrollY() == 0) {
            return true;
        }

        if (episodeSelected
                && episodeContentView.getFirstVisiblePosition() == 0) {
            View top = episodeContentView.getChildAt(0);
            if (top != null && top.getTop() >= 0) {
                return true;
            }
        }

        if (teacherSelected
                && teacherContentView.getFirstVisiblePosition() == 0) {
            View top = teacherContentView.getChildAt(0);
            if (top != null && top.getTop() >= 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each row is a TeacherItemView built from the adapter's context and filled by bindTeacher.
     */
    public class TeacherAdapter extends HeaderFooterAdapter<Teacher> {

        public TeacherAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return AppResources4.LayoutRes2.adapter_lecture_teacher;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View contentView,
                                   ViewGroup parent) {
            return new TeacherItemView(context);
        }

        @Override
        public void bindItemView(int position, View itemView) {
            TeacherItemView teacherItemView = ((TeacherItemView) itemView);
            teacherItemView.bindTeacher(getItem(position));
        }
    }

    /**
     * Rows are inflated from the episode layout and filled with the time, title, trial button and
     * tag for their episode.
     */
    public class EpisodeAdapter extends HeaderFooterAdapter<Episode> {

        public EpisodeAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return AppResources4.LayoutRes2.adapter_lecture_episode;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View contentView,
                                   ViewGroup parent) {
            return inflater.inflate(AppResources4.LayoutRes2.adapter_lecture_episode,
                    parent, false);
        }

        @Override
        public void bindItemView(int position, View itemView) {
            Episode episode = getItem(position);

            TextView episodeTimeView = (TextView) itemView
                    .findViewById(AppResources4.IdRes2.episode_time);

            episodeTimeView.setText(formatTime(episode));
            TextView episodeTitleView = (TextView) itemView
                    .findViewById(AppResources4.IdRes2.episode_title);

            TextView trialPlayButton = (TextView) itemView.findViewById(AppResources4.IdRes2.trial_play_btn);
            // The event is logged on every bind of an episode that offers a trial.
            if (episode.isCanAudition()) {
                StatLogger.logEventWithId(20012004, new Object[]{});
            }
            trialPlayButton.setVisibility(episode.isCanAudition() ? View.VISIBLE : View.GONE);
            // The listener is set on every bind so that it captures this row's episode.
            trialPlayButton.setOnClickListener(view -> onEpisodeClick(episode, view));
            // If the teacher has a non-empty name, the title gets a prefix; for example, teacher
            // "A" and title "Intro" give "A - Intro".
            String prefix = "";
            if (episode.getTeacher() != null
                    && !StringUtils.isEmpty(episode.getTeacher().getName())) {
                prefix = episode.getTeacher().getName() + " - ";
            }
            episodeTitleView.setText(prefix + episode.getTitle());

            ImageView xianxiaTag = (ImageView) itemView.findViewById(AppResources4.IdRes2.tag_xianxia);
            // The tag shows only when getTeachChannel returns -1.
            if (episode.getTeachChannel() == -1) {
                xianxiaTag.setVisibility(View.VISIBLE);
            } else {
                xianxiaTag.setVisibility(View.GONE);
            }
        }

        private void onEpisodeClick(Episode episode, View view) {
            StatLogger.logEventWithId(20012005, new Object[]{});
            // When the episode has no watch record, -1 is passed as watchedProgress.
            int watchedProgress = (episode.getEpisodeWatch() == null)
                    ? -1
                    : episode.getEpisodeWatch().getWatchedLength();

            // Media type 0 opens the lecture's episode video URL, and 1 opens the replay URL
            // carrying the episode itself; any other type does nothing.
            if (episode.getMediaType() == 0) {

                Router.getInstance().route(
                        getActivity(),
                        new RouteRequest.Builder()
                                .setUrl(String.format(
                                        "/%s/lecture/%s/episode/%s/video",
                                        courseSetPrefix, lecture.getId(),
                                        episode.getId()))
                                .addParam("downloadEnable", false)
                                .addParam("favoriteEnable", false)
                                .addParam("episodeType", 0)
                                .addParam("watchedProgress", watchedProgress)
                                .addParam("isFromDownload", false)
                                .addParam("bizType", episode.getBizType())
                                .build());
            } else if (1 == episode.getMediaType()) {
                Router.getInstance().route(
                        getActivity(),
                        new RouteRequest.Builder()
                                .setUrl(String.format(
                                        "/%s/video/replay/%s",
                                        courseSetPrefix, episode.getId()))
                                .addParam("lectureId", lecture.getId())
                                .addParam("episodeType", 0)
                                .addParam("episode", episode)
                                .addParam("bizType", episode.getBizType())
                                .addParam("watchedProgress", watchedProgress)
                                .addParam("favoriteEnable", false)
                                .build());
            }
        }

        /**
         * Produces the start date, six spaces, then the start and end times joined by " - ".
         */
        private final String formatTime(Episode episode) {
            return String.format("%s      %s - %s",
                    DateUtils2.formatDate(episode.getStartTime()),
                    DateUtils2.formatTime(episode.getStartTime()),
                    DateUtils2.formatTime(episode.getEndTime()));
        }
    }
}
