/*
 * Shows the capacity change section of a report and animates its old-capacity bars once the panel
 * is exposed on screen. setReports fills the inner CapacityListView and hides the whole panel when
 * it has no rows. Through ViewExposure, needsExposure stays true until onExposed starts the
 * animation, and the animation controller steps the list's progress on a Handler.
 */
package com.vallenix.android.essay.feature.smartcheck.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.feature.smartcheck.data.ExerciseKeypointReport;

import unnamed.AppResources3;
import unnamed.AppRuntime;
import unnamed.MarginDimens;
import unnamed.OptionalTextHelper;
import unnamed.ViewExposure;

public class CapacityPanel extends FbLinearLayout implements ViewExposure {

    private TextView labelView;
    private CapacityListView listView;

    /**
     * Created with the view, so its Handler uses the looper of the thread that builds the panel.
     */
    private AnimationController animation = new AnimationController();

    public CapacityPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        this.setOrientation(LinearLayout.VERTICAL);
        inflater.inflate(AppResources3.layout.essay_view_capacity_panel, this);

        labelView = (TextView) findViewById(AppResources3.id.label_capacity);
        listView = (CapacityListView) findViewById(AppResources3.id.capacity_list);
    }

    public void setReports(ExerciseKeypointReport[] reports) {
        // With no increased or decreased reports the panel is set GONE and the description is left
        // as it was.
        if (!listView.updateReports(reports)) {
            setVisibility(View.GONE);
            return;
        }
        TextView descView = (TextView) findViewById(AppResources3.id.text_capacity_desc);
        descView.setText(OptionalTextHelper.getResourceString(getContext(), AppResources3.string.desc_capacity_change));
    }

    public void setProgress(int progress) {
        listView.setProgress(progress);
    }

    @Override
    public void onExposed() {
        animation.start();
    }

    @Override
    public boolean needsExposure() {
        // Becomes false once the animation has started, so later exposures do not start it again.
        return !animation.isRunning();
    }

    @Override
    public int getTolerance() {
        // The sum of the section's vertical margin and two margin sizes, in pixels.
        return AppRuntime.getInstance().getApplication().getResources().getDimensionPixelSize(
                AppResources3.dimen.report_section_margin_v) + MarginDimens.marginEdge + MarginDimens.marginNormal;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(labelView, AppResources3.color.text_report_section_title);
        getThemePlugin().applyTextColorToChild(this, AppResources3.id.text_capacity_desc, AppResources3.color.text_report_section_desc);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Runs the old-capacity animation at most once per panel; running is set on start and never
     * cleared.
     */
    class AnimationController {
        private Handler handler = new Handler();
        private boolean running;
        private int tick = 0;

        // Steps the progress of the list every 333 ms, five steps in all
        private Runnable tickRunnable = new Runnable() {
            @Override
            public void run() {
                // Ticks 0 to 4 call setProgress and reschedule; the run at tick 5 does nothing and
                // ends the chain, since it posts nothing.
                if (tick < 5) {
                    setProgress(tick);
                    handler.postDelayed(tickRunnable, 333);
                }
                tick++;
            }
        };

        private AnimationController() {}

        /**
         * synchronized with the running check so repeated calls post the first tick only once.
         */
        public synchronized void start() {
            if (running) {
                return;
            }
            handler.postDelayed(tickRunnable, 333);
            running = true;
        }

        public boolean isRunning() {
            return running;
        }
    }
}
