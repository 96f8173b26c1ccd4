/*
 * Runs a freehand scratch pad on a scrolling canvas five times the size of the visible area, with
 * undo, redo and a clear-screen mark. Touch events build the stroke in progress as a smoothed Path
 * plus its point list and bounding box; finished strokes go into three parallel lists indexed the
 * same way, and activeCount splits applied entries from redoable ones. ScratchView reads that
 * state through a Provider to draw the strokes that overlap the viewport. A Host must be attached
 * before onActivityCreated, because setupViews uses it at once. The Host loads saved strokes and
 * scroll on setup and receives them again on back press.
 */
package com.vallenix.android.business.question.scratch;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.ActionBar;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.R;
import unnamed.ScratchStroke;
import unnamed.ThemeHelper;
import unnamed.ViewConfigurationHelper;

public class ScratchFragment extends FbFragment {
    /**
     * Identity sentinel for a clear-screen entry in paths; ScratchView and isLastEraser compare
     * against it with ==, so it must never be replaced by an equal Path.
     */
    public static final Path ERASE_PATH = new Path();
    /**
     * Sentinel point list paired with ERASE_PATH; saveHostState detects erase entries by identity
     * against it.
     */
    public static final List<float []> ERASE_POINTS = new LinkedList<>();

    private LinearLayout contentLayout;
    @BindView
    View fakeBar;
    private ScratchView scratchView;
    // paths, pointLists, bounds是绘制Path，及对应的点序列，以及对应的边界（left, top, right, bottom）
    private List<Path> paths;
    private List<List<float []>> pointLists;
    private List<float []> bounds;
    private Path currentPath;
    private List<float []> currentPoints;
    private float lastX, lastY;
    private float minX, minY, maxX, maxY;
    private boolean firstLayout = true;
    private Paint strokePaint;
    @BindView
    ActionBar scratchActionBar;
    @BindView
    ImageView barUndoView;
    @BindView
    ImageView barDeleteView;
    @BindView
    ImageView barRedoView;
    @BindView
    BothwayScrollView scratchScroll;
    /**
     * Number of leading entries in paths/pointLists/bounds that are applied; entries at
     * activeCount and beyond stay available to redo until a new stroke or erase mark overwrites
     * them.
     */
    private int activeCount;

    /**
     * Minimum movement in pixels on either axis before a move adds a point, set to a quarter of
     * the system touch slop.
     */
    private int moveThreshold;
    private Host host;

    private boolean fakeBarEnabled = false;
    /**
     * Fingers currently down on the canvas; only a value of 1 draws, and 2 hands moves back to the
     * scroll view.
     */
    private int pointerCount = 0;

    /**
     * Shape is ((scrollX, scrollY), (strokes, activeCount)), as returned by Host.loadState.
     */
    private Pair<Pair<Integer, Integer>, Pair<ScratchStroke [], Integer>> savedState;
    /**
     * Makes the next getVisibilityFlags call use the expected scroll position, because the delayed
     * scroll has not happened yet when the first frame is drawn.
     */
    private boolean restorePending = true;
    /**
     * Visibility flags depend on the scroll offset, so each scroll change forces a redraw.
     */
    private BothwayScrollView.ScrollListener scrollListener = new BothwayScrollView.ScrollListener() {
        @Override
        public void onScrollChanged() {
            refreshCanvas();
        }
    };
    private int index;

    /**
     * The flag travels in the arguments Bundle and is read back in onActivityCreated to show or
     * hide fakeBar.
     */
    public static ScratchFragment newInstance(boolean fakeBarEnable) {
        ScratchFragment scratchFragment = new ScratchFragment();
        Bundle args = new Bundle();
        args.putBoolean("fake.bar.enable", fakeBarEnable);
        scratchFragment.setArguments(args);
        return scratchFragment;
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(getLayoutId(), viewGroup, false);
    }

