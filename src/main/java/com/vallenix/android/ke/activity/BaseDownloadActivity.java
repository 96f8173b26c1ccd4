/*
 * Base for screens that load the lecture course list in the background when created and then hand
 * over to a subclass. loadData shows a loading dialog and fetches the courses with
 * LectureCourseListRequest on an AsyncTask. When the task finishes it dismisses the dialog. It
 * then calls onDataLoaded if the list is non-empty, or shows a toast and finishes the activity.
 * While the activity is resumed, a local broadcast receiver listens for the download-load-end
 * action and calls onDownloadEnd. onDestroy cancels a pending load.
 */
package com.vallenix.android.ke.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.ke.data.LectureCourse;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.ui.tablayout.TabLayout;

import java.util.List;

import unnamed.AppResources4;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import unnamed.DensityUtil;
import unnamed.LectureCourseListRequest;

public abstract class BaseDownloadActivity extends BaseActivity {
    @BindView
    protected TitleBar titleBar;
    @BindView
    protected ViewPager viewPager;
    @BindView
    protected TabLayout tabLayout;

    protected FragmentPagerItemAdapter adapter;
    protected List<LectureCourse> courses;
    protected int tabIndex;

    /**
     * Holds the latest load task. loadData cancels any earlier task before starting a new one, and
     * onDestroy cancels it and sets it to null.
     */
    protected AsyncTask<Void, Void, Boolean> loadTask;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered in onResume and unregistered in onPause, so the two calls
        // pair up. Broadcasts sent while the activity is paused are not received.
        registerReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroy();
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter below registers only this action, and only this action leads to
            // onDownloadEnd.
            if (intent.getAction().equals("action.download.load.end")) {
                onDownloadEnd();
            }
        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.download.load.end");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadReceiver, filter);
    }

    protected void loadData() {
        if (loadTask != null) {
            // A task cancelled through AsyncTask gets onCancelled instead of onPostExecute. An
            // older load therefore never dismisses the dialog or calls onDataLoaded.
            loadTask.cancel(true);
        }
        mContextDelegate.showDialog(LoadingDataDialog.class);
        loadTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // This runs on the background thread. On ApiException or
                    // RequestAbortedException the stack trace is printed and courses keeps its
                    // previous value, which is then what the success check below sees.
                    courses = new LectureCourseListRequest().syncCall(getActivity());
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (RequestAbortedException e) {
                    e.printStackTrace();
                }
                return courses != null && courses.size() > 0;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                mContextDelegate.dismissDialog(LoadingDataDialog.class);
                if (success) {
                    onDataLoaded();
                } else {
                    // Failure means a null or empty list. The user sees a toast and the screen
                    // closes.
                    DensityUtil.showToast(getString(AppResources4.StringRes2.tip_load_failed_server_error));
                    finish();
                }
            }
        }.execute();
    }

    /**
     * Called on the main thread after a load that returned at least one course; courses is set by
     * then.
     */
    protected abstract void onDataLoaded();

    /**
     * Called from the broadcast receiver whenever the download-load-end action arrives while the
     * activity is resumed.
     */
    protected abstract void onDownloadEnd();
}
