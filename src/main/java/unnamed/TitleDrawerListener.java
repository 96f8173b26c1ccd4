/*
 * Drawer listener that keeps a drawer-arrow icon in step with the drawer and, when titleEnabled is
 * set, switches the title between opened and closed string resources through a TitleSetter.
 */
package unnamed;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * 封装的侧滑菜单布局监听器
 */
public class TitleDrawerListener implements DrawerLayout.DrawerListener {
    private DrawerArrowDrawable drawerToggle;
    boolean titleEnabled;
    private TitleSetter titleSetter;
    private boolean slideAnimated;
    private int openedTitleRes;
    private int closedTitleRes;

    @Override
    public void onDrawerOpened(View drawerView) {
        updateToggle(1);
        if (titleEnabled) {
            setTitle(openedTitleRes);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        updateToggle(0);
        if (titleEnabled) {
            setTitle(closedTitleRes);
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        if (slideAnimated) {
            // The slide offset is clamped to 0..1 before it drives the arrow; with slideAnimated
            // off the arrow stays at 0 during slides.
            updateToggle(Math.min(1.0f, Math.max(0f, slideOffset)));
        } else {
            updateToggle(0);
        }
    }

    /**
     * A null titleSetter makes this a no-op.
     */
    void setTitle(@StringRes int titleRes) {
        if (titleSetter != null) {
            titleSetter.setTitleRes(titleRes);
        }
    }

    private void updateToggle(float p) {
        if (drawerToggle == null) {
            return;
        }
        // Mirroring changes only at the two ends, so the arrow keeps its direction through
        // intermediate progress.
        if (p == 1) {
            drawerToggle.setVerticalMirror(true);
        } else if (p == 0) {
            drawerToggle.setVerticalMirror(false);
        }
        drawerToggle.setProgress(p);
    }

    public interface TitleSetter {
        void setTitleRes(@StringRes int titleRes);
    }
}