    private int getLayoutId() {
        return R.layout.question_scratch_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            fakeBarEnabled = getArguments().getBoolean("fake.bar.enable");
        }
        setupViews();
        contextDelegate.addBackPressedCallback(new FbActivity.OnBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                saveHostState();
                return host.handleBackPress();
            }
        });
    }

    /**
     * Builds the canvas only after the first layout pass, since the scroll view's measured size is
     * needed for the canvas size; paint setup and bar styling run immediately.
     */
    private void setupViews() {
        fakeBar.setVisibility(fakeBarEnabled ? View.VISIBLE : View.GONE);
        int width = host.getViewWidth();
        int height = host.getViewHeight();

        // Loaded here so both the layout callback and getVisibilityFlags can read it later.
        savedState = host.loadState(width, height);
        // Global layout fires on every layout; firstLayout limits the canvas construction to one
        // run.
        scratchScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (firstLayout) {
                    firstLayout = false;
                    final int width = scratchScroll.getMeasuredWidth();
                    final int height = scratchScroll.getMeasuredHeight();
                    contentLayout = new LinearLayout(getActivity()); //wrap content layout
                    LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    scratchView = new ScratchView(getActivity());
                    // Canvas is 5x the viewport on each axis, e.g. a 1080x1600 viewport gives a
                    // 5400x8000 drawing area.
                    LinearLayout.LayoutParams scratchViewParams = new LinearLayout.LayoutParams(5 * width, 5 * height);
                    scratchView.setLayoutParams(scratchViewParams);
                    contentLayout.addView(scratchView);
                    scratchScroll.addView(contentLayout, scrollViewParams);
                    // Scrolls to (width, height) after 300 ms only when there is no saved state or
                    // the saved stroke array is empty; otherwise restoreStrokes schedules the
                    // saved scroll.
                    if (savedState == null // 没有保存的状态。
                            || (savedState != null
                            && (savedState.second != null && savedState.second.first != null)
                            && savedState.second.first.length == 0)) { // 保存的草稿为空
                        scratchScroll.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scratchScroll.scrollToPosition(width, height);
                            }
                        }, 300);
                    }
                    // Each event first stops the scroll view from intercepting, so single-finger
                    // drags draw instead of scrolling.
                    contentLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            float x = motionEvent.getX();
                            float y = motionEvent.getY();
                            scratchScroll.requestDisallowInterceptTouchEvent(true);
                            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                                // A second finger cancels the stroke in progress without saving
                                // it.
                                case MotionEvent.ACTION_POINTER_DOWN:
                                    clearCurrentStroke();
                                    pointerCount++;
                                    break;
                                case MotionEvent.ACTION_POINTER_UP:
                                    pointerCount--;
                                    break;
                                case MotionEvent.ACTION_DOWN:
                                    pointerCount = 1;
                                    beginStroke(x, y);
                                    refreshCanvas();
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    if (pointerCount == 1) {
                                        continueStroke(x, y);
                                        refreshCanvas();
                                    } else if (pointerCount == 2) {
                                        scratchScroll.requestDisallowInterceptTouchEvent(false);
                                        return false;
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                    // endStroke runs only for a single-finger gesture; when more
                                    // fingers were involved the stroke was already dropped by
                                    // ACTION_POINTER_DOWN.
                                    if (pointerCount == 1) {
                                        endStroke();
                                        refreshCanvas();
                                    }
                                    pointerCount--;
                                    break;
                            }
                            return true;
                        }
                    });
                    scratchActionBar.setListener(new ActionBar.ActionBarListenerAdapter() {
                        @Override
                        public void onItemClick(int itemId) {
                            if (itemId == R.id.scratch_bar_redo) {
                                redo();
                            } else if (itemId == R.id.scratch_bar_undo) {
                                undo();
                            } else if (itemId == R.id.scratch_bar_delete) {
                                addEraseMark();
                            }
                        }
                    });
                    scrollListener.attach(scratchScroll);
                    // Links ScratchView to this fragment's state; the view needs this before its
                    // first onDraw.
                    scratchProvider.attach(scratchView);
                    contentLayout.setBackgroundResource(R.color.bg_scratch);
                    // An empty listener still makes the root view clickable, so it consumes taps.
                    getView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });

                    // paths uses ArrayList for the index reads done during drawing; these lists
                    // exist only after the first layout.
                    paths = new ArrayList<>();
                    pointLists = new LinkedList<>();
                    bounds = new LinkedList<>();
                    restoreStrokes();
                }
            }
        });
        // Integer division, e.g. a slop of 8 gives 2 px; a slop under 4 gives 0, and then every
        // move adds a point.
        moveThreshold = ViewConfigurationHelper.getTouchSlop(ViewConfiguration.get(getActivity())) / 4;
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(ThemeHelper.getColor(getActivity(), R.color.text_scratch));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(4);
        updateBarStyle();
    }

    /**
     * Delete is enabled only when something is applied and the top applied entry is not already an
     * erase mark; redo is enabled while any entry lies beyond activeCount.
     */
    private void updateButtonStates(int totalSize, int activeSize, boolean last) {
        barDeleteView.setEnabled(!last && activeSize > 0);
        barUndoView.setEnabled(activeSize > 0);
        barRedoView.setEnabled(activeSize < totalSize);
        updateBarStyle();
    }

    private void updateBarStyle() {
        fakeBar.setBackgroundResource(R.color.scratch_bar_bg);
        scratchActionBar.setBackgroundResource(R.color.scratch_bar_bg);
        barUndoView.setImageResource(
                (barUndoView.isEnabled() ? R.drawable.scratch_bar_undo : R.drawable.scratch_bar_undo_disable)
        );
        barDeleteView.setImageResource(
                (barDeleteView.isEnabled() ? R.drawable.scratch_bar_delete : R.drawable.scratch_bar_delete_disable)
        );
        barRedoView.setImageResource(
                (barRedoView.isEnabled() ? R.drawable.scratch_bar_redo : R.drawable.scratch_bar_redo_disable)
        );
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (host != null) {
            host.onAttached();
        }
    }

    /**
     * Starts a stroke with one point and a zero-size bounding box at the touch position.
     */
    private void beginStroke(float x, float y) {
        currentPath = new Path();
        currentPoints = new LinkedList<>();
        currentPath.moveTo(x, y);
        currentPoints.add(new float[]{x, y});
        lastX = x;
        lastY = y;
        minX = x;
        maxX = x;
        minY = y;
        maxY = y;
    }

    private void continueStroke(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        // Smaller moves are ignored and lastX/lastY stay put, so the distance accumulates until it
        // crosses the threshold.
        if (dx >= moveThreshold || dy >= moveThreshold) {
            if (currentPath == null || CollectionUtils.isEmpty(currentPoints)) {
                beginStroke(x, y);
            } else {
                // Smoothing: the previous raw point is the control point and the curve ends at the
                // midpoint, e.g. last (10,10) and new (20,30) give control (10,10), end (15,20),
                // and (15,20) is stored as the point.
                currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                currentPoints.add(new float[]{(x + lastX) / 2, (y + lastY) / 2});
                lastX = x;
                lastY = y;
                minX = Math.min(minX, (x + lastX) / 2);
                maxX = Math.max(maxX, (x + lastX) / 2);
                minY = Math.min(minY, (y + lastY) / 2);
                maxY = Math.max(maxY, (y + lastY) / 2);
            }
        }
    }

    /**
     * Closes the stroke with a straight segment to the last raw point and commits it at the
     * activeCount position.
     */
    private void endStroke() {
        if (currentPath == null || currentPoints == null) {
            return;
        }
        currentPath.lineTo(lastX, lastY);
        currentPoints.add(new float[]{lastX, lastY});
        // A tap yields only 2 points (down plus this one), so at least one accepted move is needed
        // for a stroke to be kept.
        if (currentPoints.size() < 3) {
            clearCurrentStroke();
            return;
        }
        // Some entries were undone: the new stroke overwrites slot activeCount and the lists are
        // cut to activeCount, e.g. size 5 with activeCount 3 ends as size 4 with activeCount 4 and
        // redo disabled.
        if (activeCount < paths.size()) {
            paths.set(activeCount, currentPath);
            pointLists.set(activeCount, currentPoints);
            bounds.set(activeCount, new float[]{minX, minY, maxX, maxY});
            activeCount++;
            paths = paths.subList(0, activeCount);
            pointLists = pointLists.subList(0, activeCount);
            bounds = bounds.subList(0, activeCount);
        } else if (activeCount == paths.size()) {
            paths.add(currentPath);
            pointLists.add(currentPoints);
            bounds.add(new float[]{minX, minY, maxX, maxY});
            activeCount++;
        } else { // activeCount > paths.size()
            paths.add(currentPath);
            pointLists.add(currentPoints);
            bounds.add(new float[]{minX, minY, maxX, maxY});
            activeCount = paths.size();
        }
        updateButtonStates(paths.size(), activeCount, isLastEraser());
        clearCurrentStroke();
    }

    /**
     * True only when the topmost applied entry is the clear-screen sentinel.
     */
    private boolean isLastEraser() {
        if (activeCount == 0) {
            return false;
        } else {
            return paths.get(activeCount - 1) == ERASE_PATH;
        }
    }

    private void clearCurrentStroke() {
        currentPath = null;
        currentPoints = null;
    }

    /**
     * Records a clear-screen step using the same overwrite, truncate or append rules as endStroke,
     * so it can be undone like a stroke.
     */
    private void addEraseMark() {
        if (activeCount < paths.size()) {
            paths.set(activeCount, ERASE_PATH);
            pointLists.set(activeCount, ERASE_POINTS);
            bounds.set(activeCount, new float[]{});
            activeCount++;
            paths = paths.subList(0, activeCount);
            pointLists = pointLists.subList(0, activeCount);
            bounds = bounds.subList(0, activeCount);
        } else if (activeCount == paths.size()) {
            paths.add(ERASE_PATH);
            pointLists.add(ERASE_POINTS);
            bounds.add(new float[]{});
            activeCount++;
        } else { // activeCount > paths.size()
            paths.add(ERASE_PATH);
            pointLists.add(ERASE_POINTS);
            bounds.add(new float[]{});
            activeCount = paths.size();
        }
        // Earlier strokes stay in the lists; only drawing starts after this mark.
        refreshCanvas();
        updateButtonStates(paths.size(), activeCount, isLastEraser());
    }

    /**
     * Moving the cursor back is enough, because ScratchView draws only the first activeCount
     * entries.
     */
    private void undo() {
        if (activeCount > 0) {
            activeCount--;
            updateButtonStates(paths.size(), activeCount, isLastEraser());
            refreshCanvas();
        }
    }

    private void redo() {
        if (activeCount < paths.size()) {
            activeCount++;
            updateButtonStates(paths.size(), activeCount, isLastEraser());
            refreshCanvas();
        }
    }

    private void refreshCanvas() {
        scratchView.invalidate();
    }

    /**
     * Saves every entry, including redoable ones beyond activeCount, together with activeCount and
     * the current scroll, so undo history survives.
     */
    private void saveHostState() {
        List<ScratchStroke> strokes = new LinkedList<>();
        for (List<float []> points : pointLists) {
            ScratchStroke stroke = new ScratchStroke();
            List<Float> xs = new LinkedList<>();
            List<Float> ys = new LinkedList<>();
            // Erase entries are written as a fresh ScratchStroke with no setXs/setYs call;
            // restoreStrokes treats a null getXs() as an erase mark.
            if (points == ERASE_POINTS) {
                stroke = new ScratchStroke();
            } else {
                for (float[] point : points) {
                    xs.add(point[0]);
                    ys.add(point[1]);
                }
                stroke.setXs(xs);
                stroke.setYs(ys);
            }
            strokes.add(stroke);
        }
        int width = host.getViewWidth();
        int height = host.getViewHeight();

        host.saveState(
            width,
            height,
            scratchScroll.getScrollX(),
            scratchScroll.getScrollY(),
            strokes.toArray(new ScratchStroke [0]),
            activeCount);
    }

    /**
     * Rebuilds paths, point lists and bounds from savedState, then applies the saved activeCount
     * and scroll position.
     */
    private void restoreStrokes() {
        if (savedState == null || savedState.second == null || CollectionUtils.isEmpty(savedState.second.first)) {
            // 没有保存过的stroke。
            updateButtonStates(paths.size(), activeCount, isLastEraser());
            return;
        }
        for (ScratchStroke stroke : savedState.second.first) {
            Path path = new Path();
            List<float []> points = new LinkedList<>();
            float minX = -1;
            float maxX = -1;
            float minY = -1;
            float maxY = -1;
            // A null x array marks a saved clear-screen entry, which maps back to the shared
            // sentinels.
            if (stroke.getXs() == null) {
                // 清屏标记，使用空边界。
                path = ERASE_PATH;
                points = ERASE_POINTS;
            } else {
                float [] xs = stroke.getXs();
                float [] ys = stroke.getYs();
                // Strokes with mismatched x and y counts are skipped, so the restored list can be
                // shorter than the saved one.
                if (xs.length != ys.length) {
                    continue;
                }
                // Replays the live curve shape: moveTo the first point, quadTo with the previous
                // point as control ending at the midpoint, and lineTo for the last point.
                for (int i = 0; i < xs.length; i++) {
                    if (i == 0) {
                        path.moveTo(xs[i], ys[i]);
                        minX = maxX = xs[i];
                        minY = maxY = ys[i];
                    } else {
                        if (i == xs.length - 1) {
                            path.lineTo(xs[i], ys[i]);
                        } else {
                            path.quadTo(xs[i - 1], ys[i - 1], (xs[i - 1] + xs[i]) / 2, ((ys[i - 1] + ys[i])) / 2);
                        }
                        minX = Math.min(minX, xs[i]);
                        minY = Math.min(minY, ys[i]);
                        maxX = Math.max(maxX, xs[i]);
                        maxY = Math.max(maxY, ys[i]);
                    }
                    points.add(new float [] {xs[i], ys[i]});
                }
            }
            paths.add(path);
            pointLists.add(points);
            bounds.add(path == ERASE_PATH ? new float[]{} : new float[]{minX, minY, maxX, maxY});
            activeCount++;
        }
        // The saved cursor replaces the count built up in the loop, restoring which entries are
        // undone.
        activeCount = savedState.second.second;
        final int scrollX = savedState.first.first;
        final int scrollY = savedState.first.second;

        restorePending = true;
        // Delayed so the scroll runs after the new content has been laid out.
        scratchScroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                scratchScroll.scrollTo(scrollX, scrollY);
            }
        }, 300);
        updateButtonStates(paths.size(), activeCount, isLastEraser());
    }

    /**
     * Exposes the live lists by reference, so ScratchView always draws the current state without
     * copying.
     */
    private ScratchView.Provider scratchProvider = new ScratchView.Provider() {
        @Override
        public Paint getPaint() {
            return strokePaint;
        }

        @Override
        public List<Path> getPaths() {
            return paths;
        }

        @Override
        public Path getCurrentPath() {
            return currentPath;
        }

        @Override
        public int getPathCount() {
            return activeCount;
        }

        // Returns one flag per entry, true when the entry's bounding box overlaps the viewport
        // rectangle.
        @Override
        public List<Boolean> getVisibilityFlags() {
            List<Boolean> visibilityFlags = new LinkedList<>();
            float left = scratchScroll.getScrollX();
            float top = scratchScroll.getScrollY();
            // Used for one call only; without saved state, the viewport is taken at (measured
            // width, measured height), matching the arguments passed to scrollToPosition in
            // setupViews.
            if (restorePending) {
                restorePending = false;
                // 尚未滚动到位时，按预期的滚动位置计算可视区域。
                if (savedState != null) {
                    left = savedState.first.first;
                    top = savedState.first.second;
                } else {
                    left = scratchScroll.getMeasuredWidth();
                    top = scratchScroll.getMeasuredHeight();
                }
            }
            float right = left + scratchScroll.getMeasuredWidth();
            float bottom = top + scratchScroll.getMeasuredHeight();
            for (int i = 0; i < paths.size(); i++) {
                // Erase marks have empty bounds and are always flagged visible.
                if (i >= bounds.size() || bounds.get(i).length < 4) {
                    visibilityFlags.add(true);
                    continue;
                }
                float minX = bounds.get(i)[0];
                float minY = bounds.get(i)[1];
                float maxX = bounds.get(i)[2];
                float maxY = bounds.get(i)[3];
                // Interval overlap on each axis, e.g. viewport x 100..400 and stroke x 350..500
                // give max 350 <= min 400, so they overlap horizontally.
                boolean visible = Math.max(left, minX) <= Math.min(right, maxX) &&
                        Math.max(top, minY) <= Math.min(bottom, maxY);
                visibilityFlags.add(visible);
            }
            return visibilityFlags;
        }
    };

    /**
     * Embedding screen supplies the size used to key saved state and owns back handling and
     * persistence.
     */
    public abstract static class Host {
        /**
         * Must be called before the fragment reaches onActivityCreated; when it happens before
         * onAttach, onAttached is also invoked.
         */
        public void attach(ScratchFragment scratchFragment) {
            scratchFragment.host = this;
        }

        public abstract void onAttached();

        // 获得host的view的宽度，高度。
        public abstract int getViewWidth();
        public abstract int getViewHeight();

        public abstract boolean handleBackPress();

        /**
         * Returns ((scrollX, scrollY), (strokes, activeCount)) or null when nothing is saved for
         * this size.
         */
        public abstract Pair<Pair<Integer, Integer>, Pair<ScratchStroke[], Integer>> loadState(int width, int height);
        public abstract boolean saveState(int width, int height, int scrollX, int scrollY, ScratchStroke[] strokes, int activeCount);
    }
}
