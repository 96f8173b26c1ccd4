/*
 * Builds the graduation icon shown at the end of a level on the camp path. The course prefix
 * chooses the picture set and SVGA name, and whether the icon is unlocked chooses the open or
 * locked picture. A locked icon is returned bare and is not clickable. An unlocked one is wrapped
 * in a focus decoration, reports clicks to the callback and plays its SVGA while the status's
 * new-level animation flag is set.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.training_camp.home.CampHomeStatus;
import com.opensource.svgaplayer.SVGAImageView;

class LevelGraduateViewFactory {
    private final Transformer<BaseData, Boolean> onClickCallback;
    private final CampHomeStatus campStatus;

    LevelGraduateViewFactory(CampHomeStatus campStatus, Transformer<BaseData, Boolean> onClickCallback) {
        this.campStatus = campStatus;
        this.onClickCallback = onClickCallback;
    }

    View createGraduateView(CampHomeStatus.LevelGraduate levelGraduate, ViewGroup parent) {
        String name;
        ImageView graduateView = new ImageView(parent.getContext());
        graduateView.setScaleType(ImageView.ScaleType.CENTER);
        // "shenlun" and "xingce" get their own star and diamond sets; any other prefix falls back
        // to the cup.
        switch (campStatus.getCoursePrefix()) {
            case "shenlun":
                name = "camp_star.svga";
                graduateView.setImageResource(levelGraduate.isUnlocked() ? R.drawable.camp_star_open : R.drawable.camp_star_lock);
                break;
            case "xingce":
                name = "camp_diamond.svga";
                graduateView.setImageResource(levelGraduate.isUnlocked() ? R.drawable.camp_diamond_open : R.drawable.camp_diamond_lock);
                break;
            default:
                name = "camp_cup.svga";
                graduateView.setImageResource(levelGraduate.isUnlocked() ? R.drawable.camp_cup_open : R.drawable.camp_cup_lock);
                break;
        }
        // Locked icons keep the CENTER scale type and get no listener, so tapping them does
        // nothing.
        if (!levelGraduate.isUnlocked()) {
            return graduateView;
        }
        View portalView = CampDecorViews.createFocusDecor(parent, graduateView, campStatus.getCampUser(), onClickCallback);

        graduateView.setOnClickListener(v -> onGraduateClicked(levelGraduate, graduateView));
        graduateView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Reads the animation flag without clearing it, unlike the exercise factory, so every
        // unlocked icon built while the flag is set plays its SVGA.
        if (campStatus.getNewLevelAnimation()) {
            SVGAImageView svgaImageView = portalView.findViewById(R.id.on);
            svgaImageView.setOnClickListener(v -> notifyGraduateSelected(levelGraduate, graduateView));
            CampDecorViews.playSvgaAndShow(svgaImageView, graduateView, name);
        }
        return portalView;
    }

    private void onGraduateClicked(CampHomeStatus.LevelGraduate levelGraduate, View graduateView) {
        onClickCallback.apply(levelGraduate);
    }

    private void notifyGraduateSelected(CampHomeStatus.LevelGraduate levelGraduate, View graduateView) {
        onClickCallback.apply(levelGraduate);
    }
}
