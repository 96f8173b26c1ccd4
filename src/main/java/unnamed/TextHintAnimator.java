/*
 * Shows a short hint in a TextView by sliding it down into place, sliding it back up and then
 * hiding it. setMessage sets the text. For a non-empty message it runs a two-step AnimatorSet that
 * is built on first use and reused afterwards. A listener makes the view visible when the set
 * starts and gone when it ends or is cancelled.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

public class TextHintAnimator {

    private final TextView textView;
    private AnimatorSet animatorSet;

    public TextHintAnimator(TextView textView) {
        this.textView = textView;
    }

    public void setMessage(String msg) {
        textView.setText(msg);
        // A null or empty message only sets the text and leaves the view's visibility unchanged.
        if (!TextUtils.isEmpty(msg)) {
            startAnimation();
        }
    }

    private void startAnimation() {
        if (animatorSet == null) {
            int dis = UiHelper.dpToPx(28);
            // The text slides from 28dp above its place down into place over 1300 ms, slowing at
            // the end. The second animator reverses this while speeding up, so one run takes 2600
            // ms.
            ObjectAnimator translationY = ObjectAnimator.ofFloat(textView, "translationY", -dis, 0)
                    .setDuration(1300);
            translationY.setInterpolator(new DecelerateInterpolator(2));

            ObjectAnimator translationY2 = ObjectAnimator.ofFloat(textView, "translationY", 0, -dis)
                    .setDuration(1300);
            translationY2.setInterpolator(new AccelerateInterpolator(2));

            animatorSet = new AnimatorSet();
            animatorSet.play(translationY).before(translationY2);

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    textView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    textView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    textView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }else {
            // An existing set is ended first, which jumps any run in progress to its final state
            // before the set starts again from the beginning.
            animatorSet.end();
        }
        animatorSet.start();
    }
}
