/*
 * Shared base for quiz pickers. onCreate requires the courseSet request parameter, sets up the
 * title bar and calls the subclass hooks to load quizzes and build the list. The right button
 * confirms the checked quiz: one request is fired without waiting, and updateQuiz sends a second
 * one while a progress dialog is shown. On success saveSelectedQuiz stores the course set, the ke
 * course set and the user's quiz, then fetches courses. Once courses load, it sets RESULT_OK and
 * either goes home or finishes. A 400 response shows a toast and restores the previous selection.
 */
package com.vallenix.android.module.course.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.NoBackActivity;
import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.business.common.model.KeCourseSet;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.AppRuntime;
import unnamed.CourseManager;
import unnamed.CourseSetManager2;
import unnamed.CourseSetManager3;
import unnamed.LogUtils;
import unnamed.ProgressNamedRequest;
import unnamed.ProgressRequest;
import unnamed.R;
import unnamed.Statistics2;
import unnamed.UiHelper;
import unnamed.UserSession;

public abstract class QuizSelectBaseActivity
        extends NoBackActivity {

    @BindView
    protected TitleBar titleBar;
    @BindView
    protected ViewGroup contentContainer;

    @RequestParam
    protected boolean canBack;
    /**
     * Required; onCreate stops with illegalCall when it is null. Its prefix and id are used by
     * every request and by the cached-quiz lookup.
     */
    @RequestParam
    protected CourseSet courseSet;
    /**
     * Stored in CourseSetManager2 when a quiz is saved; it is not checked for null here.
     */
    @RequestParam
    protected KeCourseSet keCourseSet;
    @RequestParam
    protected boolean gotoHome;

    /**
     * Shown for the whole updateQuiz request and removed in its onFinish.
     */
    public static class UpdatingQuizDialog extends FbProgressDialogFragment {

        @Override
        public String getLoadingMessage() {
            return getString(R.string.tip_user_info_saving);
        }
    }

    /**
     * Keeps the base progress dialog's default message and is supplied to the subclass loader.
     */
    public static class LoadingQuizDialog extends FbProgressDialogFragment {
    }

    public static class QuizSelectWarningDialog extends FbAlertDialogFragment {

        @Override
        public CharSequence getMessage() {
            return getWarningMessage();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getNegativeLabelText();
        }

        protected String getWarningMessage() {
            return getString(R.string.tip_quiz_select_warning);
        }

        protected String getNegativeLabelText() {
            return null;
        }
    }

    /**
     * Subclasses must inflate their list into contentContainer here, along with any adapter it
     * needs.
     */
    protected abstract void registerLayoutListener();

    protected abstract Quiz getSelectedQuiz();

    /**
     * Receives the saved state so that a loader can use it as arguments.
     */
    protected abstract void loadQuizzes(Bundle savedInstanceState);

    /**
     * Called after a 400 response to check the quiz still in force again.
     */
    protected abstract void restoreSelectedQuiz();

    @Override
    public int getLayoutId() {
        return R.layout.profile_activity_quiz_select;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Nothing else is set up when the parameter is missing, so no later code sees a null
        // courseSet.
        if (courseSet == null) {
            illegalCall();
            return;
        }
        titleBar.setTitle(getString(R.string.title_select_quiz));
        titleBar.setRightText(getResources().getString(R.string.finish));
        titleBar.setBackable(canBack);
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                // getSelectedQuiz is called twice, once for the null check and once to confirm.
                if (getSelectedQuiz() == null) {
                    mContextDelegate.showDialog(QuizSelectWarningDialog.class);
                } else {
                    confirmQuiz(getSelectedQuiz());
                }
            }
        });

        // Loading starts before the layout hook runs, so a subclass's load path must not need
        // views before its results are delivered.
        loadQuizzes(savedInstanceState);
        registerLayoutListener();
    }

    protected void updateQuiz(final Quiz quiz) {
        mContextDelegate.showDialog(UpdatingQuizDialog.class);
        // Sends the course set prefix and the chosen quiz id.
        new ProgressNamedRequest(courseSet.getPrefix(), quiz.getId()) {
            @Override
            public void onSuccess(Void data) {
                onQuizUpdated(data);
            }

            protected void onQuizUpdated(Void entity) {
                saveSelectedQuiz(quiz);
            }

            @Override
            public boolean onHttpStatusException(HttpStatusException exception) {
                // A 400 status counts as handled: a toast is shown and the old selection is
                // restored. Any other status returns false.
                if (exception.getStatusCode() == 400) {
                    UiHelper.showToast(R.string.quiz_switching);
                    restoreSelectedQuiz();
                    return true;
                }
                return false;
            }

            @Override
            public void onFailed(ApiException exception) {
                // Logs the error and shows a toast; the selection is left as it is.
                LogUtils.error(this, exception);
                UiHelper.showToast(R.string.update_quiz_failed);
            }

            @Override
            public void onFinish() {
                mContextDelegate.removeDialog(UpdatingQuizDialog.class);
            }
        }.call(getActivity());
    }

    protected void confirmQuiz(Quiz quiz) {
        // The ProgressRequest is run with null and its outcome is not observed here. updateQuiz
        // does the request whose success saves the quiz.
        Statistics2.getInstance().trackEvent(getActivity(), "fb_my_course_set");
        new ProgressRequest(courseSet.getPrefix(), quiz.getId()).call(null);
        updateQuiz(quiz);
    }

    protected void saveSelectedQuiz(final Quiz quiz) {
        // The course set is stored in both managers only after the server has accepted the quiz.
        CourseSetManager3.getInstance().setCourseSet(courseSet);
        CourseSetManager2.getInstance().setCourseSet(keCourseSet);

        User user = UserSession.getInstance().getUser();
        user.setQuiz(quiz);
        UserSession.getInstance().setUser(user);
        // Courses are fetched for the chosen quiz's id, and the screen leaves only once they are
        // loaded.
        CourseManager.getInstance().fetchCourses(quiz.getId(), new CourseManager.CourseListener() {
            @Override
            public void onCoursesStart() {

            }

            @Override
            public void onCoursesLoaded() {
                // The result is set before the branch, so the gotoHome path reports OK as well.
                setResult(Activity.RESULT_OK);
                if (gotoHome) {
                    AppRuntime.getInstance().onActivityAttached(getActivity());
                } else {
                    finish();
                }
            }

            @Override
            public void onCoursesFinished() {

            }
        });
    }

    @Override
    public boolean isBackDisabled() {
        return !canBack;
    }
}
