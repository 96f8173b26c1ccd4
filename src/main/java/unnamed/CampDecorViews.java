/*
 * Builds the decorated wrappers placed along the camp path and animates their side views. Each
 * create method inflates a layout, sizes its center_view, adds the given content into it, then
 * fills the left and right side views with the same content: keypoint names and teacher pictures,
 * the target text, or the followed user's avatar. PathDecoration.placeChild later shows only one
 * side, and slideOutSides and slideInSides animate whichever side is visible using transitions on
 * the root. It also plays a one-shot SVGA animation together with the level-up sound.
 */
package unnamed;

import androidx.transition.TransitionManager;
import com.opensource.svgaplayer.SVGACallback;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.transition.Fade;
import androidx.transition.Slide;
import androidx.transition.TransitionSet;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.training_camp.home.CampExercise;
import com.vallenix.android.training_camp.home.CampHomeStatus;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.Locale;

class CampDecorViews {
    static void setDefaultSize(View view) {
        setSize(view, 1f);
    }

    /**
     * Makes the view a square of scale times 120dp, so 1 gives 120dp and 1.5 gives 180dp; a view
     * without layout params is left untouched because there is nothing to write the size into.
     */
    static void setSize(View view, float scale) {
        if (view.getLayoutParams() == null) {
            return;
        }
        int size = DensityUtils.dpToPx(scale * 120);
        view.getLayoutParams().width = size;
        view.getLayoutParams().height = size;
    }

