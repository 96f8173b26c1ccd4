/*
 * Shows questions in a ViewPager with tabs, plus an optional title bar with a position label such
 * as 3/5. init inflates and binds the layout, then calls createAdapter and setupPager in that
 * order; subclasses override these hooks to swap the adapter or add setup. A page selection first
 * reports the move to the slide listener and updates currentIndex, then refreshes the label.
 * selectQuestion and setQuestions drive the pager from outside.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.data.question.QuestionSolution;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.List;

import unnamed.QuestionSolutionPagerAdapter;
import unnamed.R;

public class EssayBaseQuestionPage extends FbLinearLayout {
    public EssayBaseQuestionPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EssayBaseQuestionPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayBaseQuestionPage(Context context) {
        super(context);
    }

    @BindView
    ViewGroup questionContainer;

    @BindView
    TabLayout tabLayout;

    @BindView
    ViewPager viewPager;

    @BindView
    ViewGroup questionTitleContainer;

    @BindView
    TextView questionTitleView;

    @BindView
    TextView questionPositionView;

    /**
     * Created by createAdapter during init; subclasses may install a subclass instance here
     * instead.
     */
    protected QuestionSolutionPagerAdapter adapter;

    public interface QuestionSlideListener {
        /**
         * called on slide question.
         *
         * @param fromIndex slide from index
         * @param toIndex   slide to index
         */
        void onSlide(int fromIndex, int toIndex);
    }

    protected QuestionSlideListener slideListener;
    /**
     * Starts at 0 and changes only in onPageChanged; it still holds the previous index while the
     * listener runs.
     */
    protected int currentIndex;

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.essay_exercise_question_page, this);
        ButterKnife.bind(this);
        // createAdapter must run before setupPager, which hands adapter to the ViewPager.
        createAdapter();
        setupPager();
    }

    protected void createAdapter() {
        adapter = new QuestionSolutionPagerAdapter(getContext());
    }

    protected void setupPager() {
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Order matters, because onPageChanged updates currentIndex before the label is
                // rebuilt. Moving from page 0 to page 2 of 5 calls onSlide(0, 2) and then shows
                // 3/5.
                onPageChanged(position);
                updateQuestionPosition();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Replaces the tab strip with the title bar and refreshes the position label.
     */
    public void showTitle(String title) {
        tabLayout.setVisibility(GONE);
        questionTitleContainer.setVisibility(VISIBLE);
        questionTitleView.setText(title);

        updateQuestionPosition();
    }

    public void updateQuestionPosition() {
        if (adapter == null) {
            return;
        }

        // The label is one-based, so currentIndex 0 with 5 questions shows 1/5.
        questionPositionView.setText((currentIndex + 1) + "/" + adapter.getCount());
    }

    protected void onPageChanged(int index) {
        if (slideListener != null) {
            slideListener.onSlide(currentIndex, index);
        }
        currentIndex = index;
    }


    public void selectQuestion(int index) {
        // Indexes outside 0 to count minus 1 are ignored. An in-range change reaches
        // onPageSelected through the ViewPager listener, which updates currentIndex and the label.
        if (index < 0 || index >= adapter.getCount()) {
            return;
        }
        viewPager.setCurrentItem(index);
    }

    public void setQuestions(List<QuestionSolution> questions) {
        // Replaces the adapter's solutions and notifies it, so the pager rebuilds its pages and
        // tabs.
        adapter.replaceSolutions(questions);
        adapter.notifyDataSetChanged();
    }



    public void setQuestionSlideListener(QuestionSlideListener listener) {
        slideListener = listener;
    }


}
