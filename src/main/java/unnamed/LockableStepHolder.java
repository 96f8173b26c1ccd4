/*
 * Base view holder for a step card in the camp summary list. It inflates a shared lockable card
 * and draws its position-dependent background, lock overlay, step number and title, while
 * subclasses extend bind to fill the content area. bindWithUnlockAnimation plays a one-shot
 * lock-opening animation and sound for the step marked pending in the summary. It clears that mark
 * when the animation ends or fails to load, then binds normally.
 */
package unnamed;

import androidx.core.view.ViewCompat;
import com.opensource.svgaplayer.SVGACallback;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.training_camp.summary.CampReportStep;
import com.vallenix.android.training_camp.summary.CampSummary;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.Locale;

class LockableStepHolder extends RecyclerView.ViewHolder {
    public LockableStepHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.camp_summary_step_lockable, parent, false));
    }

    void bindWithUnlockAnimation(final CampSummary campSummary, final CampReportStep step,
                                 final Transformer<CampReportStep, Boolean> listener) {
        // A detached item is left unbound by this call.
        if (!ViewCompat.isAttachedToWindow(itemView)) {
            return;
        }
        // Animates only the step the summary marks as pending, only if it is now unlocked, and
        // never for the first step. Every other case binds straight away.
        if (campSummary.getStepPendingToOpen() != step.getStepIndex()
                || !step.isUnLocked()
                || step.getStepIndex() <= 0) {
            bind(campSummary, step, listener);
            return;
        }

        // Binding as locked keeps the lock visible underneath while the animation plays.
        bindStep(campSummary, step, listener, false);
        final SVGAImageView view = (SVGAImageView) itemView.findViewById(R.id.locker);
        view.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                // Setting the pending mark to -1 stops the animation from replaying on a later
                // bind. The rebind then shows the unlocked state.
                campSummary.setStepPendingToOpen(-1);
                if (ViewCompat.isAttachedToWindow(itemView)) {
                    bind(campSummary, step, listener);
                }
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onRepeat() {
            }
        });
        new SvgaLoader(itemView.getContext()).load("camp_open_lock.svga", new SvgaLoader.SvgaParseCallback() {
            @Override
            public void onComplete(SvgaEntity result) {
                itemView.findViewById(R.id.locker_cover).setVisibility(View.GONE);
                SvgaDrawable svgaDrawable = new SvgaDrawable(result);
                view.setImageDrawable(svgaDrawable);
                view.setLoops(1);
                view.startAnimation();
            }

            @Override
            public void onError() {
                campSummary.setStepPendingToOpen(-1);
                if (ViewCompat.isAttachedToWindow(itemView)) {
                    bind(campSummary, step, listener);
                }
            }
        });
        // The sound starts right away, whether or not the animation file loads.
        playUnlockSound();
    }

    protected void bind(CampSummary campSummary, CampReportStep step, Transformer<CampReportStep, Boolean> listener) {
        bindStep(campSummary, step, listener, step.isUnLocked());
    }

    private void bindStep(CampSummary campSummary, CampReportStep step,
                          Transformer<CampReportStep, Boolean> listener,
                          boolean isUnlocked) {
        // Index 0 gets the head background and the last index gets the tail one. With a single
        // step, the head check wins.
        if (step.getStepIndex() == 0) {
            itemView.setBackgroundResource(R.drawable.camp_step_head_shadow_bg);
        } else if (step.getStepIndex() == campSummary.getSteps().size() - 1) {
            itemView.setBackgroundResource(R.drawable.camp_step_tail_shadow_bg);
        } else {
            itemView.setBackgroundResource(R.drawable.camp_step_shadow_bg);
        }

        itemView.findViewById(R.id.locker).setVisibility(isUnlocked ? View.GONE : View.VISIBLE);
        itemView.findViewById(R.id.locker_cover).setVisibility(isUnlocked ? View.GONE : View.VISIBLE);


        ((TextView) itemView.findViewById(R.id.step))
                .setText(String.format(Locale.CHINESE, "Step %d", step.getShowIndex()));
        ((TextView) itemView.findViewById(R.id.step_name))
                .setText(CampReportStep.getTitleByType(step.getType()));

        // Passes the inverse, and setActivatedState inverts again, so the item ends up activated
        // exactly when it is drawn unlocked.
        setActivatedState(!isUnlocked);
    }

    private void setActivatedState(boolean active) {
        itemView.setActivated(!active);
    }

    /**
     * Best effort: any exception, including the NullPointerException when MediaPlayer.create
     * returns null, is swallowed. A started player releases itself on completion.
     */
    private static void playUnlockSound() {
        try {
            MediaPlayer player = MediaPlayer.create(Utils.getApp(), R.raw.camp_step_open);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        } catch (Exception e) {
            // ignore
        }
    }
}
