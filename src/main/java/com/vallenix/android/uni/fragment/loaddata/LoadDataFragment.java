/*
 * Base for dialog-like pages that load one value of type T. createContentView inflates the shell
 * and the subclass content, calls parseArguments, seeds data from loadLocalData and starts a
 * loader keyed by getDataType. The loader calls createRequest, then cacheData and renderExtra on a
 * non-null result. It stores the value through onDataLoaded and passes the stored data to
 * renderData in onAfterLoad. Tapping the root or pressing back leaves the page.
 */
package com.vallenix.android.uni.fragment.loaddata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.common.ubb.UbbSelectorPair;
import com.vallenix.android.uni.fragment.base.BaseFragment;
import com.live.puzzle.R;

import unnamed.ContextDelegate;
import unnamed.DataLoaderCallback;
import unnamed.LogUtils;
import unnamed.StatusBarUtils;
import unnamed.SyncCallable;
import unnamed.UiHelper;
import unnamed.UniQuestionState;

public abstract class LoadDataFragment<T> extends BaseFragment {
    /**
     * Return codes for parseArguments; the base compares only against failCode, which stops
     * loading.
     */
    protected final int okCode = 0;
    protected final int failCode = -1;
    protected final int cancelCode = -2;

    protected View rootView;
    /**
     * Holds the value from loadLocalData, replaced by onDataLoaded and read by getData and
     * onAfterLoad.
     */
    protected T data;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shared selection and question state are reset each time a page is created.
        UbbSelectorPair.getInstance(getActivity()).reset();
        UniQuestionState.getInstance().reset();
        // Back presses are consumed: exitPage runs and true is returned.
        contextDelegate.addBackPressedCallback(new FbActivity.OnBackPressedListener() {
            @Override
            public boolean onBackPressed() {
                exitPage();
                return true;
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_load_data, null);
        inflateContent(inflater, (ViewGroup) rootView.findViewById(R.id.container_pic));
        // On failure the bare shell is returned and no loader is started, so renderData is not
        // called.
        if (parseArguments() == failCode) {
            return rootView;
        }
        data = loadLocalData();
        contextDelegate.getLoaderManager().initLoader(getDataType(), null,
                new DataLoaderCallback<T>() {
                    @Override
                    public ContextDelegate getDelegate() {
                        return contextDelegate;
                    }

                    @Override
                    public T loadData() throws Exception {
                        // createRequest is called on each load, so subclasses can build it from
                        // fields set in loadLocalData.
                        T result = createRequest().syncCall(getFbActivity());
                        if (result != null) {
                            // Failures in caching or renderExtra are logged and swallowed, so the
                            // fetched result is still returned.
                            try {
                                cacheData(result);
                                renderExtra(result);
                            } catch (Exception e) {
                                LogUtils.error(LoadDataFragment.this, e);
                            }
                        }
                        return result;
                    }

                    @Override
                    public void onDataLoaded(T data) {
                        LoadDataFragment.this.data = data;
                    }

                    @Override
                    public T getData() {
                        return LoadDataFragment.this.data;
                    }

                    @Override
                    public void onLoadEmpty() {
                        super.onLoadEmpty();
                        // An empty load swaps the content container for the error container.
                        UiHelper.showView(rootView.findViewById(R.id.container_error));
                        UiHelper.hideView(rootView.findViewById(R.id.container_pic));
                    }

                    @Override
                    public void onDialogVisibility(boolean visibility) {
                        super.onDialogVisibility(visibility);
                        if (visibility) {
                            UiHelper.hideView(rootView.findViewById(R.id.container_error));
                            UiHelper.showView(rootView.findViewById(R.id.container_pic));
                        } else {
                            // Hiding the dialog dismisses the page through the activity's back
                            // handling.
                            dismissLoading();
                        }
                    }

                    @Override
                    public void onAfterLoad() {
                        renderData(LoadDataFragment.this.data);
                    }

                    @Override
                    public Class<? extends FbDialogFragment> getDialogClass() {
                        return null;
                    }
                });
        // Taps on the root area dismiss the page; a subclass can block this for its content by
        // giving that view its own click listener.
        rootView.findViewById(R.id.container_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoading();
            }
        });
        return rootView;
    }

    private void dismissLoading() {
        try {
            // Skipped once the activity's delegate is destroyed; any exception is logged rather
            // than thrown.
            if (!getFbActivity().getContextDelegate().isDestroyed()) {
                getFbActivity().onBackPressed();
            }
        } catch (Exception e) {
            LogUtils.error(LoadDataFragment.this, "dismiss failed", e);
        }
    }

    private void exitPage() {
        // Removes this fragment by its class through the delegate, then restores the title bar
        // color.
        getFbActivity().getContextDelegate().removeFragmentDelayed(getClass());
        StatusBarUtils.resetTitleBarColor(getActivity());
    }

    protected abstract void inflateContent(LayoutInflater inflater, ViewGroup contentView);

    protected abstract SyncCallable<T> createRequest();

    protected abstract T loadLocalData();

    protected abstract void cacheData(T data);

    /**
     * Optional hook that runs after cacheData on a non-null fetched result; by default it does
     * nothing.
     */
    protected void renderExtra(T data) {

    }

    protected abstract void renderData(T data);

    protected abstract int parseArguments();

    protected abstract int getDataType();
}
