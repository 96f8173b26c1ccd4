/*
 * Builds a member card for a solution. It has a head view with a pay-member button, an audio
 * section, and up to two rich-text sections taken from the label accessories "swdt" and "sfdt".
 * The data moves through a chain: render() gets the episode from an activity-scoped EpisodeCache,
 * loadMediaMeta fetches audio metadata over the network, and loadMemberState checks cached
 * membership. From there the card is either rendered directly or StatusCache is asked for a flag
 * that forces the sections open. LiveData observers registered in the constructor re-render on
 * every membership or flag change. Each render rebuilds contentLayout from scratch and hands it to
 * renderEndListener.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.core.graphics.drawable.DrawableCompat;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.question.common.render.SectionRender;
import com.vallenix.android.question.common.view.GwyAudioView;
import com.vallenix.android.question.common.view.VideoScoreBarView;
import com.vallenix.android.question.common.view.common.SectionHeadView;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;
import java.util.Map;

/**
 * 会员卡片渲染视图
 */
public class SolutionCardRender extends RenderableView implements ViewLifecycle {
    private FragmentActivity activity;
    private LifecycleOwner lifecycleOwner;
    MediaMeta mediaMeta;
    Episode episode;
    private String courseId;
    private long episodeId;
    private Accessory[] accessories;
    ScrollView scrollView;
    /**
     * Last known membership. It is null until a cached value or an observer emission arrives.
     */
    UserMemberState memberState;
    /**
     * Replaced on every render. createView returns whatever layout this holds at that moment,
     * which is null before the first successful render.
     */
    LinearLayout contentLayout;
    EpisodeCache episodeViewModel;
    Observer<Map<Integer, Episode>> episodeObserver;
    MemberStateManager memberStateViewModel;
    StatusCache memberFlagViewModel;
    AudioRender audioRender;

    public SolutionCardRender(FragmentActivity activity, LifecycleOwner lifecycleOwner,
                              Accessory[] accessories, String tiCourse, long episodeId, ScrollView scrollView) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.courseId = tiCourse;
        this.episodeId = episodeId;
        this.accessories = accessories;
        this.scrollView = scrollView;

        // Without IdsProvider none of the caches are set up. episodeViewModel stays null, render()
        // then returns early, and no card is ever built.
        if (!(activity instanceof IdsProvider)) {
            return;
        }

        episodeViewModel = ViewModelProviders.of(activity).get(EpisodeCache.class);
        episodeViewModel.setName(tiCourse);
        episodeViewModel.setKeys(((IdsProvider)activity).getIds());

        memberStateViewModel = ViewModelProviders.of(activity).get(MemberStateManager.class);
        // Every state emission goes to onMemberStateChanged, which renders members directly and
        // sends everyone else through the flag path.
        memberStateViewModel.getStateSubject(courseId).observe(lifecycleOwner, v -> onMemberStateChanged(v));

