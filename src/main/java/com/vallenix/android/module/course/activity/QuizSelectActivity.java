/*
 * Provides the single-choice list form of the quiz picker. registerLayoutListener inflates the
 * list into the base class's content container. loadQuizzes runs a loader whose loadData fetches
 * user info first when the user has no quiz, then fetches the course set's quizzes synchronously.
 * The loaded list is kept in quizList. onAfterLoad puts it in the adapter and checks the quiz
 * cached for this course set. The base class calls restoreSelectedQuiz to check the user's own
 * quiz again after a rejected update.
 */
package com.vallenix.android.module.course.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.module.course.ui.ProfileSelectItem;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.SingleChoiceListView;

import java.util.List;

import unnamed.Describable;
import unnamed.DataLoaderCallback;
import unnamed.ContextDelegate;
import unnamed.HeaderFooterAdapter;
import unnamed.QuizLoaderProvider;
import unnamed.QuizManager;
import unnamed.QuizRequest;
import unnamed.R;
import unnamed.UserInfoRequest;
import unnamed.UserSession;

@Route(value = "/quiz/select/normal")
public class QuizSelectActivity
        extends QuizSelectBaseActivity {
    private SingleChoiceListView listView;
    private QuizAdapter adapter;
    /**
     * Written by the loader callback's onDataLoaded and read back by its getData and onAfterLoad.
     */
    private List<Quiz> quizList;

    @Override
    protected void registerLayoutListener() {
        adapter = new QuizAdapter(this);
        getLayoutInflater()
                .inflate(R.layout.profile_activity_quiz_select_single_choice, contentContainer);
        listView = (SingleChoiceListView) contentContainer.findViewById(R.id.quiz_select_list);
        listView.setAdapter(adapter);
    }

    @Override
    protected Quiz getSelectedQuiz() {
        if (listView.getCheckedItemPosition() == ListView.INVALID_POSITION) {
            return null;
        }
        return (Quiz) listView.getItemAtPosition(listView.getCheckedItemPosition());
    }

    @Override
    protected void loadQuizzes(Bundle savedInstanceState) {
        // Uses the loader id from QuizLoaderProvider and passes the saved state as loader
        // arguments.
        getSupportLoaderManager().initLoader(QuizLoaderProvider.getInstance().getLoaderId(),
                savedInstanceState, new DataLoaderCallback() {
                    protected List<Quiz> queryQuizzes()
                            throws Exception {
                        User user = UserSession.getInstance().getUser();
                        // A user without a quiz gets a blocking user info request first; its
                        // result is not read here.
                        if (user.getQuiz() == null) {
                            new UserInfoRequest(user.getId()).syncCall(getActivity());
                        }
                        List<Quiz> quizList =
                                (List<Quiz>) new QuizRequest(courseSet.getPrefix()).syncCall(getActivity());
                        return quizList;
                    }

                    protected void setQuizList(List<Quiz> quizList) {
                        QuizSelectActivity.this.quizList = quizList;
                    }

                    protected List<Quiz> getQuizList() {
                        return quizList;
                    }

                    @Override
                    public void onDataLoaded(Object data) {
                        setQuizList((List<Quiz>) data);
                    }

                    @Override
                    public Object getData() {
                        return getQuizList();
                    }

                    @Override
                    public Object loadData()
                            throws Exception {
                        return queryQuizzes();
                    }

                    @Override
                    public ContextDelegate getDelegate() {
                        return mContextDelegate;
                    }

                    @Override
                    public Class<? extends FbProgressDialogFragment> getDialogClass() {
                        // The loader is given LoadingQuizDialog as its progress dialog class.
                        return LoadingQuizDialog.class;
                    }

                    // Fills the adapter from quizList and then checks the cached quiz, which needs
                    // the rows to be present.
                    @Override
                    public void onAfterLoad() {
                        adapter.setItems(quizList);
                        adapter.notifyDataSetChanged();
                        selectCachedQuiz();
                    }
                });
    }

    /**
     * If the cache holds no quiz for this course set id, nothing is checked and confirming shows
     * the warning dialog.
     */
    private void selectCachedQuiz() {
        Quiz quiz = QuizManager.getInstance().getQuiz(courseSet.getId());
        if (quiz != null) {
            setQuizChecked(quiz.getId(), true);
        }
    }

    @Override
    protected void restoreSelectedQuiz() {
        Quiz quiz = UserSession.getInstance().getUser().getQuiz();
        if (quiz != null) {
            setQuizChecked(quiz.getId(), true);
        }
    }

    /**
     * Scans every row without stopping early and checks each one whose id matches. For example,
     * with ids [3, 7, 9] and id 7, position 1 is checked. An id that matches no row changes
     * nothing.
     */
    private void setQuizChecked(int id, boolean withAnim) {
        for (int i = 0; i < adapter.getDataCount(); i++) {
            Quiz nquiz = adapter.getItem(i);
            if (nquiz.getId() == id) {
                listView.setItemChecked(i, true, withAnim);
            }
        }
    }

    /**
     * Every row is a ProfileSelectItem bound through a Describable cast of its Quiz.
     * createItemView ignores its inflater and its parameters.
     */
    class QuizAdapter extends HeaderFooterAdapter<Quiz> {
        public QuizAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater inflater, View position, ViewGroup headerView) {
            return new ProfileSelectItem(context);
        }

        @Override
        public void bindItemView(int index, View itemView) {
            ((ProfileSelectItem) itemView).bindProfile((Describable) getItem(index));
        }

        @Override
        public int getItemLayoutId() {
            return R.id.adapter_quiz;
        }
    }
}
