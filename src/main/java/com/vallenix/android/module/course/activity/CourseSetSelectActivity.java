/*
 * Shows the course sets fetched from the server as a single-choice list and preselects the set the
 * user already has, or else the first row. The title bar's right button acts on the checked set. A
 * multi-quiz set opens a quiz picker, and its OK result is relayed back through onActivityResult
 * when canBack is set. Any other set is stored with the user's quiz cleared and the course list
 * refetched, then the screen goes home or finishes with RESULT_OK. onCreate builds the views and
 * adapter before loading, because the request callbacks fill that adapter.
 */
package com.vallenix.android.module.course.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.NoBackActivity;
import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.business.common.model.User;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.module.course.ui.ProfileSelectItem;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.ui.SingleChoiceListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppRuntime;
import unnamed.CourseManager;
import unnamed.CourseSetManager2;
import unnamed.CourseSetManager3;
import unnamed.Describable;
import unnamed.HeaderFooterAdapter;
import unnamed.QuizCourseSetNavigator;
import unnamed.CourseSetRequest;
import unnamed.R;
import unnamed.UserSession;

@Route(value = {"/courseset/select"})
public class CourseSetSelectActivity
        extends NoBackActivity {

    @BindView
    protected TitleBar titleBar;
    @BindView
    protected SingleChoiceListView listView;

    // When true, a finished selection hands the activity to AppRuntime instead of setting a result
    // and finishing. It is also passed on to the quiz picker.
    @RequestParam
    protected boolean gotoHome;
    // Controls the back arrow, makes isBackDisabled return its negation, and gates the result
    // relay in onActivityResult.
    @RequestParam
    protected boolean canBack;

    private CourseSetAdapter adapter;

    // Shown only when the list is empty as a load starts, and removed in the request's onFinish on
    // success and on failure alike.
    public static class LoadingDialog extends ProgressDialogFragment {

        @Override
        public String getLoadingMessage() {
            return null;
        }
    }

    // Shown when the right button is pressed while no row is checked.
    public static class NoSelectWarningDialog extends FbAlertDialogFragment {

        @Override
        public CharSequence getMessage() {
            return getWarningMessage();
        }

        @Override
        public CharSequence getNegativeButtonLabel() {
            return getNegativeLabelText();
        }

        protected String getWarningMessage() {
            return getString(R.string.course_set_no_select);
        }

        protected String getNegativeLabelText() {
            return null;
        }
    }

    // The right button starts disabled. restoreSelection enables it only after a non-empty list
    // has arrived, so before the first load nothing can be confirmed.
    private void registerLayoutListener() {
        titleBar.setTitle(getString(R.string.course_set_title));
        titleBar.setRightText(getString(R.string.finish));
        titleBar.setBackable(canBack);
        titleBar.setRightVisible(true);
        titleBar.setRightEnabled(false);
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                CourseSet courseSet = getSelectedCourseSet();
                if (courseSet == null) {
                    mContextDelegate.showDialog(NoSelectWarningDialog.class);
                } else {
                    selectCourseSet(courseSet);
                }
            }
        });

        // The label reads "next" for a multi-quiz set because selectCourseSet then opens another
        // screen instead of completing.
        listView.setOnChoiceChangedListener(new SingleChoiceListView.OnChoiceChangedListener() {
            @Override
            public void onChoiceChanged(int position) {
                CourseSet courseSet = adapter.getItem(position);
                if (courseSet.isMultiQuiz()) {
                    titleBar.setRightText(getString(R.string.next));
                } else {
                    titleBar.setRightText(getString(R.string.finish));
                }
            }
        });

        // Starting with an empty list keeps getDataCount at 0, so loadCourseSets shows the loading
        // dialog on the first load.
        adapter = new CourseSetAdapter(this);
        adapter.setItems(new ArrayList<CourseSet>());
        listView.setAdapter(adapter);
    }

    // Multi-quiz sets are not stored here; the quiz picker does that after a quiz is chosen. Other
    // sets are saved at once, and the screen closes only after fetchCourses reports that courses
    // are loaded.
    private void selectCourseSet(CourseSet courseSet) {
        if (courseSet.isMultiQuiz()) {
            // Passes the active set from CourseSetManager2 along with the chosen one, then returns
            // without touching CourseSetManager3 or the user.
            QuizCourseSetNavigator.openQuizSelect(getActivity(), gotoHome, true, courseSet, CourseSetManager2.getInstance().getActiveCourseSet());
            return;
        }
        CourseSetManager3.getInstance().setCourseSet(courseSet);
        User user = UserSession.getInstance().getUser();
        // The newly chosen set has no quiz, so the user's quiz is cleared and the user is written
        // back to the session.
        user.setQuiz(null);
        UserSession.getInstance().setUser(user);
        // Passes 0 where the quiz picker passes the chosen quiz's id.
        CourseManager.getInstance().fetchCourses(0, new CourseManager.CourseListener() {
            @Override
            public void onCoursesStart() {

            }

            @Override
            public void onCoursesLoaded() {
                // On the gotoHome path no result is set and the activity is not finished here.
                if (gotoHome) {
                    AppRuntime.getInstance().onActivityAttached(getActivity());
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onCoursesFinished() {

            }
        });
    }

    // Any request code counts. An OK result from the screen opened for a multi-quiz set closes
    // this screen with OK too, but only when canBack is set.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (canBack && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    // Returns null when nothing is checked. Otherwise it reads the item through the list view, so
    // the position is counted the same way the list counts its rows.
    private CourseSet getSelectedCourseSet() {
        if (listView.getCheckedItemPosition() == ListView.INVALID_POSITION) {
            return null;
        }
        return (CourseSet) listView.getItemAtPosition(listView.getCheckedItemPosition());
    }

    // Picks the row whose id equals the stored current id and falls back to row 0 when the id is
    // -1 or not found. For example, with ids [5, 8, 12] and a current id of 8 the index is 1, and
    // with 99 it stays 0. The caller guarantees a non-empty list, so row 0 exists.
    private void restoreSelection() {
        int id = CourseSetManager3.getInstance().getCurrentId();
        int index = 0;
        if (-1 != id) {
            for (int i = 0; i < adapter.getDataCount(); i++) {
                CourseSet courseSet = adapter.getItem(i);
                if (courseSet.getId() == id) {
                    index = i;
                    break;
                }
            }
        }
        // Checking the row also fires onChoiceChanged, which sets the right button label for the
        // restored set.
        listView.setItemChecked(index, true, true);
        titleBar.setRightEnabled(true);
    }

    // Replaces the whole list rather than merging, then restores the selection against the new
    // rows.
    private void refreshCourseSets(List<CourseSet> courseSets) {
        adapter.clearItems();
        adapter.setItems(courseSets);
        adapter.notifyDataSetChanged();

        restoreSelection();
    }

    // Shows the loading dialog only while the list is empty. The request takes its prefix from
    // CourseSetManager3.
    private void loadCourseSets() {
        if (adapter.getDataCount() == 0) {
            mContextDelegate.showDialog(LoadingDialog.class);
        }
        new CourseSetRequest(CourseSetManager3.getInstance().getDefaultPrefix()) {
            @Override
            public void onSuccess(Object data) {
                // The response arrives untyped and is cast to a list of course sets without a
                // check.
                onCourseSetsLoaded((List<CourseSet>) data);
            }

            protected void onCourseSetsLoaded(List<CourseSet> courseSets) {
                super.onSuccess(courseSets);
                // A null or empty list is handled like a failure: a toast is shown, and the old
                // rows and the right button state are left as they were.
                if (courseSets == null || courseSets.size() == 0) {
                    showLoadError();
                    return;
                }
                refreshCourseSets(courseSets);
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                showLoadError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mContextDelegate.removeDialog(LoadingDialog.class);
            }
        }.call(getActivity());
    }

    private void showLoadError() {
        Toast.makeText(getActivity(), R.string.tip_load_failed_server_error, Toast.LENGTH_SHORT).show();
    }

    // Every row is a ProfileSelectItem bound through a Describable cast of its CourseSet.
    // createItemView ignores its inflater and its parameters.
    public class CourseSetAdapter extends HeaderFooterAdapter<CourseSet> {

        public CourseSetAdapter(Context context) {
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

    @Override
    public int getLayoutId() {
        return R.layout.courseset_select_old_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerLayoutListener();
        loadCourseSets();
    }

    @Override
    public boolean isBackDisabled() {
        return !canBack;
    }
}
