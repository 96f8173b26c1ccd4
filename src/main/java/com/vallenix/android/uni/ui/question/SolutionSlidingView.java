/*
 * Closing panel for the solution pages. bind sets the title, shows a continue button whose caption
 * follows Mode, and shows a back button whose caption and target follow a page code. Both taps
 * call the SlidingListener, which must be set through SlidingListener.attach before any tap
 * because neither handler checks it. handleAction maps the same page codes to destinations: the
 * home screen, a list screen, the history screen, or a history list filtered by type.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.activity.list.GiantsActivity;
import com.vallenix.android.uni.activity.list.HistoryDetailActivity;
import com.live.puzzle.R;

import unnamed.ActivityLauncher2;
import unnamed.ExerciseHistoryLauncher;
import unnamed.UmengStatistics;

public class SolutionSlidingView extends FbRelativeLayout {
    /**
     * NONE hides the continue button; BROWSE and PRACTICE show it with different captions.
     */
    public static enum Mode {
        NONE, BROWSE, PRACTICE
    }

    @ViewId(R.id.solution_title)
    private TextView titleView;
    @ViewId(R.id.btn_next_paper)
    private TextView btnView;
    @ViewId(R.id.button_back)
    private TextView btnBackView;

    private SlidingListener listener;

    public SolutionSlidingView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        inflater.inflate(2131493998, this, true);

        Injector.inject(this, this);

        // Each tap calls onContinue and then tracks the event.
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onContinue();
                UmengStatistics.getInstance().trackEvent(getContext(), "fb_solution_slide_continue");
            }
        });
    }

    public void bind(String title, SolutionSlidingView.Mode mode, int currExercisePages) {
        titleView.setText(title);

        switch (mode) {
            case NONE:
                btnView.setVisibility(View.GONE);
                break;
            case BROWSE:
                btnView.setText(getContext().getString(R.string.browse_again));
                btnView.setVisibility(View.VISIBLE);
                break;
            case PRACTICE:
                btnView.setText(getContext().getString(R.string.practice_again));
                btnView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Codes 1 and 2 share a caption, matching handleAction, which sends both home. A code
        // without a case, such as 3 or 5, leaves backCaption null and hides the back button.
        String backCaption = null;
        switch (currExercisePages) {
            case 4:
                backCaption = getResources().getString(2131755259);
                break;

            case 1:
                backCaption = getResources().getString(2131755260);
                break;

            case 2:
                backCaption = getResources().getString(2131755260);
                break;

            case 7:
                backCaption = getResources().getString(2131755256);
                break;

            case 8:
                backCaption = getResources().getString(2131755255);
                break;

            case 9:
                backCaption = getResources().getString(2131755261);
                break;

            case 6:
                backCaption = getResources().getString(2131755258);
                break;

            default:
                break;
        }

        if (backCaption != null) {
            btnBackView.setText(backCaption);
            // The listener is replaced on every bind and captures that call's code, so a tap uses
            // the last bound code. The context is cast to BaseCourseActivity, so the view must
            // live in one.
            btnBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.handleAction(currExercisePages, (BaseCourseActivity) getContext());
                    UmengStatistics.getInstance().trackEvent(getContext(), "fb_solution_slide_back");
                }
            });
            btnBackView.setVisibility(View.VISIBLE);
        } else {
            btnBackView.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();

        getThemePlugin().applyBackgroundDrawable(this, 2131099819);

        getThemePlugin().applyTextColor(titleView, R.color.text_content);

        getThemePlugin()
                .applyTextColor(btnView, R.color.text_btn)
                .applyBackground(btnView, R.drawable.selector_bg_btn);

        getThemePlugin()
                .applyTextColor(btnBackView, R.color.text_btn)
                .applyBackground(btnBackView, R.drawable.selector_bg_btn);
    }

    /**
     * An abstract class rather than an interface, so attach and a default handleAction are shared.
     * attach is the only shown place that sets the view's listener.
     */
    public abstract static class SlidingListener {
        public void attach(SolutionSlidingView view) {
            view.listener = this;
        }

        public abstract void onContinue();

        /**
         * Subclasses may override this. Codes without a case do nothing. Cases 4, 7, 8 and 9 pass
         * the activity's course id; 7, 8 and 9 open the same history screen filtered by error,
         * collect or note.
         */
        public void handleAction(int exercisePage, BaseCourseActivity activity) {
            switch (exercisePage) {
                case 2:
                case 1:
                    ActivityLauncher2.openHomeActivity(activity);
                    break;
                case 4:
                    ActivityLauncher2.launchActivityClearTop(activity,
                            GiantsActivity.class, activity.getCourseId());
                    break;
                case 6:
                    ExerciseHistoryLauncher.launch(activity);
                    break;
                case 7:
                    ActivityLauncher2.openExerciseHistory(activity, activity.getCourseId(),
                            HistoryDetailActivity.ExerciseType.Error);
                    break;
                case 8:
                    ActivityLauncher2.openExerciseHistory(activity, activity.getCourseId(),
                            HistoryDetailActivity.ExerciseType.Collect);
                    break;
                case 9:
                    ActivityLauncher2.openExerciseHistory(activity, activity.getCourseId(),
                            HistoryDetailActivity.ExerciseType.Note);
                    break;
                default:
                    break;
            }
        }
    }
}
