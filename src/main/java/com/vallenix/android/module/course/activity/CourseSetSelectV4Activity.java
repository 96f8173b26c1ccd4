/*
 * Lists the child subjects of a Subject received as a path variable. Tapping a child either
 * returns it at once as a FavoriteQuiz result or, for multi-quiz course sets, fetches its quizzes
 * and opens a quiz picker with a shared-element transition. An OK result from that picker under
 * request code 10001 is passed back with its "selected.subject" extra. If the subject is missing
 * or has no children, an empty view is shown instead of the list.
 */
package com.vallenix.android.module.course.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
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

import unnamed.AppRuntime;
import unnamed.CandidateCourseSetAdapter;
import unnamed.CollectionUtils2;
import androidx.core.app.ActivityOptionsCompat;
import unnamed.QuizCourseSetNavigator;
import unnamed.QuizRequest;
import unnamed.R;
import androidx.core.util.Pair;
import unnamed.Statistics2;
import unnamed.UiHelper;
import unnamed.ViewAnimatorCompat;

@Route(value = "/courseset/select/v4")
public class CourseSetSelectV4Activity extends BaseActivity {

    @PathVariable
    private Subject candidateSubject;
    @BindView
    TitleBar titleBar;
    @BindView
    ViewGroup mainContainer;
    @BindView
    TextView subjectNameView;
    @BindView
    RecyclerView listView;

    private CandidateCourseSetAdapter adapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10001 is relayed, and data is read without a null check on an OK
        // result. The extra is forwarded under the same key.
        if (resultCode == Activity.RESULT_OK && requestCode == 10001) {
            Intent intent = new Intent();
            intent.putExtra("selected.subject",
                    data.<Parcelable>getParcelableExtra("selected.subject"));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the subject name view the transition name "view.subject.name", which a
        // shared-element transition uses to pair views.
        ViewAnimatorCompat.setTransitionName(subjectNameView, "view.subject.name");
        initList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_courseset_select;
    }

    private void initList() {
        // On this early return the adapter is never created and the list stays empty.
        if (candidateSubject == null
                || CollectionUtils2.isEmpty(candidateSubject.getChildren())) {

            showLoadError();
            return;
        }

        titleBar.setTitle(candidateSubject.getName());
        subjectNameView.setText(candidateSubject.getName());

        adapter = new CandidateCourseSetAdapter();
        adapter.setClickListener(new CandidateCourseSetAdapter.CandidateSubjectClickListener() {
            @Override
            public void onSubjectClick(View view, Subject subject) {
                Statistics2.getInstance().trackEvent(getActivity(), "10010406");
                // Only multi-quiz course sets need a network round trip; every other set finishes
                // the screen right away.
                if (subject.getAppItemVO().getCourseSet().isMultiQuiz()) {
                    loadQuizzesForSubject(view, subject);

                } else {
                    Intent intent = new Intent();
                    // The result is built from the course set, the ke course set and the icon of
                    // the tapped subject, with null as the second argument.
                    intent.putExtra("selected.subject",
                            new FavoriteQuiz(subject.getAppItemVO().getCourseSet(), null,
                                    subject.getAppItemVO().getKeCourseSet(),
                                    subject.getAppItemVO().getIcon()));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

            }
        });
        listView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // Turns off the list's own nested scrolling so that it scrolls together with its parent.
        listView.setNestedScrollingEnabled(false);
        listView.setAdapter(adapter);

        // The children are handed over only after the adapter is attached, and
        // notifyDataSetChanged draws them.
        adapter.setSubjects(candidateSubject.getChildren());
        adapter.notifyDataSetChanged();
    }

    private void showLoadError() {
        // Replaces the main container's content with an empty view that carries a fixed failure
        // message.
        UiHelper.showEmptyView(mainContainer, "获取数据失败");
    }

    private void loadQuizzesForSubject(final View view, final Subject subject) {
        // Quizzes are requested by the prefix of the tapped subject's course set.
        new QuizRequest(subject.getAppItemVO().getCourseSet().getPrefix()) {
            @Override
            public void onSuccess(Object data) {
                onQuizzesLoaded((List<Quiz>) data);
            }

            protected void onQuizzesLoaded(List<Quiz> quizList) {
                super.onSuccess(quizList);
                // Pairs the tapped row's courseset_name view with the transition name
                // "courseSet.name" so it animates into the next screen.
                ActivityOptionsCompat componentHost = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                        new Pair<View, String>(view.findViewById(R.id.courseset_name), "courseSet.name"));
                QuizCourseSetNavigator.openQuizSelectV4(
                        getActivity(), componentHost, subject, quizList);

            }
        }.call(AppRuntime.getInstance().getCurrentActivity());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event is tracked after super, which may already have started finishing the activity.
        Statistics2.getInstance().trackEvent(getActivity(), "10010407");
    }
}
