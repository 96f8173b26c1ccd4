/*
 * Floating audio player bar. attachToGroup adds the bar to the bottom of a parent and, until the
 * user dismisses it, first shows a guide overlay. bindArticle then fills the cover, title,
 * remaining time, play icon and progress from an article. Tapping the bar opens the article's
 * content URL through the router, while the close and play buttons drive the shared audio player.
 * bindArticle must run before a bar tap or updateProgress, since both read the stored article.
 */
package com.vallenix.android.moment.article.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.article.model.Audio;
import com.github.lzyzsd.circleprogress.DonutProgress;

import unnamed.ApiRequest;
import unnamed.AppResources2.DrawableRes2;
import unnamed.AppResources2.LayoutRes2;
import unnamed.AppRuntime;
import unnamed.AudioPlayerManager;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.PreferenceStore;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.UiHelper;
import unnamed.UserSession;

public class AudioView extends LinearLayout {
    /**
     * Set by bindArticle and null until then.
     */
    Article article;

    /**
     * Kept so showWithAnimation can cancel a hide that is still running.
     */
    private ObjectAnimator hideAnimator;

    @BindView
    ImageView avatarView;

    @BindView
    ImageView playView;

    @BindView
    TextView titleView;

    @BindView
    TextView timeView;

    @BindView
    DonutProgress progressView;

    public AudioView(Context context) {
        this(context, null);
    }

    public AudioView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(LayoutRes2.moment_audio_pin_view, this);
        // Wires the annotated fields and click handlers through the generated binding class.
        ButterKnife.bind(this);
        setOnClickListener(this::onItemClick);
    }

    private void onItemClick(View v) {
        Statistics2.getInstance().trackEvent(getContext(), "30010008");
        ApiRequest apiRequest = new ApiRequest.Builder()
                .setUrl(article.getContentURL())
                .addParam("article", article)
                .build();

        // Opens the request in whatever activity is currently in front.
        Router.getInstance().open(AppRuntime.getInstance().getCurrentActivity(), apiRequest);
    }

    @OnClick
    public void close(View view) {
        // Stops playback only; the bar itself stays attached.
        AudioPlayerManager.getInstance().stop();
    }

    @OnClick
    public void playClick(View view) {
        boolean isPlaying;
        // Toggles based on the player's own state rather than the article's isPlaying flag, then
        // updates the icon to match.
        if (AudioPlayerManager.getInstance().isPlaying()) {
            AudioPlayerManager.getInstance().pause();
            isPlaying = false;
        } else {
            AudioPlayerManager.getInstance().resume();
            isPlaying = true;
        }

        updatePlayState(isPlaying);
    }

    public void updateProgress(int current) {
        int progress = 0;
        // Computes the percentage played; for example, 30000 of 120000 gives 25. A zero or
        // negative duration leaves it at 0.
        if (article.getAudio().getDuration() > 0) {
            progress = (int) (current * 100F / article.getAudio().getDuration());
        }
        progressView.setProgress(progress);
    }

    public void updatePlayState(boolean isPlaying) {
        playView.setImageResource(isPlaying ? DrawableRes2.moment_audio_pin_pause : DrawableRes2.moment_audio_pin_play);
    }

    public void bindArticle(Article article) {
        this.article = article;
        Audio audio = article.getAudio();
        ImageLoader.with(this)
                .load(audio.getCoverURL())
                .apply(new ImageOptions().circleCrop())
                .into(avatarView);
        titleView.setText(audio.getName());

        // remaining time in seconds
        long duration = (audio.getDuration() - article.progress)/1000;
        // For example, a duration of 200000 with progress 50000 leaves 150 seconds, shown as
        // 2′30″.
        timeView.setText(String.format("%s  %d′%02d″", audio.getSinger(), duration/60, duration%60));
        updatePlayState(article.isPlaying);
        updateProgress(article.progress);
    }

    public static AudioView attachToGroup(ViewGroup root) {
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The key includes the user id, so the guide appears on every attach until that user
        // dismisses it.
        Boolean showed = PreferenceStore.getValue("module.feed.pref", guideKey(), false);
        if (!showed) {
            View v = LayoutInflater.from(root.getContext()).inflate(LayoutRes2.moment_view_guide_article_audio, null);
            root.addView(v, params);

            // Paired with the remove broadcast sent from dismissGuide.
            LocalBroadcastManager.getInstance(root.getContext()).sendBroadcast(new Intent("home.tab.mask.on"));
            v.setOnClickListener(v1 -> dismissGuide(root, v, v1));
        }

        AudioView audioView = new AudioView(root.getContext());
        // The bar sits at the parent's bottom with 10dp side and bottom margins; these rules take
        // effect when the parent is a RelativeLayout.
        RelativeLayout.LayoutParams audioViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int margin = UiHelper.dpToPx(10);
        audioViewParams.setMargins(margin, 0, margin, margin);
        audioViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(audioView, audioViewParams);
        return audioView;
    }

    private static void dismissGuide(ViewGroup root, View v, View v1) {
        root.removeView(v);
        LocalBroadcastManager.getInstance(root.getContext()).sendBroadcast(new Intent("home.tab.mask.remove"));
        // Storing the flag keeps the guide from appearing on later attaches for this user.
        PreferenceStore.setValue("module.feed.pref", guideKey(), true);
    }

    public void hideWithAnimation() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", 0, getHeight()).setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE keeps the bar's layout space, so getHeight stays valid for sliding it
                // back in.
                setVisibility(INVISIBLE);
            }
        });
        hideAnimator = animator;
        animator.start();
    }

    public void showWithAnimation() {
        // Cancelling an animator also fires its onAnimationEnd, so a half-finished hide first
        // turns the bar INVISIBLE and the check below lets the show run.
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (getVisibility() == VISIBLE) {
            return;
        }
        // Slides up from one bar height below to its resting place, and the bar becomes visible as
        // soon as the slide starts.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0).setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
            }
        });
        animator.start();
    }

    // per-user key marking that the audio guide was shown
    private static String guideKey() {
        return String.format("%s_%s", "guide.audio.showed", UserSession.getInstance().getUserId());
    }
}
