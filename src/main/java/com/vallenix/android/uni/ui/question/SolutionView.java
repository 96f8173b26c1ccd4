/*
 * Renders a question's solution as a vertical stack inside containerContent. bindSolution clears
 * the container and appends, in order, the answer view and answer statistics (both skipped for
 * mianshi courses), the section built by SolutionSectionRenderer, and a note view. A
 * SolutionDelegate, set through setDelegate or attach, receives note, keypoint, accessory and
 * favorite clicks. It also answers the canShowNote, isStatisticsEnabled and getCourseId queries,
 * so it must be set before bindSolution. A local broadcast receiver is registered on the first
 * bind and dropped on detach. It repeats the last bind when the member state changes, because
 * membership is read only at render time.
 */
package com.vallenix.android.uni.ui.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.business.question.data.QuestionMeta;
import com.vallenix.android.business.question.data.accessory.LawAccessory;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.data.Note;
import com.vallenix.android.question.common.view.solution.SolutionAnswerStatisticsView;
import com.vallenix.android.ui.FlowLayout;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.data.question.solution.QuestionWithSolution;
import com.vallenix.android.uni.ui.UniUbbView;

import java.util.List;

import unnamed.CourseSetManager2;
import unnamed.QuestionTypes;
import unnamed.CourseManager;
import unnamed.MemberManager;
import unnamed.QuestionDataCache;
import unnamed.SolutionSectionRenderer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SolutionView extends FbLinearLayout {
    /**
     * Every solution part is a child of this container, and each bind empties it first.
     */
    @ViewId(R.id.content)
    private ViewGroup containerContent;
    @ViewId(R.id.divider)
    private View dividerView;

    private QuestionWithSolution solution;
    /**
     * Non-null only while a statistics view is shown; each bind resets it to null so
     * updateAnswerStatistics creates a new one.
     */
    private SolutionAnswerStatisticsView statisticsView;
    private SolutionSectionNoteView noteView;
    private List<UniUbbView> ubbViews;
    private int courseId;
    private SolutionDelegate delegate;

    /**
     * Ignores the tapped item and forwards the LawAccessory found among the accessories of
     * whatever solution is bound at click time.
     */
    private FlowLayout.ItemClickDelegate<IdName> lawAccessoryClickListener = new FlowLayout.ItemClickDelegate<IdName>() {
        @Override
        public void onItemClick(IdName item) {
            LawAccessory accessory = QuestionTypes.findAccessory(solution.getSolutionAccessories(), LawAccessory.class);
            delegate.onAccessoryClick(accessory);
        }
    };

    private FlowLayout.ItemClickDelegate<IdName> keypointClickListener = new FlowLayout.ItemClickDelegate<IdName>() {
        @Override
        public void onItemClick(IdName keypoint) {
            delegate.onKeypointClick(keypoint);
        }
    };

    private FlowLayout.ItemClickDelegate<IdName> favoriteClickListener = new FlowLayout.ItemClickDelegate<IdName>() {
        @Override
        public void onItemClick(IdName favorite) {
            delegate.onFavoriteClick(favorite);
        }
    };

    /**
     * Handed to each new note view; edit clicks are passed on to the delegate.
     */
    private SolutionSectionNoteView.NoteHost noteListener = new SolutionSectionNoteView.NoteHost() {
        @Override
        public void onEditClicked() {
            delegate.onNoteClick();
        }

        @Override
        public int getMaxWidth() {
            return courseId;
        }
    };

    /**
     * Host-side callbacks for the view; attach is shorthand for solutionView.setDelegate(this).
     */
    public abstract static class SolutionDelegate {
        public void attach(SolutionView solutionView) {
            solutionView.setDelegate(this);
        }

        public abstract void onNoteClick();

        public abstract void onKeypointClick(IdName keypoint);

        public abstract void onAccessoryClick(LawAccessory accessory);

        public abstract int getCourseId();

        public abstract void onFavoriteClick(IdName favorite);

        public abstract boolean canShowNote();

        public abstract boolean isStatisticsEnabled();
    }

    public SolutionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SolutionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.question_view_solution, this);
        Injector.inject(this, this);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Hands the scroll view only to SolutionSectionUbbView instances that are direct children of
     * containerContent, so deeper descendants are not reached. Because bindSolution rebuilds those
     * children, this must be called again after each bind.
     */
    public void setScrollView(ScrollView scrollView) {
        int count = containerContent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = containerContent.getChildAt(i);
            if (child instanceof SolutionSectionUbbView) {
                ((SolutionSectionUbbView) child).setScrollView(scrollView);
            }
        }
    }

    /**
     * Binds with an empty customData.
     */
    public void bindSolution(final int courseId, final int questionIndex, final QuestionWithSolution solution) {
        bindSolution(courseId, questionIndex, solution, "");
    }

    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver memberStateReceiver;
    private int questionIndex;
    private String customData;
    public void bindSolution(final int courseId, final int questionIndex, final QuestionWithSolution solution,
                             final String customData) {
        // Starting from an empty container and a null statisticsView keeps repeated binds,
        // including broadcast-triggered ones, from stacking duplicate sections.
        containerContent.removeAllViews();
        statisticsView = null;
        this.courseId = courseId;
        this.solution = solution;
        this.questionIndex = questionIndex;
        this.customData = customData;
        // Re-render when the member state changes, with the latest bind's arguments
        if (memberStateReceiver == null) {
            // Registered once until onDetachedFromWindow unregisters and clears it; the next bind
            // then registers it again.
            localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
            memberStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    bindSolution(SolutionView.this.courseId, SolutionView.this.questionIndex,
                            SolutionView.this.solution, SolutionView.this.customData);
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("broadcast.member.state.change");
            localBroadcastManager.registerReceiver(memberStateReceiver, filter);
        }
        // An unknown course id yields null, which is treated as not mianshi, so the answer and
        // statistics parts are still added.
        CourseWithConfig course = CourseManager.getInstance().getCourseById(courseId);
        boolean isCourseMianshi = false;
        if (course != null) {
            isCourseMianshi = course.isMianshi();
        }

        dividerView.setVisibility(VISIBLE);

        // Here the statistics view, when created, is appended right after the answer view and
        // ahead of the solution section and note. A later updateAnswerStatistics call that has to
        // create it appends it after the note instead.
        if (!isCourseMianshi) {
            addAnswerView(courseId, solution, customData);
            updateAnswerStatistics(solution, QuestionDataCache.getInstance().getQuestionMeta(courseId, solution.getId()));
        }

        // Passes the delegate's course id when a delegate is set, otherwise 0.
        addSolutionSection(containerContent, questionIndex, solution, delegate != null ? delegate.getCourseId() : 0,
                keypointClickListener, lawAccessoryClickListener, favoriteClickListener);

        // The note is read from QuestionDataCache by course and question id; setNote can replace
        // it later.
        noteView = new SolutionSectionNoteView(getContext(), noteListener);
        noteView.setNote(QuestionDataCache.getInstance().getNote(courseId, solution.getId()));
        containerContent.addView(noteView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the receiver field lets the next bindSolution register a fresh one;
        // localBroadcastManager is kept and reused.
        if (localBroadcastManager != null && memberStateReceiver != null) {
            localBroadcastManager.unregisterReceiver(memberStateReceiver);
            memberStateReceiver = null;
        }
    }

    /**
     * Reads the current tiku prefix, the course-set prefix and whether the user is a member under
     * the tiku prefix. It hands these, together with the click delegates, to
     * SolutionSectionRenderer and appends the rendered view to viewGroup; being static, it works
     * on any container.
     */
    public static void addSolutionSection(
            ViewGroup viewGroup, int questionIndex, QuestionWithSolution solution, int courseId,
            FlowLayout.ItemClickDelegate<IdName> onKeypointClick,
            FlowLayout.ItemClickDelegate<IdName> onLawAccessoryClick,
            FlowLayout.ItemClickDelegate<IdName> onFavoriteClick) {
        String tikuPrefix = CourseManager.getInstance().getCurrentPrefix();
        String prefix = CourseSetManager2.getInstance().getCoursePrefix();
        boolean member = MemberManager.getInstance().isMember(tikuPrefix);
        SolutionSectionRenderer solutionSectionRenderer = new SolutionSectionRenderer(
                viewGroup, questionIndex, solution, prefix, tikuPrefix,
                member, onKeypointClick,
                onLawAccessoryClick, onFavoriteClick);
        View solutionSection = solutionSectionRenderer.render();
        viewGroup.addView(solutionSection);
    }

    /**
     * Passes delegate.canShowNote() into the answer view's bind, so a delegate must already be
     * set.
     */
    private void addAnswerView(int courseId, QuestionWithSolution solution, final String customData) {
        SolutionAnswerView solutionAnswerView = new SolutionAnswerView(getContext());
        solutionAnswerView.bind(courseId, solution, delegate.canShowNote(), customData);
        containerContent.addView(solutionAnswerView);
    }

    /**
     * noteView exists only after a bind, so this must not be called before bindSolution.
     */
    public void setNoteVisible(boolean isVisible) {
        if (isVisible) {
            noteView.setVisibility(VISIBLE);
        } else {
            noteView.setVisibility(GONE);
        }
    }

    /**
     * Does nothing before the first bind; afterwards it updates the current note view in place.
     */
    public void setNote(Note note) {
        if (noteView != null) {
            noteView.setNote(note);
        }
    }

    public List<UniUbbView> getUbbViews() {
        return ubbViews;
    }

    public void setDelegate(SolutionDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Three outcomes. If statistics are disabled, any existing statistics view is removed. If
     * there are no statistics for this meta, type and user answer, the method returns and leaves
     * any existing view as it was. Otherwise the view is created once, appended to the end of
     * containerContent, and bound with the new data.
     */
    public void updateAnswerStatistics(QuestionWithSolution solution, QuestionMeta meta) {
        if (!delegate.isStatisticsEnabled()) {
            if (statisticsView != null) {
                containerContent.removeView(statisticsView);
                statisticsView = null;
            }
            return;
        }

        if (!SolutionAnswerStatisticsView.hasStatistics(meta, solution.type, solution.getUserAnswer())) {
            return;
        }

        if (statisticsView == null) {
            statisticsView = new SolutionAnswerStatisticsView(getContext());
            containerContent.addView(statisticsView);
        }
        statisticsView.bindStatistics(meta, solution.type, solution.getUserAnswer());
    }
}
