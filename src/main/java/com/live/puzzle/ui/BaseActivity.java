/*
 * Base activity that fixes the creation order for subclasses: set the content view from
 * getLayoutId, tint the status bar on API 23 and up, bind fields with ButterKnife, then call
 * initViews and initTitleBar. It keeps a list of request subscriptions that are cancelled through
 * EasyHttp whenever the activity stops, and it releases the view bindings on destroy. Empty hooks
 * such as loadData and showProgressBar are there for subclasses to override.
 */
package com.live.puzzle.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.live.puzzle.R;
import com.live.puzzle.utils.TimeUtil;
import com.zhouyou.http.EasyHttp;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import unnamed.StatusBarUtils2;

public abstract class BaseActivity extends FragmentActivity{
    protected String TAG = getClass().getSimpleName();

    /**
     * Both point at this activity and are set at the start of onCreate.
     */
    protected Context mContext;
    protected Activity mActivity;
    protected Handler mHandler = new Handler();

    protected Unbinder bind;

    /**
     * Subscriptions registered through addCancelReq and cancelled in cancelAllReq.
     */
    List<Disposable> mDisposableList = new ArrayList<>();

    public void onClickBack(View view) {
        finish();
    }

    /**
     * Writes into the layout's tvTitle view when one exists, instead of the window title; a layout
     * without that view makes this a no-op.
     */
    @Override
    public void setTitle(CharSequence title) {
        View tvTitle = getViewById(R.id.tvTitle);
        if (tvTitle != null) {
            ((TextView) tvTitle).setText(title);
        }
    }

    /**
     * The result type is inferred at the call site, so a wrong type fails with a
     * ClassCastException where the result is used.
     */
    protected <VT extends View> VT getViewById(@IdRes int id) {
        return findViewById(id);
    }

    public abstract void initViews(Bundle savedInstanceState);

    public abstract void initTitleBar();

    public void initRecyclerView() {

    }

    public void initRefreshLayout() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        mActivity = this;
        // The content must be set before binding, since ButterKnife looks the views up in it.
        setContentView(getLayoutId());
        if (Build.VERSION.SDK_INT >= 23) {
            setStatusBar();
        }

         // Kept so that onDestroy can release the bindings.
         bind = ButterKnife.bind(this);
        initViews(savedInstanceState);
        initTitleBar();
    }

    public void loadData() {

    }

    public void showProgressBar() {

    }

    public void hideProgressBar() {

    }

    public void finishTask() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bind.unbind();
    }

    @Override
    public void onStop() {
        // Requests are cancelled at every stop, not only at destroy.
        cancelAllReq();
        super.onStop();

    }

    protected void setStatusBar() {
        StatusBarUtils2.setStatusBarColor(getWindow(), getResources().getColor(getStatusBarColorId()));
        StatusBarUtils2.setStatusBarFlags(getWindow());

    }

    /**
     * Hook for subclasses to choose a different status bar color resource.
     */
    protected int getStatusBarColorId() {
        return R.color.puzzle_background;
    }


    public abstract int getLayoutId();


    public String toFriendlyTime(String time) {
        return TimeUtil.getFriendlyTimeSpanFromNow(time);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void addCancelReq(Disposable disposable) {
        if (mDisposableList == null) {
            mDisposableList = new ArrayList<>();
        }
        mDisposableList.add(disposable);
    }

    public void cancelAllReq() {
        // Nothing to do when no request was registered.
        if (mDisposableList == null || mDisposableList.isEmpty()) {
            return;
        }

        for (Disposable disposable : mDisposableList) {
            EasyHttp.cancelSubscription(disposable);
        }

    }


}
