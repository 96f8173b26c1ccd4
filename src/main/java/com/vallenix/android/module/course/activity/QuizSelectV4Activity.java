/*
 * Shows the quizzes passed in through route path variables as a two-column grid and returns the
 * one tapped. candidateSubject and candidateQuizzes arrive from the route, and the view fields are
 * filled by QuizSelectV4Activity_ViewBinding. onCreate calls bindQuizList, which either shows an
 * error view or sets the titles and fills the adapter. A tap wraps the quiz with the subject's
 * course set data into a FavoriteQuiz, sets it as the RESULT_OK extra "selected.subject" and
 * finishes.
 */
package com.vallenix.android.module.course.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.module.course.model.Subject;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;

import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.QuizAdapter;
import unnamed.R;
import unnamed.UiHelper;
import unnamed.ViewAnimatorCompat;

@Route({"/quiz/select/v4"})
public class QuizSelectV4Activity extends BaseActivity {
    @BindView
    RecyclerView listView;
    @BindView
    ViewGroup mainContainer;
    @BindView
    TextView courseSetNameView;
    @BindView
    TitleBar titleBar;

    @PathVariable
    private Subject candidateSubject;
    @PathVariable
    private List<Quiz> candidateQuizzes;

    private QuizAdapter quizAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_quiz_select;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags the name view with the string "courseSet.name" so a shared-element transition can
        // match it by that name.
        ViewAnimatorCompat.setTransitionName(courseSetNameView, "courseSet.name");
        bindQuizList();
    }

    private void bindQuizList() {
        // A missing subject or an empty quiz list shows the error view and skips setting titles
        // and the adapter.
        if (candidateSubject == null || CollectionUtils2.isEmpty(candidateQuizzes)) {
            showLoadError();
            return;
        }
        titleBar.setTitle(candidateSubject.getAppItemVO().getCourseSet().getName());
        courseSetNameView.setText(candidateSubject.getAppItemVO().getCourseSet().getName());

        quizAdapter = new QuizAdapter();
        quizAdapter.setClickListener(new QuizAdapter.OnQuizClickListener() {
            @Override
            public void onQuizClick(Quiz quiz) {
                Intent intent = new Intent();
                // Callers read the chosen item under "selected.subject"; the FavoriteQuiz bundles
                // course set, quiz, KeCourseSet and icon from the subject.
                intent.putExtra("selected.subject",
                        new FavoriteQuiz(candidateSubject.getAppItemVO().getCourseSet(), quiz, candidateSubject.getAppItemVO().getKeCourseSet(), candidateSubject.getAppItemVO().getIcon()));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // A span count of 2 lays the quizzes out in two columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        listView.setLayoutManager(layoutManager);
        listView.setNestedScrollingEnabled(false);
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = UiHelper.dpToPx(20);
                outRect.right = 0;
                // Even adapter positions sit in the left column with no left inset; odd ones get a
                // 7dp gap, e.g. position 3 is a right-hand item. Every item gets 20dp below.
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.left = 0;
                } else {
                    outRect.left = UiHelper.dpToPx(7);
                }
            }
        });
        listView.setAdapter(quizAdapter);
        // Fills the adapter only after it is attached, then forces a full redraw.
        quizAdapter.setQuizzes(candidateQuizzes);
        quizAdapter.notifyDataSetChanged();
    }

    private void showLoadError() {
        UiHelper.showEmptyView(mainContainer, (CharSequence) "获取数据失败");
    }
}