        memberFlagViewModel = ViewModelProviders.of(activity).get(StatusCache.class);
        memberFlagViewModel.setPath(courseId);
        memberFlagViewModel.getResult().observe(lifecycleOwner, v -> onMemberFlagChanged(v));
    }

    private void onMemberStateChanged(UserMemberState state) {
        memberState = state;

        // A null or non-member state is not rendered here. The flag decides first whether the
        // sections start open.
        if (memberState == null || !memberState.isMember()) {
            applyMemberFlag();
        }
        else {
            render(memberState.isMember(), episode, mediaMeta, false);
        }
    }

    private void onMemberFlagChanged(Boolean forceExpand) {
        // The flag becomes the opened argument. Membership is taken from the last state, and a
        // missing state counts as false.
        boolean isMember = memberState != null ? memberState.isMember() : false;
        render(isMember, episode, mediaMeta, forceExpand);
    }

    @Override
    public View createView() {
        return contentLayout;
    }

    @Override
    public void render() {
        // Null when the activity is not an IdsProvider; see the constructor.
        if (episodeViewModel == null) {
            return;
        }
        loadEpisode();
    }

    @Override
    public void onLifecycleDestroy() {
        if (audioRender != null) {
            audioRender.onLifecycleDestroy();
        }
    }

    private void loadEpisode() {
        // The observer is created once and reused, so repeated render() calls observe with the
        // same instance instead of adding new ones.
        if (episodeObserver == null) {
            episodeObserver = map -> onEpisodesLoaded(map);
        }
        if (episodeViewModel.contains(episodeId)) {
            // Key 2 is also read in onEpisodesLoaded, so the cached path and the loaded path pick
            // the same entry.
            episode = episodeViewModel.getEpisode(episodeId, 2);
            loadMediaMeta(episode);
        }
        else {
            // The observer is attached before the load is requested. The loaded map then arrives
            // in onEpisodesLoaded.
            episodeViewModel.getLoader(episodeId).observe(lifecycleOwner, episodeObserver);
            episodeViewModel.load(episodeId);
        }
    }

    private void onEpisodesLoaded(Map<Integer, Episode> data) {
        episode = data.get(2);
        loadMediaMeta(episode);
    }

    private void loadMediaMeta(Episode ep) {
        // With no episode the network call is skipped and membership is checked straight away.
        // AudioRender then returns a null view for the audio section.
        if (ep != null) {

            /* 查询示例作答音频文件元数据 */
            RetrofitManager.getInstance()
                .getService(EpisodeApi.buildPrefix("gwy"), EpisodeApi.class)
                .fetchMediaMeta(ep.getId(), 0L, ep.getBizType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<List<MediaMeta>>>(lifecycleOwner) {

                    // The observer is on the main thread, so the fields set here and the render
                    // that follows touch views safely.
                    @Override
                    public void onData(BaseRsp<List<MediaMeta>> data) {
                        // Only the first item of a successful, non-empty list is kept. Otherwise
                        // mediaMeta keeps its earlier value, null at first, and the card still
                        // renders.
                        if (data.isSuccess() && !data.getData().isEmpty()) {
                            mediaMeta = data.getData().get(0);
                        }

                        loadMemberState();
                    }
                });
        }
        else {
            loadMemberState();
        }
    }

    /**
     * 查询会员状态
     */
    private void loadMemberState() {
        // This overwrites the field with the cached value, which may be null.
        memberState = memberStateViewModel.getMemberState(courseId);

        /* 检查缓存 */
        if (memberState == null) {
            // Nothing is rendered on this path. The card appears once the state observer from the
            // constructor fires.
            memberStateViewModel.fetchMemberState(courseId);
        }
        else if (memberState.isMember()) {
            render(memberState.isMember(), episode, mediaMeta, false);
        }
        else {
            applyMemberFlag();
        }
    }

    private void applyMemberFlag() {
        // Null when the activity is not an IdsProvider, in which case no flag can be read.
        if (memberFlagViewModel == null) {
            return;
        }

        // A cached flag is used at once. Otherwise load() is started and the result comes back
        // through onMemberFlagChanged.
        if (memberFlagViewModel.getCachedValue() != null) {
            render(false, episode, mediaMeta, memberFlagViewModel.getCachedValue());
        }
        else {
            memberFlagViewModel.load();
        }
    }

    private void render(boolean isMember, Episode episode, MediaMeta mediaMeta, boolean opened) {
        // The previous layout is emptied and released before rebuilding. If the build below fails,
        // createView returns null rather than the stale card.
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            contentLayout = null;
        }

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        ViewUtils2.addView(layout, createMemberHeadView(layout, isMember, courseId));

        CompositeItem groupItem = new CompositeItem(activity, 0);
        DensityUtils.dp2px(10.0F);
        int padding = DensityUtils.dp2px(15.0F);
        int topPadding = DensityUtils.dp2px(25.0F);

        /* 音频 */
        UbbCopyListener ubbCopyListener = new UbbCopyListener(courseId, episodeId);
        // Replaced on every render, so onLifecycleDestroy reaches only the latest audio render.
        audioRender = new AudioRender(activity, episode, mediaMeta, isMember);
        ViewItem audioSection = new MemberSectionRender(activity, "示范作答", audioRender)
                .setDecorator(group -> applyCardPadding(padding, topPadding, group));
        groupItem.addRenders(audioSection);

        LabelContentAccessory dsAccessory = AccessoryUtils.getLabelAccessory(accessories, "swdt");
        if (dsAccessory != null) {
            // Both text sections open for members or when the flag forces them open; otherwise
            // they start collapsed. For example, a non-member with a true flag sees them expanded.
            boolean expand = isMember || opened;
            ViewItem dsSection = new MemberSectionRender(activity, "快乐十分考研思维", new UbbItem(activity, dsAccessory.getContent()),
                    new SectionRender.VisibilityToggleListener(), expand, true)
                    .setDecorator(group -> applyDemoPadding(padding, topPadding, group));
            groupItem.addRenders(dsSection);
        }

        LabelContentAccessory dtAccessory = AccessoryUtils.getLabelAccessory(accessories, "sfdt");
        if (dtAccessory != null) {
            boolean expand = isMember || opened;
            ViewItem dtSection = new MemberSectionRender(activity, "快乐十分考研示例",
                    new UbbItem(activity, dtAccessory.getContent(), ubbCopyListener, scrollView),
                    new SectionRender.HeightToggleListener(), expand, true)
                    .setDecorator(group -> applyAnswerPadding(padding, topPadding, group));
            groupItem.addRenders(dtSection);
        }

        // A null group view ends the render. Because the old layout was already cleared,
        // contentLayout stays null and the end listener is not called.
        View groupView = groupItem.createView();
        if (groupView == null) {
            return;
        }

        ViewUtils2.addView(layout, groupView);
        layout.setBackgroundResource(QuestionR.drawable.question_card_bg);
        // The same padding is applied on all four sides of the whole card, and the sections get
        // their own padding from the decorators.
        layout.setPadding(padding, padding, padding, padding);
        contentLayout = layout;

        if (renderEndListener != null) {
            renderEndListener.onRenderEnd(contentLayout);
        }
    }

    /**
     * All three helpers set the same horizontal padding on both sides, the top padding above, and
     * zero at the bottom.
     */
    private static void applyCardPadding(int hPadding, int topPadding, View view) {
        ViewUtils2.setPadding(view, hPadding, topPadding, hPadding, 0);
    }

    private static void applyDemoPadding(int hPadding, int topPadding, View view) {
        ViewUtils2.setPadding(view, hPadding, topPadding, hPadding, 0);
    }

    private static void applyAnswerPadding(int hPadding, int topPadding, View view) {
        ViewUtils2.setPadding(view, hPadding, topPadding, hPadding, 0);
    }

    /**
     * The head view is inflated against the parent for its layout params but is not attached
     * (attachToRoot is false). The caller adds it. The pay button is hidden when paid is true.
     */
    public static View createMemberHeadView(ViewGroup parent, boolean paid, String courseId) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View headView = inflater.inflate(QuestionR.layout.solution_member_group_head_view, parent, false);

        View payMember = headView.findViewById(QuestionR.id.pay_member);
        payMember.setVisibility(paid ? View.GONE : View.VISIBLE);
        payMember.setOnClickListener(v -> openMemberPage(courseId, v));

        return headView;
    }

    private static void openMemberPage(String courseId, View v) {
        // The route is built from the course id, so a courseId of "abc" opens "/abc/member" with
        // request code 2002.
        Router.getInstance().open(v.getContext(), String.format("/%s/member", courseId), 2002);
    }

    /**
     * Builds the audio player and the score bar for one episode. The enabled value is passed to
     * both and controls whether the user can interact with them.
     */
    static class AudioRender extends AbstractViewItem implements ViewLifecycle {
        private FragmentActivity activity;
        private Episode episode;
        private MediaMeta mediaMeta;
        boolean enabled;
        private GwyAudioView audioView;

        public AudioRender(FragmentActivity activity, Episode episode, MediaMeta mediaMeta, boolean enabled) {
            this.activity = activity;
            this.episode = episode;
            this.mediaMeta = mediaMeta;
            this.enabled = enabled;
        }

        @Override
        public View createView() {
            // Any player from an earlier createView call is paused before it is replaced, so a
            // rebuilt view does not leave old audio playing.
            if (audioView != null) {
                audioView.pause();
            }

            if (episode == null) {
                return null;
            }

            LinearLayout container = new LinearLayout(activity);
            container.setOrientation(LinearLayout.VERTICAL);

            /* 播放控件 */
            audioView = new GwyAudioView(activity);
            if (mediaMeta != null) {
                // The duration is multiplied by 1000 before it is passed on, so 90 becomes 90000.
                // Without media metadata the player gets no audio source.
                audioView.setAudio(mediaMeta.getUrl(), mediaMeta.getDuration() * 1000);
            }
            audioView.setAudioViewListener(millis -> onProgressChanged(millis));
            audioView.setEnabled(enabled);
            ViewUtils2.addView(container, audioView);

            /* 评分控件 */
            VideoScoreBarView scoreBarView = new VideoScoreBarView(activity);
            scoreBarView.bindEpisode(episode, enabled);
            ViewUtils2.addView(container, scoreBarView);

            return container;
        }

        @Override
        public void onLifecycleDestroy() {
            if (audioView != null) {
                audioView.pause();
            }
        }

        private static void onProgressChanged(long millis) {

        }
    }

    /**
     * A SectionRender whose head is restyled with the #C98021 color, a round tip and a bold title
     * on a custom background.
     */
    static class MemberSectionRender extends SectionRender {

        public MemberSectionRender(Context context, String title, ViewItem view) {
            // Convenience form: no toggle listener, closed, and not animated.
            this(context, title, view, null, false, false);
        }

        public MemberSectionRender(Context context, String title, ViewItem view,
                                   ToggleListener toggleListener, boolean open, boolean animate) {
            super(context, title, view, toggleListener, open, animate);
            // headView is inherited from SectionRender and must already be set by the super
            // constructor before it is styled here.
            styleSectionHead(headView);
        }

        public static void styleSectionHead(SectionHeadView headView) {
            int modifyColor = Color.parseColor("#C98021");
            View sectionTip = headView.findViewById(QuestionR.id.section_head_tip);

            GradientDrawable tipDrawable = new GradientDrawable();
            tipDrawable.setShape(GradientDrawable.OVAL);
            tipDrawable.setColor(modifyColor);
            // The tint repeats the fill color, so the tip keeps that color even where a tint would
            // otherwise be applied.
            DrawableCompat.setTint(tipDrawable, modifyColor);
            sectionTip.setBackground(tipDrawable);

            TextView sectionText = headView.findViewById(QuestionR.id.section_head_title);
            sectionText.setTextColor(modifyColor);
            sectionText.setTypeface(Typeface.DEFAULT_BOLD);
            sectionText.setBackgroundResource(QuestionR.drawable.solution_member_group_title_bg);
        }
    }
}
