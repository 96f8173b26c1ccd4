/*
 * Base for lecture screens that use the activity_lecture layout. onCreate runs the onInit hook and
 * then loads courses from the subclass's fetchCourses on an AsyncTask behind a loading dialog.
 * After the task finishes and the dialog is dismissed, a non-empty list leads to onLoadSuccess.
 * Any other result hides the content container while the activity stays open. onDestroy cancels
 * the task if one was started.
 */
package com.vallenix.android.ke.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;

import java.util.List;

import unnamed.AppResources4;
import unnamed.ArrayUtils;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

public abstract class BaseLectureActivity extends BaseActivity {
    @BindView
    protected ViewGroup rootContainer;
    @BindView
    protected ViewGroup contentContainer;
    @BindView
    protected TitleBar titleBar;
    @BindView
    protected ViewPager courseLectureContainer;

    protected List<LectureCourse> courses;
    protected FragmentPagerItemAdapter adapter;

    private AsyncTask loadTask;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        // onInit runs before the load starts, so setup done there is in place before onLoadSuccess
        // or hideContent can run.
        onInit();
        loadData();
    }

    private void loadData() {
        mContextDelegate.showDialog(LoadingDataDialog.class);
        loadTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // fetchCourses is called on the background thread. On ApiException or
                    // RequestAbortedException the trace is printed and courses keeps whatever
                    // value it had.
                    courses = fetchCourses();
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                }
                // Success is decided by ArrayUtils.isEmpty on the fetched list.
                return !ArrayUtils.isEmpty(courses);
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                super.onPostExecute(isSuccess);
                mContextDelegate.dismissDialog(LoadingDataDialog.class);
                // On failure only contentContainer is set to GONE; the root container and title
                // bar stay visible.
                if (!isSuccess) {
                    hideContent();
                    return;
                }
                onLoadSuccess();
            }
        }.execute();
    }

    protected abstract List<LectureCourse> fetchCourses() throws ApiException, RequestAbortedException;

    /**
     * Empty by default; subclasses may override it.
     */
    protected void onInit() {

    }

    protected void onLoadSuccess() {

    }

    /**
     * Subclasses can override this to show something else when loading fails.
     */
    protected void hideContent() {
        contentContainer.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return AppResources4.LayoutRes2.activity_lecture;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loadTask != null) {
            // Cancelling stops onPostExecute from running, so no view is touched after destroy.
            loadTask.cancel(true);
        }
    }
}
