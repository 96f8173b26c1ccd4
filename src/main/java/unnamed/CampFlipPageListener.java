/*
 * Drives page flips and pull hints for the paged level path. computePageLimits counts the level
 * switchers in the camp status to find how many pages exist and how many are unlocked. On each
 * scroll, updateHints shows a top or bottom hint while the user drags past the current page and
 * hides the hints after a second without scrolling. On overscroll, a flip to the neighbouring page
 * is refused while getHintText reports a blocking hint. Otherwise the listener sets the new scroll
 * range on the scroll view and asks the background controller to update.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.training_camp.home.CampExercise;
import com.vallenix.android.training_camp.home.CampHomeStatus;
import com.vallenix.android.ui.pathlayout.FlipPageScrollView;

class CampFlipPageListener implements FlipPageScrollView.ScrollCallback {
    private final FlipPageScrollView scrollView;
    private final PathDecoration positionMapper;
    private final CampBackgroundController backgroundController;
    private final TextView topHint;
    private final TextView bottomHint;
    private final Handler handler = new Handler();
    private Runnable hideHintTask;

    /**
     * limitPosition is never reassigned here and stays 0. maxSwitchIndex is Integer.MAX_VALUE and
     * unlockedSwitchCount is 2 until computePageLimits runs, so flips are not blocked by those
     * limits before that.
     */
    private int limitPosition = 0;
    private int maxSwitchIndex = Integer.MAX_VALUE;
    private int unlockedSwitchCount = 2;

    public CampFlipPageListener(FlipPageScrollView scrollView, PathDecoration positionMapper, CampBackgroundController backgroundController, TextView topHint, TextView bottomHint) {
        this.scrollView = scrollView;
        this.positionMapper = positionMapper;
        this.backgroundController = backgroundController;
        this.topHint = topHint;
        this.bottomHint = bottomHint;
    }

    /**
     * A null status keeps the previous limits.
     */
    void computePageLimits(CampHomeStatus status) {
        if (status == null) {
            return;
        }
        // Both counts start at 1, and each LevelSwitcher adds one page. Unlocked pages stop
        // growing once an exercise with status 2 or egg status 3 has been seen. Example: done
        // exercise, switcher, status-2 exercise, switcher, switcher gives maxSwitchIndex 4 and
        // unlockedSwitchCount 2.
        maxSwitchIndex = 1;
        unlockedSwitchCount = 1;
        boolean unlocked = true;
        for (BaseData item : status.getLevelItems()) {
            if (item instanceof CampExercise) {
                CampExercise exercise = (CampExercise) item;
                if (exercise.getStatus() == 2 || exercise.getEggStatus() == 3) {
                    unlocked = false;
                }
            }
            if (item instanceof CampHomeStatus.LevelSwitcher) {
                maxSwitchIndex += 1;
                if (unlocked) {
                    unlockedSwitchCount += 1;
                }
            }
        }
    }

    @Override
    public boolean onOverScroll(int currentScrollY, int minScrollY, int maxScrollY) {
        // before is true when the position is nearer the minimum than the maximum, which chooses
        // the direction passed to findSegment.
        boolean before = Math.abs(maxScrollY - currentScrollY) > Math.abs(minScrollY - currentScrollY);
        int target = (maxScrollY + minScrollY) / 2;
        CharSequence hint = getHintText(currentScrollY, minScrollY, maxScrollY);
        // Any hint here means the user is at a limit or a locked page, so the overscroll is not
        // consumed and no flip happens.
        if (!TextUtils.isEmpty(hint)) {
            return false;
        }
        return scrollToPage(target, before);
    }

    @Override
    public void onScrollChanged(int currentScrollY, int minScrollY, int maxScrollY) {
        updateHints(currentScrollY, minScrollY, maxScrollY);
    }

    /**
     * The range is set once directly and once with a 300 ms duration before the background
     * controller is told about the new segment.
     */
    private boolean scrollToPage(int position, boolean before) {
        Pair<Integer, Integer> destination = positionMapper.findSegment(position, before);
        scrollView.setScrollYRange(destination.first, destination.second);
        scrollView.setScrollYRange(destination.first, destination.second, 300);
        backgroundController.updateBackground(destination.first + destination.second / 2);
        return true;
    }

    private CharSequence getHintText(int currentScrollY, int minScrollY, int maxScrollY) {
        // Priority order: a negative scroll position, then pulling below the minimum against the
        // page counts, then pushing past the maximum against limitPosition; null means no block.
        if (currentScrollY < 0) {
            return "没有更多关卡啦";
        }
        if (currentScrollY < minScrollY) {
            int nextIndex = positionMapper.reversedIndex(currentScrollY);
            if (nextIndex >= maxSwitchIndex) {
                return "没有更多关卡啦";
            }
            if (nextIndex >= unlockedSwitchCount) {
                return "完成全部关卡才能解锁下一关";
            }
        }
        if (currentScrollY > maxScrollY) {
            // Past the maximum, the index is taken at the bottom edge of the viewport, so it fires
            // only when the mapper reports an index below limitPosition.
            int nextIndex = positionMapper.reversedIndex(currentScrollY + scrollView.getHeight());
            if (nextIndex < limitPosition) {
                return "没有更多关卡啦";
            }
        }
        return null;
    }

    private void updateHints(int currentScrollY, int minScrollY, int maxScrollY) {
        if (hideHintTask != null) {
            handler.removeCallbacks(hideHintTask);
        }
        // Each scroll event restarts the one-second hide timer, so hints vanish one second after
        // scrolling stops.
        hideHintTask = this::hideHints;
        handler.postDelayed(hideHintTask, 1000L);
        // In scroll mode 1 the hints are hidden at once and the timer is cancelled.
        if (scrollView.getScrollMode() == 1) {
            handler.removeCallbacks(hideHintTask);
            bottomHint.setVisibility(View.GONE);
            topHint.setVisibility(View.GONE);
            return;
        }

        CharSequence hint = getHintText(currentScrollY, minScrollY, maxScrollY);
        if (currentScrollY < minScrollY) {
            bottomHint.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(hint)) {
                bottomHint.setText(hint);
                bottomHint.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

            } else {
                // Within snapDistance the bottom hint shows the pull prompt; further out it
                // switches to the release prompt with the opposite arrow drawable.
                if (minScrollY - currentScrollY < FlipPageScrollView.snapDistance) {
                    bottomHint.setText("下拉进入下一关");
                    bottomHint.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.camp_down_pull, 0, 0, 0);
                } else {
                    bottomHint.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.camp_up_pull, 0, 0, 0);
                    bottomHint.setText("松手进入下一关");
                }
            }
        } else if (currentScrollY > maxScrollY) {
            topHint.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(hint)) {
                topHint.setText(hint);
                topHint.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                if (currentScrollY - maxScrollY < FlipPageScrollView.snapDistance) {
                    topHint.setText("上拉返回上一关");
                    topHint.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.camp_up_pull, 0, 0, 0);
                } else {
                    topHint.setText("松手返回上一关");
                    topHint.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.camp_down_pull, 0, 0, 0);
                }
            }
        } else {
            // Inside the page range both hints hide at once, and the pending timer is cancelled
            // because it has nothing left to do.
            handler.removeCallbacks(hideHintTask);
            bottomHint.setVisibility(View.GONE);
            topHint.setVisibility(View.GONE);
        }
    }

    private void hideHints() {
        bottomHint.setVisibility(View.GONE);
        topHint.setVisibility(View.GONE);
    }
}
