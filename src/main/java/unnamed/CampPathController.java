/*
 * Drives a scrollable path of level items on the camp home screen. The constructor attaches a
 * PathDecoration to the PathLayout and fans scroll events out to a background controller, a child
 * fade controller and a page-flip listener. Each updateStatus call finds the focused item. If the
 * focus moved, it slides the old focus view out and waits for that animation. It then rebuilds
 * only the views near the focus and, for a first status, scrolls to it.
 */
package unnamed;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.training_camp.home.CampExercise;
import com.vallenix.android.training_camp.home.CampHomeStatus;
import com.vallenix.android.ui.pathlayout.FlipPageScrollView;
import com.vallenix.android.ui.pathlayout.PathLayout;

/**
 * 训练营路径布局控制器。
 */
public class CampPathController {
    /**
     * Milliseconds. Used both as the wait for the slide-out before rendering and as the scroll
     * animation length once views exist.
     */
    private final int animDuration = 300;

    private final FlipPageScrollView scrollView;
    private final PathLayout pathLayout;
    private final PathDecoration pathManager;

    private final CampBackgroundController focusHelper;
    private final CampFlipPageListener pullHelper;

    private Transformer<BaseData, Boolean> levelClickHandler;
    private CampHomeStatus currentStatus;

    public CampPathController(ViewGroup parent) {
        scrollView = parent.findViewById(R.id.scroll_container);
        pathLayout = parent.findViewById(R.id.level_path);

        pathManager = new PathDecoration(pathLayout);
        pathLayout.setPathManager(pathManager);

        focusHelper = new CampBackgroundController(parent, pathManager);
        CompositeScrollListener listener = new CompositeScrollListener();
        pullHelper = new CampFlipPageListener(scrollView, pathManager, focusHelper,
                parent.findViewById(R.id.up_pull_toast),
                parent.findViewById(R.id.down_pull_toast));
        listener
                .addListener(focusHelper)
                .addListener(new CampChildFadeController(pathLayout))
                .addListener(pullHelper);
        scrollView.setCallback(listener);
    }

    public void setLevelClickHandler(Transformer<BaseData, Boolean> levelClickHandler) {
        this.levelClickHandler = levelClickHandler;
    }

    public void updateStatus(CampHomeStatus status, boolean hasOldStatus) {
        applyStatus(status, pathLayout, hasOldStatus);
    }

    private void applyStatus(CampHomeStatus status, PathLayout layout, boolean hasOldStatus) {
        if (status == null) {
            return;
        }
        // A different product means none of the old item views apply, so they are dropped and
        // fillLayout rebuilds every index.
        if (currentStatus != null && status.getProductId() != currentStatus.getProductId()) {
            layout.removeAllViews();
        }
        status.getLevelItems(true);
        pullHelper.computePageLimits(status);
        int oldFocusIndex = currentStatus != null ? findFocusIndex(currentStatus) : -1;
        int focusIndex = findFocusIndex(status);
        if (oldFocusIndex >= 0 && focusIndex >= 0 && oldFocusIndex != focusIndex) {
            ViewGroup focusView = layout.findViewById(R.id.focus_view);
            if (focusView != null) {
                CampDecorViews.slideOutSides(focusView);
            }

            // currentStatus is replaced only inside renderStatus, so a second update arriving
            // within these 300 ms still compares against the previous status.
            scrollView.postDelayed(() -> applyStatusDelayed(status, layout, focusIndex, hasOldStatus), animDuration);
        } else {
            renderStatus(status, layout, focusIndex, hasOldStatus);
        }
    }

    private void applyStatusDelayed(CampHomeStatus status, PathLayout layout, int focusIndex, boolean hasOldStatus) {
        renderStatus(status, layout, focusIndex, hasOldStatus);
    }

    private void renderStatus(CampHomeStatus status, PathLayout layout, int focusIndex, boolean hasOldStatus) {
        // Read before fillLayout adds children: the scroll animates over 300 ms when views were
        // already shown, and jumps with 0 when the layout was empty.
        int scrollDelay = layout.getChildCount() > 0
                ? animDuration
                : 0;
        fillLayout(layout, status, hasOldStatus);
        // Only a call without an earlier status scrolls to the focus. The 50 ms post runs the
        // scroll after the views added by fillLayout.
        if (!hasOldStatus) {
            scrollView.postDelayed(() -> scrollToItemDelayed(focusIndex, scrollDelay), 50);
        }
        currentStatus = status;
    }

    private void scrollToItemDelayed(int focusIndex, int duration) {
        scrollToItem(focusIndex, duration);
    }

