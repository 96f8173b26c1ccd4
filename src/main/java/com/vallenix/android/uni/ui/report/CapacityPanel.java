/*
 * Panel showing the capacity list with a description, plus a one-time progress animation.
 * setKeypoints fills the list and toggles the panel's visibility. When the exposure mechanism
 * reports the panel on screen, onExposed starts CapacityAnimator, which steps every row's
 * old-capacity bar through steps 0 to 4 at 333 ms intervals.
 */
package com.vallenix.android.uni.ui.report;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.data.question.report.ExerciseKeypointReport;

import unnamed.AppRuntime;
import unnamed.ViewExposure;
import unnamed.LayoutDimens;
import unnamed.KeypointTextHelper;

public class CapacityPanel extends FbLinearLayout implements ViewExposure {
    @BindView
    CapacityListView capacityListView;
    @BindView
    TextView capacityDescView;

    private CapacityAnimator animator = new CapacityAnimator();

    public CapacityPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CapacityPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapacityPanel(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.exercise_view_capacity_panel, this);
        ButterKnife.bind(this);
    }

    public void setKeypoints(ExerciseKeypointReport[] keypoints) {
        // Hidden when there is nothing to list, and shown again once a list follows an empty one;
        // the description text is set either way.
        boolean wasEmpty = capacityListView.getChildCount() == 0;
        if (!capacityListView.setReports(keypoints)) {
            setVisibility(GONE);
        } else if (wasEmpty) {
            setVisibility(VISIBLE);
        }
        capacityDescView.setText(KeypointTextHelper.getStringRes(getContext(), R.string.capacity_description));
    }

    public void setProgress(int oldProgress) {
        capacityListView.setProgress(oldProgress);
    }

    @Override
    public void onExposed() {
        animator.start();
    }

    /**
     * Reports true until the animation has started, so the panel stops asking for exposure once
     * the animation runs.
     */
    @Override
    public boolean needsExposure() {
        return !animator.isStarted();
    }

    /**
     * The pixel tolerance is the tolerance_exposure dimension plus the edge and normal margins.
     */
    @Override
    public int getTolerance() {
        AppRuntime appRuntime = AppRuntime.getInstance();
        return appRuntime.getApplication().getResources().getDimensionPixelSize(R.dimen.tolerance_exposure)
                + LayoutDimens.marginEdge + LayoutDimens.marginNormal;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Runs at most once per panel: start posts the first frame only if the animator has not
     * started yet.
     */
    class CapacityAnimator {
        private int frame = 0;
        private boolean started;
        private Handler handler = new Handler();
        /**
         * Trace: frames 0 through 4 each call setProgress(frame) and post again after 333 ms. The
         * sixth run, at frame 5, sets nothing and posts nothing, so the animation ends about two
         * seconds after start.
         */
        private Runnable animationTask = new Runnable() {
            @Override
            public void run() {
                if (frame < 5) {
                    setProgress(frame);
                    handler.postDelayed(animationTask, 333);
                }
                frame++;
            }
        };

        private CapacityAnimator() {}

        public synchronized void start() {
            if (!started) {
                handler.postDelayed(animationTask, 333);
                started = true;
            }
        }

        public boolean isStarted() {
            return started;
        }
    }
}
