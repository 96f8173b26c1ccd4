/*
 * Builds the view for a reward box on the path from its status. Status 2 shows the open box and
 * status 3 the unlocked box, and only these two are clickable and report the box to the click
 * callback. Other statuses show the locked box. Status 3 is wrapped in a focus decoration and,
 * when the factory is not interactive, gets a delayed slide-in and a playing SVGA overlay.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.training_camp.home.CampHomeStatus;
import com.opensource.svgaplayer.SVGAImageView;

// 奖励箱创建
class CampEggViewFactory {
    private final boolean interactive;
    private final Transformer<BaseData, Boolean> onClickCallback;
    private final CampHomeStatus campStatus;

    CampEggViewFactory(Transformer<BaseData, Boolean> onClickCallback, CampHomeStatus campStatus, boolean interactive) {
        this.onClickCallback = onClickCallback;
        this.campStatus = campStatus;
        this.interactive = interactive;
    }

    View createEggView(CampHomeStatus.CampEgg campEgg, ViewGroup parent) {
        ImageView eggView = new ImageView(parent.getContext());

        int eggStatus = campEgg.getStatus();

        // Status 2 and 3 are checked before the default, so any other value, including unknown
        // ones, shows the locked picture.
        eggView.setImageResource(eggStatus == 2 ? R.drawable.camp_box_open : eggStatus == 3 ? R.drawable.camp_box_unlock : R.drawable.camp_box_lock);
        eggView.setOnClickListener(eggStatus == 3 || eggStatus == 2 ? v -> onEggClicked(campEgg, eggView) : null);
        // Every status except 3 returns the bare image at its default decoration size, without the
        // focus wrapper.
        if (eggStatus != 3) {
            eggView.setScaleType(ImageView.ScaleType.CENTER);
            eggView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            CampDecorViews.setDefaultSize(eggView);
            return eggView;
        }
        View portalView = CampDecorViews.createFocusDecor(parent, eggView, campStatus.getCampUser(), onClickCallback);

        // The slide-in is posted 100 ms later, after the wrapper has been added to the parent.
        if (!interactive) {
            parent.postDelayed(() -> attachAnimation(portalView), 100L);
            SVGAImageView svgaImageView = portalView.findViewById(R.id.on);
            svgaImageView.setOnClickListener(v -> performViewClick(eggView, v));
            CampDecorViews.playSvgaAndShow(svgaImageView, eggView, "camp_box_on.svga");
        }
        return portalView;
    }

    /**
     * The overlay's own view is not used; clicking it fires the box image's listener so both
     * routes reach onEggClicked.
     */
    private static void performViewClick(ImageView levelExercise, View view) {
        levelExercise.performClick();
    }

    private void onEggClicked(CampHomeStatus.CampEgg campEgg, View eggView) {
        onClickCallback.apply(campEgg);
    }

    private static void attachAnimation(View portalView) {
        CampDecorViews.slideInSides((ViewGroup) portalView);
    }
}
