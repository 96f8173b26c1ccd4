/*
 * Adapts the PK question screen to the quest route. It opens the quest result page and defines the
 * score-increase animation. It also plays a streak animation after each score and starts a looping
 * countdown animation and sound at five seconds left. A single MediaPlayer field holds the
 * countdown sound, and getCurrentQuestionId stops and releases it when the result page opens, on
 * ticks above five and on destroy.
 */
package com.vallenix.android.uni.feature.pk.question;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.module.pk.data.PkScoreInfo;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.R;
import com.opensource.svgaplayer.SVGAImageView;

import unnamed.ApiRequest;
import unnamed.Router;
import unnamed.SoundPlayer;
import com.opensource.svgaplayer.SVGACallback;
import unnamed.SvgaDrawable;
import unnamed.SvgaEntity;
import unnamed.SvgaLoader;

@Route("/{prefix}/quest/pk/question")
public class QuestQuestionActivity extends PkQuestionActivity {

    private MediaPlayer mediaPlayer;

    @Override
    protected void openResultPage(String prefix, int pkId, int pkType, long sheetId, long exerciseId) {
        // The path comes from the prefix, so prefix "x" gives "/x/quest/pk/result". The parameter
        // "from" is always 1.
        ApiRequest request = new ApiRequest.Builder()
                .setUrl(String.format("/%s/quest/pk/result", prefix))
                .addParam("pkId", pkId)
                .addParam("pkType", pkType)
                .addParam("exerciseId", exerciseId)
                .addParam("sheetId", sheetId)
                .addParam("from", 1)
                .build();

        Router.getInstance().open(getActivity(), request);
        // Stops and releases the countdown sound before leaving for the result page.
        getCurrentQuestionId();
    }

    @Override
    protected AnimatorSet createIncrAnimator(View source) {
        // Timeline: the view slides up 100 px and fades in together over 333 ms. The fade-out
        // starts after that, following its own 666 ms delay, and also lasts 333 ms, for about 1.33
        // s in total.
        final float initPosY = source.getTranslationY();
        ObjectAnimator alphaEndAnimator = ObjectAnimator.ofFloat(source, "alpha", 1.0F, 0.0F).setDuration(333L);
        alphaEndAnimator.setStartDelay(666L);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(
                ObjectAnimator.ofFloat(source, "translationY", initPosY + 100.f, initPosY).setDuration(333L))
                .with(ObjectAnimator.ofFloat(source, "alpha", 0.0F, 1.0F).setDuration(333L))
                .before(alphaEndAnimator);
        return animatorSet;
    }

    @Override
    protected void onScoreUpdated(PkScoreInfo pkScoreInfo) {
        int continuousTimes = pkScoreInfo.getConsecutiveCorrectCount();
        // A streak of zero or less shows nothing.
        if (continuousTimes <= 0) {
            return;
        }
        // Streaks 1 to 5 use a numbered file, so 3 gives quest_pk_continuous_right_3.svga. A
        // streak of 6 or more uses the "max" file.
        boolean showedMedal = continuousTimes <= 5;
        String name = String.format("quest_pk_continuous_right_%s.svga",showedMedal ? continuousTimes : "max");

        SVGAImageView iv = (SVGAImageView) findViewById(R.id.continuous_svga_imageview);


        iv.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                // The streak animation plays a single loop, so the view is hidden once that loop
                // ends.
                iv.setVisibility(View.GONE);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });
        SvgaLoader loader = new SvgaLoader(this);
        loader.load(name, new SvgaLoader.SvgaParseCallback() {
            @Override
            public void onComplete(SvgaEntity svgaEntity) {
                iv.setVisibility(View.VISIBLE);
                SvgaDrawable drawable = new SvgaDrawable(svgaEntity);
                iv.setImageDrawable(drawable);
                iv.setLoops(1);
                iv.startAnimation();
                SoundPlayer.playRawSound(R.raw.pk_count_sound);
            }

            @Override
            public void onError() {
                iv.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onQuestionTimeTick(long timeToFinish) {
        SVGAImageView iv = (SVGAImageView) findViewById(R.id.svga_imageview);
        ImageView tipView = (ImageView) findViewById(R.id.svga_tip_view);
        // Above five seconds, the static tip is shown, the countdown animation is hidden and any
        // countdown sound is released. This returns the screen to its idle state, for example when
        // a new question restarts the timer.
        if (timeToFinish > 5) {
            tipView.setVisibility(View.VISIBLE);
            if (iv.getVisibility() != View.INVISIBLE) {
                iv.setVisibility(View.INVISIBLE);
            }
            getCurrentQuestionId();
        }
        if (timeToFinish == 5) {

            // The null check keeps a repeated five-second tick from starting a second sound.
            if (mediaPlayer == null) {
                mediaPlayer = SoundPlayer.playRawSound(R.raw.sound_returning_5_sec);
            }

            SvgaLoader loader = new SvgaLoader(this);
            loader.load("quest_pk_counter.svga", new SvgaLoader.SvgaParseCallback() {
                @Override
                public void onComplete(SvgaEntity svgaEntity) {
                    tipView.setVisibility(View.INVISIBLE);
                    iv.setVisibility(View.VISIBLE);
                    SvgaDrawable drawable = new SvgaDrawable(svgaEntity);
                    iv.setImageDrawable(drawable);
                    // A very high loop count keeps the countdown running until a tick above five
                    // hides it.
                    iv.setLoops(9999);
                    iv.startAnimation();
                }

                @Override
                public void onError() {
                    iv.setVisibility(View.INVISIBLE);
                    tipView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Stops and releases the countdown player and clears the field so the next countdown creates a
     * new one. It does nothing when no sound is held.
     */
    private void getCurrentQuestionId() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        // The player is released before the superclass tears down the activity.
        getCurrentQuestionId();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.quest_pk_activity;
    }
}