    /**
     * Both sides get the same keypoint name and teacher picture, with the default avatar drawable
     * passed as fallback, so whichever side stays visible after placement shows the same content.
     */
    static View createKeypointDecor(ViewGroup parent, View content, CampExercise exercise) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.camp_keypoint_decor_view, parent, false);
        ViewGroup centerView = view.findViewById(R.id.center_view);
        setDefaultSize(centerView);
        centerView.addView(content);
        new ViewBinder(view)
                .setText(R.id.left_keypoint, exercise.getKeypointName())
                .setText(R.id.right_keypoint, exercise.getKeypointName())
                .loadImage(R.id.right_teacher, exercise.getTeacherPictureUrl(), R.drawable.camp_avatar_default)
                .loadImage(R.id.left_teacher, exercise.getTeacherPictureUrl(), R.drawable.camp_avatar_default);
        return view;
    }

    /**
     * The target text is built once and set on both left_view and right_view;
     * PathDecoration.placeChild then hides one of them depending on which half of the path the
     * child lands in.
     */
    static View createTargetDecor(ViewGroup parent, View content, CampHomeStatus campHomeStatus, final Transformer<BaseData, Boolean> onAvatarClick) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.camp_target_view, parent, false);
        ViewGroup centerView = view.findViewById(R.id.center_view);
        setDefaultSize(centerView);
        centerView.addView(content);

        SpannableStringBuilder ssb = buildTargetText(campHomeStatus, campHomeStatus.getTargetExercise());
        ((TextView) view.findViewById(R.id.left_view)).setText(ssb);
        ((TextView) view.findViewById(R.id.right_view)).setText(ssb);
        return view;
    }

    @NonNull
    private static SpannableStringBuilder buildTargetText(CampHomeStatus campHomeStatus, CampExercise campExercise) {
        // Exercises that come before the current index in the list count as done and get the
        // completed message; an exercise missing from the list has index -1 and takes this branch
        // whenever the current index is zero or more.
        if (campHomeStatus.getCampExercises().indexOf(campExercise) < campHomeStatus.getCurrentIndex()) {
            SpannableStringBuilder ssb = new SpannableStringBuilder("今日任务");
            int start = ssb.length();
            ssb.append("已完成");

            // Only the appended status word is colored, because the span starts where the prefix
            // ends.
            ssb.setSpan(new ForegroundColorSpan(0xffffce4e), start, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append("\n可继续闯关学习");
            return ssb;
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("第 ");
            int timeStart = ssb.length();
            // The day is zero-padded to two digits, so day 7 renders as 07 while 123 stays 123;
            // the number alone then gets the 1.5x size, color and bold spans.
            ssb.append(String.format(Locale.getDefault(), "%02d", campHomeStatus.getDay()));

            ssb.setSpan(new RelativeSizeSpan(1.5f), timeStart, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(0xffffce4e), timeStart, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), timeStart, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            ssb.append(" 天\n");

            ssb.append("今天需完成关卡 ");
            int levelStart = ssb.length();
            // Only sheet type 30 shows its two-digit display index with size and bold spans; any
            // other type shows fixed text that only gets the color span below.
            final boolean isLevel = campExercise.getSheetType() == 30;
            ssb.append(isLevel ? String.format(Locale.getDefault(), "%02d", campExercise.getShowIndex()) : "测验");

            if (isLevel) {
                ssb.setSpan(new RelativeSizeSpan(1.5f), levelStart, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), levelStart, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            ssb.setSpan(new ForegroundColorSpan(0xffffce4e), levelStart, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            return ssb;
        }
    }

    /**
     * The 1.5 scale makes the center 180dp square instead of 120dp. A null follow yields a null
     * URL, so the default avatar placeholder and error drawable are what the options supply. Both
     * avatars share one listener that passes follow, possibly null, to onAvatarClick.
     */
    static View createFocusDecor(ViewGroup parent, View content, CampHomeStatus.CampUser follow, final Transformer<BaseData, Boolean> onAvatarClick) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.camp_focus_view, parent, false);
        ViewGroup centerView = view.findViewById(R.id.center_view);
        setSize(centerView, 1.5f);
        centerView.addView(content);
        String url = follow != null ? follow.getHeadUrl() : null;
        ImageView leftAvatar = view.findViewById(R.id.left_avatar);
        View.OnClickListener onClickListener = v -> dispatchAvatarClick(onAvatarClick, follow, v);
        ImageLoader.with(parent)
                .load(url)
                .apply(new ImageOptions().placeholder(R.drawable.camp_avatar_default).error(R.drawable.camp_avatar_default))
                .into(leftAvatar);
        leftAvatar.setOnClickListener(onClickListener);
        ImageView rightAvatar = view.findViewById(R.id.right_avatar);
        ImageLoader.with(parent)
                .load(url)
                .apply(new ImageOptions().placeholder(R.drawable.camp_avatar_default).error(R.drawable.camp_avatar_default))
                .into(rightAvatar);
        rightAvatar.setOnClickListener(onClickListener);
        return view;
    }

    private static void dispatchAvatarClick(Transformer<BaseData, Boolean> onAvatarClick, CampHomeStatus.CampUser follow, View v) {
        Boolean handled = onAvatarClick.apply(follow);
    }

    /**
     * Only sides that are currently VISIBLE are animated, each toward its own edge; a side already
     * hidden by placement is left as it is.
     */
    public static void slideOutSides(ViewGroup root) {
        View left = root.findViewById(R.id.left_view);
        View right = root.findViewById(R.id.right_view);
        if (left.getVisibility() == View.VISIBLE) {
            slideOut(root, left, Gravity.LEFT);
        }
        if (right.getVisibility() == View.VISIBLE) {
            slideOut(root, right, Gravity.RIGHT);
        }
    }

    private static void slideOut(ViewGroup root, View view, int end) {
        TransitionSet transition = new TransitionSet();
        // The slide runs for 1000ms while the fade lasts only 300ms, so the view is faded out
        // early in its slide toward the edge.
        transition.addTransition(new Slide(end).setDuration(1_000).setInterpolator(new EaseInterpolator()));
        transition.addTransition(new Fade(Fade.OUT).setDuration(300).setInterpolator(new EaseInterpolator()));
        // The transition has to begin before the visibility change, so that the change is captured
        // and animated instead of applied at once.
        TransitionManager.beginDelayedTransition(root, transition);
        view.setVisibility(View.INVISIBLE);
    }

    public static void slideInSides(ViewGroup root) {
        View left = root.findViewById(R.id.left_view);
        View right = root.findViewById(R.id.right_view);
        if (left.getVisibility() == View.VISIBLE) {
            slideIn(root, left, Gravity.LEFT);
        }
        if (right.getVisibility() == View.VISIBLE) {
            slideIn(root, right, Gravity.RIGHT);
        }
    }

    /**
     * Forcing INVISIBLE first turns the later switch to VISIBLE into a real change the transition
     * can animate, even for a view that is already showing.
     */
    private static void slideIn(ViewGroup root, View view, int end) {
        view.setVisibility(View.INVISIBLE);
        TransitionSet transition = new TransitionSet();
        // The timing is the reverse of slideOut: a 300ms slide paired with a 1000ms fade-in.
        transition.addTransition(new Slide(end).setDuration(300).setInterpolator(new EaseInterpolator()));
        transition.addTransition(new Fade(Fade.IN).setDuration(1_000).setInterpolator(new EaseInterpolator()));
        TransitionManager.beginDelayedTransition(root, transition);
        // Alpha is reset to 1 in case an earlier fade left the view partly transparent.
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * The static image is hidden while the SVGA plays and comes back only if loading fails. On
     * success the animation plays once and keeps its last frame, because clearing after stop is
     * turned off. The sound starts right after the load request, whatever its outcome.
     */
    static void playSvgaAndShow(SVGAImageView svgaImageView, ImageView imageView, String svgaName) {
        imageView.setVisibility(View.INVISIBLE);
        new SvgaLoader(imageView.getContext()).load(svgaName, new SvgaLoader.SvgaParseCallback() {
            @Override
            public void onComplete(SvgaEntity svgaEntity) {
                svgaImageView.setImageDrawable(new SvgaDrawable(svgaEntity));
                svgaImageView.setLoops(1);
                svgaImageView.setClearsAfterStop(false);
                svgaImageView.setCallback(new SVGACallback() {
                    @Override
                    public void onStep(int i, double v) {
                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onRepeat() {
                    }
                });
                svgaImageView.startAnimation();
            }

            @Override
            public void onError() {
                imageView.setVisibility(View.VISIBLE);
            }
        });
        playLevelUpSound();
    }

    static void playLevelUpSound() {
        try {
            // Any exception, including the one raised when MediaPlayer.create returns null, is
            // swallowed, so a missing sound does not interrupt the caller. The player releases
            // itself once playback completes.
            MediaPlayer mediaPlayer = MediaPlayer.create(Utils.getApp(), R.raw.camp_level_up);
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
        } catch (Exception ignore) {
        }
    }
}