    private void scrollToItem(int focusIndex, int duration) {
        if (focusIndex < 0 || focusIndex >= pathLayout.getChildCount()) {
            return;
        }
        View newFocus = pathLayout.getChildAt(focusIndex);
        // The focus child's segment is a start and end offset, and the background is centred on
        // its midpoint: 600 to 1400 gives 1000.
        Pair<Integer, Integer> bg = pathManager.findChildSegment(focusIndex);
        focusHelper.updateBackground(bg.first + (bg.second - bg.first) / 2);
        int scrollTop = bg.first;
        int scrollLength = bg.second - bg.first;
        // When the focus starts above the top 124 dp of the visible area, or ends below its
        // bottom, an offset is passed that puts the child's centre mid-screen within the segment.
        // For example, top 1000, height 200, view height 800 and segment start 600 give 1100 - 400
        // - 600 = 100.
        if (newFocus.getY() < scrollView.getScrollY() + DensityUtils.dpToPx(124.0f)) {
            scrollView.setScrollYRange(scrollTop, scrollLength, duration,
                    newFocus.getTop() + newFocus.getHeight() / 2 - scrollView.getHeight() / 2 - bg.first);
        } else if (newFocus.getY() + newFocus.getHeight() > scrollView.getScrollY() + scrollView.getHeight()) {
            scrollView.setScrollYRange(scrollTop, scrollLength, duration,
                    newFocus.getTop() + newFocus.getHeight() / 2 - scrollView.getHeight() / 2 - bg.first);
        } else {
            scrollView.setScrollYRange(scrollTop, scrollLength, duration);
        }
    }

    /**
     * Returns the index of the first CampEgg with status 3, or of the CampExercise whose position
     * among exercises alone equals getCurrentIndex, whichever comes first. With [switcher,
     * exercise, exercise, egg, exercise] and current index 2, the result is 4 unless the egg at 3
     * has status 3. Returns 0 when nothing matches.
     */
    private int findFocusIndex(CampHomeStatus status) {
        if (status == null) {
            return -1;
        }
        int exerciseIndex = 0;
        for (int i = 0; i < status.getLevelItems().size(); i++) {
            BaseData data = status.getLevelItems().get(i);
            if (data instanceof CampHomeStatus.CampEgg) {
                if (((CampHomeStatus.CampEgg) data).getStatus() == 3) {
                    return i;
                }
            } else if (data instanceof CampExercise) {
                if (exerciseIndex == status.getCurrentIndex()) {
                    return i;
                }
                exerciseIndex++;
            }
        }
        return 0;
    }

    private void fillLayout(PathLayout pathLayout, CampHomeStatus status, boolean hasOldStatus) {
        if (CollectionUtils.isEmpty(status.getLevelItems())) {
            return;
        }
        // Indices from focus-2 to focus+1 are replaced, so focus 5 rebuilds 3 to 6. Indices at or
        // beyond the child count are appended, so a longer list gets its new tail.
        int focusIndex = findFocusIndex(status);
        for (int i = 0; i < status.getLevelItems().size(); i++) {
            // existing views away from the focus are kept, those around it are rebuilt
            if (pathLayout.getChildCount() > i && (i < focusIndex - 2 || i > focusIndex + 1)) {
                continue;
            }
            if (pathLayout.getChildCount() > i && (i >= focusIndex - 2 && i <= focusIndex + 1)) {
                pathLayout.removeViewAt(i);
            }
            pathLayout.addView(createItemView(status, status.getLevelItems().get(i), hasOldStatus), i);
        }
    }

    private View createItemView(CampHomeStatus status, BaseData data, boolean hasOldStatus) {
        if (data instanceof CampHomeStatus.CampEgg) {
            return new CampEggViewFactory(levelClickHandler, status, hasOldStatus)
                    .createEggView((CampHomeStatus.CampEgg) data, pathLayout);
        } else if (data instanceof CampHomeStatus.LevelSwitcher) {
            return new LevelSwitcherViewFactory()
                    .createSwitcherView((CampHomeStatus.LevelSwitcher) data, pathLayout);
        } else if (data instanceof CampExercise) {
            return new CampExerciseViewFactory(status, levelClickHandler)
                    .createExerciseView((CampExercise) data, pathLayout);
        } else if (data instanceof CampHomeStatus.LevelGraduate) {
            return new LevelGraduateViewFactory(status, levelClickHandler)
                    .createGraduateView((CampHomeStatus.LevelGraduate) data, pathLayout);
        }
        // Unknown item types still get an empty View, so child indices keep matching item indices,
        // which scrollToItem relies on.
        return new View(pathLayout.getContext());
    }
}
