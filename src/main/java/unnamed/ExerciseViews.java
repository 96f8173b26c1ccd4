/*
 * Creates the image view that stands for one camp exercise on the path and picks the SVGA
 * animation played when it opens. createExerciseView uses a LevelUnderwayView for status 2 and a
 * LevelItemView for any other status. It sets the label, progress and colors, then applies a
 * drawable chosen by sheet type and status through setStatusImage. getSvgaName feeds playFadeSvga,
 * which fades the static image back in over the second half of the animation.
 */
package unnamed;

import com.opensource.svgaplayer.SVGACallback;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.vallenix.android.training_camp.home.CampExercise;
import com.vallenix.android.training_camp.home.path.LevelItemView;
import com.vallenix.android.training_camp.home.path.LevelUnderwayView;
import com.opensource.svgaplayer.SVGAImageView;

public class ExerciseViews {

    public static View createExerciseView(
            Context context,
            CampExercise campExercise
    ) {
        ImageView statusView;
        // Status 2 gets the view that shows progress; status 1 and every other status fall through
        // to the item view below.
        if (campExercise.getStatus() == 2) {
            LevelUnderwayView levelUnderwayView;
            statusView = levelUnderwayView = new LevelUnderwayView(context);
            levelUnderwayView.setCompletedState(campExercise.isTarget());
            levelUnderwayView.setLevelNumber(campExercise.getShowIndex());
            // Sheet types 35, 36 and 39 pass a fixed height ratio along with the progress; every
            // other type sets progress alone.
            switch (campExercise.getSheetType()) {
                case 35:
                    levelUnderwayView.setProgressAndHeight(campExercise.getFinishProgress(), 0.64285713f);
                    break;
                case 36:
                case 39:
                    levelUnderwayView.setProgressAndHeight(campExercise.getFinishProgress(), 0.64880955f);
                    break;
                default:
                    levelUnderwayView.setProgress(campExercise.getFinishProgress());
                    break;
            }

            // Target exercises get custom text colors, and the second one matches the target label
            // color used in the item branch.
            if (campExercise.isTarget()) {
                levelUnderwayView.setTextColors(Color.WHITE, 0xffe92619);
            }
        } else {
            LevelItemView levelItemView;
            statusView = levelItemView = new LevelItemView(context);
            // Selected only for a target that is not finished. The label color checks status 1
            // before target, so a finished target shows the finished color.
            levelItemView.setSelectedState(campExercise.isTarget() && campExercise.getStatus() != 1);
            levelItemView.setLevelAndColor(
                    campExercise.getShowIndex(),
                    campExercise.getStatus() == 1 ? 0xff27b524 :
                            campExercise.isTarget() ? 0xffe92619 : 0xff7b96cb);
        }

        // Each sheet type supplies its underway, finished and locked drawables. Types 36 and 39
        // have target variants for all three, type 35 has none, and the default has target
        // variants only for underway and locked.
        switch (campExercise.getSheetType()) {
            case 35:
                setStatusImage(statusView, campExercise,
                        R.drawable.camp_join_test_underway,
                        R.drawable.camp_join_test_finished,
                        R.drawable.camp_level_locked);
                break;
            case 39:
                setStatusImage(statusView, campExercise,
                        campExercise.isTarget() ? R.drawable.camp_enhance_level_underway_target : R.drawable.camp_enhance_level_underway,
                        campExercise.isTarget() ? R.drawable.camp_enhance_finished_target : R.drawable.camp_enhance_level_finished,
                        campExercise.isTarget() ? R.drawable.camp_enhance_level_target : R.drawable.camp_enhance_level_locked);
                break;
            case 36:
                setStatusImage(statusView, campExercise,
                        campExercise.isTarget() ? R.drawable.camp_test_underway_target : R.drawable.camp_test_underway,
                        campExercise.isTarget() ? R.drawable.camp_test_finished_target : R.drawable.camp_test_finished,
                        campExercise.isTarget() ? R.drawable.camp_test_target : R.drawable.camp_test_locked);
                break;
            default:
                setStatusImage(statusView, campExercise,
                        campExercise.isTarget() ? R.drawable.camp_level_underway_target : R.drawable.camp_level_underway,
                        R.drawable.camp_level_finished,
                        campExercise.isTarget() ? R.drawable.camp_level_target : R.drawable.camp_level_locked);
                break;
        }
        return statusView;
    }

    /**
     * Status 1 picks the finished drawable and 2 the underway one; every other value, unknown ones
     * included, shows locked.
     */
    private static void setStatusImage(ImageView statusView, CampExercise campExercise, @DrawableRes int underwayRes, @DrawableRes int finishedRes, @DrawableRes int lockedRes) {
        switch (campExercise.getStatus()) {
            case 1:
                statusView.setImageResource(finishedRes);
                break;
            case 2:
                statusView.setImageResource(underwayRes);
                break;
            default:
                statusView.setImageResource(lockedRes);
                break;
        }
    }

    /**
     * Returns null for any sheet type other than 30, 36 and 39, which makes playFadeSvga return
     * with no animation and no sound.
     */
    static String getSvgaName(CampExercise campExercise) {
        switch (campExercise.getSheetType()) {
            case 36:
                return campExercise.isTarget() ? "camp_test_target_open.svga" : "camp_test_open.svga";
            case 39:
                return campExercise.isTarget() ? "camp_enhance_target_open.svga" : "camp_enhance_open.svga";
            case 30:
                return campExercise.isTarget() ? "camp_target.svga" : "camp_level.svga";
            default:
                return null;
        }
    }

    static void playFadeSvga(SVGAImageView svgaImageView, ImageView imageView, String svgaName) {
        if (TextUtils.isEmpty(svgaName)) {
            return;
        }
        // The image starts transparent and is brought back by the SVGA step callbacks, or straight
        // to full opacity by onError.
        imageView.setAlpha(0f);
        new SvgaLoader(imageView.getContext()).load(svgaName, new SvgaLoader.SvgaParseCallback() {
            @Override
            public void onComplete(SvgaEntity svgaEntity) {
                imageView.setImageBitmap(null);
                svgaImageView.setImageDrawable(new SvgaDrawable(svgaEntity));
                svgaImageView.setLoops(1);
                svgaImageView.setClearsAfterStop(false);
                svgaImageView.setCallback(new SVGACallback() {
                    @Override
                    public void onStep(int i, double v) {
                        // Alpha stays 0 for the first half of the progress value v and then rises
                        // linearly: v = 0.75 gives 0.5 and v = 1 gives 1.
                        imageView.setAlpha((float) (Math.max(0, (v - 0.5) / 0.5)));
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onFinished() {
                        // Sets full opacity at the end even if the last step reported progress
                        // below 1.
                        imageView.setAlpha(1f);
                    }

                    @Override
                    public void onRepeat() {

                    }
                });
                svgaImageView.startAnimation();
            }

            @Override
            public void onError() {
                imageView.setAlpha(1f);
            }
        });

        // The sound plays as soon as loading starts, whether or not the animation succeeds.
        CampDecorViews.playLevelUpSound();
    }
}
