/*
 * Shows a bottom-docked mini player for the article whose audio is playing, with cover, name,
 * remaining time, a circular progress ring and play/pause control. attachTo creates it inside a
 * parent layout and may first show a one-time guide overlay per user. setArticle must be called
 * before any click or progress update, since those read the stored article. Play, pause and stop
 * go to the shared ArticleAudioPlayer, and show/hide slide the view in and out vertically.
 */
package com.vallenix.android.module.feed.view;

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

import com.vallenix.android.module.feed.model.Article;
import com.github.lzyzsd.circleprogress.DonutProgress;

import unnamed.AppResources5;
import unnamed.AppRuntime;
import unnamed.ArticleAudioPlayer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.PrefHelper;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.UiHelper;
import unnamed.UserSession;

public class AudioView extends LinearLayout {
    @BindView
    ImageView avatarView;
    @BindView
    TextView titleView;
    @BindView
    TextView timeView;
    @BindView
    DonutProgress progressView;
    @BindView
    ImageView playView;

    /**
     * Set only by setArticle; openArticle and updateProgress dereference it, so clicks or updates
     * before setArticle would fail.
     */
    Article article;

    public AudioView(Context context) {
        this(context, null);
    }

    public AudioView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        // Inflates into this view itself, so ButterKnife.bind can then find the child views and
        // wire the close and play handlers.
        LayoutInflater.from(getContext()).inflate(AppResources5.layout.feed_audio_pin_view, this);
        ButterKnife.bind(this);
        setOnClickListener(this::openArticle);
    }

    /**
     * Opens the article's content URL through the router from the current activity, passing the
     * article object along as a parameter.
     */
    private void openArticle(View view) {
        Statistics2.getInstance().trackEvent(getContext(), "30010008");

        Router.getInstance()
                .open(AppRuntime.getInstance().getCurrentActivity(), new RouteRequest.Builder()
                        .setUrl(article.getContentURL())
                        .addParam("article", article)
                        .build());
    }

    @OnClick
    public void close(View view) {
        ArticleAudioPlayer.getInstance().stop();
    }

    @OnClick
    public void playClick(View view) {
        // Toggles based on the player's real state, not article.isPlaying, and updates the icon to
        // match the new state.
        boolean playing;
        if (ArticleAudioPlayer.getInstance().isPlaying()) {
            ArticleAudioPlayer.getInstance().pause();
            playing = false;
        } else {
            ArticleAudioPlayer.getInstance().resume();
            playing = true;
        }
        updatePlayIcon(playing);
    }

    public void updateProgress(int progress) {
        // Turns a position into a 0 to 100 percentage of the audio length; a 200000 duration at
        // 50000 gives 25, and a zero duration gives 0 to avoid dividing by zero.
        int p = article.getAudio().getDuration() > 0 ? (int) (progress * 100f / article.getAudio().getDuration()) : 0;
        progressView.setProgress(p);
    }

    public void updatePlayIcon(boolean playing) {
        playView.setImageResource(playing ? AppResources5.drawable.feed_audio_pin_pause : AppResources5.drawable.feed_audio_pin_play);
    }

    public void setArticle(Article article) {
        this.article = article;
        Article.Audio audio = article.getAudio();
        ImageLoader.with(this)
                .load(audio.getCoverURL())
                .apply(new ImageOptions().circleCrop())
                .into(avatarView);
        titleView.setText(audio.getName());
        // remaining play time in seconds
        long duration = (audio.getDuration() - article.progress) / 1000;
        timeView.setText(String.format("%s  %d′%02d″", audio.getSinger(), duration / 60, duration % 60));
        updatePlayIcon(article.isPlaying);
        updateProgress
                (article.progress);
    }

    /**
     * Expects a RelativeLayout parent, since the view is docked with ALIGN_PARENT_BOTTOM and 10 dp
     * side and bottom margins.
     */
    public static AudioView attachTo(ViewGroup root) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The guide key includes the user id, so each signed-in user sees the guide once, until
        // dismissGuide records it.
        boolean guideShowed = PrefHelper.getBoolean("module.feed.pref", getGuideKey(), false);
        if (!guideShowed) {
            View guide = LayoutInflater.from(root.getContext()).inflate(AppResources5.layout.feed_view_guide_article_audio, null);
            root.addView(guide, lp);
            // Tells the home tabs to show their mask while the guide covers the screen;
            // dismissGuide sends the matching remove broadcast.
            LocalBroadcastManager.getInstance(root.getContext()).sendBroadcast(new Intent("home.tab.mask.on"));
            guide.setOnClickListener(view -> dismissGuide(root, guide, view));
        }
        AudioView audioView = new AudioView(root.getContext());
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = UiHelper.dpToPx(10);
        lp.setMargins(margin, 0, margin, margin);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(audioView, lp);
        return audioView;
    }

    /**
     * Removes the overlay, lifts the tab mask, and stores the flag so attachTo skips the guide
     * next time.
     */
    private static void dismissGuide(ViewGroup root, View guide, View view) {
        root.removeView(guide);
        LocalBroadcastManager.getInstance(root.getContext()).sendBroadcast(new Intent("home.tab.mask.remove"));
        PrefHelper.putBoolean("module.feed.pref", getGuideKey(), true);
    }

    private static String getGuideKey() {
        return String.format("%s_%s", "guide.audio.showed", UserSession.getInstance().getUserId());
    }

    public void hide() {
        if (getVisibility() != VISIBLE) return;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", 0, getHeight())
                .setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // INVISIBLE rather than GONE keeps the view laid out, so getHeight still gives the
                // slide distance when show runs later.
                AudioView.this.setVisibility(INVISIBLE);
            }
        });
        animator.start();
    }

    public void show() {
        if (getVisibility() == VISIBLE) return;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0)
                .setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start so the upward slide from below is seen.
                AudioView.this.setVisibility(VISIBLE);
            }
        });
        animator.start();
    }
}
