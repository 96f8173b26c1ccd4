/*
 * Turns a level exercise into its view on the path according to its status. Statuses 1 and 3
 * become a level item view, which the item builder decorates as a target, a locked slot, a plain
 * slot or a key-point decoration. Status 2 is the level in progress: it is wrapped in a focus
 * decoration, slides in after 100 ms and may play a one-time SVGA. Clicks go through the shared
 * callback, except on locked items, which show a toast.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.training_camp.home.CampExercise;
import com.vallenix.android.training_camp.home.CampHomeStatus;
import com.vallenix.android.training_camp.home.path.LevelItemView;
import com.vallenix.android.training_camp.home.path.LevelUnderwayView;
import com.opensource.svgaplayer.SVGAImageView;

// 关卡创建
public class CampExerciseViewFactory {
    private final Transformer<BaseData, Boolean> onClickCallback;
    private final CampHomeStatus campStatus;

    public CampExerciseViewFactory(CampHomeStatus campStatus, Transformer<BaseData, Boolean> onClickCallback) {
        this.campStatus = campStatus;
        this.onClickCallback = onClickCallback;
    }

    View createExerciseView(CampExercise exercise, ViewGroup parent) {

        int exerciseStatus = exercise.getStatus();
        // Status 3 falls through to the same builder as status 1; the builder and the click
        // handler tell them apart by status.
        switch (exerciseStatus) {
            case 3:
            case 1: {
                return createItemView(exercise, parent, exerciseStatus);
            }
            case 2: {
                LevelUnderwayView levelExercise = (LevelUnderwayView) ExerciseViews.createExerciseView(parent.getContext(), exercise);
                levelExercise.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                levelExercise.setOnClickListener(v -> onExerciseClicked(exercise, levelExercise));

                View clickView = CampDecorViews.createFocusDecor(parent, levelExercise, campStatus.getCampUser(), onClickCallback);

                parent.postDelayed(() -> animateIn(clickView), 100L);
                // The entry SVGA plays only for an unstarted level and only while the camp status
                // flag is set. The flag is cleared at once, so it plays at most once per loaded
                // status even if several views are built.
                if (exercise.getFinishProgress() <= 0) {
                    if (campStatus.getNewLevelAnimation()) {
                        campStatus.setNewLevelAnimation(false);
                        String name = ExerciseViews.getSvgaName(exercise);
                        SVGAImageView svgaImageView = clickView.findViewById(R.id.on);
                        ExerciseViews.playFadeSvga(svgaImageView, levelExercise, name);
                    }
                }
                return clickView;
            }
        }
        // Any status other than 1, 2 or 3 produces no view, and the caller receives null.
        return null;
    }

    private void onExerciseClicked(CampExercise exercise, View levelExercise) {
        onClickCallback.apply(exercise);
    }

    private static void animateIn(View clickView) {
        CampDecorViews.slideInSides((ViewGroup) clickView);
    }

    @NonNull
    private View createItemView(CampExercise exercise, ViewGroup parent, int exerciseStatus) {
        LevelItemView itemView = (LevelItemView) ExerciseViews.createExerciseView(parent.getContext(), exercise);
        itemView.setScaleType(ImageView.ScaleType.CENTER);
        itemView.setOnClickListener(v -> onItemClicked(exerciseStatus, exercise, itemView));
        // The target check runs first, so a target exercise gets the target decoration even when
        // locked.
        if (exercise.isTarget()) {
            return CampDecorViews.createTargetDecor(parent, itemView, campStatus, onClickCallback);
        } else if (exercise.getStatus() == 3) {
            // 未解锁
            itemView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(60f), DensityUtils.dpToPx(120f)));
            CampDecorViews.setDefaultSize(itemView);
            return itemView;
        } else if (TextUtils.isEmpty(exercise.getKeypointName())) {
            // 考点挂件都没
            itemView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(60f), DensityUtils.dpToPx(120f)));
            CampDecorViews.setDefaultSize(itemView);
            return itemView;
        } else {
            // 具体考点
            return CampDecorViews.createKeypointDecor(parent, itemView, exercise);
        }
    }

    /**
     * The status is the one captured when the view was built, so a later status change on the
     * exercise does not affect this view's clicks.
     */
    private void onItemClicked(int exerciseStatus, CampExercise exercise, View itemView) {
        if (exerciseStatus == 3) {
            ToastUtils.toast("当前关卡暂未解锁");
            return;
        }
        onClickCallback.apply(exercise);
    }
}
